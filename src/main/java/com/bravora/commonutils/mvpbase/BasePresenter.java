package com.bravora.commonutils.mvpbase;

import android.content.Context;

/**
 * Base of the presenters. The view and context are held only while attached, so a result that
 * arrives after the screen closed sees {@link #getView()} return null and drops the update.
 *
 * @param <V> the view the presenter drives
 */
public abstract class BasePresenter<V> implements IBasePresenter<V> {

    private V mView;
    private Context mContext;

    @Override
    public void onAttach(Context context, V view) {
        mContext = context;
        mView = view;
        // View and context are set first, so init can already use getView and getContext.
        init();
    }

    /**
     * Runs once the view is attached.
     */
    protected abstract void init();

    @Override
    public void onDetach() {
        // The context is dropped with the view, so getContext also returns null after detaching.
        mView = null;
        mContext = null;
    }

    public V getView() {
        return mView;
    }

    public Context getContext() {
        return mContext;
    }
}
