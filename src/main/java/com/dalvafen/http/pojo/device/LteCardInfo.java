/*
 * Response wrapper holding an ack string and one nested DataBean that describes a card. DataBean
 * covers the card's status, phone number, operator, channel type, signal, online status, three
 * flow amounts, a validity period, recharge options and two flags. Every DataBean field is
 * read-only through getters, and getData returns null when no data was set.
 */
package com.dalvafen.http.pojo.device;

import com.dalvafen.http.pojo.base.BaseInfo;

import java.io.Serializable;

/**
 * 物联网卡的信息：流量单位 MB，时间单位秒
 */
public class LteCardInfo extends BaseInfo {
    private String ack;
    private DataBean data;

    public static class DataBean implements Serializable {
        /** 0 未识别 1 正常 2 未激活 3 锁卡 4 已失效 5 可测试 */
        private int status;
        private String phone_number;
        /** 运营商编码 CMCC、CUCC、CTCC */
        private String operator;
        /**
         * channel_type and signal are plain ints, and this class defines no range or meaning for
         * either.
         */
        private int channel_type;
        private int signal;
        /** 0 未知 1 在线 2 离线 */
        private int online_status;
        /**
         * total_flow, used_flow and left_flow are stored separately, and nothing here checks that
         * used plus left equals total.
         */
        private float total_flow;
        private float used_flow;
        private float left_flow;
        /**
         * Per the class comment these are in seconds, so multiply by 1000 before building a
         * java.util.Date; for example, 60 becomes 60000 ms.
         */
        private long start_time;
        private long end_time;
        /**
         * Nothing in this class ties can_recharge to recharge_url, so the URL can be null while
         * the flag is true.
         */
        private boolean can_recharge;
        private String recharge_url;
        /** 设备用的是其他卡，被限制使用 */
        private boolean other_card;
        /**
         * A primitive boolean that reads false when never set.
         */
        private boolean factory_mode;

        public int getStatus() {
            return status;
        }

        public String getPhone_number() {
            return phone_number;
        }

        public String getOperator() {
            return operator;
        }

        public int getChannel_type() {
            return channel_type;
        }

        public int getSignal() {
            return signal;
        }

        public int getOnline_status() {
            return online_status;
        }

        public float getTotal_flow() {
            return total_flow;
        }

        public float getUsed_flow() {
            return used_flow;
        }

        public float getLeft_flow() {
            return left_flow;
        }

        public long getStart_time() {
            return start_time;
        }

        public long getEnd_time() {
            return end_time;
        }

        public boolean isCan_recharge() {
            return can_recharge;
        }

        public String getRecharge_url() {
            return recharge_url;
        }

        public boolean isOther_card() {
            return other_card;
        }

        public boolean isFactory_mode() {
            return factory_mode;
        }
    }

    public String getAck() {
        return ack;
    }

    public DataBean getData() {
        return data;
    }
}
