package com.bravora.commonutils.pojo;

import java.util.List;

/**
 * A group of cameras in the group list; the item type picks its card.
 */
public class GroupInfo {

    private String name;
    private int itemType;
    /**
     * There are no setters or constructor, so the fields are filled only by reflection such as
     * Gson. Otherwise they stay null or 0.
     */
    private List<CameraInfo> cameraList;

    public String getName() {
        return name;
    }

    public int getItemType() {
        return itemType;
    }

    public List<CameraInfo> getCameraList() {
        return cameraList;
    }
}
