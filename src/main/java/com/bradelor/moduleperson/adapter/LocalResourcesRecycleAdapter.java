/*
 * Shows local resources in a sectioned RecyclerView: one header row per date string, followed by
 * the resources whose date equals that string, and no footer rows. The adapter keeps the two lists
 * passed to its constructor by reference and edits them in place through setData, setDateData,
 * deleteFile and notifyDelete. Selection lives in each ResourceInfo's checked flag. mCheckedCount
 * tracks how many flags are set, so hasChecked can answer without scanning; leaving edit mode,
 * select-all and deleteFile reset or recompute that count.
 */
package com.bradelor.moduleperson.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.truizlop.sectionedrecyclerview.SectionedRecyclerViewAdapter;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地云录
 */
public class LocalResourcesRecycleAdapter extends SectionedRecyclerViewAdapter<LocalResourcesRecycleAdapter.DateItemHolder, LocalResourcesRecycleAdapter.ResourceItemHolder, LocalResourcesRecycleAdapter.FootItemHolder> {
    private static final String TAG = "RecycleAdapter";

    private static final int DEFAULT_TEXT_COLOR = R.color.person_text_default;

    private Context mContext;

    /**
     * Index into mResourceInfoList of the item bound most recently, or -1 when there is none;
     * notifyDelete falls back to it when passed -1 and resets it afterwards.
     */
    private int mCurrentPosition;

    //资源数据列表
    private List<ResourceInfo> mResourceInfoList;
    //日期数据列表
    private List<String> mDateInfoList;

    /**
     * 适配器状态监听者
     */
    private OnResourceItemStatusListener mOnResourceItemStatusListener;

    /**
     * Only read back through isEditMode in this adapter; switching it off also clears every item's
     * checked flag.
     */
    private boolean mIsEditMode;

    //已选个数
    private int mCheckedCount;

    /**
     * Neither list is copied, so later setData and setDateData calls clear and refill the caller's
     * own list objects.
     */
    public LocalResourcesRecycleAdapter(Context context, List<ResourceInfo> recordInfos, List<String> dateInfoList) {
        this.mContext = context;
        this.mIsEditMode = false;
        mCurrentPosition = -1;
        this.mResourceInfoList = recordInfos;
        this.mDateInfoList = new ArrayList<>();
        mDateInfoList = dateInfoList;
        Log.d("RecycleAdapter", "3");
        notifyDataSetChanged();
    }

