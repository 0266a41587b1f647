package com.bravora.commonutils.mvpbase;

import android.content.Context;

/**
 * Presenter side of an MVP pair. The base screens attach each presenter to its view once the
 * screen is set up and detach it when the screen goes away.
 *
 * @param <V> the view the presenter drives
 */
public interface IBasePresenter<V> {

    /**
     * Hands the presenter its view and the screen's context, then lets it initialise.
     */
    void onAttach(Context context, V view);

    /**
     * Drops the view; after this {@link BasePresenter#getView()} returns null.
     */
    void onDetach();
}
