package com.dalvafen.bussiness.player.listener;

/**
 * Hears what happens on a render pipe's surface. A screen is a place on the surface; each screen
 * shows one channel.
 */
public interface OnRenderChangedListener {

    /**
     * RenderPipe passes the selected channel as both screen and channel.
     */
    void onSingleClicked(int screen, int channel, int x, int y);

    void onDoubleClicked(int screen, int channel, int x, int y);

    /** The shown page changed: current page, page count, screen and channel. */
    void onPageChanged(int page, int pageCount, int screen, int channel);

    void onScaleZoomBack(float scale, float transX, float transY);

    /**
     * RenderPipe sends the current page's channels as visible and empty arrays for the others.
     */
    void onScreenVisibilityChanged(int screen, int[] visibleChannels, int[] partVisibleChannels, int[] invisibleChannels);

    /**
     * isChangedCamera is false when the same channel is selected again.
     */
    void onSelectScreenChanged(boolean isChangedCamera, int screen, int channel);

    /** The frame size of that screen is known or changed. */
    void onFrameSizeChange(int screen);

    /** A scroll: 1 left, 2 right, 3 up, 4 down, 0 when it ended. */
    void onScroll(int direction);

    void onCruiseStop();

    /** The panorama scene a double tap switches to. */
    int getScene4PanoramaDoubleTap();
}