    @Override
    protected DateItemHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.person_item_date, parent, false);
        return new DateItemHolder(view);
    }

    @Override
    protected ResourceItemHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.person_item_native_resources, parent, false);
        return new ResourceItemHolder(view);
    }

    @Override
    protected void onBindItemViewHolder(final ResourceItemHolder holder, final int section, int position) {
        // Turns the adapter position into an index into mResourceInfoList by subtracting one
        // header for each section up to and including this one. With 3 items under the first date,
        // the headers sit at positions 0 and 4, so the first item of section 1 is at position 5
        // and gets 5 - 1 - 1 = 3. This holds only when the resource list is ordered by date in the
        // same order as mDateInfoList.
        mCurrentPosition = holder.getAdapterPosition() - section - 1;
        Log.d("RecycleAdapter", "section is " + section + " position is " + position);
        ResourceInfo info = mResourceInfoList.get(mCurrentPosition);
    }

    @Override
    protected void onBindSectionHeaderViewHolder(DateItemHolder holder, int section) {
        // The header shows the date string itself, looked up by section index.
        holder.mDateTv.setText(mDateInfoList.get(section));
    }

    @Override
    protected FootItemHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    /**
     * No section has a footer, so getItemCount adds no footer rows.
     */
    @Override
    protected boolean hasFooterInSection(int section) {
        return false;
    }

    @Override
    protected void onBindSectionFooterViewHolder(FootItemHolder holder, int section) {

    }

    @Override
    protected int getSectionCount() {
        // A null date list means zero sections, so getItemCount returns 0 without calling
        // getCountInSection.
        if (mDateInfoList == null) {
            return 0;
        }
        return mDateInfoList.size();
    }

    @Override
    public int getItemCount() {
        // One header row is counted per date plus the resources whose date matches it, and no
        // footer rows, matching hasFooterInSection always returning false; with no date list
        // there are no sections and nothing is counted.
        int count = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            count += 1 + getCountInSection(i);
        }
        return count;
    }

    @Override
    protected int getItemCountForSection(int section) {
        return getCountInSection(section);
    }


    /**
     * Counts, by linear scan, the resources whose date equals the date at this section index. A
     * resource whose date matches no entry appears in no section. getItemCount calls this once per
     * section, so its cost grows with sections times resources.
     */
    private int getCountInSection(int location) {
        //获取某个区间里的item个数
        List<ResourceInfo> resourceInfos = new ArrayList<>();
        for (int i = 0; i < mResourceInfoList.size(); i++) {
            if (mDateInfoList.get(location).equals(mResourceInfoList.get(i).getDate())) {
                resourceInfos.add(mResourceInfoList.get(i));
            }
        }
        return resourceInfos.size();
    }

    public List<ResourceInfo> getData() {
        return mResourceInfoList;
    }

    /**
     * Clears and refills the same list object the constructor received, then redraws every row.
     */
    public void setData(List<ResourceInfo> recordInfos) {
        mResourceInfoList.clear();
        mResourceInfoList.addAll(recordInfos);
        notifyDataSetChanged();
    }

    /**
     * 获取数据
     *
     * @return
     */
    public List<String> getDateData() {
        return mDateInfoList;
    }

    /**
     * 设置数据
     *
     * @param dateInfoList
     */
    public void setDateData(List<String> dateInfoList) {
        Log.d("RecycleAdapter", "2");
        // Works in place on the list held since construction, so the caller's date list changes as
        // well.
        mDateInfoList.clear();
        mDateInfoList.addAll(dateInfoList);
        notifyDataSetChanged();
    }
    /**
     * 获取编辑模式
     *
     * @return
     */
    public boolean isEditMode() {
        return mIsEditMode;
    }

    /**
     * 设置编辑模式
     *
     * @param editMode
     */
    public void setEditMode(boolean editMode) {
        mIsEditMode = editMode;

        // Leaving edit mode resets the selection count and clears the items' checked flags.
        if (!editMode) {
            for (ResourceInfo resourceInfo : mResourceInfoList) {
                resourceInfo.setChecked(false);
            }
            mCheckedCount = 0;
        }

        notifyDataSetChanged();
    }

    /**
     * 删除文件
     *
     * @return 删除后的数据个数
     */
    public int deleteFile() {
        // Only checked items with a non-empty path are handled. The file is deleted if it exists,
        // and the entry is dropped from the list whether or not the file was found.
        for (int i = 0; i < mResourceInfoList.size(); i++) {
            ResourceInfo resourceInfo = mResourceInfoList.get(i);
            if (resourceInfo.isChecked()) {
                //需要删除文件
                String filePath = resourceInfo.getFilePath();
                if (!TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        file.delete();
                    }
                    mResourceInfoList.remove(i);
                    // After remove(i) the next element slides into index i, and the decrement
                    // makes the loop look at it again. For example, with checked items at 2 and 3,
                    // removing 2 moves the old 3 into 2, and that item is not skipped.
                    i--;
                }
            }
        }

        //同时页面项目删除
        notifyDataSetChanged();

        // The count is zeroed after deletion, and the return value is the size of the list that
        // remains.
        mCheckedCount = 0;
        return mResourceInfoList.size();
    }

    public void setChecked(int position) {
        // position indexes mResourceInfoList directly; values at or past its size are ignored.
        if (position >= mResourceInfoList.size()) {
            return;
        }

        ResourceInfo resourceInfo = mResourceInfoList.get(position);
        resourceInfo.setChecked(!resourceInfo.isChecked());
        // The toggle keeps mCheckedCount in step with this item.
        mCheckedCount += resourceInfo.isChecked() ? 1 : -1;
        notifyItemChanged(position);
    }

    public boolean setAllChecked(boolean isAllChecked) {
        for (ResourceInfo resourceInfo : mResourceInfoList) {
            resourceInfo.setChecked(isAllChecked);
        }

        // This keeps the count in step with every item.
        mCheckedCount = isAllChecked ? mResourceInfoList.size() : 0;
        notifyDataSetChanged();

        // Returns true only when selecting all over a non-empty list; clearing the selection
        // returns false.
        return mCheckedCount > 0;
    }

    public boolean hasChecked() {
        // Reads the counter instead of scanning the items, so it matches the items only as far as
        // the setters above keep the count in step.
        return mCheckedCount > 0;
    }

    /**
     * 通知删除,已由其他方式删除了文件
     *
     * @param position
     */
    public void notifyDelete(int position) {
        // -1 stands for the item bound last, as recorded in mCurrentPosition by
        // onBindItemViewHolder.
        if (position == -1) {
            position = mCurrentPosition;
        }
        // Nothing happens if no item has been bound since the last removal or if the index is out
        // of range.
        if (position == -1 || position >= mResourceInfoList.size()) {
            return;
        }
        // Only the list entry is removed here; no file is touched and mCheckedCount is left
        // unchanged.
        mResourceInfoList.remove(position);
        notifyDataSetChanged();
        // Resetting the index stops a second notifyDelete(-1) from removing another item before
        // the next bind.
        mCurrentPosition = -1;
    }

    public OnResourceItemStatusListener getOnResourceItemStatusListener() {
        return mOnResourceItemStatusListener;
    }

    public void setOnResourceItemStatusListener(OnResourceItemStatusListener listener) {
        mOnResourceItemStatusListener = listener;
    }

    /**
     * Callers register it through setOnResourceItemStatusListener; this adapter stores the
     * listener but never calls it.
     */
    public interface OnResourceItemStatusListener {
        /**
         * 全选状态监听
         *
         * @param isAllChecked
         * @param checkedCount 已选数量
         */
        void OnResourceItemAllCheckedChanged(boolean isAllChecked, int checkedCount);

        void OnResourceItemClick(View view, ResourceInfo resourceInfo, int position);
    }

    public class ResourceItemHolder extends RecyclerView.ViewHolder {

        @BindView(R2.id.item_video_time_tv)
        TextView mVideoTimeTv;

        public ResourceItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The header holder; onBindSectionHeaderViewHolder sets its text to the section's date.
     */
    public class DateItemHolder extends RecyclerView.ViewHolder {
        @BindView(R2.id.tv_event_date)
        TextView mDateTv;

        public DateItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Has no bound views, since every section reports that it has no footer.
     */
    public class FootItemHolder extends RecyclerView.ViewHolder {
        public FootItemHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * One local file entry. It is shown only when its date equals one of the adapter's date
     * strings, and isChecked is the selection flag that the adapter toggles and counts.
     */
    public static class ResourceInfo implements Serializable {
        private String filePath;
        private String title;
        private String date;
        private String videoDuration;
        private boolean isChecked;
        private boolean isBroken;

        private boolean isPicture;

        private long timeMillis;


        public boolean isPicture() {
            return isPicture;
        }

        public void setPicture(boolean picture) {
            isPicture = picture;
        }

        public String getVideoDuration() {
            return videoDuration;
        }

        public void setVideoDuration(String videoDuration) {
            this.videoDuration = videoDuration;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public long getTimeMillis() {
            return timeMillis;
        }

        public void setTimeMillis(long timeMillis) {
            this.timeMillis = timeMillis;
        }

        public boolean isBroken() {
            return isBroken;
        }

        public void setBroken(boolean broken) {
            isBroken = broken;
        }
    }


}
