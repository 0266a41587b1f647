package com.bravora.commonutils.mvpbase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the MVP fragments. onCreateView inflates {@link #getLayoutId()} and binds the views,
 * collects the presenters through {@link #addPresenters()}, attaches each to this fragment as its
 * view and then runs {@link #init()}, so init can already talk to the presenters. The presenters are
 * detached and the views unbound in onDestroyView.
 */
public abstract class BaseMVPFragment extends Fragment implements IBaseView {

    private final List<IBasePresenter> mPresenters = new ArrayList<>();
    private Unbinder mUnbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Views are bound before the presenters and init run, so both can reach them.
        mUnbinder = ButterKnife.bind(this, view);
        // Unlike the activity, presenters are collected before init. They must already exist here,
        // not be built in init.
        addPresenters();
        attachPresenters();
        init();
        return view;
    }

    @SuppressWarnings("unchecked")
    private void attachPresenters() {
        for (IBasePresenter presenter : mPresenters) {
            // Attached once per created view, with the host's context.
            presenter.onAttach(getContext(), this);
        }
    }

    @Override
    public void onDestroyView() {
        // Presenters follow the view, not the fragment. Clearing the list lets a recreated view
        // register them again without repeats.
        for (IBasePresenter presenter : mPresenters) {
            presenter.onDetach();
        }
        mPresenters.clear();
        super.onDestroyView();
        // Reset to null, so a second onDestroyView doesn't unbind again.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    /**
     * Registers a presenter of this fragment; call it from {@link #addPresenters()}.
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
}
