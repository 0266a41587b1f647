/*
 * Backs the bottom list of other add methods. Items are appended one at a time through addData,
 * and each DeviceTypeInfo becomes either a header row or a regular row. Taps on regular rows go to
 * the registered listener along with the view, position and item. Headers share the item list with
 * regular rows, so a reported position counts the headers above it.
 */
package com.dalvafen.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvafen.device.R;
import com.dalvafen.device.pojo.DeviceTypeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加方式菜单底部的其他方式列表；itemType 4 为分组标题（如“其他添加方式”），不可点击
 */
public class DeviceTypeBottomRecyclerAdapter extends RecyclerView.Adapter<DeviceTypeBottomRecyclerAdapter.BottomHolder> {

    public interface OnTypeItemClickListener {
        void onTypeClicked(View view, int position, DeviceTypeInfo info);
    }

    /**
     * Item type that marks a group title. The same value is used as the view type, so headers get
     * their own layout.
     */
    private static final int TYPE_HEADER = 4;

    private final Context mContext;
    private final List<DeviceTypeInfo> mItems = new ArrayList<>();
    private OnTypeItemClickListener mListener;

    public DeviceTypeBottomRecyclerAdapter(Context context) {
        mContext = context;
    }

    public void setTypeItemClickListener(OnTypeItemClickListener listener) {
        mListener = listener;
    }

    public void addData(DeviceTypeInfo info) {
        mItems.add(info);
        // Notifying only the appended index inserts one row rather than rebinding the whole list.
        notifyItemInserted(mItems.size() - 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Every other item type collapses to view type 0, so only two layouts are ever inflated.
        return mItems.get(position).getItemType() == TYPE_HEADER ? TYPE_HEADER : 0;
    }

    @Override
    public BottomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? R.layout.device_item_device_type_header : R.layout.device_item_device_type_bottom;
        return new BottomHolder(LayoutInflater.from(mContext).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(BottomHolder holder, int position) {
        DeviceTypeInfo info = mItems.get(position);
        // A name id of 0 means no text. The empty string also clears text left over from a
        // recycled row.
        holder.nameTv.setText(info.getNameId() != 0 ? mContext.getString(info.getNameId()) : "");
        // imageIv is null when the inflated layout has no view with that id. An image id of 0
        // leaves the current picture untouched.
        if (holder.imageIv != null && info.getImageId() != 0) {
            holder.imageIv.setImageResource(info.getImageId());
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    class BottomHolder extends RecyclerView.ViewHolder {
        final TextView nameTv;
        final ImageView imageIv;

        BottomHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.device_item_type_name_tv);
            imageIv = itemView.findViewById(R.id.device_item_type_iv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // getAdapterPosition returns -1 when the position is unknown during a pending
                    // update. Such taps, stale indexes and taps with no listener are dropped, and
                    // header rows never reach the listener.
                    if (mListener == null || position < 0 || position >= mItems.size()) {
                        return;
                    }
                    DeviceTypeInfo info = mItems.get(position);
                    if (info.getItemType() != TYPE_HEADER) {
                        mListener.onTypeClicked(v, position, info);
                    }
                }
            });
        }
    }
}
