/*
 * Feeds a RecyclerView of preset positions from a list of PresetItemInfo. Item type 1 is an "add
 * preset" row, and every other type is a preset row with a thumbnail, a name, delete and call
 * buttons and a guard icon. Callers fill the list through setData, addData and removeData. Dark
 * mode, the guard index and the RecyclerView must be set before binding, because onBindViewHolder
 * reads those fields to pick padding, heights, colors and the highlighted guard icon. Clicks in
 * either holder are resolved to the current adapter position and passed to one OnClickListener
 * together with the matching list item.
 */
package com.bravora.modulemain.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.pojo.PresetItemInfo;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.List;

public class PresetAdapter extends RecyclerView.Adapter {

    private static final int DEFAULT_IMG_RES_ID = R.mipmap.icon_preset_photo;
    private static final int DEFAULT_ADD_IMG_RES_ID = R.mipmap.hp_add_presetposition_icon;
    private static final int DEFAULT_WHITE_ADD_IMG_RES_ID = R.mipmap.add_presetposition_icon;

    /**设备不启用看护位*/
    public static final int GUARD_NO_ENABLE = -1;

    /**不支持看护位*/
    public static final int GUARD_NO_SUPPORT = -2;

    /**
     * Holds both the preset rows and the add row. setData stores the caller's list reference
     * itself, so later edits through this adapter change that same list object.
     */
    private List<PresetItemInfo> mPresetItemInfoList = new ArrayList<>();

    private Context mContext;

    private int mTextColor;
    private OnClickListener mOnClickListener;

    /**
     * Compared with each item's preset position, not with its list index. The default -1 equals
     * GUARD_NO_ENABLE, which still shows the guard icons but highlights only a preset whose
     * position is also -1.
     */
    private int mGuardIndex = -1;
    private boolean mDarkMode;
    /**
     * Used only to size a lone add row in dark mode to the list's measured height. While it is
     * null, that row stays at wrap-content.
     */
    private RecyclerView mRecyclerView;


