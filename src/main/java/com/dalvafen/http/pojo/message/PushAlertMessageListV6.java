/*
 * Response that holds a page of alert messages under data: an integer count, a list of
 * AlertMessageInfo, and a ReadTokenBean with appReadId, appReadSecret and appReadToken. Every
 * value is read-only through getters. The three token names match AlertMessageInfo's setters, so a
 * caller can copy them onto each message in the list.
 */
package com.dalvafen.http.pojo.message;

import com.dalvafen.http.pojo.base.BaseInfo;
import java.io.Serializable;
import java.util.List;

public class PushAlertMessageListV6 extends BaseInfo {
    private DataBean data;

    public static class DataBean implements Serializable {
        /**
         * Set apart from the list, so it need not equal list.size().
         */
        private int count;
        private List<AlertMessageInfo> list;
        private ReadTokenBean readToken;

        public static class ReadTokenBean implements Serializable {
            private String appReadId;
            private String appReadSecret;
            private String appReadToken;

            public String getAppReadId() {
                return appReadId;
            }

            public String getAppReadSecret() {
                return appReadSecret;
            }

            public String getAppReadToken() {
                return appReadToken;
            }
        }

        public int getCount() {
            return count;
        }

        public List<AlertMessageInfo> getList() {
            return list;
        }

        public ReadTokenBean getReadToken() {
            return readToken;
        }
    }

    public DataBean getData() {
        return data;
    }
}
