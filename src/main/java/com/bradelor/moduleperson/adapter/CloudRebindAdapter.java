/*
 * Lets the user choose cloud service orders and how many services from each order to migrate, with
 * a cap on the total. Each ItemInfo is one order holding a list of CloudServiceInfo entries. Its
 * check flag and amount say whether it is chosen and how many of its services count. The check
 * icon and the plus and minus buttons change these values and the shared hasChecked total, then
 * redraw the list and report the total to the listener. setData sets the cap and the rows, and
 * getCheckedCloudId turns the current choices into a list of cloud ids.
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

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.dalvafen.http.pojo.cloud.CloudServiceInfo;
import com.bravora.modulesrc.SrcStringManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * mMaxCheck starts at 0 until setData is called, so every row counts as at the cap before that.
 */
public class CloudRebindAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<ItemInfo> mInfoList;
    /**
     * Sum of the amount values of all checked orders. Each click handler keeps this total in step
     * with those values.
     */
    private int hasChecked = 0;
    private int mMaxCheck;
    private SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
    private OnCheckedListener mOnCheckedListener;
    /**
     * Reused by getCheckedCloudId, so callers get the same list instance back each time.
     */
    List<Integer> mCloudIdList;

    public CloudRebindAdapter(Context context) {
        mContext = context;
        mInfoList = new ArrayList<>();
        mCloudIdList = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(
                LayoutInflater.from(mContext).inflate(R.layout.person_item_cloud_rebind, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        ItemInfo itemInfo = mInfoList.get(position);

        // Start and end times are in seconds and are turned into milliseconds before formatting.
        String startTime1970 = sdfDate.format(itemInfo.getStarttime() * 1000);
        String endTime1970 = sdfDate.format(itemInfo.getEndtime() * 1000);

        itemHolder.mTimeTv.setText(mContext.getResources().getString(SrcStringManager.SRC_cloud_migration_service_time) + startTime1970 + "-" + endTime1970);
        itemHolder.mOrderNameTv.setText(itemInfo.getCloud_name());
        itemHolder.mServiceNumTv.setText(mContext.getResources().getString(SrcStringManager.SRC_cloud_migration_services_number) + ": " + itemInfo.getServiceInfoList().size());
        // The amount row appears only for a checked order with more than one service. Unchecked
        // rows always hide it.
        if (itemInfo.isCheck()) { // 已经选中
            if (itemInfo.getServiceInfoList().size() > 1) {
                itemHolder.mRebindNumLl.setVisibility(View.VISIBLE);
            }
            itemHolder.mCheckIv.setImageResource(R.mipmap.icon_cloud_checking);
        } else { // 未选中
            if (hasChecked == mMaxCheck) {
                itemHolder.mRebindNumLl.setVisibility(View.GONE);
                itemHolder.mCheckIv.setImageResource(R.mipmap.icon_cloud_disable_check);
            } else {
                itemHolder.mRebindNumLl.setVisibility(View.GONE);
                itemHolder.mCheckIv.setImageResource(R.mipmap.icon_cloud_uncheck);
            }
        }
        itemHolder.mRebindNumTv.setText(mContext.getResources().getString(SrcStringManager.SRC_cloud_migration_number));
        itemHolder.mAmountTv.setText(itemInfo.getAmount() + "");

        // Minus is disabled at amount 1, so amount cannot drop to 0 through this button.
        // Unchecking the order is the only way to clear it.
        if (itemInfo.getAmount() == 1) {
            itemHolder.mMinusIv.setImageResource(R.mipmap.icon_cloud_disable_less);
            itemHolder.mMinusIv.setEnabled(false);
        } else if (itemInfo.getAmount() > 1) {
            itemHolder.mMinusIv.setImageResource(R.mipmap.icon_cloud_less);
            itemHolder.mMinusIv.setEnabled(true);
        }

        // Plus is disabled when the order's services are used up or the total is at the cap. An
        // order with 3 services and amount 3 blocks its plus, and with max 5 and hasChecked 5
        // every row's plus is blocked.
        if (itemInfo.getAmount() == itemInfo.getServiceInfoList().size() || hasChecked == mMaxCheck) {
            itemHolder.mAddIv.setImageResource(R.mipmap.icon_cloud_disable_more);
            itemHolder.mAddIv.setEnabled(false);
        } else if (itemInfo.getAmount() < itemInfo.getServiceInfoList().size() && hasChecked < mMaxCheck) {
            itemHolder.mAddIv.setImageResource(R.mipmap.icon_cloud_more);
            itemHolder.mAddIv.setEnabled(true);
        }
    }

    @Override
    public int getItemCount() {
        return mInfoList == null ? 0 : mInfoList.size();
    }

    /**
     * Resets the total to zero and copies the given items into the adapter's own list. The items
     * keep their own check and amount values, so the total matches them only when they arrive
     * unchecked with amount 0.
     */
    public void setData(List<ItemInfo> data, int max) {
        // 重置状态
        hasChecked = 0;
        mMaxCheck = max;
        mInfoList.clear();
        if (data != null && data.size() > 0) {
            mInfoList.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Takes the first amount services of each checked order, in list order. An order with amount 2
     * and services [s1, s2, s3] adds the cloud ids of s1 and s2.
     */
    public List<Integer> getCheckedCloudId() {
        mCloudIdList.clear();
        for (int i = 0; i < mInfoList.size(); i++) {
            if (mInfoList.get(i).isCheck()) {
                for (int j = 0; j < mInfoList.get(i).getAmount(); j++) {
                    mCloudIdList.add(mInfoList.get(i).getServiceInfoList().get(j).getCloud_id());
                }
            }
        }

        return mCloudIdList;
    }

    public void setOnCheckedListener(OnCheckedListener onCheckedListener) {
        this.mOnCheckedListener = onCheckedListener;
    }

    /**
     * Click listeners are attached once, when the holder is created. They read getAdapterPosition
     * at click time, so a recycled holder acts on the item it currently shows, and a negative
     * position, meaning no position, is ignored.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        @BindView(R2.id.check_iv)
        ImageView mCheckIv;
        @BindView(R2.id.order_name_tv)
        TextView mOrderNameTv;
        @BindView(R2.id.time_tv)
        TextView mTimeTv;
        @BindView(R2.id.service_num_tv)
        TextView mServiceNumTv;
        @BindView(R2.id.rebind_num_tv)
        TextView mRebindNumTv;
        @BindView(R2.id.rebind_num_ll)
        LinearLayout mRebindNumLl;
        @BindView(R2.id.minus_iv)
        ImageView mMinusIv;
        @BindView(R2.id.amount_tv)
        TextView mAmountTv;
        @BindView(R2.id.add_iv)
        ImageView mAddIv;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            mCheckIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position < 0) {
                        return;
                    }

                    // At the cap, clicks on unchecked orders do nothing. Unchecking removes the
                    // order's whole amount from the total and sets the amount to 0. With max 4 and
                    // an order of amount 3, the total drops from 4 to 1.
                    if (hasChecked == mMaxCheck) { // 不可选
                        if (mInfoList.get(position).isCheck()) { // 选中时点击取消
                            mInfoList.get(position).setCheck(false);
                            hasChecked -= mInfoList.get(position).getAmount();
                            mInfoList.get(position).setAmount(0);
                        } else { // 未选中 ---> 不作反应
                            return;
                        }
                    } else { // 还能选择

                        if (mInfoList.get(position).isCheck()) { // 查看当前是否选中 ---> 选中
                            mInfoList.get(position).setCheck(false);    // 取消选中
                            hasChecked -= mInfoList.get(position).getAmount();
                            mInfoList.get(position).setAmount(0);
                        } else {   // 未被选中 ---> 选中
                            mInfoList.get(position).setCheck(true); // 选中
                            // Checking raises the amount from 0 to 1 and adds one to the total.
                            mInfoList.get(position).setAmount(mInfoList.get(position).getAmount() + 1);
                            hasChecked++;
                        }
                    }
                    notifyDataSetChanged();
                    if (mOnCheckedListener != null) {
                        mOnCheckedListener.onCheckClick(hasChecked);
                    }
                }
            });
            mAddIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position < 0) {
                        return;
                    }
                    // No limit is checked here. This depends on onBindViewHolder having disabled
                    // plus at the order's size or at the cap.
                    mInfoList.get(position).setAmount(mInfoList.get(position).getAmount() + 1);
                    hasChecked++;
                    notifyDataSetChanged();
                    if (mOnCheckedListener != null) {
                        mOnCheckedListener.onCheckClick(hasChecked);
                    }
                }
            });
            mMinusIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position < 0) {
                        return;
                    }
                    // No lower bound is checked here. This depends on onBindViewHolder having
                    // disabled minus at amount 1.
                    mInfoList.get(position).setAmount(mInfoList.get(position).getAmount() - 1);
                    hasChecked--;
                    notifyDataSetChanged();
                    if (mOnCheckedListener != null) {
                        mOnCheckedListener.onCheckClick(hasChecked);
                    }
                }
            });
        }
    }

    /**
     * Callback that receives the new total after each check, plus or minus click.
     */
    public interface OnCheckedListener {
        void onCheckClick(int checked);
    }

    /**
     * One cloud service order together with its selection state for this adapter.
     */
    public static class ItemInfo {
        private int order_id;
        private long starttime;
        private long endtime;
        private String cloud_name;
        private boolean check = false;
        /**
         * Number of this order's services chosen for migration. It is 0 while the order is
         * unchecked and at least 1 once checked.
         */
        private int amount = 0;
        /**
         * Starts as an empty list, so a new item has a size of 0 until setServiceInfoList replaces
         * the list.
         */
        private List<CloudServiceInfo> mServiceInfoList;

        public ItemInfo() {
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

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public List<CloudServiceInfo> getServiceInfoList() {
            return mServiceInfoList;
        }

        public void setServiceInfoList(List<CloudServiceInfo> serviceInfoList) {
            mServiceInfoList = serviceInfoList;
        }
    }

}