    public PresetAdapter(Context context) {
        mContext = context;
        mTextColor = Color.WHITE;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    /**
     * Inserts without any notify call, so the row appears only after a later notify or setData. An
     * index outside 0..size throws IndexOutOfBoundsException.
     */
    public void addData(int index, PresetItemInfo presetItemInfo) {
        mPresetItemInfoList.add(index, presetItemInfo);
    }

    public void setData(List<PresetItemInfo> presetItemInfoList) {
        mPresetItemInfoList = presetItemInfoList;
        notifyDataSetChanged();
    }

    public List<PresetItemInfo> getData() {
        return mPresetItemInfoList;
    }

    /**
     * An out-of-range position gives null instead of throwing. For example, with a list of 3,
     * position 3 or -1 returns null.
     */
    public PresetItemInfo getData(int adapterPosition) {
        if (adapterPosition < mPresetItemInfoList.size() && adapterPosition >= 0) {
            return mPresetItemInfoList.get(adapterPosition);
        }

        return null;
    }

    public void removeData(int adapterPosition) {
        if (adapterPosition < mPresetItemInfoList.size() && adapterPosition >= 0) {
            mPresetItemInfoList.remove(adapterPosition);
            // Example: removing index 0 from [preset, add] leaves only the add row of type 1. That
            // row is rebound in full, so its dark-mode height and padding are recomputed.
            if (mPresetItemInfoList.size() == 1 && mPresetItemInfoList.get(0).getItemType() == 1) {
                //当前仅有“添加预置位”按钮时，需要刷新全部的数据，确保浅色、暗黑模式都能够正确显示
                notifyDataSetChanged();
            } else if (mGuardIndex >= 0) {
                // While a guard index is set, every row is rebound instead of animating a single
                // removal.
                notifyDataSetChanged();
            } else {
                notifyItemRemoved(adapterPosition);
            }

        }
    }

    /**
     * Removes the add row only when it is the last item. An empty list, or a last item of another
     * type, is left as it is.
     */
    public void removeAddData() {
        int maxIndex = mPresetItemInfoList.size();
        if (maxIndex > 0) {
            maxIndex--;
            if (mPresetItemInfoList.get(maxIndex).getItemType() == 1) {
                mPresetItemInfoList.remove(maxIndex);
                notifyItemRemoved(maxIndex);
            }

        }

    }

    /**
     * Clears the list without notifying the RecyclerView, like addData.
     */
    public void clearData() {
        mPresetItemInfoList.clear();
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public void enableDarkMode(boolean enableDarkMode) {
        mDarkMode = enableDarkMode;
    }

    /**
     * 获取当前位置的预置位序号
     *
     * @param index 当前位置的索引
     * @return 预置位序号
     */
    public int getPresetPosition(int index) {
        // A missing index, including a negative one, is caught and reported as -1.
        try {
            return mPresetItemInfoList.get(index).getPresetPosition();
        } catch (IndexOutOfBoundsException e) {
            return -1;
        }
    }

    public String getPresetImage(int index) {
        try {
            // Returns null for an index outside the list.
            return mPresetItemInfoList.get(index).getImagePath();
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    /**
     * 设置当前开启了看护位的位置
     *
     * @param guardIndex 看护位序号
     */
    public void setGuardIndex(int guardIndex) {
        mGuardIndex = guardIndex;
    }

    public int getGuardIndex() {
        return mGuardIndex;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //类型1为“添加预置位”按钮
        if (viewType == 1) {
            return new AddPresetItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.main_item_preset_position_add, parent, false));
        } else {
            return new PresetItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.main_item_preset_position, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The stored item type is used as the view type. It must therefore be 1 for the add row
        // and some other value for presets, matching onCreateViewHolder.
        PresetItemInfo presetItemInfo = mPresetItemInfoList.get(position);
        return presetItemInfo.getItemType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AddPresetItemHolder) {
            //显示添加预置位按钮
            AddPresetItemHolder addPresetItemHolder = (AddPresetItemHolder) holder;
            Glide.with(mContext)
                    .load(R.mipmap.icon_add_position)
                    .apply(new RequestOptions()
                            .centerCrop())
                    .into(addPresetItemHolder.mAddIv);
            addPresetItemHolder.mAddTv.setTextColor(mContext.getResources().getColor(R.color.src_text_c2));
            addPresetItemHolder.mAddTv.setText(mContext.getResources().getString(SrcStringManager.SRC_preset_add_new));
            // The same params object is edited in either branch and then set back on the view, so
            // the new height takes effect.
            final ViewGroup.LayoutParams layoutParams = addPresetItemHolder.mAddFl.getLayoutParams();
            if (mDarkMode) {
                // Converts 2.5dp to pixels and applies it as top and bottom padding; at density 2
                // this is 5px.
                int marginTop = (int) DisplayUtil.dip2px(mContext, 2.5f);
                addPresetItemHolder.mAddFl.setPaddingRelative(0, marginTop, 0, marginTop);

                if (layoutParams != null) {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }

                //当只有一条数据的时候，可能需要铺满RecyclerView的高度
                int itemCount = getItemCount();
                // A lone add row fills the RecyclerView's measured height. Before the list has
                // been measured, that height is 0.
                if (itemCount == 1) {
                    int viewType = getItemViewType(0);
                    if (viewType == 1) {
                        if (mRecyclerView != null) {
                            if (layoutParams != null) {
                                layoutParams.height = mRecyclerView.getMeasuredHeight();
                            }
                        }
                    }
                }
            } else {
                addPresetItemHolder.mAddFl.setPaddingRelative(0, 0, 0, 0);
                if (layoutParams != null) {
                    // In light mode the add row has a fixed height of 80dp and no padding.
                    layoutParams.height = (int) DisplayUtil.dip2px(mContext, 80f);
                }
            }

            if (layoutParams != null) {
                addPresetItemHolder.mAddFl.setLayoutParams(layoutParams);
            }
        } else {
            PresetItemHolder presetItemHolder = (PresetItemHolder) holder;

            PresetItemInfo presetItemInfo = mPresetItemInfoList.get(position);
            // A null entry, or an add-type entry reaching this holder, leaves the preset holder
            // unbound.
            if (null == presetItemInfo || presetItemInfo.getItemType() == 1) {
                return;
            }
            final int presetPosition = presetItemInfo.getPresetPosition();
            // Button texts and styles are set only for items whose preset position is not -1.
            if (presetPosition != -1) {
                String deleteBtnText = mContext.getResources().getString(SrcStringManager.SRC_delete);
                setText(presetItemHolder.mDelPresetTv, deleteBtnText);
                // Posted so that the container has been measured first. The delete button is
                // capped at half of the container width minus 10dp; for example, a 300px container
                // at density 3 gives (300 - 30) / 2 = 135px. A result of 0 or less leaves the cap
                // unchanged.
                presetItemHolder.mPresetContainerLl.post(new Runnable() {
                    @Override
                    public void run() {
                        int width = (int) ((presetItemHolder.mPresetContainerLl.getMeasuredWidth() - DisplayUtil.dip2px(mContext, 10)) / 2.0f);
                        if (width > 0) {
                            presetItemHolder.mDelPresetTv.setMaxWidth(width);
                        }
                    }
                });
                String callBtnText = mContext.getResources().getString(SrcStringManager.SRC_person_setting_preview_transfer);
                setText(presetItemHolder.mCallPresetTv, callBtnText);
            }

            int horizontalPadding;
            // Dark mode uses 5dp and light mode 10dp. Dark mode applies the padding only to top
            // and bottom on a transparent background; light mode applies it to all four sides on a
            // gray rounded rectangle.
            if (mDarkMode) {
                horizontalPadding = (int) DisplayUtil.dip2px(mContext, 5f);
            } else {
                horizontalPadding = (int) DisplayUtil.dip2px(mContext, 10f);
            }
            if (mDarkMode) {
                presetItemHolder.mPresetLl.setPaddingRelative(0, horizontalPadding, 0, horizontalPadding);
                presetItemHolder.mPresetLl.setBackgroundColor(mContext.getResources().getColor(R.color.common_utils_transparent));
            } else {
                presetItemHolder.mPresetLl.setPaddingRelative(horizontalPadding, horizontalPadding, horizontalPadding, horizontalPadding);
                presetItemHolder.mPresetLl.setBackgroundResource(R.drawable.shape_gray_round_rect);
            }

            presetItemHolder.mPresetTv.setText(presetItemInfo.getPresetName());
            presetItemHolder.mPresetTv.setTextColor(mDarkMode ? Color.WHITE : mContext.getResources().getColor(R.color.src_text_c1));

            String iconPath = presetItemInfo.getImagePath();
            // Real thumbnails skip Glide's memory and disk caches, so every bind reads the image
            // at the path again. The default picture shows while the image loads. An empty or null
            // path loads the default picture directly.
            if (!TextUtils.isEmpty(iconPath)) {
                Glide.with(mContext).load(iconPath).apply(
                        new RequestOptions()
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .placeholder(DEFAULT_IMG_RES_ID))
                        .into(presetItemHolder.mPresetIv);
            } else {
                Glide.with(mContext).load(DEFAULT_IMG_RES_ID)
                        .into(presetItemHolder.mPresetIv);
            }

            // Clears any row-level click listener, so actions come only through the delete, call
            // and guard views.
            holder.itemView.setOnClickListener(null);

            // GUARD_NO_SUPPORT hides the guard icon. Any other value, including GUARD_NO_ENABLE,
            // shows it, highlighted only for the preset whose position equals mGuardIndex.
            // Visibility is changed only when it differs from the wanted state.
            if (mGuardIndex == GUARD_NO_SUPPORT) {
                if (presetItemHolder.mGuardIv.getVisibility() == View.VISIBLE) {
                    presetItemHolder.mGuardIv.setVisibility(View.GONE);
                }
            } else {
                if (presetItemHolder.mGuardIv.getVisibility() != View.VISIBLE) {
                    presetItemHolder.mGuardIv.setVisibility(View.VISIBLE);
                }
                presetItemHolder.mGuardIv.setImageResource(mGuardIndex == presetItemInfo.getPresetPosition() ? R.mipmap.device_btn_track_hig : R.mipmap.device_btn_track_nor);
            }
        }
    }

    /**
     * Styles a preset button for the current mode. Dark mode gives a 37dp minimum width, 4dp
     * vertical padding and white text. Light mode gives a 67dp minimum width, 6dp vertical padding
     * and a color state list that follows the button state.
     */
    private void setText(TextView textView, String text) {
        textView.setText(text);
        if (mDarkMode) {
            textView.setMinWidth((int) DisplayUtil.dip2px(mContext, 37));
            int verticalPadding = (int) DisplayUtil.dip2px(mContext, 4f);
            textView.setPaddingRelative(0, verticalPadding, 0, verticalPadding);
            textView.setTextColor(mContext.getResources().getColor(R.color.src_white));
            textView.setBackgroundResource(R.drawable.selector_preset_btn_bg);
        } else {
            textView.setMinWidth((int) DisplayUtil.dip2px(mContext, 67));
            int verticalPadding = (int) DisplayUtil.dip2px(mContext, 6f);
            textView.setPaddingRelative(0, verticalPadding, 0, verticalPadding);
            textView.setTextColor(mContext.getResources().getColorStateList(R.drawable.selector_preset_btn_text_color));
            textView.setBackgroundResource(R.drawable.selector_preset_btn_vertical_bg);
        }
    }

    @Override
    public int getItemCount() {
        return mPresetItemInfoList.size();
    }

    /**
     * Holds one preset row. Its delete, call and guard clicks are mapped to event codes and
     * resolved through handleClick.
     */
    public class PresetItemHolder extends RecyclerView.ViewHolder {
        private static final int EVENT_CLICK_DEL = 1;
        private static final int EVENT_CLICK_SETTING = 2;
        private static final int EVENT_CLICK_CALL = 3;
        private static final int EVENT_CLICK_GUARD = 4;

        @BindView(R2.id.preset_position_container_ll)
        LinearLayout mPresetContainerLl;
        @BindView(R2.id.preset_position_preset_tv)
        TextView mPresetTv;
        @BindView(R2.id.preset_position_preset_iv)
        ImageView mPresetIv;
        @BindView(R2.id.preset_position_main_ll)
        LinearLayout mPresetLl;
        @BindView(R2.id.preset_position_del_tv)
        TextView mDelPresetTv;
        @BindView(R2.id.preset_position_call_tv)
        TextView mCallPresetTv;
        @BindView(R2.id.preset_position_guard_iv)
        ImageView mGuardIv;

        private PresetItemHolder(View itemView) {
            super(itemView);

            // Binding happens in the constructor, so the view fields are filled before any bind
            // call.
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R2.id.preset_position_del_tv)
        void onClickDel() {
            handleClick(EVENT_CLICK_DEL);
        }

        @OnClick(R2.id.preset_position_call_tv)
        void onClickCall() {
            handleClick(EVENT_CLICK_CALL);
        }

        @OnClick(R2.id.preset_position_guard_iv)
        void onClickGuardPosition() {
            handleClick(EVENT_CLICK_GUARD);
        }

        /**
         * Does nothing when no listener is set. A negative adapter position, which is reported
         * while the holder has no current position, also drops the click. Otherwise the listener
         * gets the position and the list item at that position.
         */
        private void handleClick(int eventCode) {
            if (mOnClickListener == null) {
                return;
            }

            int adapterPosition = getAdapterPosition();
            if (adapterPosition < 0) {
                return;
            }

            switch (eventCode) {
                case EVENT_CLICK_DEL:
                    mOnClickListener.onClickDel(adapterPosition, mPresetItemInfoList.get(adapterPosition));
                    break;
                case EVENT_CLICK_SETTING:
                    mOnClickListener.onClickSetting(adapterPosition);
                    break;
                case EVENT_CLICK_CALL:
                    mOnClickListener.onClickCall(adapterPosition, mPresetItemInfoList.get(adapterPosition));
                    break;
                case EVENT_CLICK_GUARD:
                    mOnClickListener.onClickGuardPosition(adapterPosition, mPresetItemInfoList.get(adapterPosition));
                    break;
                default:
                    break;
            }
        }
    }

    public class AddPresetItemHolder extends RecyclerView.ViewHolder {

        @BindView(R2.id.preset_position_add_fl)
        FrameLayout mAddFl;
        @BindView(R2.id.preset_position_add_ll)
        LinearLayout mAddLl;
        @BindView(R2.id.preset_position_add_iv)
        ImageView mAddIv;
        @BindView(R2.id.preset_position_add_tv)
        TextView mAddTv;

        private AddPresetItemHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

        /**
         * The add row reports its click as onClickSetting with its current position, after the
         * same negative-position check used by preset rows.
         */
        @OnClick(R2.id.preset_position_add_ll)
        void onClickCall() {

            int adapterPosition = getAdapterPosition();
            if (adapterPosition < 0) {
                return;
            }

            if (mOnClickListener != null) {
                mOnClickListener.onClickSetting(adapterPosition);
            }
        }
    }

    /**
     * Receives row actions by adapter position. The item passed alongside is read from the list at
     * click time.
     */
    public interface OnClickListener {

        void onClickDel(int index, PresetItemInfo itemInfo);

        void onClickSetting(int index);

        void onClickCall(int index, PresetItemInfo itemInfo);

        void onClickGuardPosition(int index, PresetItemInfo itemInfo);
    }
}
