/*
 * A plain holder for one help line's text and a visibility flag. A new item has null text and is
 * not visible until its setters are called.
 */
package com.bravora.modulemain.pojo;

/**
 * One line of the preset-usage help list.
 */
public class PresetUsageItemInfo {
    private String itemText;
    private boolean visible;

    public String getItemText() {
        return itemText;
    }

    public void setItemText(String itemText) {
        this.itemText = itemText;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
