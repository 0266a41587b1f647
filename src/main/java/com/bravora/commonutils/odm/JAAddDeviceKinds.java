package com.bravora.commonutils.odm;

import java.util.List;

/**
 * Configuration of the add-device page: the kinds of device the user can add, and how.
 */
public class JAAddDeviceKinds {

    /**
     * Getters return fields as stored, with no defaults. A field never set reads as null for lists
     * and strings, 0 or false otherwise.
     */
    private List<KindsBean> kinds;
    /** Columns of the kinds grid; 0 or below means 1. */
    private int columns;
    /** Index of the add-device UI level; above 0 the simple entry is used, 2 the union entrance. */
    private int addDeviceType;
    /** Index of the password setup type of new devices. */
    private int passwordConfigWay;
    private float scale;
    private int picHeight;
    private boolean standAloneUseUnionEntrance;
    private boolean showConnectDeviceHostPage;

    public List<KindsBean> getKinds() {
        return kinds;
    }

    public int getColumns() {
        return columns;
    }

    public int getAddDeviceType() {
        return addDeviceType;
    }

    public int getPasswordConfigWay() {
        return passwordConfigWay;
    }

    public float getScale() {
        return scale;
    }

    public int getPicHeight() {
        return picHeight;
    }

    public boolean isStandAloneUseUnionEntrance() {
        return standAloneUseUnionEntrance;
    }

    public boolean isShowConnectDeviceHostPage() {
        return showConnectDeviceHostPage;
    }

    /**
     * One kind of device. configWay: 0 wireless, 1 gateway, 2 bluetooth, 3 NVR, 4 ID, 5 LAN,
     * 6 table NVR, 7 wired, 8 tip text, 9 shared device, 10 wireless V2, 20-24 combined entries.
     * itemType: 1 bottom list, 3 wide item, others the grid. Names, descriptions, texts are string
     * resource names; images are mipmap names.
     */
    public static class KindsBean {
        private int configWay;
        private int itemType;
        private String name;
        private String description;
        private String image;
        private List<String> lightFlashImages;
        private List<String> lightFlashTexts;
        private List<String> lightFlashBtns;
        private List<Integer> lightFlashImageSize;
        private List<String> resetImages;
        private List<String> resetTexts;
        private List<Integer> resetImageSize;
        private List<String> networkedImages;
        private List<String> networkedTexts;
        private List<String> networkInterfaceImages;
        private List<String> networkInterfaceTexts;
        private List<NetworkInterfaceBtnBean> networkInterfaceBtns;

        public int getConfigWay() {
            return configWay;
        }

        public int getItemType() {
            return itemType;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getImage() {
            return image;
        }

        public List<String> getLightFlashImages() {
            return lightFlashImages;
        }

        public List<String> getLightFlashTexts() {
            return lightFlashTexts;
        }

        public List<String> getLightFlashBtns() {
            return lightFlashBtns;
        }

        /** Width and height (dp) of the light flash images. */
        public List<Integer> getLightFlashImageSize() {
            return lightFlashImageSize;
        }

        public List<String> getResetImages() {
            return resetImages;
        }

        public List<String> getResetTexts() {
            return resetTexts;
        }

        /** Width and height (dp) of the reset images. */
        public List<Integer> getResetImageSize() {
            return resetImageSize;
        }

        public List<String> getNetworkedImages() {
            return networkedImages;
        }

        public List<String> getNetworkedTexts() {
            return networkedTexts;
        }

        public List<String> getNetworkInterfaceImages() {
            return networkInterfaceImages;
        }

        public List<String> getNetworkInterfaceTexts() {
            return networkInterfaceTexts;
        }

        public List<NetworkInterfaceBtnBean> getNetworkInterfaceBtns() {
            return networkInterfaceBtns;
        }

        /**
         * A button of a combined entry: its text (string resource name) and the kind it opens.
         */
        public static class NetworkInterfaceBtnBean {
            private String name;
            /**
             * Uses the same numbering as KindsBean.configWay.
             */
            private int configWay;

            public String getName() {
                return name;
            }

            public int getConfigWay() {
                return configWay;
            }
        }
    }
}
