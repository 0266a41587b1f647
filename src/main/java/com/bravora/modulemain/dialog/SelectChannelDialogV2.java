/*
 * Shows a dialog listing channels, with cancel and confirm buttons. A caller passes rows to
 * setData and may mark one with setSelectedItem or scroll to one with setCurrentPosition. When
 * confirm is pressed, OnItemChannelListener receives the tapped row and its index. Selection is
 * split over two fields: mCurrentPosition picks the highlighted background during binding, and
 * mCurrentItemInfo holds the row to report. Title colors are written into the ItemInfo objects
 * themselves, so they stay with the caller's list.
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

public class SelectChannelDialogV2 extends CommonDialog {
    @BindView(R2.id.cancel_tv)
    TextView cancelTv;
    @BindView(R2.id.confirm_tv)
    TextView confirmTv;
    @BindView(R2.id.recycler_view)
    JARecyclerView mRecyclerView;

    @BindView(R2.id.select_tv)
    TextView mSelectTv;

    /**
     * Holds the caller's list itself, not a copy. After setData(null) it is null, which
     * getItemCount treats as empty.
     */
    private List<ItemInfo> mData;
    private int mCurrentPosition;
    private Context mContext;
    private ItemRecyclerAdapter mAdapter;

    public OnItemChannelListener mOnItemChannelListener;
    /**
     * Set only in onClickBg. It stays null until a row is tapped, so confirm calls no listener
     * even if setSelectedItem has marked a row.
     */
    private ItemInfo mCurrentItemInfo;

    @OnClick(R2.id.cancel_tv)
    void onClickCancel(View view) {
        dismiss();
    }

    @OnClick(R2.id.confirm_tv)
    void onClickConfirm(View view) {
        if (mOnItemChannelListener != null && mCurrentItemInfo != null) {
            mOnItemChannelListener.onItemChannel(view, mCurrentItemInfo, mCurrentPosition);
        }
        dismiss();
    }

    public SelectChannelDialogV2(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_backup_dialog_select_channel_layout);
        ButterKnife.bind(this);
        init();
    }

    @Override
    public void show() {
        super.show();
    }

    private void init() {
        cancelTv.setText(getContext().getResources().getString(SrcStringManager.SRC_cancel));
        confirmTv.setText(getContext().getResources().getString(SrcStringManager.SRC_completion));
        mSelectTv.setText(getContext().getResources().getString(SrcStringManager.SRC_deviceSetting_preview_switch_channel));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new ItemRecyclerAdapter();
        mData = new ArrayList<>();
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Needs onCreate to have run, because mAdapter is created in init.
     */
    public void setData(List<ItemInfo> data) {
        mData = data;
        mAdapter.notifyDataSetChanged();
    }

    public void setOnItemChannelListener(OnItemChannelListener listener) {
        mOnItemChannelListener = listener;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    /**
     * Stores the index and, once the views are bound, scrolls that row to the top. The highlighted
     * background moves only when rows are next rebound. Before onCreate, only the index is kept.
     */
    public void setCurrentPosition(int currentPosition) {
        mCurrentPosition = currentPosition;
        if(mRecyclerView != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(mCurrentPosition, 0);
        }
    }

    /**
     * 设置被选中的项，参数为该项在列表中的位置
     * @param position
     */
    public void setSelectedItem(int position) {
        // Does nothing when no rows are loaded, before onCreate, or for an index outside the list,
        // e.g. 4 with 4 rows. Otherwise the chosen row gets the src_c1 title color and the others
        // src_text_c1. The rebind also moves the background highlight through mCurrentPosition.
        if(mData != null && !mData.isEmpty() && mAdapter != null) {
            if(position >= 0 && position < mData.size()) {
                for(int i = 0; i < mData.size(); i++) {
                    ItemInfo channelItemInfo = mData.get(i);
                    if(i == position) {
                        mCurrentPosition = position;
                        channelItemInfo.setTitleColor(mContext.getResources().getColor(R.color.src_c1));
                    } else {
                        channelItemInfo.setTitleColor(mContext.getResources().getColor(R.color.src_text_c1));
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    public static class ItemInfo {
        private String title;
        private int value;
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
    }

    public interface OnItemChannelListener {
        void onItemChannel(View view, ItemInfo channelItemInfo, int position);
    }

    public class ItemRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.video_backup_item_select_channel_layout, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            SelectChannelDialogV2.ItemInfo channelItemInfo = mData.get(position);
            ItemRecyclerAdapter.ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.itemTitleTv.setText(channelItemInfo.getTitle());
            itemViewHolder.itemTitleTv.setTextColor(channelItemInfo.getTitleColor());

            // The background follows mCurrentPosition. For example, with mCurrentPosition 1, row 1
            // is drawn in src_c4 and every other row in src_white, while the title color comes
            // from each row's ItemInfo.
            if (position == mCurrentPosition) {
                itemViewHolder.itemLl.setBackgroundColor(mContext.getResources().getColor( com.bravora.modulesrc.R.color.src_c4));
            }else{
                itemViewHolder.itemLl.setBackgroundColor(mContext.getResources().getColor( com.bravora.modulesrc.R.color.src_white));
            }
        }

        @Override
        public int getItemCount() {
            return mData == null ? 0 : mData.size();
        }


        public class ItemViewHolder extends RecyclerView.ViewHolder {
            @BindView(R2.id.item_bg_ll)
            LinearLayout itemLl;
            @BindView(R2.id.item_title_tv)
            TextView itemTitleTv;

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            @OnClick(R2.id.item_bg_ll)
            void onClickBg(View view) {
                // NO_POSITION means the row is being removed or a data change is awaiting layout.
                // The tap is then ignored.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                mCurrentPosition = position;
                // Keeps the tapped row object so that confirm can report it along with its index.
                mCurrentItemInfo = mData.get(mCurrentPosition);
                for (int i = 0; i < mData.size(); i++) {
                    if (i == mCurrentPosition) {
                        mData.get(i).setTitleColor(mContext.getResources().getColor(R.color.src_c1));
                    } else {
                        mData.get(i).setTitleColor(mContext.getResources().getColor(R.color.src_text_c1));
                    }
                }
                // Rebinds all rows to repaint the title colors and the position-based background
                // together.
                notifyDataSetChanged();
            }
        }
    }
}
