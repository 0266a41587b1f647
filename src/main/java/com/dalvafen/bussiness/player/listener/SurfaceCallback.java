package com.dalvafen.bussiness.player.listener;

/**
 * May run at once inside setSurfaceCallback, and again on each size change.
 */
public interface SurfaceCallback {
    /** The surface got its size; players can start drawing into it. */
    void onSurfaceCreated(int width, int height);
}
