/*
 * Shows a dialog with a vertical list of channel rows and a confirm button. Callers supply rows
 * with setData and an initial index with setPosition, then open the dialog with show(tag). When
 * confirm is tapped, OnChannelItemListener receives the chosen row, its index and that tag.
 * Tapping a row stores its index in mCurrentPosition and writes background and title colors into
 * every shared ItemInfo, which the adapter then draws. The views, the adapter and the list exist
 * only after onCreate has run.
 */
package com.bravora.modulemain.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravora.commonutils.dialog.CommonDialog;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 通道弹框
 */
public class SelectChannelDialog extends CommonDialog {
    @BindView(R2.id.select_tv)
    public TextView mSelectTv;
    @BindView(R2.id.select_line)
    public View mSelectLine;
    @BindView(R2.id.confirm_tv)
    public TextView mConfirmTv;
    @BindView(R2.id.recycler_view)
    public JARecyclerView mRecyclerView;

    /**
     * Holds a copy of the caller's list, but the ItemInfo objects inside it are shared. Row taps
     * therefore change the caller's objects too.
     */
    private List<ItemInfo> mData;
    /**
     * The value given to show(int), handed back unchanged to the listener on confirm.
     */
    private int mTag;
    /**
     * Index of the selected row, starting at 0. Confirming without a tap therefore reports the
     * first row whenever the list is not empty.
     */
    private int mCurrentPosition;
    private Context mContext;
    private ItemRecyclerAdapter mAdapter;

    public OnChannelItemListener mOnChannelItemListener;

    private int unCheckItemColor;
    private int mCheckItemColor;

    @OnClick(R2.id.confirm_tv)
    void onClickConfirm(View view) {
        if (mOnChannelItemListener != null) {
            SelectChannelDialog.ItemInfo channelItemInfo = null;
            // Guards an index from setPosition that lies outside the list, e.g. 5 with 3 rows. In
            // that case the listener is skipped, but the dialog still closes.
            if (mCurrentPosition > -1 && mCurrentPosition < mData.size()) {
                channelItemInfo = mData.get(mCurrentPosition);
            }
            if (channelItemInfo != null) {
                mOnChannelItemListener.onChannelItemSelected(view, mTag, channelItemInfo, mCurrentPosition);
            }
        }
        dismiss();
    }

    public SelectChannelDialog(@NonNull Context context) {
        super(context);
        mContext = context;
        // The checked color is read here, but the unchecked color is read in init during onCreate.
        // So setUnClickItemColor takes effect only if called after onCreate, while
        // setClickItemColor works any time before a tap.
        mCheckItemColor = mContext.getResources().getColor(R.color.src_c1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_dialog_select_channel_layout);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        mSelectTv.setText(mContext.getResources().getString(SrcStringManager.SRC_channel_choose));
        mConfirmTv.setText(mContext.getResources().getString(SrcStringManager.SRC_confirm));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new ItemRecyclerAdapter();
        mData = new ArrayList<>();
        mRecyclerView.setAdapter(mAdapter);
        unCheckItemColor=mContext.getResources().getColor(R.color.src_text_c1);
    }

    /**
     * Puts the given row at the top edge, then turns on stackFromEnd. The layout manager is set in
     * init, so onCreate must have run first.
     */
    public void onScrollItem(int position) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        layoutManager.scrollToPositionWithOffset(position, 0);
        layoutManager.setStackFromEnd(true);
    }

    public void setUnClickItemColor(int color){
        unCheckItemColor=color;
    }
    public void setClickItemColor(int color){
        this.mCheckItemColor = color;
    }
    /**
     * A null list is ignored and the current rows stay. Otherwise the contents are replaced and
     * all rows are rebound. Calling this before onCreate fails because mData and mAdapter are
     * still null.
     */
    public void setData(List<ItemInfo> data) {
        if (data == null) {
            return;
        }
        mData.clear();
        mData.addAll(data);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Only moves the index that confirm reports. Row colors stay as they are until a row is
     * tapped.
     */
    public void setPosition(int position) {
        mCurrentPosition = position;
    }

    public void show(int tag) {
        this.mTag = tag;
        show();
    }

    public void setOnChannelItemListener(OnChannelItemListener listener) {
        mOnChannelItemListener = listener;
    }

    public interface OnChannelItemListener {
        void onChannelItemSelected(View view, int tag, ItemInfo channelItemInfo, int position);
    }

    public static class ItemInfo {
        private String title;
        private int value;
        /**
         * Color ints default to 0, which Android draws as fully transparent. A row whose colors
         * were never set shows a clear background and invisible title text.
         */
        private int backColor = 0;
        private int titleColor;

        public int getTitleColor() {
            return titleColor;
        }

        public void setTitleColor(int titleColor) {
            this.titleColor = titleColor;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public int getBackColor() {
            return backColor;
        }

        public void setBackColor(int backColor) {
            this.backColor = backColor;
        }
    }

    public class ItemRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private int mLastPosition = -1;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.main_item_select_channel_layout, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            SelectChannelDialog.ItemInfo channelItemInfo = mData.get(position);
            SelectChannelDialog.ItemRecyclerAdapter.ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Every color comes from the ItemInfo, so the adapter keeps no selection state of its
            // own. The highlight is whatever onClickBg last wrote.
            itemViewHolder.itemBgLl.setBackgroundColor(channelItemInfo.getBackColor());
            itemViewHolder.itemTitleTv.setText(channelItemInfo.getTitle());
            itemViewHolder.itemTitleTv.setTextColor(channelItemInfo.getTitleColor());
        }

        @Override
        public int getItemCount() {
            return mData == null ? 0 : mData.size();
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            @BindView(R2.id.item_bg_ll)
            LinearLayout itemBgLl;
            @BindView(R2.id.item_title_tv)
            TextView itemTitleTv;
            @BindView(R2.id.item_line)
            View itemLine;

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            @OnClick(R2.id.item_bg_ll)
            void onClickBg(View view) {
                // NO_POSITION means the row is being removed or the data changed and layout is
                // still pending. The tap is then ignored.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                mCurrentPosition = position;
                // Rewrites every row. For example, tapping index 2 of 4 gives row 2 the src_c5
                // background and the checked title color. Rows 0, 1 and 3 get src_trans and the
                // unchecked color.
                for (int i = 0; i < mData.size(); i++) {
                    SelectChannelDialog.ItemInfo channelItemInfo = mData.get(i);
                    if (i == mCurrentPosition) {
                        channelItemInfo.setBackColor(mContext.getResources().getColor(R.color.src_c5));
                        channelItemInfo.setTitleColor(mCheckItemColor);
                    } else {
                        channelItemInfo.setBackColor(mContext.getResources().getColor(R.color.src_trans));
                        channelItemInfo.setTitleColor(unCheckItemColor);
                    }
                }
                // Rebinds all rows so the newly written colors appear.
                notifyDataSetChanged();
            }
        }
    }
}
