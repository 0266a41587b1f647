package com.bravora.commonutils.odm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Help pages: each page has a title (a string resource name), and rows of text or image parts.
 */
public class JAHelp {

    /** The brand's help pages. */
    private List<HelpsBean> helps;

    /** The help page called name, or null when the brand has none. */
    public HelpsBean getHelp(String name) {
        // A null list counts as empty, so the lookup returns null instead of throwing. name must
        // not be null. On repeated names the first page wins.
        for (HelpsBean help : helps == null ? new ArrayList<HelpsBean>() : helps) {
            if (name.equals(help.getName())) {
                return help;
            }
        }
        return null;
    }

    /**
     * Serializable together with RowsBean, so a whole page serializes. The lists put in rows must
     * be serializable too.
     */
    public static class HelpsBean implements Serializable {
        /** String resource name of the page title. */
        private String name;
        /** 1: rows are separated by lines. */
        private int separatorStyle;
        /** 1: the page opens even when its title resolves to "-". */
        private int helpType;
        /** Each inner list is one row of the page; its parts are shown one after another. */
        private List<List<RowsBean>> rows;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getSeparatorStyle() {
            return separatorStyle;
        }

        public int getHelpType() {
            return helpType;
        }

        public List<List<RowsBean>> getRows() {
            return rows;
        }

        public void setRows(List<List<RowsBean>> rows) {
            this.rows = rows;
        }

        public static class RowsBean implements Serializable {
            /** 0 text, 1 image, 2 image with text; -1 marks the end of the page. */
            private int type;
            /** Text: string resource name or plain text; image: drawable name or address. */
            private String value;
            private String textColor;
            private String textSize;
            private boolean blod;
            private String inlineImage;
            private int inlineImageWidth;
            private int inlineImageHeight;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public String getTextColor() {
                return textColor;
            }

            public void setTextColor(String textColor) {
                this.textColor = textColor;
            }

            public String getTextSize() {
                return textSize;
            }

            public void setTextSize(String textSize) {
                this.textSize = textSize;
            }

            public boolean isBlod() {
                return blod;
            }

            public String getInlineImage() {
                return inlineImage;
            }

            public int getInlineImageWidth() {
                return inlineImageWidth;
            }

            public int getInlineImageHeight() {
                return inlineImageHeight;
            }
        }
    }
}
