/*
 * Login history response: a count and a list of ListBean entries, each with a login time, a phone
 * model and a place.
 */
package com.dalvafen.http.pojo.user;

import com.dalvafen.http.pojo.base.BaseInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 账号的登录记录，最近的在前
 */
public class LoginRecordInfo extends BaseInfo {
    /**
     * Set only by parsing; nothing here ties it to the size of list.
     */
    private int count;
    private List<ListBean> list;

    public static class ListBean implements Serializable {
        /** 登录时间（秒） */
        private long time;
        /** 登录所用手机的型号 */
        private String model;
        /** 登录地点 */
        private String place;

        /**
         * The value is in seconds, so multiply it by 1000 before comparing it with
         * System.currentTimeMillis() or building a Date from it.
         */
        public long getTime() {
            return time;
        }

        public String getModel() {
            return model;
        }

        public String getPlace() {
            return place;
        }
    }

    public int getCount() {
        return count;
    }

    public List<ListBean> getList() {
        return list;
    }
}
