/*
 * Callers fill the dialog with setData and setOnRebindClickListener before it is shown;
 * onCreateView then builds the list from mData and wires cancel and confirm. Each accepted row tap
 * flips the CheckItemInfo in mData directly. That makes mData the one state that the adapter,
 * getCheckedChannels and updateConfirm all read. Subclasses change only the header text, through
 * getHeader.
 */
package com.bradelor.moduleperson.widget;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradelor.moduleperson.R;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>文件描述：云存储迁移时选择要绑定的通道</p>
 * A bottom dialog listing the channels of the target device. The user picks as many channels as
 * cloud services were chosen (at most that many, at least one); a channel that already has cloud
 * service can't be picked. Confirm hands the picked channels, in list order, to the listener.
 */
public class CheckChannelFragment extends DialogFragment {

    /**
     * setData copies the entries into this list, but the CheckItemInfo objects are the caller's
     * own, so check changes made here show up in the caller's objects too.
     */
    protected final List<CheckItemInfo> mData = new ArrayList<>();
    /**
     * How many channels may be picked: the number of cloud services being bound.
     */
    protected int mMaxCount;
    /**
     * Null until set; confirm then only dismisses.
     */
    private OnRebindClickListener mOnRebindClickListener;
    private TextView mConfirmTv;
    private TextView mTitleTv;

    /**
     * Gets the channel numbers of the checked rows in mData order, never an empty list, because
     * confirm returns early when nothing is checked.
     */
    public interface OnRebindClickListener {
        void onConfirmClick(List<Integer> checkedChannel);
    }

    /**
     * One channel row.
     */
    public static class CheckItemInfo {
        private int channel;
        private boolean check;
        /**
         * A row with hasCloud is drawn at half alpha, its box is disabled, and taps on it are
         * ignored.
         */
        private boolean hasCloud;
        private String content;

        public int getChannel() {
            return channel;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        public boolean isHasCloud() {
            return hasCloud;
        }

        public void setHasCloud(boolean hasCloud) {
            this.hasCloud = hasCloud;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    public void setOnRebindClickListener(OnRebindClickListener listener) {
        mOnRebindClickListener = listener;
    }

    /**
     * Replaces the rows and the limit. Call it before the view is created, since nothing here
     * tells the adapter of a later change. Example: with maxCount 2 and channels 1 and 3 already
     * checked, a tap on channel 2 is ignored until one of them is unchecked; with maxCount 0 no
     * row can ever be checked.
     */
    public void setData(List<CheckItemInfo> data, int maxCount) {
        mData.clear();
        mData.addAll(data);
        mMaxCount = maxCount;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.person_fragment_check_channel, container, false);
        mTitleTv = view.findViewById(R.id.check_channel_title_tv);
        // getHeader is called here, so any state a subclass uses in it, such as the V2 device id,
        // must be set before the view is created.
        mTitleTv.setText(getHeader());
        RecyclerView recyclerView = view.findViewById(R.id.check_channel_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new ChannelAdapter());
        view.findViewById(R.id.check_channel_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mConfirmTv = view.findViewById(R.id.check_channel_confirm_tv);
        mConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read from mData rather than from the row views, because rows off screen have no
                // views.
                List<Integer> checked = getCheckedChannels();
                if (checked.isEmpty()) {
                    return;
                }
                // The dialog closes first; the listener is then called with the picked channels.
                dismiss();
                if (mOnRebindClickListener != null) {
                    mOnRebindClickListener.onConfirmClick(checked);
                }
            }
        });
        // Sets the first enabled state, which already counts rows that arrived checked through
        // setData.
        updateConfirm();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists only once the dialog is shown, which is why sizing is done in onStart;
        // getDialog is null when the fragment is not shown as a dialog.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            // Full width and content height, pinned to the bottom edge.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * The text above the list.
     */
    protected String getHeader() {
        return getString(SrcStringManager.SRC_cloud_migaration_select_service);
    }

    /**
     * Builds a fresh list on each call by walking mData in order, so confirm and the limit check
     * always see the current checks.
     */
    List<Integer> getCheckedChannels() {
        List<Integer> checked = new ArrayList<>();
        for (CheckItemInfo info : mData) {
            if (info.isCheck()) {
                checked.add(info.getChannel());
            }
        }
        return checked;
    }

    /**
     * Confirm is enabled once at least one row is checked; the half alpha marks it as disabled.
     */
    private void updateConfirm() {
        boolean enable = !getCheckedChannels().isEmpty();
        mConfirmTv.setEnabled(enable);
        mConfirmTv.setAlpha(enable ? 1f : 0.5f);
    }

    private class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.Holder> {

        class Holder extends RecyclerView.ViewHolder {
            TextView mNameTv;
            CheckBox mCheckCb;

            Holder(View itemView) {
                super(itemView);
                mNameTv = itemView.findViewById(R.id.check_channel_name_tv);
                mCheckCb = itemView.findViewById(R.id.check_channel_cb);
                // The row takes the tap, so the limit above is checked for the box too.
                mCheckCb.setClickable(false);
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.person_item_check_channel, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final Holder holder, int position) {
            final CheckItemInfo info = mData.get(position);
            holder.mNameTv.setText(info.getContent());
            holder.mCheckCb.setChecked(info.isCheck());
            // The box is disabled for channels that already have cloud service, and the row dims
            // to match.
            holder.mCheckCb.setEnabled(!info.isHasCloud());
            holder.itemView.setAlpha(info.isHasCloud() ? 0.5f : 1f);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (info.isHasCloud()) {
                        return;
                    }
                    // A channel is only added while fewer than mMaxCount are picked.
                    if (!info.isCheck() && getCheckedChannels().size() >= mMaxCount) {
                        return;
                    }
                    // Unchecking is always allowed; checking gets here only while under the limit.
                    info.setCheck(!info.isCheck());
                    // Uses the holder's current position, since the position given at bind time
                    // can be stale by the time of the tap.
                    notifyItemChanged(holder.getAdapterPosition());
                    // Re-run after every accepted toggle so confirm follows the count.
                    updateConfirm();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }
}
