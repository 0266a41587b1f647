/*
 * Holds one company's name and device count together with two lists: the server's
 * DeviceBelongListBean entries and the DeviceChild items built for display. Every field is set
 * from outside and returned as the same reference.
 */
package com.bradelor.moduleperson.pojo;

import com.dalvafen.http.pojo.helpcenter.SupportCenterInfo;

import java.util.List;

/**
 * <p>文件描述：支持中心的公司分组</p>
 * One company of the support centre with the user's devices that belong to it.
 */
public class CompanyGroud {

    private String companyName;
    /**
     * Set on its own; nothing here ties it to either list's size.
     */
    private int deviceNum;
    private List<SupportCenterInfo.DataBean.DeviceBelongListBean> companyList;
    /**
     * The getter hands back the stored list itself, so changes made through it show here.
     */
    private List<DeviceChild> chlidList;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public int getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(int deviceNum) {
        this.deviceNum = deviceNum;
    }

    public List<SupportCenterInfo.DataBean.DeviceBelongListBean> getCompanyList() {
        return companyList;
    }

    public void setCompanyList(List<SupportCenterInfo.DataBean.DeviceBelongListBean> companyList) {
        this.companyList = companyList;
    }

    public List<DeviceChild> getChlidList() {
        return chlidList;
    }

    public void setChlidList(List<DeviceChild> chlidList) {
        this.chlidList = chlidList;
    }

}
