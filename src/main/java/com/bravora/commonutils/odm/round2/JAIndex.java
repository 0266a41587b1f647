package com.bravora.commonutils.odm.round2;

/**
 * Configuration of the home page (device list).
 */
public class JAIndex {

    /**
     * Either part is null when its key is absent.
     */
    private MyDeviceBean myDevice;
    private CameraGroupBean cameraGroup;

    public MyDeviceBean getMyDevice() {
        return myDevice;
    }

    public CameraGroupBean getCameraGroup() {
        return cameraGroup;
    }

    public static class MyDeviceBean {
        /**
         * Bit mask of the bottom tabs (0 = defaults): bit 0 devices, 1 demo centre, 2 store, 3 map,
         * 4 person centre, 5 cloud, 6 online service.
         */
        private int bottomAddDeviceItem;
        /** Bit mask of the title bar entries (0 = defaults): bit 0 add, 1 scan, 2 smart link. */
        private int navRightItem;
        private boolean singleChannelPanoramaDisable;
        private ColorBean color;

        /**
         * Test a tab with (mask & (1 << bit)) != 0. For example, 17 (bits 0 and 4) shows devices
         * and person centre. 0 means the defaults, not an empty bar.
         */
        public int getBottomAddDeviceItem() {
            return bottomAddDeviceItem;
        }

        /**
         * Same scheme as the tabs: 3 shows add and scan, and 0 means the defaults.
         */
        public int getNavRightItem() {
            return navRightItem;
        }

        public boolean isSingleChannelPanoramaDisable() {
            return singleChannelPanoramaDisable;
        }

        public ColorBean getColor() {
            return color;
        }

        public static class ColorBean {
            private DeviceStatusColorBean deviceStatusColor;

            public DeviceStatusColorBean getDeviceStatusColor() {
                return deviceStatusColor;
            }

            /**
             * Colour strings of the device states in the list, for Color.parseColor.
             */
            public static class DeviceStatusColorBean {
                /**
                 * Each colour is null when absent, and Color.parseColor throws on null or
                 * malformed text, so check first.
                 */
                private String connecting;
                private String online;
                private String offline;
                private String authFail;

                public String getConnecting() {
                    return connecting;
                }

                public String getOnline() {
                    return online;
                }

                public String getOffline() {
                    return offline;
                }

                public String getAuthFail() {
                    return authFail;
                }
            }
        }
    }

    public static class CameraGroupBean {
        private boolean enable;

        public boolean isEnable() {
            return enable;
        }
    }
}
