/*
 * Connects a SettingClickableHolder to the views of its inflated row. The constructor looks up the
 * title, arrow container, value text and item row by id, stores them in the holder's fields, and
 * routes taps on the item row to the holder's onClickItem. unbind reverses this and may run only
 * once per binding.
 */
package com.bradelor.moduleperson.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradelor.moduleperson.R;

public class SettingRecycleAdapter$SettingClickableHolder_ViewBinding implements Unbinder {
    private SettingRecycleAdapter.SettingClickableHolder target;

    private View settingItemLlView;

    public SettingRecycleAdapter$SettingClickableHolder_ViewBinding(
            final SettingRecycleAdapter.SettingClickableHolder target, View source) {
        this.target = target;

        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.setting_item_title_tv, "field 'mTitleTv'", TextView.class);
        target.mNextFl = Utils.findRequiredViewAsType(source, R.id.setting_item_img_fl, "field 'mNextFl'", FrameLayout.class);
        target.mValueTv = Utils.findRequiredViewAsType(source, R.id.setting_item_value_tv, "field 'mValueTv'", TextView.class);
        // The row view is kept in settingItemLlView as well as cast into the holder field, so
        // unbind can still detach its click listener after the holder's fields are cleared.
        View view = Utils.findRequiredView(source, R.id.setting_item_ll, "field 'mSettingItem' and method 'onClickItem'");
        target.mSettingItem = Utils.castView(view, R.id.setting_item_ll, "field 'mSettingItem'", LinearLayout.class);
        settingItemLlView = view;
        // The debouncing listener drops repeated clicks that arrive in quick succession, so a
        // double tap calls onClickItem once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickItem(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SettingRecycleAdapter.SettingClickableHolder target = this.target;
        // Clearing target marks the binding as spent, so a second unbind call hits this check and
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleTv = null;
        target.mNextFl = null;
        target.mValueTv = null;
        target.mSettingItem = null;

        settingItemLlView.setOnClickListener(null);
        settingItemLlView = null;
    }
}
