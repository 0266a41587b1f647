package com.bravora.modulemain.pojo;

/**
 * One button of the live view / playback function bars. The key names the function (and is the
 * view type in DisplayFunctionRecyclerAdapter; 0 is an empty spacer). Image, text and text colour
 * each have a normal and a pressed value; the current one follows the pressed state.
 */
public class FunctionViewInfo {

    /**
     * Fixed at construction with no setter. It also picks the view type, so changing it means
     * building a new item.
     */
    private int key;

    private int imageResId;
    private int pressedImageResId;

    private int contentResId;
    private int pressedContentResId;

    private String contentStr;
    private String pressedContentStr;

    private int contentColorResId;
    private int pressedContentColorResId;

    private boolean pressed;
    /**
     * Buttons start enabled. A bar must turn this off on purpose.
     */
    private boolean enabled = true;
    /** A switch keeps its pressed state after a click; a plain button is pressed only while touched. */
    private boolean sswitch;
    private boolean supportPressed;
    /** The bar's listener handles the touches itself. */
    private boolean listenTouch;
    /**
     * Touch also starts on, independent of enabled.
     */
    private boolean touchEnable = true;
    private boolean hideContent;
    /**
     * 0 until set.
     */
    private int maxLines;
    private int size;

    public FunctionViewInfo(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }

    public int getCurrentImageResId() {
        // A pressed image of 0 falls back to the normal one, so a button with one image keeps
        // showing it while pressed.
        return pressed && pressedImageResId != 0 ? pressedImageResId : imageResId;
    }

    public int getCurrentContentResId() {
        return pressed && pressedContentResId != 0 ? pressedContentResId : contentResId;
    }

    public String getCurrentContentStr() {
        // Only null counts as no pressed text. An empty pressed string blanks the label while
        // pressed.
        return pressed && pressedContentStr != null ? pressedContentStr : contentStr;
    }

    public int getCurrentContentColorResId() {
        // 0 means no pressed colour, so the normal colour stays.
        return pressed && pressedContentColorResId != 0 ? pressedContentColorResId : contentColorResId;
    }

    /**
     * @param pressed true sets the image shown while pressed, false the normal one
     */
    public FunctionViewInfo setImageResId(boolean pressed, int resId) {
        if (pressed) {
            pressedImageResId = resId;
        } else {
            imageResId = resId;
        }
        return this;
    }

    /**
     * Sets the normal image.
     */
    public void setImageResId(int resId) {
        // Unlike the two-argument form, this returns nothing and cannot be chained.
        imageResId = resId;
    }

    /**
     * This does not clear contentStr. If a string is already set, it still wins over the resource.
     */
    public FunctionViewInfo setContentResId(boolean pressed, int resId) {
        if (pressed) {
            pressedContentResId = resId;
        } else {
            contentResId = resId;
        }
        return this;
    }

    /**
     * Sets the normal text; the string replaces the resource text when it is shown.
     */
    public void setContentResId(int resId) {
        // Clearing the string here lets the new resource show. Without it, an older string would
        // stay in front.
        contentResId = resId;
        contentStr = null;
    }

    public FunctionViewInfo setContentStr(boolean pressed, String content) {
        if (pressed) {
            pressedContentStr = content;
        } else {
            contentStr = content;
        }
        return this;
    }

    /**
     * Sets the normal text; it is shown instead of the text resource.
     */
    public void setContentStr(String content) {
        contentStr = content;
    }

    public FunctionViewInfo setContentColorResId(boolean pressed, int colorResId) {
        if (pressed) {
            pressedContentColorResId = colorResId;
        } else {
            contentColorResId = colorResId;
        }
        return this;
    }

    /**
     * Sets the text colour shown while pressed.
     */
    public void setPressedContentColorResId(int colorResId) {
        // Same effect as setContentColorResId(true, id), but it cannot be chained.
        pressedContentColorResId = colorResId;
    }

    public boolean isPressed() {
        return pressed;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public void togglePressed() {
        // Flips the state whatever sswitch, enabled or touchEnable say. Callers must check those
        // first.
        pressed = !pressed;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isSswitch() {
        return sswitch;
    }

    public FunctionViewInfo setSswitch(boolean sswitch) {
        this.sswitch = sswitch;
        return this;
    }

    public boolean isSupportPressed() {
        return supportPressed;
    }

    public FunctionViewInfo setSupportPressed(boolean supportPressed) {
        this.supportPressed = supportPressed;
        return this;
    }

    public boolean isListenTouch() {
        return listenTouch;
    }

    public FunctionViewInfo setListenTouch(boolean listenTouch) {
        this.listenTouch = listenTouch;
        return this;
    }

    public boolean isTouchEnable() {
        return touchEnable;
    }

    public FunctionViewInfo setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
        return this;
    }

    public boolean isHideContent() {
        return hideContent;
    }

    public FunctionViewInfo setHideContent(boolean hideContent) {
        this.hideContent = hideContent;
        return this;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public FunctionViewInfo setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        return this;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
