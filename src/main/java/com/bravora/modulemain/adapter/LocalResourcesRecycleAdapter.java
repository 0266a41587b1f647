/*
 * Shows local image and video resources as square cells in a grid, loading thumbnails with Glide
 * and overlaying a duration for videos. The adapter keeps its own copy of the list, an edit mode
 * flag and a selected count; setMode, setAllCheck and taps on a cell change each item's select and
 * checked flags and refresh rows with a payload. Payload refreshes take the partial bind path,
 * which only updates the check image, while other refreshes rebind the whole cell. Taps are
 * reported to the listener with the position and the current selected count.
 */
package com.bravora.modulemain.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bravora.modulemain.R;
import com.bravora.modulemain.pojo.LocalResourceInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * FileName: LocalResourcesRecycleAdapter
 * Description: Resource list adapter
 */
public class LocalResourcesRecycleAdapter extends RecyclerView.Adapter {

    /**
     * Used to inflate rows and as the Glide context.
     */
    private Context context;
    /**
     * Owned by the adapter: setData copies into it, while getData returns this same live list.
     */
    private List<LocalResourceInfo> mResourceList;

    private int mItemPadding;
    /**
     * Side length in pixels of each square cell, computed once in the constructor.
     */
    private int itemWidth;

    private static final int DIMEN_ITEM_PADDING = R.dimen.video_backup_resource_item_padding;
    private static final int MIP_CHECK = R.mipmap.person_choose_checked;
    private static final int MIP_CHECK_NOR = R.mipmap.person_choose_nor;

    /**
     * Whether edit mode
     */
    private boolean mIsEditMode;
    /**
     * Selected count
     */
    private int mCount;

    /**
     * Click event
     */
    private OnItemClickListener mOnItemClickListener;

