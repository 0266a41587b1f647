/*
 * Shows a list of system messages in a RecyclerView, one inflated row per SystemMsgDetailInfo.
 * setData swaps in a new list and redraws all rows. onBindViewHolder fills the title, time and
 * content, and picks the action label from pushType and goParamUrl. A tap on a row goes through
 * the holder to the OnItemClickListener with the item and its position. mData is shared by the
 * count, bind and click code, and getItemCount reports zero while it is null.
 */
package com.bradelor.moduleperson.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.pojo.SystemMsgDetailInfo;
import com.bravora.modulesrc.SrcStringManager;

import java.util.List;
import java.util.Locale;

public class SystemMsgItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    /**
     * Stored as given by setData, not copied, so later changes by the caller show up on the next
     * bind.
     */
    public List<SystemMsgDetailInfo> mData;

    private OnItemClickListener mOnItemClickListener;

    public SystemMsgItemAdapter(Context context) {
        mContext = context;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<SystemMsgDetailInfo> data) {
        mData = data;
        // Every visible row is rebound, because no per-item change is computed.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.person_activity_item_system_message, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        SystemMsgDetailInfo detailInfo = mData.get(position);
        // A null title sets empty text so a recycled row does not keep the title of a previous
        // message.
        if (detailInfo.getSystemMsgTitle() == null) {
            myViewHolder.systemMessageTitle.setText("");
        } else {
            // A title that already contains 【 is shown as is; otherwise it is wrapped, e.g.
            // "Notice" becomes "【Notice】".
            myViewHolder.systemMessageTitle.setText(detailInfo.getSystemMsgTitle().contains("【") ?  detailInfo.getSystemMsgTitle() : "【"+detailInfo.getSystemMsgTitle()+"】");
        }
        myViewHolder.systemMessageTime.setText(detailInfo.getCreatTime());
        myViewHolder.systemMessageContent.setText(detailInfo.getSystemMsgContent());
        String url = detailInfo.getGoParamUrl();
        String pushType = detailInfo.getPushType();
        // The default label, replaced only when pushType is not "3" and url matches one of two
        // keys. E.g. pushType "1" with url "cloudstore" shows the renewal label, while pushType
        // "3" with the same url keeps the details label.
        String showText = mContext.getResources().getString(SrcStringManager.SRC_devicesetting_see_details);
        if (!"3".equals(pushType)) {
            if ("cloudstore".equals(url)) {
                showText = mContext.getResources().getString(SrcStringManager.SRC_cloud_immediately_renewal);
            } else if ("iotstore".equals(url)) {
                showText = mContext.getResources().getString(SrcStringManager.SRC_devicesetting_4G_card_sim_card_recharge_now);
            }
        }
        myViewHolder.goDetailTv.setText(showText);
        // The arrow and the label are both hidden when url is null or empty, so a label appears
        // only on rows that have a target.
        myViewHolder.goDetailIv.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
        myViewHolder.goDetailTv.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * A non-static inner class, so the click handler reads the adapter's current mData and
     * listener.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R2.id.is_overdue_tv)
        TextView isOverdueTv;
        @BindView(R2.id.system_message_title)
        TextView systemMessageTitle;
        @BindView(R2.id.system_message_time)
        TextView systemMessageTime;
        @BindView(R2.id.red_tv)
        TextView redTv;
        @BindView(R2.id.system_message_content)
        TextView systemMessageContent;
        @BindView(R2.id.go_detail_tv)
        TextView goDetailTv;
        @BindView(R2.id.system_message_item_ll)
        LinearLayout systemMessageItemLl;
        @BindView(R2.id.go_detail_iv)
        ImageView goDetailIv;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            // Fills the @BindView fields; it must run before goDetailIv is used below.
            ButterKnife.bind(this, itemView);
            // Mirror the arrow for right-to-left layouts
            if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                goDetailIv.setRotation(180f);
            }
        }

        @OnClick(R2.id.system_message_item_ll)
        void onClickItemProvider(View view) {
            if (mOnItemClickListener != null) {
                // The position is -1 for a row that is being removed, and the list may have shrunk
                // since binding, so out-of-range taps are dropped without calling the listener.
                int position = getAdapterPosition();
                if (position < 0 || position >= mData.size()) {
                    return;
                }
                mOnItemClickListener.onItemClick(mData.get(position), position);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(SystemMsgDetailInfo detailInfos, int position);
    }
}
