/*
 * Binds the views of an OnlyContentViewHolder to its fields by id and routes clicks on the row
 * background to the holder's onClickItemBg through ButterKnife's DebouncingOnClickListener. The
 * constructor is marked to run on the UI thread. unbind clears every assignment it made, and a
 * second call to unbind throws because target is already null.
 */
package com.bravora.modulemain.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class VideoBackupSettingItemRecyclerAdapter$OnlyContentViewHolder_ViewBinding implements Unbinder {
    private VideoBackupSettingItemRecyclerAdapter.OnlyContentViewHolder target;

    /**
     * Kept apart from target so unbind can still detach the click listener after the holder's
     * fields are cleared.
     */
    private View itemBgView;

    @UiThread
    public VideoBackupSettingItemRecyclerAdapter$OnlyContentViewHolder_ViewBinding(final VideoBackupSettingItemRecyclerAdapter.OnlyContentViewHolder target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if no view has this id or it is of another type, so a
        // layout that drops or changes one of these views fails here, at bind time.
        target.itemTitleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'itemTitleTv'", TextView.class);
        target.itemContentTv = Utils.findRequiredViewAsType(source, R.id.item_content_tv, "field 'itemContentTv'", TextView.class);
        target.itemDescriptionTv = Utils.findRequiredViewAsType(source, R.id.item_description_tv, "field 'itemDescriptionTv'", TextView.class);
        target.itemNextIv = Utils.findRequiredViewAsType(source, R.id.item_next_iv, "field 'itemNextIv'", ImageView.class);
        target.itemTipIv = Utils.findRequiredViewAsType(source, R.id.item_tip_iv, "field 'itemTipIv'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.item_bg_ll, "field 'itemBgLl' and method 'onClickItemBg'");
        target.itemBgLl = Utils.castView(view, R.id.item_bg_ll, "field 'itemBgLl'", LinearLayout.class);
        itemBgView = view;
        // The debouncing listener drops a quick repeat click, so a double tap reaches
        // onClickItemBg once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickItemBg(p0);
            }
        });
    }

    @Override
    public void unbind() {
        VideoBackupSettingItemRecyclerAdapter.OnlyContentViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that a second unbind hits the IllegalStateException above.
        this.target = null;

        target.itemTitleTv = null;
        target.itemContentTv = null;
        target.itemDescriptionTv = null;
        target.itemNextIv = null;
        target.itemTipIv = null;
        target.itemBgLl = null;

        itemBgView.setOnClickListener(null);
        itemBgView = null;
    }
}
