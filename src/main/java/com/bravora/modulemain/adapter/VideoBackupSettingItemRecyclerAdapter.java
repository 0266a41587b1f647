/*
 * Drives a settings list of VideoBackupSettingItemInfo rows, where each item's itemType also
 * serves as its RecyclerView view type. Type 0 gives a title-only tips row, and type 2 gives a row
 * with title, content, an optional description, an arrow and a red tip icon. The static addItem
 * builders fill fields by type, the instance methods edit the list and send the matching notify
 * call, and a click on a type 2 row reaches the OnItemClickListener unless the item is marked
 * unchecked.
 */
package com.bravora.modulemain.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.pojo.VideoBackupSettingItemInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 视频备份设置界面RecyclerView的Adapter
 */
public class VideoBackupSettingItemRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "SettingItemAdapter";

    /**
     * Shortcut that passes isKeepDivider as true, which for type 2 shows the arrow.
     */
    public static VideoBackupSettingItemInfo addItem(int itemType, String title, String... values) {
        return addItem(true, itemType, title, values);
    }

    /**
     * values[0] is read for every type, so values must hold at least one element or this throws
     * ArrayIndexOutOfBoundsException. For example, addItem(false, 2, "Title", "On", "Note") gives
     * content "On", description "Note" and no arrow. Type 1 copies values[0] into the edit and
     * hint text, types 3 and 5 set the content again and take values[1] as the description, and
     * other types keep only title and content.
     */
    public static VideoBackupSettingItemInfo addItem(boolean isKeepDivider, int itemType, String title, String... values) {
        VideoBackupSettingItemInfo item = new VideoBackupSettingItemInfo();
        item.setItemType(itemType);
        item.setTitle(title);
        item.setContent(values[0]);

        switch (itemType) {
            case 2: {
                // isKeepDivider is stored as the next-icon flag, which handleOnlyContentHolder
                // uses to show or hide itemNextIv.
                item.setNextIcon(isKeepDivider);

                if(values.length > 1) {
                    item.setDescription(values[1]);
                }

                break;
            }
            case 1: {
                item.setEditContent(values[0]);
                item.setHintContent(values[0]);
                break;
            }
            case 3: {
                item.setContent(values[0]);

                if (values.length > 1) {
                    item.setDescription(values[1]);
                }

                break;
            }
            case 5: {
                item.setTitle(title);
                item.setContent(values[0]);

                if (values.length > 1) {
                    item.setDescription(values[1]);
                }

                break;
            }
            default: {
                break;
            }
        }
        return item;
    }

    private Context mContext;

    /**
     * The adapter owns this list: setItemData copies into it, but getData returns it live, so a
     * caller who edits it directly must send its own notify call.
     */
    private List<VideoBackupSettingItemInfo> mItemData = new ArrayList<>();

    private OnItemClickListener mOnItemClickListener;

    private OnCheckBoxChangeListener mOnCheckBoxChangeListener;

    public VideoBackupSettingItemRecyclerAdapter(Context context) {
        mContext = context;
    }

    /**
     * Copies the entries, so later changes to the caller's list do not reach the adapter; passing
     * null makes addAll throw.
     */
    public void setItemData(List<VideoBackupSettingItemInfo> data) {
        mItemData.clear();
        mItemData.addAll(data);
        notifyDataSetChanged();
    }

    public List<VideoBackupSettingItemInfo> getData() {
        return mItemData;
    }

    /**
     * index must lie in 0 to size inclusive; the single-item notify keeps the insert animation and
     * the positions of later rows correct.
     */
    public void addItem(VideoBackupSettingItemInfo item, int index) {
        mItemData.add(index, item);
        notifyItemInserted(index);
    }

    public void removeItem(int index) {
        mItemData.remove(index);
        notifyItemRemoved(index);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Remains null for any view type other than 0 or 2.
        RecyclerView.ViewHolder holder = null;

        // 0: tips, 2: only content
        switch (viewType) {
            case 0: {
                holder = new TipsViewHolder(LayoutInflater.from(mContext)
                        .inflate(R.layout.video_backup_item_setting_tips_layout, parent, false));
                break;
            }
            case 2: {
                holder = new OnlyContentViewHolder(LayoutInflater.from(mContext)
                        .inflate(R.layout.video_backup_settting_only_content_layout, parent, false));
                break;
            }
            default: {
                break;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VideoBackupSettingItemInfo item = mItemData.get(position);

        // The casts hold because getItemViewType returns this same itemType, so the holder was
        // created for it.
        switch (item.getItemType()) {
            case 0: {
                handleTipsHolder((TipsViewHolder) holder, item);
                break;
            }
            case 2: {
                handleOnlyContentHolder((OnlyContentViewHolder) holder, item);
                break;
            }
            default: {
                break;
            }
        }
    }

    private void handleTipsHolder(TipsViewHolder tipsViewHolder, VideoBackupSettingItemInfo item) {
        tipsViewHolder.itemTitleTv.setText(item.getTitle());
    }

    private void handleOnlyContentHolder(OnlyContentViewHolder onlyContentViewHolder, VideoBackupSettingItemInfo item) {
        onlyContentViewHolder.itemTitleTv.setText(item.getTitle());
        onlyContentViewHolder.itemContentTv.setText(item.getContent());
        onlyContentViewHolder.itemNextIv.setVisibility(item.isNextIcon() ? View.VISIBLE : View.GONE);
        onlyContentViewHolder.itemTipIv.setVisibility(item.isRedIcon() ? View.VISIBLE : View.GONE);
        onlyContentViewHolder.itemDescriptionTv.setText(item.getDescription());
        onlyContentViewHolder.itemDescriptionTv.setVisibility(TextUtils.isEmpty(item.getDescription()) ? View.GONE : View.VISIBLE);
        // Unchecked items get the src_c5 title colour in place of the selector background, and
        // onClickItemBg ignores clicks on them.
        if (item.isUnCheckStatus()) {
            onlyContentViewHolder.itemTitleTv.setTextColor(mContext.getResources().getColor(R.color.src_c5));
        } else {
            onlyContentViewHolder.itemBgLl.setBackground(mContext.getResources().getDrawable(R.drawable.src_selector_item_white_bg));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Using itemType as the view type ties onCreateViewHolder and onBindViewHolder to the same
        // codes.
        VideoBackupSettingItemInfo item = mItemData.get(position);
        return item.getItemType();
    }

    @Override
    public int getItemCount() {
        // Logged on every call, and RecyclerView calls this often during layout.
        Log.i(TAG, "getItemCount: ---------->" + mItemData.size());
        return mItemData.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnCheckBoxChangeListener(OnCheckBoxChangeListener listener) {
        mOnCheckBoxChangeListener = listener;
    }

    public class OnlyContentViewHolder extends RecyclerView.ViewHolder {

        @BindView(R2.id.item_title_tv)
        TextView itemTitleTv;

        @BindView(R2.id.item_content_tv)
        TextView itemContentTv;

        @BindView(R2.id.item_description_tv)
        TextView itemDescriptionTv;

        @BindView(R2.id.item_next_iv)
        ImageView itemNextIv;

        @BindView(R2.id.item_tip_iv)
        ImageView itemTipIv;

        @BindView(R2.id.item_bg_ll)
        LinearLayout itemBgLl;

        public OnlyContentViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Under a right-to-left default locale the arrow is turned 180 degrees, so it points
            // the way the text reads.
            if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                itemNextIv.setRotation(180);
            }
        }

        /**
         * The unchecked test runs only when a listener is set; with no listener, a click does
         * nothing.
         */
        @OnClick(R2.id.item_bg_ll)
        void onClickItemBg(View view) {
            if (mOnItemClickListener != null) {
                if (mItemData.get(getAdapterPosition()).isUnCheckStatus()) {
                    return;
                }
                mOnItemClickListener.onItemClick(view, mItemData.get(getAdapterPosition()), getAdapterPosition());
            }
        }

    }

    public class TipsViewHolder extends RecyclerView.ViewHolder {

        @BindView(R2.id.item_title_tv)
        TextView itemTitleTv;

        public TipsViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives the clicked view, its item and its adapter position; it is not called for unchecked
     * items.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, VideoBackupSettingItemInfo data, int pos);
    }

    public interface OnCheckBoxChangeListener {
        void onCheckBoxChange(View view, VideoBackupSettingItemInfo data, int pos);
    }
}
