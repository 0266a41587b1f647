package com.bradelor.moduleperson.event;

/**
 * <p>文件描述：本地资源变化通知</p>
 * Tells the screen that lists local photos and videos that one item changed elsewhere (the
 * gallery deleted it), by its position in that list. One listener at a time: the list screen sets
 * itself on showing and clears itself on closing.
 */
public class ResourceRefreshEvent {

    private static final ResourceRefreshEvent INSTANCE = new ResourceRefreshEvent();

    /**
     * This is a single slot. Each set replaces the previous listener, and setting null clears it.
     */
    private OnResourceRefreshListener mOnResourceRefreshListener;

    public interface OnResourceRefreshListener {
        void onResourceRefresh(int position);
    }

    private ResourceRefreshEvent() {
    }

    public static ResourceRefreshEvent getInstance() {
        return INSTANCE;
    }

    public void setOnResourceRefreshListener(OnResourceRefreshListener listener) {
        mOnResourceRefreshListener = listener;
    }

    /**
     * The item at position of the listening screen's list was removed.
     */
    public void notifyRefresh(int position) {
        // With no listener, the notice is dropped, not kept for later.
        if (mOnResourceRefreshListener != null) {
            // The listener runs at once on the caller's thread.
            mOnResourceRefreshListener.onResourceRefresh(position);
        }
    }
}
