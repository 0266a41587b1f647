/*
 * Shows share platforms as rows of icon and name, drawn from an internal list that setData
 * replaces as a whole. A tap on a row goes through the holder's onClickSharePlatform to the
 * registered listener along with the row position. The listener can then map that position back to
 * an entry through getData. getData returns the live internal list, so edits made through it
 * appear only after a notify call.
 */
package com.bradelor.moduleperson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradelor.moduleperson.R;

import java.util.ArrayList;
import java.util.List;

public class PlatformShareRecycleAdapter extends RecyclerView.Adapter {
    private List<SharePlatformInfo> mList;
    private Context context;
    private OnClickPlatformListener mOnClickPlatformListener;

    public PlatformShareRecycleAdapter(Context context) {
        // This context is also the one used to inflate rows.
        this.context = context;
        mList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View mPlatformView = LayoutInflater.from(this.context).inflate(R.layout.person_item_share, viewGroup, false);
        return new PlatformHolder(mPlatformView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        PlatformHolder platformHolder = (PlatformHolder) holder;
        SharePlatformInfo sharePlatformInfo = mList.get(position);
        // platformIvId is used directly as a drawable resource id.
        platformHolder.mPlatformIv.setImageResource(sharePlatformInfo.getPlatformIvId());
        platformHolder.mPlatformTv.setText(sharePlatformInfo.getPlatformName());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Returns the same list object the adapter draws from, not a copy.
     */
    public List<SharePlatformInfo> getData() {
        return mList;
    }

    /**
     * A null or empty argument leaves the adapter empty. Otherwise the entries are copied into the
     * existing list, so later changes to the caller's list are not picked up.
     */
    public void setData(List<SharePlatformInfo> list){
        mList.clear();
        if(list != null && list.size() > 0){
            mList.addAll(list);
        }
        // Redraws every row, since the whole list may have changed.
        notifyDataSetChanged();
    }

    /**
     * Non-static, so it can reach the adapter's listener field.
     */
    public class PlatformHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_platform_iv)
        ImageView mPlatformIv;
        @BindView(R.id.item_platform_tv)
        TextView mPlatformTv;

        public PlatformHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.item_platform_ll)
        void onClickSharePlatform(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION, which is -1, while the row's
            // layout is pending. That value is passed on unchanged.
            if (mOnClickPlatformListener != null)
                mOnClickPlatformListener.onClickPlatform(v, getAdapterPosition());

        }
    }

    /**
     * Holds the data for one row. The adapter reads only the icon id and the name; type is carried
     * for callers that look the entry up by position.
     */
    public static class SharePlatformInfo {
        private int type;
        private int platformIvId;
        private String platformName;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getPlatformIvId() {
            return platformIvId;
        }

        public void setPlatformIvId(int platformIvId) {
            this.platformIvId = platformIvId;
        }

        public String getPlatformName() {
            return platformName;
        }

        public void setPlatformName(String platformName) {
            this.platformName = platformName;
        }
    }

    public void setOnClickPlatformListener(OnClickPlatformListener listener) {
        mOnClickPlatformListener = listener;
    }


    /**
     * postition is the adapter position at the moment of the tap.
     */
    public interface OnClickPlatformListener {
        void onClickPlatform(View view, int postition);
    }


}
