package com.bravora.modulemain.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bravora.modulemain.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the main screen, one per bottom tab. Pages may be appended later (the online
 * service tab); each page keeps its own id so the pager never mixes them up.
 */
public class MainFragmentAdapter extends FragmentPagerAdapter {

    private final List<BaseFragment> mFragments = new ArrayList<>();

    public MainFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Null clears the pages. The pager is not notified here; the caller does that.
     */
    public void setFragmentList(List<BaseFragment> fragments) {
        mFragments.clear();
        if (fragments != null) {
            mFragments.addAll(fragments);
        }
    }

    @Override
    public BaseFragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter tags a cached fragment by this id. A new fragment therefore gets a
        // new tag instead of reusing whatever fragment was cached at its position.
        return System.identityHashCode(mFragments.get(position));
    }
}
