/*
 * Shows a single-choice list dialog. onCreate sets the layout, binds the views and creates the
 * adapter. Callers then supply data, set the initial selection and optionally style colors, all
 * through the adapter. Confirm passes the dialog's tag, the selected item and its index to the
 * listener and then closes; cancel just closes. enableCancelButton reveals the cancel button with
 * corner backgrounds chosen for the text direction.
 */
package com.bravora.modulemain.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravora.commonutils.dialog.CommonDialog;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.MultiItemRecyclerAdapter;
import com.bravora.modulemain.listenner.OnMultiItemClickListener;
import com.bravora.modulemain.pojo.MultiItemData;
import com.bravora.modulesrc.SrcStringManager;

import java.util.List;
import java.util.Locale;

public class MultiItemDialog extends CommonDialog {
    private Context mContext;
    private MultiItemRecyclerAdapter mAdapter;
    private OnMultiItemClickListener mOnMultiItemClickListener;
    /**
     * Caller-chosen tag returned with each confirm, so one listener can tell dialogs apart. It is
     * 0 when the one-argument constructor is used.
     */
    private int mTag;

    /**
     * Public bound views, set only once onCreate has bound them.
     */
    @BindView(R.id.recyclerview_select_channel)
    public JARecyclerView mRecyclerView;
    @BindView(R.id.tv_select_channel)
    public TextView mTitleTv;
    @BindView(R.id.divider_line_select_channel)
    public View mSelectLine;
    @BindView(R.id.tv_select_channel_confirm)
    public TextView mConfirmTv;
    @BindView(R.id.tv_select_channel_cancel)
    public TextView mCancelTv;
    @BindView(R.id.divider_line_select_channel_vertical)
    public View mDividerLine;

    public MultiItemDialog(Context context) {
        super(context);
        mContext = context;
    }

    public MultiItemDialog(Context context, int tag) {
        super(context);
        mContext = context;
        mTag = tag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_dialog_select_channel_layout);

        // Binding must follow setContentView so the ids resolve in the dialog's layout.
        ButterKnife.bind(this);
        init();
    }

    /**
     * mAdapter is created here, so setData, setPosition and the color setters find a null adapter
     * until onCreate has run.
     */
    private void init() {
        mTitleTv.setText(mContext.getResources().getString(SrcStringManager.SRC_channel_choose));
        mConfirmTv.setText(mContext.getResources().getString(SrcStringManager.SRC_confirm));
        mCancelTv.setText(mContext.getResources().getString(SrcStringManager.SRC_cancel));
        mAdapter = new MultiItemRecyclerAdapter(mContext);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * The cast relies on init having installed a LinearLayoutManager. Offset 0 puts the item at
     * the top edge, and stack-from-end is switched on afterwards.
     */
    private void scrollTo(int position) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        layoutManager.scrollToPositionWithOffset(position, 0);
        layoutManager.setStackFromEnd(true);
    }

    public void setData(List<MultiItemData> data) {
        mAdapter.setData(data);
    }

    /**
     * Selects by the item's value rather than its index, then scrolls to whatever index the
     * adapter resolved.
     */
    public void setPositionViaValue(int value) {
        mAdapter.setSelectIndexViaValue(value);
        scrollTo(mAdapter.getSelectIndex());
    }

    public void setPosition(int position) {
        mAdapter.setSelectIndex(position);
        scrollTo(position);
    }

    public void setSelectedBackgroundColor(int color) {
        mAdapter.setSelectedBackgroundColor(color);
    }

    public void setSelectedTextColor(int color) {
        mAdapter.setSelectedTextColor(color);
    }

    public void setUnselectedBackgroundColor(int color) {
        mAdapter.setUnselectedBackgroundColor(color);
    }

    public void setUnselectedTextColor(int color) {
        mAdapter.setUnselectedTextColor(color);
    }

    public void setMultiItemClickListener(OnMultiItemClickListener l) {
        mOnMultiItemClickListener = l;
    }

    /**
     * The listener is called only when both it and a selected item exist; the dialog closes either
     * way.
     */
    @OnClick(R.id.tv_select_channel_confirm)
    void onConfirmClicked(View view) {
        if (mOnMultiItemClickListener != null) {
            MultiItemData data = mAdapter.getSelectedData();
            if (data != null) {
                mOnMultiItemClickListener.onMultiItemClicked(mTag, data, mAdapter.getSelectIndex());
            }
        }

        dismiss();
    }

    @OnClick(R.id.tv_select_channel_cancel)
    void onCancelClicked(View view) {
        dismiss();
    }

    /**
     * Only shows the button and its divider; nothing here hides them again.
     */
    public void enableCancelButton() {
        mCancelTv.setVisibility(View.VISIBLE);
        mDividerLine.setVisibility(View.VISIBLE);

        // Swap the rounded corners for right-to-left layouts
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL){
            mCancelTv.setBackground(mContext.getDrawable(R.drawable.common_selector_corner_15_right));
            mConfirmTv.setBackground(mContext.getDrawable(R.drawable.common_selector_corner_15_left));
        }else{
            mCancelTv.setBackground(mContext.getDrawable(R.drawable.common_selector_corner_15_left));
            mConfirmTv.setBackground(mContext.getDrawable(R.drawable.common_selector_corner_15_right));
        }
    }
}
