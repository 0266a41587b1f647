/*
 * Mirrors the JSON of the system-message list: data wraps the total count and one page of
 * messages. Each message is a ListBean that is read only through getters.
 */
package com.bradelor.moduleperson.pojo;

import java.util.List;

/**
 * <p>文件描述：系统消息列表</p>
 * The server's answer to getSystemMessageList: one page of messages and the total count.
 */
public class SystemMessageInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Holds one page: count is the total the server reports, while list carries only the messages
     * of this page.
     */
    public static class DataBean {

        private int count;
        private List<ListBean> list;

        public int getCount() {
            return count;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One message as the server sends it.
         */
        public static class ListBean {
            private String title;
            private String content;
            /**
             * The snake_case names match the server's keys, so a field mapped by name must keep
             * this spelling or it stays unset.
             */
            private String create_time;
            /**
             * An int code for where a tap on the message leads, kept as sent.
             */
            private int go_type;
            private String go_param;
            private String push_type;
            private String eseeid;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getCreate_time() {
                return create_time;
            }

            public int getGo_type() {
                return go_type;
            }

            public String getGo_param() {
                return go_param;
            }

            public String getPush_type() {
                return push_type;
            }

            public String getEseeid() {
                return eseeid;
            }
        }
    }
}
