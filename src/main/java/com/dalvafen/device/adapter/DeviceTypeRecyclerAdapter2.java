/*
 * Backs the add-method menu, shown either as a grid or as a single column. DeviceTypeInfo items
 * are appended through addData and bound into header or regular rows, and taps on regular rows go
 * to OnTypeItemClickListener2. A regular row shows an image, a name and an optional label. The
 * image height is worked out at bind time from either a fixed dp height or the column width times
 * a ratio. setPicHeight and setScale only store their values, so they affect rows bound after the
 * call.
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
 * 添加方式菜单（网格或单列）：每项为图片、名称和说明；itemType 4 为分组标题，不可点击
 */
public class DeviceTypeRecyclerAdapter2 extends RecyclerView.Adapter<DeviceTypeRecyclerAdapter2.TypeHolder> {

    public interface OnTypeItemClickListener2 {
        void onTypeClicked2(View view, int position, DeviceTypeInfo info);
    }

    private static final int TYPE_HEADER = 4;

    private final Context mContext;
    private final int mColumnCount;
    private final int mDividerHeight;
    private final List<DeviceTypeInfo> mItems = new ArrayList<>();
    private OnTypeItemClickListener2 mListener;
    /**
     * Height-to-width ratio for the image area. Zero or less turns ratio sizing off.
     */
    private float mScale;
    /**
     * Fixed image height in dp. When above 0 it takes precedence over mScale.
     */
    private int mPicHeight;

    public DeviceTypeRecyclerAdapter2(Context context, int columnCount, int dividerHeight) {
        mContext = context;
        // Clamped to at least 1, so the per-column width division in onBindViewHolder never
        // divides by zero.
        mColumnCount = Math.max(columnCount, 1);
        mDividerHeight = dividerHeight;
    }

    public void setTypeItemClickListener2(OnTypeItemClickListener2 listener) {
        mListener = listener;
    }

    /**
     * 图片区高宽比
     */
    public void setScale(float scale) {
        mScale = scale;
    }

    /**
     * 图片高度（dp）
     */
    public void setPicHeight(int picHeight) {
        mPicHeight = picHeight;
    }

    public void addData(DeviceTypeInfo info) {
        mItems.add(info);
        notifyItemInserted(mItems.size() - 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Any non-header item type maps to view type 0, giving exactly two layouts.
        return mItems.get(position).getItemType() == TYPE_HEADER ? TYPE_HEADER : 0;
    }

    @Override
    public TypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? R.layout.device_item_device_type_header : R.layout.device_item_device_type;
        return new TypeHolder(LayoutInflater.from(mContext).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(TypeHolder holder, int position) {
        DeviceTypeInfo info = mItems.get(position);
        holder.nameTv.setText(info.getNameId() != 0 ? mContext.getString(info.getNameId()) : "");
        if (holder.labelTv != null) {
            // The label collapses (GONE) when the item has no label id, so it takes no space. Its
            // text is set only when a label exists.
            holder.labelTv.setVisibility(info.getLabelId() != 0 ? View.VISIBLE : View.GONE);
            if (info.getLabelId() != 0) {
                holder.labelTv.setText(info.getLabelId());
            }
        }
        if (holder.imageIv != null) {
            if (info.getImageId() != 0) {
                holder.imageIv.setImageResource(info.getImageId());
            }
            // With a fixed height, dp is converted using the screen density: 120 dp at density 2.0
            // gives 240 px. Otherwise the screen width is split by the column count and the
            // divider is subtracted: 1080 / 3 - 6 = 354, and 354 × 0.75 truncates to 265 px. With
            // neither value set, the params are reapplied unchanged.
            ViewGroup.LayoutParams lp = holder.imageIv.getLayoutParams();
            if (mPicHeight > 0) {
                lp.height = (int) (mPicHeight * mContext.getResources().getDisplayMetrics().density);
            } else if (mScale > 0) {
                int width = mContext.getResources().getDisplayMetrics().widthPixels / mColumnCount - mDividerHeight;
                lp.height = (int) (width * mScale);
            }
            holder.imageIv.setLayoutParams(lp);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    class TypeHolder extends RecyclerView.ViewHolder {
        final TextView nameTv;
        final TextView labelTv;
        final ImageView imageIv;

        TypeHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.device_item_type_name_tv);
            labelTv = itemView.findViewById(R.id.device_item_type_label_tv);
            imageIv = itemView.findViewById(R.id.device_item_type_iv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // Taps with no listener, an adapter position of -1 or a stale index are
                    // ignored. Header rows never reach the listener.
                    if (mListener == null || position < 0 || position >= mItems.size()) {
                        return;
                    }
                    DeviceTypeInfo info = mItems.get(position);
                    if (info.getItemType() != TYPE_HEADER) {
                        mListener.onTypeClicked2(v, position, info);
                    }
                }
            });
        }
    }
}
