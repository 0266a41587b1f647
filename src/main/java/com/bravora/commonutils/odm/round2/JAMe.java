package com.bravora.commonutils.odm.round2;

/**
 * Configuration of the "Me" (person centre) page and of the features it offers.
 */
public class JAMe {

    /** 0: the photos and videos shortcut row is hidden; otherwise it is shown. */
    private int horizontalItem;
    /**
     * Bit mask of the list rows (0 = defaults): bit 0 records, 3 settings, 4 share, 5 help,
     * 6 privacy policy, 7 company information, 8 statement.
     */
    private int listItem;
    private boolean hideInformationItem;
    private boolean showAdHub;
    private boolean showSige;
    private boolean showFengKang;
    private boolean showPicVideo;
    private boolean showWeChatPush;
    private boolean historyDateEnable;
    /**
     * Read from the key "hserHeaderImageEnable" exactly as it is spelt.
     */
    private boolean hserHeaderImageEnable;
    /**
     * Null when the key is absent, and then there is no address to show.
     */
    private Bit32DownloadBean bit32Download;

    /**
     * Any non-zero value shows the row, not only 1.
     */
    public int getHorizontalItem() {
        return horizontalItem;
    }

    /**
     * A set bit shows a row, so 24 (bits 3 and 4) shows settings and share. 0 means the defaults,
     * not no rows. Bits 1 and 2 are not listed.
     */
    public int getListItem() {
        return listItem;
    }

    public boolean isHideInformationItem() {
        return hideInformationItem;
    }

    public boolean isShowAdHub() {
        return showAdHub;
    }

    public boolean isShowSige() {
        return showSige;
    }

    public boolean isShowFengKang() {
        return showFengKang;
    }

    public boolean isShowPicVideo() {
        return showPicVideo;
    }

    public boolean isShowWeChatPush() {
        return showWeChatPush;
    }

    public boolean isHistoryDateEnable() {
        return historyDateEnable;
    }

    public boolean isHserHeaderImageEnable() {
        return hserHeaderImageEnable;
    }

    public Bit32DownloadBean getBit32Download() {
        return bit32Download;
    }

    /**
     * Download address of the 32-bit compatible build; the entry shows when not hidden and the
     * address is not empty.
     */
    public static class Bit32DownloadBean {
        private boolean hidden;
        private String url;

        public boolean isHidden() {
            return hidden;
        }

        public String getUrl() {
            return url;
        }
    }
}
