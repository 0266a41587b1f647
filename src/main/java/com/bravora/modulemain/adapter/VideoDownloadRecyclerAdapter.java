/*
 * Shows records grouped under time headings. Each group row holds its own three-column grid
 * RecyclerView driven by an ItemVideoDownloadRecycleAdapter. Clicks inside a grid reach
 * OnClickGroupListener with both the group index and the cell index. setData and setEditMode both
 * rebind every group, which pushes the current edit mode into each child adapter. Partial updates
 * carry cell indexes as the payload, so only those cells of that group's grid refresh.
 */
package com.bravora.modulemain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradelor.moduleperson.decoration.GridItemDecoration;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.pojo.VideoDownloadGroupInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoDownloadRecyclerAdapter extends RecyclerView.Adapter {
    /**
     * Columns per group grid, shared by the layout manager and the spacing decoration.
     */
    public static final int SPAN_COUNT = 3;

    private Context mContext;
    private List<VideoDownloadGroupInfo> mResourceGroupList;
    /**
     * Groups start in edit mode until setEditMode says otherwise.
     */
    private boolean mIsEditMode = true;

    public VideoDownloadRecyclerAdapter(Context context) {
        this.mContext = context;
        mResourceGroupList = new ArrayList<>();
    }

    @NonNull
    @Override
    public VideoDownloadItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.main_activity_video_download_item, parent, false);
        return new VideoDownloadItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
        VideoDownloadItemHolder itemHolder = (VideoDownloadItemHolder) holder;
        VideoDownloadGroupInfo videoDownloadGroupInfo = mResourceGroupList.get(pos);
        itemHolder.mItemTimeTv.setText(videoDownloadGroupInfo.getGroupTime());
        // Each full bind makes a new child adapter, so a recycled holder never keeps the previous
        // group's cells or click listener.
        itemHolder.adapter = new ItemVideoDownloadRecycleAdapter(mContext);
        itemHolder.mItemRecyclerView.setAdapter(itemHolder.adapter);
        itemHolder.adapter.setOnClickItemListener(new ItemVideoDownloadRecycleAdapter.OnClickItemSelectListener() {
            @Override
            public void onClickItem(View v, int pos2) {
                if (mOnClickGroupListener != null) {
                    // pos is the group position captured when this row was last fully bound, not
                    // one read again at click time.
                    mOnClickGroupListener.onClickGroupItem(v, pos, pos2);
                }
            }
        });
        itemHolder.adapter.setEditMode(mIsEditMode);
        itemHolder.adapter.setData(mResourceGroupList.get(pos).getListInfo());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        VideoDownloadItemHolder itemHolder = (VideoDownloadItemHolder) holder;
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // payload is either one child index or a list of child indexes to refresh partially
            if (payloads.get(0) instanceof List) {
                // Each listed cell is refreshed with a payload, so the child adapter gets a
                // partial change for it. itemHolder.adapter must already exist from an earlier
                // full bind of this holder.
                List<Integer> indexs = (List<Integer>) payloads.get(0);
                for (Integer index : indexs) {
                    itemHolder.adapter.notifyItemChanged(index, "tahlia");
                }
            } else {
                // A single cell index must arrive as an Integer; any other payload type fails this
                // cast.
                int index = (int) payloads.get(0);
                itemHolder.adapter.notifyItemChanged(index, "tahlia");
            }
        }
    }

    @Override
    public int getItemCount() {
        return mResourceGroupList.size();
    }

    public class VideoDownloadItemHolder extends RecyclerView.ViewHolder {
        @BindView(2131428887)
        TextView mItemTimeTv;
        @BindView(R.id.item_video_download_recycler)
        JARecyclerView mItemRecyclerView;
        /**
         * Each holder owns its layout manager and decoration. The decoration is added once, in the
         * constructor, so rebinding does not stack spacing.
         */
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, SPAN_COUNT);
        GridItemDecoration decoration = new GridItemDecoration(mContext, SPAN_COUNT);
        public ItemVideoDownloadRecycleAdapter adapter;

        public VideoDownloadItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mItemRecyclerView.setLayoutManager(gridLayoutManager);
            mItemRecyclerView.addItemDecoration(decoration);
        }
    }

    /**
     * Replaces all groups and always rebinds; a null or empty argument leaves an empty list.
     */
    public void setData(List<VideoDownloadGroupInfo> list) {
        mResourceGroupList.clear();
        if (list == null || list.size() == 0) {
            notifyDataSetChanged();
            return;
        }
        mResourceGroupList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public List<VideoDownloadGroupInfo> getGroupData() {
        return mResourceGroupList;
    }

    /**
     * Rebinds everything so each group's child adapter gets the new flag through setEditMode.
     */
    public void setEditMode(boolean isEditMode) {
        this.mIsEditMode = isEditMode;
        notifyDataSetChanged();
    }

    public interface OnClickGroupListener {
        void onClickGroupItem(View v, int group, int pos);
    }

    private OnClickGroupListener mOnClickGroupListener;

    public void setOnClickGroupListener(OnClickGroupListener onClickGroupListener) {
        this.mOnClickGroupListener = onClickGroupListener;
    }
}
