package com.bravora.modulemain.event;

/**
 * Tells the personal-centre page that the cloud store has been switched on for this app, so that
 * it can show the cloud entry. One listener at a time.
 */
public class CloudRefreshEvent {

    private static final CloudRefreshEvent INSTANCE = new CloudRefreshEvent();

    /**
     * Held by a process-wide singleton, so a page stays reachable until it clears its own
     * listener.
     */
    private OnCloudRefreshListener mListener;

    private CloudRefreshEvent() {
    }

    public static CloudRefreshEvent getInstance() {
        return INSTANCE;
    }

    public void setOnCloudRefreshListener(OnCloudRefreshListener listener) {
        mListener = listener;
    }

    /**
     * Null when no page listens, so callers check it before calling onCloudRefresh.
     */
    public OnCloudRefreshListener getOnResourceRefreshListener() {
        return mListener;
    }

    /**
     * Drops the listener only if it is the given one, so a page that has already replaced it is
     * not cut off.
     */
    public void clearListener(OnCloudRefreshListener listener) {
        if (mListener == listener) {
            mListener = null;
        }
    }

    public interface OnCloudRefreshListener {
        void onCloudRefresh();
    }
}
