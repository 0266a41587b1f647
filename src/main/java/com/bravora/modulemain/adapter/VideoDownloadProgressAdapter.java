/*
 * Shows a download queue in a RecyclerView, one row per RecordItemInfoV3 in mResourceList. Only
 * the row at position 0 is treated as the active download. It gets the downloading or failed
 * status, and on partial updates it gets the progress value and speed text. Every other row reads
 * as waiting. Callers fill the list with setData, which does not notify, or change it through
 * getResourceList and remove. Any payload other than UPDATE_CHECK is handled as a progress update.
 * The row click sends UPDATE_CHECK itself after it toggles the checked flag.
 */
package com.bravora.modulemain.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.bravora.modulemain.pojo.RecordItemInfoV3;
import com.bravora.modulemain.widget.DownloadProgressBar;
import com.bravora.modulesrc.SrcStringManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class VideoDownloadProgressAdapter extends RecyclerView.Adapter {
    /**
     * Public payload for notifyItemChanged that callers post to refresh progress and speed on the
     * active row.
     */
    public static final String UPDATE_PROGRESS = "update_progress";
    /**
     * Private payload that the row click uses so that only the selection icon is redrawn.
     */
    private static final String UPDATE_CHECK = "update_check";

    private static final int MIP_CHECK = R.mipmap.tick_check_icon;
    private static final int MIP_CHECK_NOR = R.mipmap.circle_icon;
    /**
     * Byte divisors for the speed text; the speed value is read as bytes per second.
     */
    private static final int KB = 1024;
    private static final int MB = 1024 * 1024;

    private Context mContext;
    private List<RecordItemInfoV3> mResourceList;

    public VideoDownloadProgressAdapter(Context context) {
        this.mContext = context;
        mResourceList = new ArrayList<>();
    }

    @NonNull
    @Override
    public VideoDownloadProgressItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.main_activity_video_download_progress_item, parent, false);
        return new VideoDownloadProgressItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VideoDownloadProgressItemHolder itemHolder = (VideoDownloadProgressItemHolder) holder;
        RecordItemInfoV3 recordItemInfoV3 = mResourceList.get(position);
        //标题
        itemHolder.progressItemTitle.setText(SrcStringManager.SRC_preview_download_video_to_content);
        //状态显示
        if (position == 0) {
            //显示下载速率
            if (recordItemInfoV3.getDownloadResult() == 1) {
                //如果是图片展示0KB/S
                if (recordItemInfoV3.getRecordType() == 1) {
                    // Image records start at a zero speed reading; the first progress payload
                    // replaces it with the measured speed.
                    itemHolder.progressItemStatus.setText("0KB/S");
                } else {
                    itemHolder.progressItemStatus.setText(SrcStringManager.SRC_preview_downloading);
                }
                // For a downloadResult other than 1 or 3, this bind does not set the status text
                // or its color.
                itemHolder.progressItemStatus.setTextColor(mContext.getResources().getColor(R.color.src_text_c8));
            } else if (recordItemInfoV3.getDownloadResult() == 3) {
                itemHolder.progressItemStatus.setText(SrcStringManager.SRC_deviceSetting_Videobackup_download_failed);
                itemHolder.progressItemStatus.setTextColor(mContext.getResources().getColor(R.color.src_c11));
            }
        } else {
            // Every row below the first is waiting its turn in the queue.
            itemHolder.progressItemStatus.setText(SrcStringManager.SRC_preview_wait_download);
        }
        // Stays 0, shown as 0", for any record type other than 0 or 1.
        int duration = 0;
        if (recordItemInfoV3.getRecordType() == 0) { //video record
            // Video records carry their length directly, which getDurationStr reads as seconds.
            duration = recordItemInfoV3.getDuration();
            if(!TextUtils.isEmpty(recordItemInfoV3.getThumbnail())) {
                // A thumbnail path is loaded with a solid src_c54 placeholder. Without one, the
                // view is set to that same color so a recycled row does not keep another record's
                // image.
                Glide.with(mContext).load(recordItemInfoV3.getThumbnail()).apply(new RequestOptions().placeholder(new ColorDrawable(mContext.getResources().getColor(R.color.src_c54)))).into(itemHolder.mThumIv);
            }else{
                itemHolder.mThumIv.setImageResource(R.color.src_c54);
            }
        } else if (recordItemInfoV3.getRecordType() == 1) { //img
            // Only image rows set these text colors here.
            itemHolder.mTimeTv.setTextColor(mContext.getResources().getColor(R.color.src_text_c1));
            itemHolder.mDurationTv.setTextColor(mContext.getResources().getColor(R.color.src_c83));
            // Image records are sized by their time span. For example, a start of 3600 and an end
            // of 3725 give 125, which is shown as 2'5".
            duration = recordItemInfoV3.getEndTime() - recordItemInfoV3.getStartTime();
            // Images load from the local file and are cropped to fill the thumbnail.
            Glide.with(mContext).load(recordItemInfoV3.getLocalPath()).apply(new RequestOptions().placeholder(R.mipmap.download_img_bg).centerCrop()).into(itemHolder.mThumIv);
        }
        // Type 1 shows the record icon; any other type shows the motion icon.
        itemHolder.motionDetectionIv.setImageResource(recordItemInfoV3.getType() == 1 ? R.mipmap.download_type_ic_record : R.mipmap.download_type_ic_motion);
        itemHolder.mDurationTv.setText(getDurationStr(duration));
        // The start time is in seconds. Casting to long before multiplying by 1000 keeps a large
        // value from overflowing int; for example, 3,000,000 × 1000 would pass Integer.MAX_VALUE.
        itemHolder.mTimeTv.setText(formatTimeGMT((long) recordItemInfoV3.getStartTime() * 1000L));
        // Selection state lives on the data item, so the icon follows isChecked on every bind.
        itemHolder.itemSelectIv.setImageResource(recordItemInfoV3.isChecked() ? MIP_CHECK : MIP_CHECK_NOR);
        //progressbar
        itemHolder.horizontalView.setProgressValue(recordItemInfoV3.getDownloadProcess());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        VideoDownloadProgressItemHolder itemHolder = (VideoDownloadProgressItemHolder) holder;
        // An empty payload list means RecyclerView wants a full bind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            RecordItemInfoV3 recordItemInfoV3 = mResourceList.get(position);
            // Only the first payload is checked. UPDATE_CHECK redraws just the tick icon, and any
            // other value counts as a progress update.
            if (payloads.get(0).equals(UPDATE_CHECK)) {
                itemHolder.itemSelectIv.setImageResource(recordItemInfoV3.isChecked() ? MIP_CHECK : MIP_CHECK_NOR);
            } else {
                // Progress payloads change only the active row at position 0; other rows ignore
                // them.
                if (position == 0) {
                    itemHolder.horizontalView.setProgressValue(recordItemInfoV3.getDownloadProcess());
                    //展示速度信息
                    if (recordItemInfoV3.getRecordType() == 1) {
                        long downloadSpeed = recordItemInfoV3.getDownloadSpeed();
                        // Integer division truncates the value. For example, 1,572,864 gives 1,
                        // shown as 1MB/S, and 524,288 gives 0, which falls through to 512KB/S.
                        long MBSpeed = downloadSpeed / MB;
                        if (MBSpeed >= 1) {
                            itemHolder.progressItemStatus.setText(MBSpeed + "MB/S");
                        } else {
                            long KbSpeed = downloadSpeed / KB;
                            itemHolder.progressItemStatus.setText(KbSpeed + "KB/S");
                        }
                    }else if(position == 0){
                        // Non-image records show a plain downloading label instead of a speed.
                        itemHolder.progressItemStatus.setText(SrcStringManager.SRC_preview_downloading);
                    }
                }
            }
        }
    }

    /**
     * The holder is an inner class, so its click handler can reach the adapter's list,
     * notifyItemChanged and listener.
     */
    public class VideoDownloadProgressItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_video_download_thumbnail_iv)
        ImageView mThumIv;
        @BindView(R.id.item_video_download_motion_detection)
        ImageView motionDetectionIv;
        @BindView(R.id.item_video_download_time_tv)
        TextView mTimeTv;
        @BindView(R.id.item_video_download_duration_tv)
        TextView mDurationTv;
        @BindView(R.id.progress_item_title)
        TextView progressItemTitle;
        @BindView(R.id.progress_item_status)
        TextView progressItemStatus;
        @BindView(R.id.horizontal_view)
        DownloadProgressBar horizontalView;
        @BindView(R.id.item_select_iv)
        ImageView itemSelectIv;

        public VideoDownloadProgressItemHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields and hooks up the @OnClick handler for this row.
            ButterKnife.bind(this, itemView);
        }

        @OnClick({R.id.item_layout})
        void onClickSelect(View v) {
            boolean isChecked;
            // getAdapterPosition returns a negative value while the row has no known position, so
            // such clicks are ignored.
            int pos = getAdapterPosition();
            if (pos >= 0) {
                isChecked = mResourceList.get(pos).isChecked();
                mResourceList.get(pos).setChecked(!isChecked);
                // The UPDATE_CHECK payload limits the redraw to the tick icon and leaves the
                // progress bar and thumbnail untouched.
                notifyItemChanged(pos, UPDATE_CHECK);
                if (mOnItemClickListener != null) {
                    // The listener runs after the toggle, so it already sees the new checked
                    // state.
                    mOnItemClickListener.onItemClick(v, pos);
                }
            }
        }
    }

    /**
     * 格式化一个时间数。即时分秒。如 4’2"
     *
     * @param duration :单位秒
     * @return 格式化字符串
     */
    private String getDurationStr(int duration) {
        StringBuffer stringBuffer = new StringBuffer();
        // Seconds alone under a minute, minutes alone on whole minutes, otherwise both. For
        // example, 45 gives 45", 120 gives 2', and 125 gives 2'5".
        int minute = duration / 60;
        int second = duration % 60;
        if (minute == 0) {
            return String.format(stringBuffer.append("%1$d\"").toString(), second);
        } else if (second == 0) {
            return String.format(stringBuffer.append("%1$d'").toString(), minute);
        } else {
            return String.format(stringBuffer.append("%1$d'%2$d\"").toString(), minute, second);
        }
    }

    /**
     * 格式化GMT+0的时间
     *
     * @param time 需要格式化的时间
     * @return 格式化之后的字符串
     */
    private String formatTimeGMT(long time) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        // Formatting in GMT prints the epoch value as a clock time with no device zone offset. For
        // example, 3,725,000 ms gives 01:02:05.
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(time));
    }

    /**
     * Returns the adapter's own list, so any change made through it needs a notify call from the
     * caller.
     */
    public List<RecordItemInfoV3> getResourceList() {
        return mResourceList;
    }

    public void remove(List<RecordItemInfoV3> list) {
        for (RecordItemInfoV3 recordItemInfo : list) {
            // Each position is looked up just before its element is removed, so the notified index
            // matches the list as it has shrunk so far.
            int position = mResourceList.indexOf(recordItemInfo);
            mResourceList.remove(recordItemInfo);
            notifyItemRemoved(position);
        }
    }

    /**
     * pos must be a valid index, or List.remove throws IndexOutOfBoundsException.
     */
    public void remove(int pos) {
        mResourceList.remove(pos);
        notifyItemRemoved(pos);
    }

    @Override
    public int getItemCount() {
        return mResourceList.size();
    }

    /**
     * Copies the elements into the adapter's own list without notifying. A null or empty argument
     * leaves the adapter empty, and the caller must trigger the redraw.
     */
    public void setData(List<RecordItemInfoV3> list) {
        mResourceList.clear();
        if (list == null || list.size() == 0) {
            return;
        }
        mResourceList.addAll(list);
    }

    /**
     * Optional; while it is null, a row click only toggles the selection.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

}
