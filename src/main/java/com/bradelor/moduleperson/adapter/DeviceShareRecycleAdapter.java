/*
 * Lists shared devices in two stages. The first stage shows one row per device with its share
 * count and an arrow. Tapping a row outside edit mode opens the second stage, which lists the
 * users that device is shared with. mShowSecondStage and mFirstStagePos decide which list drives
 * getItemCount and binding, so every query and edit method branches on them. Edit mode turns the
 * operation icon into a tick box; each tick updates mCount and informs the choose listener, and
 * the ticked rows can then be read as devices, users or share ids, or deleted.
 */
package com.bradelor.moduleperson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.pojo.ShareItemInfo;
import com.bradelor.moduleperson.utils.StringFormatUtils;
import com.dalvafen.http.pojo.device.CameraInfo;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.share.ShareUserInfo;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

/**
 * 设备共享
 */

public class DeviceShareRecycleAdapter extends RecyclerView.Adapter {
    /**
     * Icons for a ticked row, an unticked row, and the first-stage arrow shown outside edit mode.
     */
    private static final int MIP_CHECK = R.mipmap.icon_profile_elect;
    private static final int MIP_CHECK_NOR = R.mipmap.icon_profile_choose_2;
    private static final int MIP_NEXT = R.mipmap.icon_arrow_right;
    /**
     * Payloads passed to notifyItemChanged, so that the partial bind redraws only the operation
     * icon and not the whole row.
     */
    private static final int TYPE_CHECK_CHANGE = 0;
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_INVISIBLE = 2;
    /**
     * Layout direction of the default locale, read once. In right-to-left layouts the arrow is
     * rotated 180 degrees, and the tick icons are set back to rotation 0.
     */
    private final int mDirection;
    private Context mContext;
    private List<ShareItemInfo> mList;
    /**
     * Number of rows ticked in edit mode, kept in step by setEditMode, setAllChecked and by single clicks; it
     * is not recomputed from the items, so it stays right only if every checked change goes
     * through those paths.
     */
    private int mCount;
    private boolean mIsEditMode;//编辑模式
    private OnClickChooseListener mOnClickChooseListener;
    private boolean mShowSecondStage;
    /**
     * Index in mList of the device whose users the second stage shows. Every first-stage click
     * sets it, and it must name a valid device whenever mShowSecondStage is true.
     */
    private int mFirstStagePos;

