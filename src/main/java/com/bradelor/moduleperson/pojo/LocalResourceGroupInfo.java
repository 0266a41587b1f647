/*
 * Pairs one date label with the local photos and videos listed under it. The list is stored and
 * returned as given, without a copy.
 */
package com.bradelor.moduleperson.pojo;

import java.util.List;

/**
 * <p>文件描述：按日期分组的本地资源</p>
 */
public class LocalResourceGroupInfo {

    private String groupDate;
    private List<LocalResourceInfo> listInfo;

    public String getGroupDate() {
        return groupDate;
    }

    public void setGroupDate(String groupDate) {
        this.groupDate = groupDate;
    }

    public List<LocalResourceInfo> getListInfo() {
        return listInfo;
    }

    public void setListInfo(List<LocalResourceInfo> listInfo) {
        this.listInfo = listInfo;
    }

}
