/*
 * Shows one row per device in a firmware update list, with a name, a status text and an icon
 * chosen from each item's status code. onBindViewHolder fills the row and stores the status code
 * as the tag of the status TextView. onViewAttachedToWindow later reads that tag to decide whether
 * the icon spins, so it depends on the bind having run first, which RecyclerView does before
 * attaching a view. update swaps in a whole new list and asks for every row to be rebound.
 */
package com.bravora.modulemain.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvafen.http.pojo.device.DeviceNvrUpdateInfo;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulesrc.SrcStringManager;

import java.util.List;

/**
 * 升级页面主机以及通道连接Adapter
 */
public class UpdateNvrAdapter extends RecyclerView.Adapter<UpdateNvrAdapter.ItemViewHolder> {

    private static final String TAG = UpdateNvrAdapter.class.getSimpleName();

    /**
     * Held by reference, not copied, so changes the caller makes to this list show only after
     * update or a notify call; it may be null, in which case getItemCount reports zero.
     */
    private List<DeviceNvrUpdateInfo> mUpdateInfos;

    public UpdateNvrAdapter(List<DeviceNvrUpdateInfo> updateInfos) {
        mUpdateInfos = updateInfos;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.update_nvr_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // Status 1 gets the loading icon that onViewAttachedToWindow spins; any code other than 1,
        // 2 or 3 falls to default, with the failure-style icon and empty status text.
        DeviceNvrUpdateInfo updateInfo = mUpdateInfos.get(position);
        holder.mNameTv.setText(updateInfo.getDeviceName());

        // The int is boxed to an Integer tag so onViewAttachedToWindow can read the status without
        // the list; it is set on every bind, so a recycled holder carries the new row's status,
        // not the old one.
        holder.mStatusTv.setTag(updateInfo.getStatus());

        // 1: updating, 2: success, 3: failure
        switch (updateInfo.getStatus()) {
            case 1: {
                holder.mIv.setImageResource(R.mipmap.icon_loading_device);
                holder.mStatusTv.setText(SrcStringManager.SRC_devicelist_firmware_updating);
                break;
            }
            case 2: {
                holder.mIv.setImageResource(R.mipmap.icon_update_success);
                holder.mStatusTv.setText(SrcStringManager.SRC_devicelist_firmware_update_success);
                break;
            }
            case 3: {
                holder.mIv.setImageResource(R.mipmap.icon_login_no);
                holder.mStatusTv.setText(SrcStringManager.SRC_devicelist_firmware_update_failure);
                break;
            }
            default: {
                holder.mIv.setImageResource(R.mipmap.icon_login_no);
                holder.mStatusTv.setText("");
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return mUpdateInfos == null ? 0 : mUpdateInfos.size();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ItemViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Only status 1 starts the spin; every other status, including unknown codes, stops any
        // rotation a recycled holder may still be running.
        if (holder != null && holder.mStatusTv.getTag() != null) {
            // The cast unboxes the Integer tag set in onBindViewHolder.
            int status = (int) holder.mStatusTv.getTag();

            switch (status) {
                case 1: {
                    animationOperation(holder.mIv, false);
                    break;
                }
                case 2: {
                    animationOperation(holder.mIv, true);
                    break;
                }
                case 3: {
                    animationOperation(holder.mIv, true);
                    break;
                }
                default: {
                    animationOperation(holder.mIv, true);
                    break;
                }
            }
        }
    }

    /**
     * Clears any running animation first, so repeated attaches never stack rotations. When isStop
     * is false it starts an endless 0 to 360 degree turn about the image centre (pivot at 0.5 of
     * its own width and height), taking 1500 ms per turn.
     */
    private void animationOperation(ImageView imageView, boolean isStop) {
        if(imageView != null) {
            imageView.clearAnimation();
            if(!isStop) {
                RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF,0.5f);

                animation.setDuration(1500);
                animation.setRepeatCount(RotateAnimation.INFINITE);
                animation.setFillAfter(true);

                imageView.startAnimation(animation);
            }
        }
    }

    /**
     * Replaces the list reference and asks RecyclerView to rebind every row; there is no per-item
     * diff, so no insert or remove animations run.
     */
    public void update(List<DeviceNvrUpdateInfo> updateInfos) {
        mUpdateInfos = updateInfos;
        notifyDataSetChanged();
    }

    /**
     * Holds the three views of update_nvr_item_layout; ButterKnife fills the fields in the
     * constructor, matched by the ids given in the annotations.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder{

        @BindView(R2.id.view_update_dev_item_name_tv)
        TextView mNameTv;

        @BindView(R2.id.view_update_dev_item_iv)
        ImageView mIv;

        @BindView(R2.id.view_update_dev_item_progress_tv)
        TextView mStatusTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
