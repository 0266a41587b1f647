/*
 * Shows local image and video files as RecyclerView items, each with a Glide-loaded thumbnail, a
 * duration label for videos and, for items in select mode, a checked or unchecked icon. Tapping an
 * item while the adapter is in edit mode flips that item's checked flag and refreshes it with a
 * payload, so the payload bind only swaps the icon and does not reload the thumbnail. The tap is
 * then reported to the OnClickItemSelectListener. setData and setEditMode do not notify the
 * RecyclerView, so the caller must.
 */
package com.bradelor.moduleperson.adapter;

import android.content.Context;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.pojo.LocalResourceInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ItemLocalResourceRecycleAdapter extends RecyclerView.Adapter {
    private static final int MIP_CHECK = R.mipmap.person_choose_checked ;
    private static final int MIP_CHECK_NOR = R.mipmap.person_choose_nor ;

    private Context mContext;
    private List<LocalResourceInfo> mResourceList;
    /**
     * Decides whether taps toggle the checked state; whether the check icon is shown comes from
     * each item's own select-mode flag.
     */
    private boolean mIsEditMode;

    private OnClickItemSelectListener mOnClickItemListener;

    public ItemLocalResourceRecycleAdapter(Context context) {
        mContext = context;
        mResourceList = new ArrayList<>();
    }

    @Override
    public ItemResourceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.person_item_native_resources,parent,false);
        return new ItemResourceHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemResourceHolder resourceHolder = (ItemResourceHolder) holder;

        LocalResourceInfo item = mResourceList.get(position);

        if (item.isSelectMode()) {
            resourceHolder.mSelectIv.setVisibility(View.VISIBLE);
            resourceHolder.mSelectIv.setImageResource(item.isChecked() ? MIP_CHECK : MIP_CHECK_NOR);
        }else {
            resourceHolder.mSelectIv.setVisibility(View.GONE);
        }

        if (item.isImage()){
            resourceHolder.mVideoMsgLl.setVisibility(View.GONE);
        }else {
            resourceHolder.mVideoMsgLl.setVisibility(View.VISIBLE);
            resourceHolder.mDurationTv.setText(duration2String(item.getVideoDuration()));
        }

        resourceHolder.mVideoMsgLl.setVisibility(item.isImage() ? View.GONE : View.VISIBLE);
        RequestOptions options = new RequestOptions()
                .error(R.color.person_color_gray)
                .placeholder(R.color.person_color_gray)
                .centerCrop();
        // The gray colour shows while loading and when the file cannot be loaded; centerCrop fills
        // the thumbnail view.
        Glide.with(mContext).load(item.getFilePath()).apply(options).into(resourceHolder.mThumIv);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        ItemResourceHolder resourceHolder = (ItemResourceHolder) holder;

        if (payloads.isEmpty()) {
            onBindViewHolder(holder,position);
        }else {
            LocalResourceInfo item = mResourceList.get(position);
            resourceHolder.mSelectIv.setImageResource(item.isChecked() ? MIP_CHECK : MIP_CHECK_NOR);
        }
    }


    @Override
    public int getItemCount() {
        return mResourceList.size();
    }

    /**
     * Copies the given items into the adapter's own list; a null or empty list clears it.
     */
    public void setData(List<LocalResourceInfo> list){
        mResourceList.clear();
        if (list != null && list.size() != 0) {
            mResourceList.addAll(list);
        }
    }

    /**
     * Returns the adapter's live list, so changes made through it show after the next notify.
     */
    public List<LocalResourceInfo> getResourceData(){
        return mResourceList;
    }

    public void setEditMode(boolean isEdit){
        mIsEditMode = isEdit;
    }

    /**
     * Formats milliseconds as mm:ss, or as hh:mm:ss once the minutes exceed 60. Example: 3725000
     * ms is 3725 s, which is 62 minutes and 5 seconds, giving hour 1 and "01:02:05"; 125000 ms
     * gives "02:05".
     */
    private String duration2String(long time){
        //时间格式化
        DecimalFormat format = new DecimalFormat("00");
        long duration = time/1000;
        int minute = (int) (duration / 60);
        int second = (int) (duration % 60);

        if (minute> 60){
            int hour = minute / 60;
            minute = minute%60;
            return format.format(hour) + ":" + format.format(minute) + ":" + format.format(second);
        }else {
            return format.format(minute) + ":" + format.format(second);
        }
    }

    public void setOnClickItemListener(OnClickItemSelectListener listener){
        mOnClickItemListener = listener;
    }

    public class ItemResourceHolder extends RecyclerView.ViewHolder {
        @BindView(R2.id.thum_iv)
        ImageView mThumIv;
        @BindView(R2.id.video_msg_ll)
        LinearLayout mVideoMsgLl;
        @BindView(R2.id.select_iv)
        ImageView mSelectIv;
        @BindView(R2.id.video_time_tv)
        TextView mDurationTv;

        public ItemResourceHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }

        @OnClick(R2.id.item_fl)
        void onClickSelect(View view){

            // getAdapterPosition can be NO_POSITION (-1) during a layout change, so such a tap
            // toggles nothing.
            if (mIsEditMode && getAdapterPosition() != RecyclerView.NO_POSITION){
                mResourceList.get(getAdapterPosition()).setChecked(!mResourceList.get(getAdapterPosition()).isChecked());
                notifyItemChanged(getAdapterPosition(), "tahlia");
            }

            // The listener is called on every tap, in edit mode or not, and may receive
            // NO_POSITION.
            if (mOnClickItemListener != null){
                mOnClickItemListener.onClickItem(view,getAdapterPosition());
            }

        }
    }


    public interface OnClickItemSelectListener{
        void onClickItem(View view,int position);
    }
}
