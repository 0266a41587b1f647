/*
 * Shows local images and videos as a grid of equal cells, sizing each cell from the screen width
 * and the column count. An edit mode lets cells toggle a check mark. The adapter holds its own
 * list, filled by setData. setMode, setAllCheck and item clicks change each item's select and
 * checked flags, keep the checked count mCount, and request partial rebinds with a non-empty
 * payload. That payload makes the three-argument bind redraw only the check icon rather than
 * reload the thumbnail. Every click is passed to an optional listener with the position and the
 * current count.
 */
package com.bradelor.moduleperson.adapter;

import android.content.Context;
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
import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.pojo.LocalResourceInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LocalResourcesRecycleAdapter03 extends RecyclerView.Adapter {

    private static final int DIMEN_ITEM_PADDING = R.dimen.resource_item_padding;
    private static final int MIP_CHECK = R.mipmap.tick_check_icon;
    private static final int MIP_CHECK_NOR = R.mipmap.person_choose_nor;

    private Context context;
    private List<LocalResourceInfo> mResourceList;
    private boolean mIsEditMode;
    /**
     * Running number of checked items. It is changed by setMode, setAllCheck, resetEdit and item
     * clicks.
     */
    private int mCount;
    private int mItemPadding;
    /**
     * Cell width in pixels, shared by every holder. The padding is counted columns + 1 times: once
     * for each outer edge and once for each gap between columns.
     */
    private int itemWidth;

    private OnItemClickListener mOnItemClickListener;

    public LocalResourcesRecycleAdapter03(Context context, int columns) {
        this.context = context;
        this.mResourceList = new ArrayList<>();
        mIsEditMode = false;
        mCount = 0;
        mItemPadding = context.getResources().getDimensionPixelSize(DIMEN_ITEM_PADDING);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int totalPadding = mItemPadding * (columns + 1);
        // Example: width 1080, padding 10 and 4 columns give total padding 50, so the width is
        // (1080 - 50) / 4 = 257, because integer division drops the .5. A columns value of 0 would
        // divide by zero.
        itemWidth = (screenWidth - totalPadding) / columns;
    }

    /**
     * Same as the first constructor, but uses the width passed in instead of the display width.
     */
    public LocalResourcesRecycleAdapter03(Context context, int columns, int screenWidth) {
        this.context = context;
        this.mResourceList = new ArrayList<>();
        mIsEditMode = false;
        mCount = 0;
        mItemPadding = context.getResources().getDimensionPixelSize(DIMEN_ITEM_PADDING);
        int totalPadding = mItemPadding * (columns + 1);
        itemWidth = (screenWidth - totalPadding) / columns;
    }

    public List<LocalResourceInfo> getData() {
        return mResourceList;
    }

    /**
     * A null list leaves the current items untouched. Otherwise the contents are copied into the
     * adapter's own list. This method sends no change notification to the RecyclerView.
     */
    public void setData(List<LocalResourceInfo> data) {
        if (null != data) {
            mResourceList.clear();
            mResourceList.addAll(data);
        }
    }

    /**
     * Entering edit mode unchecks every item. Leaving it keeps the checked flags but hides the
     * icon, because select mode turns off. The count returns to 0 in both cases.
     */
    public void setMode(boolean isInEditMode) {
        mIsEditMode = isInEditMode;
        mCount = 0;
        for (int i = 0; i < mResourceList.size(); i++) {
            LocalResourceInfo resource = mResourceList.get(i);
            resource.setSelectMode(mIsEditMode);
            if (mIsEditMode) {
                resource.setChecked(false);
            }
            // A non-empty payload makes RecyclerView call the three-argument onBindViewHolder,
            // which updates only the edit icon.
            notifyItemChanged(i, "tahlia");
        }
    }

    /**
     * Outside edit mode it changes nothing and returns 0. Otherwise it returns the new count: the
     * list size when everything is checked, or 0 when everything is cleared.
     */
    public int setAllCheck(boolean allCheck) {
        if (!mIsEditMode) return 0;
        for (int i = 0; i < mResourceList.size(); i++) {
            LocalResourceInfo resource = mResourceList.get(i);
            resource.setSelectMode(mIsEditMode);
            resource.setChecked(allCheck);
            notifyItemChanged(i, "tahlia");
        }
        mCount = allCheck ? mResourceList.size() : 0;
        return mCount;
    }

    public void resetEdit() {
        mCount = 0;
    }

    @Override
    public ResourceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.person_item_local_resource, parent, false);
        return new ResourceHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ResourceHolder resourceHolder = (ResourceHolder) holder;

        LocalResourceInfo resourceInfo = mResourceList.get(position);
        Glide.with(context).load(resourceInfo.getFilePath())
                .apply(new RequestOptions().error(R.color.person_color_gray).placeholder(R.color.person_color_gray)
                        .centerCrop()).into(resourceHolder.mMipBgIv);
        resourceHolder.mEditIv.setVisibility(mIsEditMode ? View.VISIBLE : View.GONE);
        resourceHolder.mEditIv.setImageResource(resourceInfo.isChecked() ? MIP_CHECK : MIP_CHECK_NOR);

        if (resourceInfo.isImage()) {
            resourceHolder.mVideoMsgLl.setVisibility(View.GONE);
        } else {
            resourceHolder.mVideoMsgLl.setVisibility(View.VISIBLE);
            resourceHolder.mDurationTv.setText(duration2String(resourceInfo.getVideoDuration()));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, List payloads) {
        // An empty payload list means a full rebind, including the thumbnail load and the video
        // duration.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            ResourceHolder resourceHolder = (ResourceHolder) holder;
            LocalResourceInfo resourceInfo = mResourceList.get(position);

            // Here the icon's visibility follows the item's own select flag, not mIsEditMode.
            if (resourceInfo.isSelectMode()) {
                resourceHolder.mEditIv.setVisibility(View.VISIBLE);
                resourceHolder.mEditIv.setImageResource(resourceInfo.isChecked() ? MIP_CHECK : MIP_CHECK_NOR);
            } else {
                resourceHolder.mEditIv.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getItemCount() {
        return mResourceList.size();
    }

    /**
     * Example: 3,725,400 ms is 3725 s, which is 62 min 5 s, which is 1 h 2 min 5 s, giving
     * "01:02:05". Leftover milliseconds are dropped, and more than 99 hours prints with more
     * digits.
     */
    private String duration2String(long duration) {
        DecimalFormat df = new DecimalFormat("00");
        long seconds = duration / 1000;
        int minutes = (int) (seconds / 60);
        int finalSeconds = (int) (seconds % 60);
        int hours = minutes / 60;
        int finalMinutes = minutes % 60;
        return df.format(hours) + ":" + df.format(finalMinutes) + ":" + df.format(finalSeconds);
    }

    public class ResourceHolder extends RecyclerView.ViewHolder {
        @BindView(R2.id.item_resource_fl)
        FrameLayout mBgFl;
        @BindView(R2.id.item_resource_iv)
        ImageView mMipBgIv;
        @BindView(R2.id.item_edit_iv)
        ImageView mEditIv;
        @BindView(R2.id.item_video_msg_ll)
        LinearLayout mVideoMsgLl;
        @BindView(R2.id.item_video_duration_tv)
        TextView mDurationTv;

        public ResourceHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            ViewGroup.LayoutParams itemParams = mBgFl.getLayoutParams();
            itemParams.width = itemWidth;
            // Height is three quarters of the width. For example, width 257 gives 771 / 4 = 192.
            itemParams.height = itemWidth * 3 / 4;
            mBgFl.setLayoutParams(itemParams);
        }

        @OnClick(R2.id.item_resource_fl)
        void onItemClick(View view) {
            // Outside edit mode, or when the holder has no bound position, the toggle is skipped.
            // The listener is still called, possibly with NO_POSITION.
            if (mIsEditMode && getAdapterPosition() != RecyclerView.NO_POSITION) {
                boolean checked = mResourceList.get(getAdapterPosition()).isChecked();
                mResourceList.get(getAdapterPosition()).setChecked(!checked);
                notifyItemChanged(getAdapterPosition(), "tahlia");

                // The count moves one step toward the new state, based on the value read before
                // the toggle.
                mCount = mCount + (checked ? -1 : 1);
            }
            if (null != mOnItemClickListener) {//点击事件的第三个参数，当前所有选中的item数
                mOnItemClickListener.onItemClick(view, getAdapterPosition(), mCount);
            }
        }
    }

    /**
     * Only one listener is held. A new one replaces the old, and null stops clicks from being
     * forwarded.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {

        void onItemClick(View v, int position, int count);
    }
}
