package com.bravora.modulemain.pojo;

import java.util.List;

/**
 * Answer of the server with the list of alarm tones a device can download.
 */
public class WarnVoiceListInfo {

    /**
     * There are no setters, so data and list are only filled when the server answer is parsed;
     * either one stays null when it is missing from it.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<VoiceListData> list;

        public List<VoiceListData> getList() {
            return list;
        }
    }

    /**
     * One tone: its id, its names in Chinese and English and where its audio file is.
     */
    public static class VoiceListData {

        /**
         * The name getters keep the server's field names, underscores included.
         */
        private int id;
        private String name_cn;
        private String name_en;
        private String voice_url;

        public int getId() {
            return id;
        }

        public String getName_cn() {
            return name_cn;
        }

        public String getName_en() {
            return name_en;
        }

        public String getVoice_url() {
            return voice_url;
        }
    }
}
