/*
 * Lists the user's cloud services, one row per service, showing its name, device id, channel and a
 * status derived from the current clock. setData replaces the rows. Each row has two tap targets,
 * and a tap on either goes to the OnClickEntranceListener with the row position and
 * TYPE_ENTRANCE_RECORD or TYPE_ENTRANCE_MSG, so the caller decides what to open.
 */
package com.bradelor.moduleperson.adapter;

import android.content.Context;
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

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.dalvafen.http.pojo.cloud.CloudServiceInfo;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.List;

public class CloudServiceAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<CloudServiceInfo> mList;
    /**
     * Entrance type codes passed to OnClickEntranceListener to tell the two tap targets apart.
     */
    public static final int TYPE_ENTRANCE_MSG = 0;
    public static final int TYPE_ENTRANCE_RECORD = 1;


    private OnClickEntranceListener mOnClickEntranceListener;
    public CloudServiceAdapter(Context context){
        this.context = context;
        mList = new ArrayList<>();

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ServiceListHolder(LayoutInflater.from(context)
                .inflate(R.layout.person_item_cloud_service,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ServiceListHolder serviceListHolder = (ServiceListHolder) holder;
        CloudServiceInfo info = mList.get(position);
        //名称为空时显示空字符串
        if (info.getCloud_name() == null){
            serviceListHolder.mNameTv.setText("");
        }else {
            serviceListHolder.mNameTv.setText(info.getCloud_name());
        }

        String nameChannel = context.getResources().getString(SrcStringManager.SRC_channel);
        // The channel is shown one-based, so channel 0 displays as 1; the ID and channel labels
        // come from string resources.
        serviceListHolder.mIdTv.setText(context.getResources().getString(SrcStringManager.SRC_text_ID)+": "+info.getBind_status().getEseeid()+"  "+nameChannel+" "+(info.getBind_status().getChannel()+1));
        long nowtime = System.currentTimeMillis();
        // Start and end times are in seconds and are widened to milliseconds with 1000L. A service
        // is in use when now lies in that range, both ends included.
        if (info.getCloud_starttime()*1000L <= nowtime && info.getCloud_endtime()*1000L >= nowtime){//服务中
            serviceListHolder.mStatusTv.setText(context.getResources().getString(SrcStringManager.SRC_cloud_in_use));//正在使用
            serviceListHolder.mStatusTv.setTextColor(context.getResources().getColor(R.color.src_text_c11));
        }else if (info.getCloud_starttime()*1000L > nowtime){//未开始
            serviceListHolder.mStatusTv.setText(context.getResources().getString(SrcStringManager.SRC_cloud_not_used));//未使用
            serviceListHolder.mStatusTv.setTextColor(context.getResources().getColor(R.color.src_text_c2));
        }else {
            serviceListHolder.mStatusTv.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
    public List<CloudServiceInfo> getData(){
        return mList;
    }
    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * are not shown; null or empty input leaves no rows.
     */
    public void setData(List<CloudServiceInfo> list) {

        mList.clear();

        if (list != null && list.size() > 0) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }
    public void setOnClickEntranceListener(OnClickEntranceListener listener){
        mOnClickEntranceListener = listener;
    }

     public class ServiceListHolder extends RecyclerView.ViewHolder{

        @BindView(R2.id.item_cloud_iv)
        ImageView mCloudIv;
        @BindView(R2.id.item_cloud_name_tv)
        TextView mNameTv;
        @BindView(com.bradelor.moduleperson.R2.id.item_device_id_tv)
        TextView mIdTv;
        @BindView(com.bradelor.moduleperson.R2.id.item_cloud_status_tv)
        TextView mStatusTv;



        public ServiceListHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);

        }

        @OnClick(R2.id.record_entrance_fl)
        void onClickRecord(View view) {
            if (mOnClickEntranceListener != null){
                // The listener gets the holder's current adapter position along with the record
                // entrance type.
                mOnClickEntranceListener.onClickEntrance(view,getAdapterPosition(),TYPE_ENTRANCE_RECORD);
            }
        }
        @OnClick(R2.id.msg_entrance_ll)
        void onClickMsg(View view) {
            if (mOnClickEntranceListener != null){
                // Same as the record entrance, but tagged with the message entrance type.
                mOnClickEntranceListener.onClickEntrance(view,getAdapterPosition(),TYPE_ENTRANCE_MSG);
            }
        }


    }

    public interface OnClickEntranceListener {
        void onClickEntrance(View view ,int position,int type);
    }
}
