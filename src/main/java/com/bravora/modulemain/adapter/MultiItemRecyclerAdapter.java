/*
 * Shows a list of MultiItemData as selectable text or image rows and tracks one selected position
 * in mSelectIndex, where -1 means none. Each new holder takes its layout from mViewType, set
 * through setViewType, and binding colours the selected text row or picks the selected image. The
 * inner holders read and write mData and mSelectIndex directly: a click stores the new index, asks
 * OnMultiItemClickListener, and redraws through notifyDataSetChanged. setData and the colour and
 * underline setters do not redraw on their own.
 */
package com.bravora.modulemain.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.listenner.OnMultiItemClickListener;
import com.bravora.modulemain.pojo.MultiItemData;

import java.util.List;

public class MultiItemRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_TXT = 0;
    public static final int TYPE_IMG = 1;
    public static final int TYPE_TXT_WRAP = 2;

    private static final String TAG = MultiItemRecyclerAdapter.class.getName();

    private Context mContext;
    private List<MultiItemData> mData;
    private int mViewType = TYPE_TXT;
    private int mSelectIndex = -1;
    private int mSelectedTextColor, mUnselectedTextColor;
    private int mSelectedBackgroundColor, mUnselectedBackgroundColor;
    // 是否展示选中数据的下划线
    private boolean mShowSelectedLine;

    private OnMultiItemClickListener mOnMultiItemClickListener;

    public MultiItemRecyclerAdapter(Context context) {
        this.mContext = context;
        // Default colours are resolved to colour ints here. The four colour setters overwrite
        // these ints, which binding passes straight to setTextColor and setBackgroundColor.
        mSelectedTextColor = mContext.getResources().getColor(R.color.src_c1);
        mSelectedBackgroundColor = mContext.getResources().getColor(R.color.src_c5);
        mUnselectedTextColor = mContext.getResources().getColor(R.color.src_text_c1);
        mUnselectedBackgroundColor = mContext.getResources().getColor(R.color.src_trans);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The viewType argument is not consulted, so the layout follows mViewType at creation
        // time. TYPE_TXT and TYPE_TXT_WRAP both yield a TextItemHolder with different layouts, and
        // any other value, such as TYPE_IMG, yields an ImageItemHolder.
        if (mViewType == TYPE_TXT) {
            return new TextItemHolder(LayoutInflater.from(mContext).inflate(R.layout.main_item_select_channel_layout, parent, false));
        } else if (mViewType == TYPE_TXT_WRAP) {
            return new TextItemHolder(LayoutInflater.from(mContext).inflate(R.layout.main_item_text_wrap_layout, parent, false));
        } else {
            return new ImageItemHolder(LayoutInflater.from(mContext).inflate(R.layout.main_item_img_popup_window_layout, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MultiItemData itemData = mData.get(position);
        if (holder instanceof TextItemHolder) {
            TextItemHolder txtItemHolder = (TextItemHolder) holder;
            txtItemHolder.itemTitleTv.setText(itemData.getTitle());

            // 显示选中状态
            if (mSelectIndex == position) {
                txtItemHolder.itemTitleTv.setTextColor(mSelectedTextColor);
                txtItemHolder.itemBgLl.setBackgroundColor(mSelectedBackgroundColor);
                if (mShowSelectedLine) {
                    // setFlags replaces all paint flags, so this branch sets underline plus
                    // anti-aliasing and the other branch resets to anti-aliasing only. A recycled
                    // view needs the reset or a stale underline would remain. With
                    // mShowSelectedLine false, the flags are left untouched.
                    txtItemHolder.itemTitleTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                }
            } else {
                txtItemHolder.itemTitleTv.setTextColor(mUnselectedTextColor);
                txtItemHolder.itemBgLl.setBackgroundColor(mUnselectedBackgroundColor);
                if (mShowSelectedLine) {
                    txtItemHolder.itemTitleTv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                }
            }

        } else if (holder instanceof ImageItemHolder) {
            ImageItemHolder imgItemHolder = (ImageItemHolder) holder;
            // Each item carries two drawable ids, and the row shows the selected one only at
            // mSelectIndex.
            imgItemHolder.itemThumbIv.setImageResource(mSelectIndex == position ? itemData.getSelectedImgResId() : itemData.getUnselectedImgResId());
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /*
     * @param type adapter类型
     */
    public void setViewType(int type) {
        this.mViewType = type;
    }

    public void setData(List<MultiItemData> data) {
        // The list is stored by reference and nothing is redrawn, so the caller must notify after
        // changing it.
        mData = data;
    }

    /**
     * 设置选中的
     *
     * @param value
     */
    public void setSelectIndexViaValue(int value) {
        // Scans the whole list, so with duplicate values the last match wins and
        // notifyDataSetChanged runs once per match. With no match, the old selection stays.
        // setData must have supplied a list first, because mData.size() is read directly.
        for (int index = 0; index < mData.size(); index++) {
            if (mData.get(index).getValue() == value) {
                mSelectIndex = index;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 设置选中的位置
     *
     * @param index
     */
    public void setSelectIndex(int index) {
        // The index is not range-checked; getSelectedData treats anything outside the list as no
        // selection.
        mSelectIndex = index;
        notifyDataSetChanged();
    }

    public int getSelectIndex() {
        return mSelectIndex;
    }

    public MultiItemData getSelectedData() {
        // Returns null for -1 or for an index past the end, for example index 5 after the list
        // shrank to 3 items.
        return mSelectIndex >= 0 && mSelectIndex < mData.size() ? mData.get(mSelectIndex) : null;
    }

    public void showSelectLine(boolean show) {
        mShowSelectedLine = show;
    }

    public void setSelectedBackgroundColor(int colorRes) {
        this.mSelectedBackgroundColor = colorRes;
    }

    public void setSelectedTextColor(int colorRes) {
        this.mSelectedTextColor = colorRes;
    }

    public void setUnselectedBackgroundColor(int colorRes) {
        this.mUnselectedBackgroundColor = colorRes;
    }

    public void setUnselectedTextColor(int colorRes) {
        this.mUnselectedTextColor = colorRes;
    }

    public void setOnMultiItemClickListener(OnMultiItemClickListener listener) {
        this.mOnMultiItemClickListener = listener;
    }

    public class TextItemHolder extends RecyclerView.ViewHolder {
        @BindView(R2.id.item_bg_ll)
        LinearLayout itemBgLl;
        @BindView(R2.id.item_title_tv)
        TextView itemTitleTv;
        @BindView(R2.id.item_line)
        View itemLine;

        public TextItemHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R2.id.item_bg_ll)
        void onItemClicked(View view) {
            // getAdapterPosition returns -1 while the holder has no position, and the range check
            // drops such clicks. A text row also accepts a click on the already-selected position.
            int pos = getAdapterPosition();
            if (0 <= pos && pos < mData.size()) {
                // The selection is stored before the listener runs, so the listener can read it
                // through getSelectIndex. If the listener returns false, mSelectIndex still
                // changes, but rows are not redrawn until the next bind. Without a listener, the
                // list always redraws.
                mSelectIndex = pos;
                if (mOnMultiItemClickListener != null) {
                    MultiItemData data = mData.get(pos);
                    boolean handled = mOnMultiItemClickListener.onMultiItemClicked(0, data, pos);
                    if (handled) {
                        notifyDataSetChanged();
                    }
                } else {
                    notifyDataSetChanged();
                }
            }
        }
    }

    public class ImageItemHolder extends RecyclerView.ViewHolder {
        @BindView(R2.id.item_thumb_iv)
        ImageView itemThumbIv;

        public ImageItemHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R2.id.item_bg_ll)
        void onItemClicked(View view) {
            int pos = getAdapterPosition();
            // Unlike the text row, a click on the already-selected image is ignored, so the
            // listener fires only when the selection moves.
            if (0 <= pos && pos < mData.size() && mSelectIndex != pos) {
                mSelectIndex = pos;
                if (mOnMultiItemClickListener != null) {
                    MultiItemData data = mData.get(pos);
                    boolean handled = mOnMultiItemClickListener.onMultiItemClicked(0, data, pos);
                    if (handled) {
                        notifyDataSetChanged();
                    }
                } else {
                    notifyDataSetChanged();
                }
            }
        }
    }
}