    public LocalResourcesRecycleAdapter(Context context, int columnCount) {
        this.context = context;
        mResourceList = new ArrayList<>();
        mIsEditMode = false;
        mCount = 0;

        mItemPadding = context.getResources().getDimensionPixelSize(DIMEN_ITEM_PADDING);
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int widthPixels;
        // In landscape the height is used, so the cell size follows the shorter side of the screen
        // in both orientations.
        if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            widthPixels = dm.heightPixels;
        } else {
            widthPixels = dm.widthPixels;
        }
        // Leaves a padding gap on both outer edges and between columns; for example 1080 px, 3
        // columns and 10 px padding give (1080 - 40) / 3 = 346 px.
        itemWidth = (widthPixels - (columnCount + 1) * mItemPadding) / columnCount;
    }

    /**
     * Get data
     */
    public List<LocalResourceInfo> getData() {
        return mResourceList;
    }

    /**
     * Set data
     */
    public void setData(List<LocalResourceInfo> list) {
        // A null list is ignored and leaves the current items in place; an empty list clears them.
        if (list != null) { // Add judgment and avoid clear empty data to list
            mResourceList.clear();
            mResourceList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Set mode
     */
    public void setMode(boolean isEdit) {
        // Entering edit mode unchecks every item; leaving it turns select mode off but leaves the
        // checked flags as they were. The count is reset in both cases.
        mIsEditMode = isEdit;
        mCount = 0;
        for (int position = 0; position < mResourceList.size(); position++) {
            LocalResourceInfo point = mResourceList.get(position);
            point.setSelectMode(mIsEditMode);
            if(mIsEditMode){
                point.setChecked(false);
            }
            // A non-empty payload sends the row to the partial bind below, so the thumbnail is not
            // reloaded.
            notifyItemChanged(position, "tahlia"); // Change selection status
        }
    }

    public int setAllCheck(boolean check) {
        // Outside edit mode nothing changes and 0 is returned.
        if(!mIsEditMode) {
            return 0;
        }
        for (int position = 0; position < mResourceList.size(); position++) {
            LocalResourceInfo bean = mResourceList.get(position);
            bean.setSelectMode(mIsEditMode);
            bean.setChecked(check);
            notifyItemChanged(position, "tahlia"); // Change selection status
        }
        // Every item now has the same state, so the count is either the list size or zero.
        mCount = check ? mResourceList.size() : 0;
        return mCount;
    }

    /**
     * Only the counter is reset; the items' checked flags are left as they are.
     */
    public void resetEdit(){
        mCount = 0;
    }

    @Override
    public ResourceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.video_backup_item_local_resource, parent, false);
        return new ResourceHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ResourceHolder resourceHolder = (ResourceHolder) holder;
        LocalResourceInfo bean = mResourceList.get(position);
        // Shows a gray color while loading or on error, and center-crops the image to the square
        // cell.
        Glide.with(context).load(bean.getFilePath()).apply(new RequestOptions().error(R.color.video_backup_color_gray).placeholder(R.color.video_backup_color_gray).centerCrop()).into(resourceHolder.mMipBgIv);
        // Full binds follow the adapter's mode, while the partial bind follows each item's own
        // select flag.
        resourceHolder.mEditIv.setVisibility(mIsEditMode ? View.VISIBLE : View.GONE);
        resourceHolder.mEditIv.setImageResource(bean.isChecked() ? MIP_CHECK : MIP_CHECK_NOR);
        if(bean.isImage()){
            resourceHolder.mVideoMsgLl.setVisibility(View.GONE);
        }else{
            resourceHolder.mVideoMsgLl.setVisibility(View.VISIBLE);
            resourceHolder.mDurationTv.setText(duration2String(bean.getVideoDuration()));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // An empty payload list means a full refresh, so the full bind runs.
        if (payloads.isEmpty()) {
            this.onBindViewHolder(holder, position);
            return;
        }
        ResourceHolder resourceHolder = (ResourceHolder) holder;
        LocalResourceInfo bean = mResourceList.get(position);
        if(bean.isSelectMode()) {
            resourceHolder.mEditIv.setVisibility(View.VISIBLE);
            resourceHolder.mEditIv.setImageResource(bean.isChecked() ? MIP_CHECK : MIP_CHECK_NOR);
        }else {
            resourceHolder.mEditIv.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mResourceList.size();
    }

    /**
     * Non-static so it can read itemWidth and the list and call notifyItemChanged on the adapter.
     */
    public class ResourceHolder extends RecyclerView.ViewHolder {
        
        @BindView(R.id.item_edit_iv)
        ImageView mEditIv;
        @BindView(R.id.item_resource_fl)
        FrameLayout mBgFl;
        @BindView(R.id.item_resource_iv)
        ImageView mMipBgIv;
        @BindView(R.id.item_video_msg_ll)
        LinearLayout mVideoMsgLl;
        @BindView(R.id.item_video_duration_tv)
        TextView mDurationTv;

        public ResourceHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Forces the cell to a square of itemWidth on both sides.
            ViewGroup.LayoutParams params = mBgFl.getLayoutParams();
            params.width = itemWidth;
            params.height = itemWidth;
            mBgFl.setLayoutParams(params);
        }

        @OnClick(R.id.item_resource_fl)
        void onItemClick(View view) {
            // Skips clicks on a row that is being removed or not yet placed.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            if (mIsEditMode) { // Edit
                boolean isCheck = mResourceList.get(getAdapterPosition()).isChecked();
                mResourceList.get(getAdapterPosition()).setChecked(!isCheck);
                notifyItemChanged(getAdapterPosition(), "tahlia");
                // The count moves by one in the direction of the toggle, so it stays equal to the
                // number of checked items while edits go through this path.
                mCount += isCheck ? -1 : 1;
            }
            // Click event
            if (mOnItemClickListener != null) {
                // The listener is called in both modes; outside edit mode the count is passed
                // unchanged.
                mOnItemClickListener.onItemClick(view, getAdapterPosition(), mCount);
            }
        }
    }

    /**
     * Turns milliseconds into mm:ss, or hh:mm:ss past 60 minutes; 65000 gives 01:05, and 3725000
     * gives 3725 s, 62 minutes, so 01:02:05.
     */
    private String duration2String(long duration) {
        DecimalFormat format = new DecimalFormat("00");
        duration = duration / 1000;
        int minute = (int) (duration / 60);
        int second = (int) (duration % 60);
        if (minute > 60) {
            int hour = minute / 60;
            minute = minute % 60;
            return format.format(hour) + ":" + format.format(minute) + ":" + format.format(second);
        }
        return format.format(minute) + ":" + format.format(second);
    }

    /**
     * Receives the tapped view, its adapter position and the selected count.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, int count);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
