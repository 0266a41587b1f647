package com.bravora.modulemain.pojo;

/**
 * One cell of the preset list of the PTZ panel.
 */
public class PresetItemInfo {

    /** 0 a preset, 1 the "add a preset" cell. */
    private int itemType;
    /** Place in the list. */
    private int position;
    /** Preset number on the device. */
    private int presetPosition;
    /**
     * 0 for an item means a preset unless set to 1.
     */
    private String presetName;
    /** Snapshot of the preset view. */
    private String imagePath;

    /**
     * The list place and the device's preset number are separate. Using one for the other
     * addresses the wrong preset.
     */
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPresetPosition() {
        return presetPosition;
    }

    public void setPresetPosition(int presetPosition) {
        this.presetPosition = presetPosition;
    }

    public String getPresetName() {
        return presetName;
    }

    public void setPresetName(String presetName) {
        this.presetName = presetName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
