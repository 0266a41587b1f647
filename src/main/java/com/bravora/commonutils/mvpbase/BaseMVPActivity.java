package com.bravora.commonutils.mvpbase;

import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the MVP screens. onCreate sets the layout, runs {@link #init()} (the subclass binds its
 * views and builds its presenters there), collects the presenters through {@link #addPresenters()},
 * attaches each to this screen as its view, then calls {@link #afterPresenterInited()}. The
 * presenters are detached in onDestroy. The subclass must implement the view interface of every
 * presenter it adds.
 */
public abstract class BaseMVPActivity extends FragmentActivity implements IBaseView {

    /**
     * Held as raw IBasePresenter, so onAttach is an unchecked call.
     */
    private final List<IBasePresenter> mPresenters = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // init runs before addPresenters, so presenters built in init can be registered.
        init();
        addPresenters();
        // Attachment comes before afterPresenterInited, so first requests find their view set.
        attachPresenters();
        afterPresenterInited();
    }

    @SuppressWarnings("unchecked")
    private void attachPresenters() {
        for (IBasePresenter presenter : mPresenters) {
            // The screen is passed unchecked. A missing view interface fails only when the
            // presenter uses its view.
            presenter.onAttach(this, this);
        }
    }

    @Override
    protected void onDestroy() {
        // Detached before super.onDestroy, so late results already see a null view.
        for (IBasePresenter presenter : mPresenters) {
            presenter.onDetach();
        }
        mPresenters.clear();
        super.onDestroy();
    }

    /**
     * Registers a presenter of this screen; call it from {@link #addPresenters()}.
     */
    protected void addToPresenters(IBasePresenter presenter) {
        // Null and repeat registrations are ignored, so each presenter is attached and detached
        // once.
        if (presenter != null && !mPresenters.contains(presenter)) {
            mPresenters.add(presenter);
        }
    }

    protected abstract int getLayoutId();

    protected abstract void addPresenters();

    protected abstract void init();

    /**
     * Runs after every presenter is attached; the place to start the first requests.
     */
    protected void afterPresenterInited() {
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
