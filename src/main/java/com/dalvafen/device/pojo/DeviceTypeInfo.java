/*
 * Describes one entry of the add-method menu and the guide pages behind it, all as integer
 * resource ids. The constructor fixes the entry's type, name, label and image, plus its
 * light-flash and reset guide content. Everything else (network guides, target class, sub-buttons,
 * image sizes, item style) is optional and set afterwards. hasGuidePage and
 * isSupportAddViaWireline derive yes/no answers from those fields.
 */
package com.dalvafen.device.pojo;

import com.dalvafen.device.dev.DeviceType;

import java.io.Serializable;
import java.util.List;

/**
 * 添加方式菜单中的一项，及其引导页的图片和文字（由ODM配置生成）
 * itemType：0 底部列表，1 单列，2 网格，3 整合样式，4 分组标题
 */
public class DeviceTypeInfo implements Serializable {

    /**
     * 一项下的多个添加入口（如无线/有线）
     */
    public static class MultipleButton implements Serializable {
        /**
         * Each button pairs a label id with the DeviceType it selects; isSupportAddViaWireline
         * scans these types.
         */
        private int textId;
        private DeviceType type;

        public int getTextId() {
            return textId;
        }

        public void setTextId(int textId) {
            this.textId = textId;
        }

        public DeviceType getType() {
            return type;
        }

        public void setType(DeviceType type) {
            this.type = type;
        }
    }

    /**
     * The final fields are set once in the constructor. The lists are stored by reference, not
     * copied, so later changes by the caller show through the getters.
     */
    private final DeviceType type;
    private final int nameId;
    private final int labelId;
    private final int imageId;
    /** 指示灯闪烁引导图 */
    private final List<Integer> lightFlashImageIds;
    private final List<Integer> lightFlashTextIds;
    /** 复位引导图 */
    private final int resetImageId;
    private final List<Integer> resetTextIds;
    /**
     * The optional fields from here on start as null or 0 until their setters are called.
     */
    private List<Integer> guideBtns;
    private int networkId;
    private List<Integer> networkTextIds;
    private int networkInterfaceId;
    private List<Integer> networkInterfaceTextIds;
    /**
     * Any class may be stored here; it stays null until setTargetClass is called.
     */
    private Class<?> targetClass;
    private List<MultipleButton> multipleButtons;
    private List<Integer> lightFlashImageSize;
    private List<Integer> resetImageSize;
    private int itemType;

    public DeviceTypeInfo(DeviceType type, int nameId, int labelId, int imageId,
                          List<Integer> lightFlashImageIds, List<Integer> lightFlashTextIds,
                          int resetImageId, List<Integer> resetTextIds) {
        this.type = type;
        this.nameId = nameId;
        this.labelId = labelId;
        this.imageId = imageId;
        this.lightFlashImageIds = lightFlashImageIds;
        this.lightFlashTextIds = lightFlashTextIds;
        this.resetImageId = resetImageId;
        this.resetTextIds = resetTextIds;
    }

    public DeviceType getType() {
        return type;
    }

    public int getNameId() {
        return nameId;
    }

    public int getLabelId() {
        return labelId;
    }

    public int getImageId() {
        return imageId;
    }

    public List<Integer> getLightFlashImageIds() {
        return lightFlashImageIds;
    }

    public List<Integer> getLightFlashTextIds() {
        return lightFlashTextIds;
    }

    public int getResetImageId() {
        return resetImageId;
    }

    public List<Integer> getResetTextIds() {
        return resetTextIds;
    }

    public List<Integer> getGuideBtns() {
        return guideBtns;
    }

    public void setGuideBtns(List<Integer> guideBtns) {
        this.guideBtns = guideBtns;
    }

    public int getNetworkId() {
        return networkId;
    }

    public void setNetworkId(int networkId) {
        this.networkId = networkId;
    }

    public List<Integer> getNetworkTextIds() {
        return networkTextIds;
    }

    public void setNetworkTextIds(List<Integer> networkTextIds) {
        this.networkTextIds = networkTextIds;
    }

    public int getNetworkInterfaceId() {
        return networkInterfaceId;
    }

    public void setNetworkInterfaceId(int networkInterfaceId) {
        this.networkInterfaceId = networkInterfaceId;
    }

    public List<Integer> getNetworkInterfaceTextIds() {
        return networkInterfaceTextIds;
    }

    public void setNetworkInterfaceTextIds(List<Integer> networkInterfaceTextIds) {
        this.networkInterfaceTextIds = networkInterfaceTextIds;
    }

    public Class<?> getTargetClass() {
        return targetClass;
    }

    public void setTargetClass(Class<?> targetClass) {
        this.targetClass = targetClass;
    }

    public List<MultipleButton> getMultipleButtons() {
        return multipleButtons;
    }

    public void setMultipleButtons(List<MultipleButton> multipleButtons) {
        this.multipleButtons = multipleButtons;
    }

    public List<Integer> getLightFlashImageSize() {
        return lightFlashImageSize;
    }

    public void setLightFlashImageSize(List<Integer> lightFlashImageSize) {
        this.lightFlashImageSize = lightFlashImageSize;
    }

    public List<Integer> getResetImageSize() {
        return resetImageSize;
    }

    public void setResetImageSize(List<Integer> resetImageSize) {
        this.resetImageSize = resetImageSize;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * @return 是否有引导页（配置了指示灯或复位引导图）
     */
    public boolean hasGuidePage() {
        // True when at least one light-flash image id is present or resetImageId is nonzero. A
        // null or empty image list with resetImageId 0 gives false; an empty list with a nonzero
        // reset image gives true.
        return (lightFlashImageIds != null && !lightFlashImageIds.isEmpty()) || resetImageId != 0;
    }

    /**
     * @return 是否可选择有线添加
     */
    public boolean isSupportAddViaWireline() {
        // With no button list there is nothing to scan, so the answer is no wired option.
        if (multipleButtons == null) {
            return false;
        }
        for (MultipleButton button : multipleButtons) {
            // Enum constants can be compared by identity; the first WIRELINE button ends the
            // search early.
            if (button.getType() == DeviceType.WIRELINE) {
                return true;
            }
        }
        return false;
    }
}