    public DeviceShareRecycleAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
        mIsEditMode = false;
        mCount = 0;
        mDirection = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());
    }

    public List<ShareItemInfo> getData() {
        return mList;
    }

    /**
     * Wraps each DeviceInfo in a new ShareItemInfo, so device rows start unticked. A null or empty
     * list leaves the adapter empty. The stage flag is not reset here.
     */
    public void setData(List<DeviceInfo> list) {
        mList.clear();
        if (list != null && !list.isEmpty()) {
            for (DeviceInfo deviceInfo : list) {
                ShareItemInfo item = new ShareItemInfo();
                item.setDeviceInfo(deviceInfo);
                mList.add(item);
            }
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * Only sets the flag and refreshes. When it is set to true, mFirstStagePos must already name a
     * device, because getItemCount and binding index mList with it.
     */
    public void showSecondStage(boolean showSecondStage) {
        mShowSecondStage = showSecondStage;
        notifyDataSetChanged();
    }

    public boolean isShowingSecondStage() {
        return mShowSecondStage;
    }

    public boolean isEmpty() {
        return mList == null || mList.size() == 0;
    }

    public boolean isEditMode() {
        return mIsEditMode;
    }

    /**
     * Leaving edit mode in the second stage sends TYPE_INVISIBLE, which hides the operation icon;
     * in the first stage it sends TYPE_NORMAL, which restores the arrow. Entering edit mode
     * unticks every row, and mCount is reset here.
     */
    public void setEditMode(boolean editMode) {
        this.mIsEditMode = editMode;
        mCount = 0;
        if (mShowSecondStage) {
            // In the second stage the rows are the chosen device's target_user list, so list
            // indexes are adapter positions.
            ShareItemInfo item = mList.get(mFirstStagePos);
            final List<ShareUserInfo> userInfos = item.getDeviceInfo().getTarget_user();
            for (int i = 0; i < userInfos.size(); i++) {
                if (mIsEditMode) {
                    userInfos.get(i).setChecked(false);
                    notifyItemChanged(i, TYPE_CHECK_CHANGE);
                } else {
                    notifyItemChanged(i, TYPE_INVISIBLE);
                }
            }
        } else {
            for (int i = 0; i < mList.size(); i++) {
                if (mIsEditMode) {
                    mList.get(i).setChecked(false);
                    notifyItemChanged(i, TYPE_CHECK_CHANGE);
                } else {
                    notifyItemChanged(i, TYPE_NORMAL);
                }
            }
        }
    }

    /**
     * Ticks or unticks every row of the current stage, sets mCount to the full row count or to
     * zero, and returns whether any row is now ticked. Example: with three users in the second
     * stage and checked true, mCount becomes 3 and the method returns true.
     */
    public boolean setAllChecked(boolean checked) {
        if (mShowSecondStage) {
            ShareItemInfo item = mList.get(mFirstStagePos);
            final List<ShareUserInfo> userInfos = item.getDeviceInfo().getTarget_user();
            for (int i = 0; i < userInfos.size(); i++) {
                userInfos.get(i).setChecked(checked);
                notifyItemChanged(i, TYPE_CHECK_CHANGE);
            }
            mCount = checked ? userInfos.size() : 0;
        } else {
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).setChecked(checked);
                notifyItemChanged(i, TYPE_CHECK_CHANGE);
            }
            mCount = checked ? mList.size() : 0;
        }
        return mCount > 0;
    }

    /**
     * Only the second stage yields users; in the first stage the returned list is always empty.
     */
    public List<ShareUserInfo> getCheckedUser() {
        List<ShareUserInfo> userInfoList = new ArrayList<>();
        if (mShowSecondStage) {
            ShareItemInfo item = mList.get(mFirstStagePos);
            for (ShareUserInfo userInfo : item.getDeviceInfo().getTarget_user()) {
                if (userInfo.isChecked()) {
                    userInfoList.add(userInfo);
                }
            }
        }
        return userInfoList;
    }

    /**
     * In the second stage the device being viewed is returned alone, whatever its users' ticks
     * are. In the first stage the ticked devices are collected in list order.
     */
    public List<DeviceInfo> getCheckedDevice() {
        if (mShowSecondStage) {
            ShareItemInfo item = mList.get(mFirstStagePos);
            List<DeviceInfo> deviceInfoList = new ArrayList<>(1);
            deviceInfoList.add(item.getDeviceInfo());
            return deviceInfoList;
        } else {
            List<DeviceInfo> deviceInfoList = new ArrayList<>();
            for (ShareItemInfo item : mList) {
                if (item.isChecked()) {
                    deviceInfoList.add(item.getDeviceInfo());
                }
            }
            return deviceInfoList;
        }
    }

    /**
     * Builds a JSON array of share ids. In the second stage it holds one id per ticked user. In
     * the first stage it holds every user's id for each ticked device, so a ticked device covers
     * all of its shares.
     */
    public JSONArray getCheckedDeviceShareIdsStr() {
        JSONArray jsonArray = new JSONArray();
        if (mShowSecondStage) {
            ShareItemInfo item = mList.get(mFirstStagePos);
            for (ShareUserInfo user : item.getDeviceInfo().getTarget_user()) {
                if (user.isChecked()) {
                    jsonArray.put(user.getShare_id());
                }
            }
        } else {
            for (ShareItemInfo item : mList) {
                if (item.isChecked()) {
                    final List<ShareUserInfo> userInfos = item.getDeviceInfo().getTarget_user();
                    for (ShareUserInfo userInfo : userInfos) {
                        jsonArray.put(userInfo.getShare_id());
                    }
                }
            }
        }
        return jsonArray;
    }

    /**
     * Removes the ticked rows of the current stage and returns how many rows remain. mCount is
     * reset because no ticked row is left.
     */
    public int deleteCheckedDevice() {
        int count;
        if (mShowSecondStage) {
            ShareItemInfo item = mList.get(mFirstStagePos);
            final List<ShareUserInfo> userInfos = item.getDeviceInfo().getTarget_user();
            for (int i = 0; i < userInfos.size(); i++) {
                if (userInfos.get(i).isChecked()) {
                    userInfos.remove(i);
                    notifyItemRemoved(i);
                    // Stepping i back makes the next pass look at the item that slid into index i;
                    // without it, neighbouring ticked rows would be skipped. Example: with rows 1
                    // and 2 ticked, row 1 is removed and i goes back to 0, so the next pass checks
                    // index 1, which now holds the former row 2.
                    --i;
                }
            }
            count = userInfos.size();
            // When the last user is removed, the device leaves the list and the view falls back to
            // the first stage with a full refresh.
            if (count == 0) {
                mShowSecondStage = false;
                mList.remove(mFirstStagePos);
                mFirstStagePos = -1;
                notifyDataSetChanged();
            }
        } else {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).isChecked()) {
                    mList.remove(i);
                    notifyItemRemoved(i);
                    --i;
                }
            }
            // In the first stage the returned count is the number of devices left.
            count = mList.size();
        }
        mCount = 0;
        return count;
    }

    @Override
    public DeviceShareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.person_item_device_share, parent, false);
        return new DeviceShareViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A full bind picks its data by stage: a user row from the chosen device's target_user
        // list, or a device row from mList at this position.
        DeviceShareViewHolder viewHolder = (DeviceShareViewHolder) holder;
        if (mShowSecondStage) {
            ShareItemInfo item = mList.get(mFirstStagePos);
            if (mDirection == View.LAYOUT_DIRECTION_RTL) {
                viewHolder.mOperaIv.setRotation(0);
            }
            viewHolder.mNameTv.setText(item.getDeviceInfo().getTarget_user().get(position).getUsername());
            viewHolder.mAmountTv.setVisibility(View.GONE);
            // Channel numbers are shown starting at 1, so channel 0 of the first camera reads as
            // 1; the amount view was just hidden, so this text does not show.
            viewHolder.mAmountTv.setText(mContext.getResources().getString(SrcStringManager.SRC_channel)+(item.getDeviceInfo().getCameralist().get(0).getChannel()+1));
            viewHolder.mOperaIv.setVisibility(View.INVISIBLE);
            viewHolder.mTypeIv.setImageResource(R.mipmap.icon_share_user);
        } else {
            ShareItemInfo item = mList.get(position);
            if (mDirection == View.LAYOUT_DIRECTION_RTL) {
                viewHolder.mOperaIv.setRotation(180);
            }
            viewHolder.mNameTv.setText(item.getDeviceInfo().getNickname());
            viewHolder.mAmountTv.setVisibility(View.VISIBLE);
            // The amount line shows how many users the device is shared with.
            viewHolder.mAmountTv.setText(StringFormatUtils.num2Format(mContext, SrcStringManager.SRC_me_share_number, item.getDeviceInfo().getTarget_user().size()));
            viewHolder.mOperaIv.setVisibility(View.VISIBLE);
            viewHolder.mOperaIv.setImageResource(MIP_NEXT);
            viewHolder.mOperaIv.clearColorFilter();
            viewHolder.mTypeIv.setImageResource(R.mipmap.picture_logo);
        }
        // In edit mode the full bind is followed by the tick pass, so recycled rows show the
        // current tick state.
        if (mIsEditMode) {
            onBindViewHolder(holder, position, Collections.singletonList(TYPE_CHECK_CHANGE));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        DeviceShareViewHolder viewHolder = (DeviceShareViewHolder) holder;
        // Empty payloads mean a full rebind. Otherwise only the first payload is read, as one of
        // the TYPE_ constants.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            int style = (int) payloads.get(0);
            // The second stage handles only TYPE_CHECK_CHANGE and TYPE_INVISIBLE, and the first
            // stage handles only TYPE_CHECK_CHANGE and TYPE_NORMAL. Any other payload leaves the
            // row as it is.
            if (mShowSecondStage) {
                switch (style) {
                    case TYPE_CHECK_CHANGE: {
                        if (mDirection == View.LAYOUT_DIRECTION_RTL) {
                            viewHolder.mOperaIv.setRotation(0);
                        }
                        viewHolder.mOperaIv.setVisibility(View.VISIBLE);
                        // The tick icons are tinted with the src_c1 colour, which TYPE_INVISIBLE
                        // and TYPE_NORMAL clear again.
                        viewHolder.mOperaIv.setColorFilter(mContext.getResources().getColor(R.color.src_c1));
                        viewHolder.mOperaIv.setImageResource(
                                mList.get(mFirstStagePos).getDeviceInfo().getTarget_user().get(position).isChecked() ? MIP_CHECK : MIP_CHECK_NOR);
                        break;
                    }
                    case TYPE_INVISIBLE: {
                        viewHolder.mOperaIv.setVisibility(View.INVISIBLE);
                        viewHolder.mOperaIv.clearColorFilter();
                        break;
                    }
                }
            } else {
                switch (style) {
                    case TYPE_CHECK_CHANGE: {
                        if (mDirection == View.LAYOUT_DIRECTION_RTL) {
                            viewHolder.mOperaIv.setRotation(0);
                        }
                        viewHolder.mOperaIv.setImageResource(mList.get(position).isChecked() ? MIP_CHECK : MIP_CHECK_NOR);
                        viewHolder.mOperaIv.setColorFilter(mContext.getResources().getColor(R.color.src_c1));
                        break;
                    }
                    case TYPE_NORMAL: {
                        if (mDirection == View.LAYOUT_DIRECTION_RTL) {
                            viewHolder.mOperaIv.setRotation(180);
                        }
                        viewHolder.mOperaIv.setImageResource(MIP_NEXT);
                        viewHolder.mOperaIv.clearColorFilter();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the stage: the chosen device's user count, or the device count.
        if (mShowSecondStage) {
            return mList.get(mFirstStagePos).getDeviceInfo().getTarget_user().size();
        } else {
            return mList.size();
        }
    }

    public void setOnClickChooseListener (OnClickChooseListener onClickChooseListener) {
        this.mOnClickChooseListener = onClickChooseListener;
    }

    public class DeviceShareViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_type_iv)
        ImageView mTypeIv;
        @BindView(R.id.item_device_name_tv)
        TextView mNameTv;
        @BindView(R.id.item_device_amount_tv)
        TextView mAmountTv;
        @BindView(R.id.share_opera_iv)
        ImageView mOperaIv;

        public DeviceShareViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * What a tap does depends on stage and edit mode. In the second stage outside edit mode it
         * does nothing. In the first stage outside edit mode it opens the second stage for the
         * tapped device. In edit mode it toggles that row's tick.
         */
        @OnClick(R.id.item_share_device_ll)
        void onClickDeviceShare(View v) {
            int pos = getAdapterPosition();
            if (mShowSecondStage) {
                if (mIsEditMode) {
                    ShareItemInfo item = mList.get(mFirstStagePos);

                    List<ShareUserInfo> userInfos = item.getDeviceInfo().getTarget_user();
                    ShareUserInfo userInfo = userInfos.get(pos);
                    boolean checked = !userInfo.isChecked();
                    userInfo.setChecked(checked);
                    // allChecked is judged by comparing mCount with the row count. Example: with 2
                    // of 3 users ticked, ticking the third makes mCount 3, so the listener gets
                    // true and 3.
                    mCount = mCount + (checked ? 1 : -1);

                    if (mOnClickChooseListener != null) {
                        mOnClickChooseListener.onAllClickChange(v, mCount == userInfos.size(), mCount);
                    }
                    notifyItemChanged(pos, TYPE_CHECK_CHANGE);
                }
            } else {
                // Recorded on every first-stage click, in edit mode too, so it is ready before the
                // second stage opens.
                mFirstStagePos = pos;
                ShareItemInfo item = mList.get(pos);
                if (mIsEditMode) {
                    boolean checked = !item.isChecked();
                    item.setChecked(checked);

                    mCount = mCount + (checked ? 1 : -1);
                    if (mOnClickChooseListener != null) {
                        mOnClickChooseListener.onAllClickChange(v, mCount == mList.size(), mCount);
                    }

                    notifyItemChanged(pos, TYPE_CHECK_CHANGE);
                } else {
                    mShowSecondStage = true;
                    notifyDataSetChanged();
                }
            }
        }
    }

    public interface OnSecondStageListener {
        void onSecondStageStatus(boolean showing);
    }

    /**
     * Called after each single-row toggle in edit mode, with whether all rows are ticked and the
     * ticked count.
     */
    public interface OnClickChooseListener {
        void onAllClickChange(View v, boolean allChecked, int itemCount);
    }
}
