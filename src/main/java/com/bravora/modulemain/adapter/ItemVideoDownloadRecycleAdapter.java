/*
 * Shows a list of RecordItemInfoV3 recordings that can be selected and downloaded. A full bind
 * sets the start time, the type icon and a cloud or TF-card look chosen by getRecordType, then the
 * tag, selection and progress state. A bind with payloads refreshes only that last part, so
 * progress updates skip reloading thumbnails. Taps reach the listener only in edit mode. setData
 * replaces the list without notifying, so the caller must trigger the redraw.
 */
package com.bravora.modulemain.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.pojo.RecordItemInfoV3;
import com.bravora.modulemain.widget.DownloadProgressImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ItemVideoDownloadRecycleAdapter extends RecyclerView.Adapter {

    private Context mContext;

    /**
     * setData copies the caller's elements into this list, so later additions to the caller's list
     * do not change the item count.
     */
    private List<RecordItemInfoV3> mResourceList;

    /**
     * Gates click forwarding in onClickSelect; setting it does not redraw rows.
     */
    private boolean mIsEditMode;

    private OnClickItemSelectListener mOnClickItemListener;

    public ItemVideoDownloadRecycleAdapter(Context context) {
        this.mContext = context;
        mResourceList = new ArrayList<>();
    }

    @NonNull
    @Override
    public ItemVideoDownloadHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.main_item_video_download, parent, false);
        return new ItemVideoDownloadHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemVideoDownloadHolder viewHolder = (ItemVideoDownloadHolder) holder;
        RecordItemInfoV3 item = mResourceList.get(position);
        // Multiplying by 1000L makes the product a long, so large second counts cannot overflow
        // int arithmetic.
        viewHolder.mTimeTv.setText(formatTimeGMT(item.getStartTime() * 1000L));
        // Only type 1 gets the scheduled-recording icon; every other value shows the motion icon.
        if(item.getType() == 1){//定时录像
            viewHolder.motionDetectionIv.setImageResource(R.mipmap.download_type_ic_record);
        }else {//移动侦测
            viewHolder.motionDetectionIv.setImageResource(R.mipmap.download_type_ic_motion);
        }

        // Record type 0 gets the cloud look and 1 gets the TF-card look; other values apply
        // neither.
        if(item.getRecordType() == 0){
            showCloudView(item, viewHolder);
        }else if(item.getRecordType() == 1){
            showTFCardView(item, viewHolder);
        }
        // Runs last because, for downloaded TF-card items, it overrides the text colors and
        // backgrounds that showTFCardView just set.
        showTagOrSelectView(item, viewHolder);

    }

    /**
     * 显示TF卡录像View
     */
    private void showTFCardView(RecordItemInfoV3 item, ItemVideoDownloadHolder viewHolder){
        // SRC_ATOP tints the select icon grey for TF-card rows.
        int color = Color.parseColor("#999999");
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        viewHolder.mSelectIv.setColorFilter(colorFilter);

        viewHolder.mTimeTv.setTextColor(mContext.getResources().getColor(R.color.src_text_c1));
        // TF-card duration is derived from the start and end times; a 130-second gap is shown as
        // 2'10".
        int duration = item.getEndTime() - item.getStartTime();
        viewHolder.mDurationTv.setText(getDurationStr(duration));
        viewHolder.mDurationTv.setTextColor(mContext.getResources().getColor(R.color.src_c83));
        viewHolder.mDurationTv.setBackground(null);
        viewHolder.mTimeTv.setBackground(null);

        // Thumbnails come from the item's local path, with a placeholder while loading and a
        // center crop.
        Glide.with(mContext)
                .load(item.getLocalPath())
                .apply(new RequestOptions().placeholder(R.mipmap.download_img_bg).centerCrop())
                .into(viewHolder.mThumIv);
    }

    /**
     * 显示云存录像View
     */
    private void showCloudView(RecordItemInfoV3 item, ItemVideoDownloadHolder viewHolder){
        int duration = item.getDuration();
        viewHolder.mDurationTv.setText(getDurationStr(duration));
        viewHolder.mDurationTv.setBackgroundResource(R.drawable.person_shape_time_bg);
        viewHolder.mTimeTv.setBackgroundResource(R.drawable.person_shape_time_bg);

        // An empty thumbnail URL skips Glide and shows the plain color directly.
        if(!TextUtils.isEmpty(item.getThumbnail())){
            Glide.with(mContext)
                    .load(item.getThumbnail())
                    .apply(new RequestOptions().placeholder(new ColorDrawable(mContext.getResources().getColor(R.color.src_c54))))
                    .into(viewHolder.mThumIv);
        }else{
            viewHolder.mThumIv.setImageResource(R.color.src_c54);
        }
    }

    /**
     * 得到时间长度的字符串
     */
    private String getDurationStr(int duration){
        StringBuffer stringBuffer = new StringBuffer();
        int minute = duration/60;
        int second = duration%60;
        String durationStr = "";
        if(minute == 0){//只有秒
            durationStr = String.format(stringBuffer.append("%1$d\"").toString(),second);
        }
        else if(second == 0){//只有分
            durationStr = String.format(stringBuffer.append("%1$d'").toString(),minute);
        }else{
            durationStr = String.format(stringBuffer.append("%1$d'%2$d\"").toString(),minute, second);
        }
        return durationStr;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        ItemVideoDownloadHolder viewHolder = (ItemVideoDownloadHolder) holder;
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            RecordItemInfoV3 item = mResourceList.get(position);
            showTagOrSelectView(item, viewHolder);
        }
    }

    /**
     * 显示TagView或者SelectView
     */
    public void showTagOrSelectView(RecordItemInfoV3 item, ItemVideoDownloadHolder viewHolder){
        // Downloaded items show only the tag and hide the selection and progress views. TF-card
        // items also switch to white text on the shaped background, matching the cloud styling.
        if(item.isDownloaded()){
            viewHolder.mTagIv.setVisibility(View.VISIBLE);
            viewHolder.mSelectIv.setVisibility(View.GONE);
            viewHolder.mSelectTv.setVisibility(View.GONE);
            viewHolder.mProgressIv.setVisibility(View.GONE);

            if(item.getRecordType() == 1){
                viewHolder.mTimeTv.setTextColor(mContext.getResources().getColor(R.color.src_white));
                viewHolder.mDurationTv.setTextColor(mContext.getResources().getColor(R.color.src_white));
                viewHolder.mDurationTv.setBackgroundResource(R.drawable.person_shape_time_bg);
                viewHolder.mTimeTv.setBackgroundResource(R.drawable.person_shape_time_bg);
            }
        }else{
            viewHolder.mTagIv.setVisibility(View.GONE);
            // A selected item still downloading shows its download index and the progress view;
            // progress is pushed only when it is above zero.
            if(item.isSelected()){
                viewHolder.mSelectTv.setVisibility(View.VISIBLE);
                viewHolder.mSelectTv.setText(item.getDownloadIndex()+"");
                viewHolder.mSelectIv.setVisibility(View.GONE);
                viewHolder.mProgressIv.setVisibility(View.VISIBLE);
                if(item.getDownloadProcess() > 0){
                    viewHolder.mProgressIv.setProgressValue(item.getDownloadProcess());
                }
            }else{
                viewHolder.mSelectTv.setVisibility(View.GONE);
                viewHolder.mSelectIv.setVisibility(View.VISIBLE);
                viewHolder.mProgressIv.setVisibility(View.GONE);
            }
        }
    }

    public class ItemVideoDownloadHolder extends RecyclerView.ViewHolder {

        @BindView(R2.id.item_video_download_thumbnail_iv)
        ImageView mThumIv;

        @BindView(R2.id.item_video_download_progress_iv)
        DownloadProgressImageView mProgressIv;

        @BindView(R2.id.item_video_download_select_iv)
        ImageView mSelectIv;

        @BindView(R2.id.item_video_download_select_tv)
        TextView mSelectTv;

        @BindView(R2.id.item_video_download_tag_iv)
        ImageView mTagIv;

        @BindView(R2.id.item_video_download_motion_detection)
        ImageView motionDetectionIv;

        @BindView(R2.id.item_video_download_time_tv)
        TextView mTimeTv;

        @BindView(R2.id.item_video_download_duration_tv)
        TextView mDurationTv;

        @BindView(R2.id.item_layout)
        FrameLayout mItemLayout;

        public ItemVideoDownloadHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }


        @OnClick(R2.id.item_layout)
        void onClickSelect(View view) {
            // Outside edit mode taps are ignored; the position from getAdapterPosition is passed
            // on as it is.
            if (mIsEditMode) {
                int position = this.getAdapterPosition();
                if (mOnClickItemListener != null) {
                    mOnClickItemListener.onClickItem(view, position);
                }
            }
        }
    }

    /**
     * Formatting in GMT shows the time-of-day of the stored value with no device offset, so 3661
     * seconds reads 01:01:01.
     */
    private String formatTimeGMT(long timeMs) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(timeMs));
    }

    @Override
    public int getItemCount() {
        return mResourceList.size();
    }

    /**
     * Null or empty input leaves the list empty.
     */
    public void setData(List<RecordItemInfoV3> recordInfos) {
        mResourceList.clear();
        if (recordInfos == null || recordInfos.size() == 0) {
            return;
        }
        mResourceList.addAll(recordInfos);
    }

    public void setOnClickItemListener(OnClickItemSelectListener listener) {
        this.mOnClickItemListener = listener;
    }

    public void setEditMode(boolean isEditMode) {
        this.mIsEditMode = isEditMode;
    }

    /**
     * Receives taps on a row while edit mode is on, with the tapped view and its adapter position.
     */
    public interface OnClickItemSelectListener {
        void onClickItem(View view, int position);
    }
}
