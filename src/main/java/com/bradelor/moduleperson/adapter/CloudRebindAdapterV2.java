/*
 * Shows a list of cloud service items to pick for rebinding, each row with its name and expiry
 * date, and tracks which rows the user has checked. setData loads the rows along with a cap on how
 * many may be checked. The click listener in each row holder flips the row's check flag, keeps a
 * running count in hasChecked, redraws the whole list and reports the new count to the
 * OnCheckedListener. A cap of 1 gives radio-style single selection; any other cap gives
 * multi-selection that refuses new checks once the count reaches it. getCheckedCloudId then
 * collects one cloud id for every checked row.
 */
package com.bradelor.moduleperson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.dalvafen.http.pojo.cloud.CloudServiceInfo;
import com.bravora.modulesrc.SrcStringManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CloudRebindAdapterV2 extends RecyclerView.Adapter{
    private Context mContext;
    private List<ItemInfo> mInfoList;
    private OnCheckedListener mOnCheckedListener;
    /**
     * Number of rows currently checked. It is compared with mMaxCheck to decide whether a tap on
     * an unchecked row is accepted and which icon unchecked rows show.
     */
    private int hasChecked = 0;
    /**
     * Row checked last in single-check mode, kept so it can be unchecked when another row is
     * picked; -1 means none since the last setData.
     */
    private int mLastCheckPosition = -1;
    /**
     * Cap on checked rows, set by setData. It stays 0 until then, and with 0 the count already
     * equals the cap, so every tap on an unchecked row is ignored.
     */
    private int mMaxCheck;
    private SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Reused by getCheckedCloudId, which clears and refills it on each call, so a list returned
     * earlier changes on the next call.
     */
    List<Integer> mCloudIdList ;

    public CloudRebindAdapterV2(Context context){
        mContext = context;
        mInfoList = new ArrayList<>();
        mCloudIdList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(mContext).inflate(R.layout.person_item_cloud_rebindv2,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemHolder itemHolder = (ItemHolder) holder;

        ItemInfo info = mInfoList.get(position);

        // endtime is held in seconds and widened to milliseconds before formatting, e.g. 100
        // becomes 100000; the 1000L keeps the product in long arithmetic.
        String time = sdfDate.format(info.getEndtime()*1000L);

        itemHolder.mTimeTv.setText(mContext.getString(SrcStringManager.SRC_cloud_will_expire,time));
       itemHolder.mOrderNameTv.setText(info.getCloud_name());

        // Single-check mode shows the mark only on the checked row and hides it elsewhere with
        // INVISIBLE, so the row keeps its layout space.
        if (mMaxCheck == 1){
            if (info.isCheck()){
                itemHolder.mCheckIv.setImageResource(R.mipmap.icon_check_cloud_service_single);
                itemHolder.mCheckIv.setVisibility(View.VISIBLE);
            }else {
                itemHolder.mCheckIv.setVisibility(View.INVISIBLE);
            }
        }else {
            // Multi-check mode always shows an icon in one of three states: checked, unavailable
            // because the cap is reached, or still selectable.
            itemHolder.mCheckIv.setVisibility(View.VISIBLE);
            if (info.isCheck()){
                itemHolder.mCheckIv.setImageResource(R.mipmap.icon_check_cloud_service_many);
            }else {
                if (hasChecked == mMaxCheck){
                    itemHolder.mCheckIv.setImageResource(R.mipmap.icon_check_cloud_service_many_no);
                }else {
                    itemHolder.mCheckIv.setImageResource(R.mipmap.icon_check_cloud_service_many_select);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mInfoList == null ? 0 : mInfoList.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder{
        @BindView(R2.id.item_cloud_time_tv)
        TextView mTimeTv;
        @BindView(R2.id.item_cloud_ordername_tv)
        TextView mOrderNameTv;
        @BindView(R2.id.item_rebind_ll)
        LinearLayout mItemLl;
        @BindView(R2.id.item_rebind_check_iv)
        ImageView mCheckIv;

        public ItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            mItemLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A negative position means the holder no longer maps to a row, so the tap is
                    // dropped.
                    int position = getAdapterPosition();
                    if (position < 0){
                        return;
                    }

                    // Single mode: tapping the checked row unchecks it, and tapping another row
                    // checks it and unchecks the previous one, so at most one flag is set and
                    // hasChecked is 0 or 1.
                    if (mMaxCheck == 1){
                        if (mInfoList.get(position).isCheck()){
                            mInfoList.get(position).setCheck(false);
                            hasChecked = 0;
                        }else {
                            mInfoList.get(position).setCheck(true);
                            hasChecked = 1;
                            if (mLastCheckPosition!= -1&& mLastCheckPosition != position){
                                mInfoList.get(mLastCheckPosition).setCheck(false);
                            }
                           mLastCheckPosition = position ;
                        }
                    }else {
                        if (hasChecked == mMaxCheck){//已达到一次可选的最大值
                            if (mInfoList.get(position).isCheck()){//点击已经选中的item
                                mInfoList.get(position).setCheck(false);
                                hasChecked -- ;
                            }else {//点击未选中的item
                                return;//直接返回
                            }
                        }else {//未达到一次可选的最大值
                            if (mInfoList.get(position).isCheck()){//点击已经选中的item
                                mInfoList.get(position).setCheck(false);
                                hasChecked -- ;
                            }else {//点击未选中的item
                                mInfoList.get(position).setCheck(true);
                                hasChecked ++;
                            }
                        }
                    }
                    // A full refresh is needed because reaching or leaving the cap changes the
                    // icon of every unchecked row, and single mode may also have unchecked another
                    // row.
                    notifyDataSetChanged();
                    // The listener gets the updated count; a refused tap has already returned
                    // above and reports nothing.
                    if (mOnCheckedListener != null){
                        mOnCheckedListener.onCheckClick(hasChecked);
                    }
                }
            });
        }
    }

    /**
     * Replaces the list and resets the checked count and the last checked position.
     */
    public void setData(List<ItemInfo> infoList, int maxCheck){
        hasChecked = 0;
        mLastCheckPosition = -1;
        mMaxCheck = maxCheck;

        // The incoming items keep their own check flags, while the count above starts again at 0.
        mInfoList.clear();
        if (infoList != null && infoList.size() > 0) {
            mInfoList.addAll(infoList);
        }
        notifyDataSetChanged();
    }
    public List<Integer> getCheckedCloudId(){
        mCloudIdList.clear();
        for (int i = 0; i < mInfoList.size(); i++) {
            if (mInfoList.get(i).isCheck()){
                // Only the first service entry of each checked row supplies the id, so each
                // checked row adds one id, in row order.
                mCloudIdList.add(mInfoList.get(i).getServiceInfoList().get(0).getCloud_id());
            }
        }

        return mCloudIdList;
    }

    public void setOnCheckedListener(OnCheckedListener listener){
        mOnCheckedListener = listener;
    }

    public interface OnCheckedListener {
        void onCheckClick(int checkNum);
    }

    /**
     * Row model: check is the only field the adapter itself changes; the rest come from the
     * caller.
     */
    public static class ItemInfo{
        private int order_id;
        private long starttime;
        private long endtime;
        private String cloud_name;

        private boolean check = false;

        private List<CloudServiceInfo> mServiceInfoList;
        public ItemInfo(){
            mServiceInfoList = new ArrayList<>();
        }

        public int getOrder_id() {
            return order_id;
        }

        public void setOrder_id(int order_id) {
            this.order_id = order_id;
        }

        public long getStarttime() {
            return starttime;
        }

        public void setStarttime(long starttime) {
            this.starttime = starttime;
        }

        public long getEndtime() {
            return endtime;
        }

        public void setEndtime(long endtime) {
            this.endtime = endtime;
        }

        public String getCloud_name() {
            return cloud_name;
        }

        public void setCloud_name(String cloud_name) {
            this.cloud_name = cloud_name;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        public List<CloudServiceInfo> getServiceInfoList() {
            return mServiceInfoList;
        }

        public void setServiceInfoList(List<CloudServiceInfo> serviceInfoList) {
            mServiceInfoList = serviceInfoList;
        }
    }
}
