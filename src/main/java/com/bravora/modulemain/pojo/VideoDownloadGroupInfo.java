/*
 * Pairs a group time label with the RecordItemInfoV3 records filed under it; both start as null,
 * and setListInfo keeps the caller's list itself, so later changes to that list show through
 * getListInfo.
 */
package com.bravora.modulemain.pojo;

import java.util.List;

/**
 * Records of one time group in the download list.
 */
public class VideoDownloadGroupInfo {
    private String groupTime;
    private List<RecordItemInfoV3> listInfo;

    public String getGroupTime() {
        return groupTime;
    }

    public void setGroupTime(String groupTime) {
        this.groupTime = groupTime;
    }

    public List<RecordItemInfoV3> getListInfo() {
        return listInfo;
    }

    public void setListInfo(List<RecordItemInfoV3> listInfo) {
        this.listInfo = listInfo;
    }
}
