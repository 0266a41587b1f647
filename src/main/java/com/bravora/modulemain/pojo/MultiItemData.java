package com.bravora.modulemain.pojo;

/**
 * One choice of a MultiItemDialog / MultiItemWrapperWindow: a title or a pair of images, and the
 * value that the choice stands for. Display-mode choices also carry the icons that the function
 * bars show once that mode is on.
 */
public class MultiItemData {

    private String title;
    private int value;
    private int selectedImgResId;
    private int unselectedImgResId;
    private int displayImgResId;
    private int displayLandImgResId;

    /**
     * Leaves every image id at 0. Only title and value can be filled afterwards.
     */
    public MultiItemData() {
    }

    /**
     * The image ids have no setters, so they are fixed once built this way.
     */
    public MultiItemData(int value, int selectedImgResId, int unselectedImgResId, int displayImgResId, int displayLandImgResId) {
        this.value = value;
        this.selectedImgResId = selectedImgResId;
        this.unselectedImgResId = unselectedImgResId;
        this.displayImgResId = displayImgResId;
        this.displayLandImgResId = displayLandImgResId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The value the chosen item hands back to the caller. The title is only what is shown.
     */
    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getSelectedImgResId() {
        return selectedImgResId;
    }

    public int getUnselectedImgResId() {
        return unselectedImgResId;
    }

    public int getDisplayImgResId() {
        return displayImgResId;
    }

    public int getDisplayLandImgResId() {
        return displayLandImgResId;
    }
}
