/*
 * Lists each channel of each non-group device in the device list as a checkable row, then passes
 * the checked channels to the group-name screen. onCreate builds mItems once; the adapter only
 * reads it and the row click handler flips its check flags, so the check state lives in the Item
 * rather than in the recycled view. onNextClicked turns the checked items into a JSON array of
 * objects with eseeid and channel keys and hands it on as a string extra.
 */
package com.dalvafen.device.activity.server;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.http.pojo.device.CameraInfo;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.modulesrc.SrcStringManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 新建分组第一步：从设备列表中勾选通道，下一步输入分组名称
 */
public class GroupChannelSelectActivity extends BaseActivity {

    @BindView(R2.id.device_group_channel_rv)
    RecyclerView mChannelRv;
    @BindView(R2.id.common_title_right_fl)
    FrameLayout mRightFl;
    @BindView(R2.id.common_title_right_tv)
    TextView mRightTv;

    private final List<Item> mItems = new ArrayList<>();

    /**
     * One row: the device UID, a zero-based channel index, the display name, and the check state
     * that survives view recycling.
     */
    private static class Item {
        String eseeId;
        int channel;
        String name;
        boolean checked;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_group_channel_select);
        ButterKnife.bind(this);
        bindBack();
        setBaseTitle(getSourceString(SrcStringManager.SRC_device_add_group));
        mRightFl.setVisibility(View.VISIBLE);
        mRightTv.setText(SrcStringManager.SRC_next);
        // With no default manager the list stays empty, and pressing next always ends in the
        // choose-channel toast.
        if (DeviceListManager.getDefault() != null) {
            for (DeviceWrapper wrapper : DeviceListManager.getDefault().getList()) {
                // Group entries are skipped; only real devices contribute channels.
                if (wrapper.isGroup()) {
                    continue;
                }
                // A device reporting 4 channels yields four items for channels 0 to 3; a count of
                // 0 yields none.
                for (int channel = 0; channel < wrapper.getChannelCount(); channel++) {
                    Item item = new Item();
                    item.eseeId = wrapper.getUID();
                    item.channel = channel;
                    CameraInfo camera = wrapper.getCameraInfo(channel);
                    // The camera's own name is used when it is present and non-empty; otherwise
                    // the nickname is followed by the one-based index, so channel 0 of a device
                    // nicknamed Door becomes "Door 1".
                    item.name = camera != null && camera.getName() != null && !camera.getName().isEmpty()
                            ? camera.getName() : wrapper.getNickname() + " " + (channel + 1);
                    mItems.add(item);
                }
            }
        }
        mChannelRv.setLayoutManager(new LinearLayoutManager(this));
        mChannelRv.setAdapter(new RecyclerView.Adapter<ChannelHolder>() {
            @Override
            public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ChannelHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.device_item_group_channel, parent, false));
            }

            @Override
            public void onBindViewHolder(ChannelHolder holder, int position) {
                Item item = mItems.get(position);
                holder.nameTv.setText(item.name);
                // The checkbox only mirrors the model here; toggling happens in the row click
                // handler in ChannelHolder.
                holder.checkCb.setChecked(item.checked);
            }

            @Override
            public int getItemCount() {
                return mItems.size();
            }
        });
    }

    @OnClick(R2.id.common_title_right_fl)
    void onNextClicked() {
        JSONArray channels = new JSONArray();
        // A JSONException while building aborts the click silently, without a toast or navigation.
        try {
            for (Item item : mItems) {
                if (item.checked) {
                    // Each checked item becomes one object, for example channel 2 of a device
                    // gives {"eseeid": its UID, "channel": 2}.
                    channels.put(new JSONObject().put("eseeid", item.eseeId).put("channel", item.channel));
                }
            }
        } catch (JSONException e) {
            return;
        }
        // Nothing checked: a toast asks the user to choose, and the screen stays.
        if (channels.length() == 0) {
            showToast(SrcStringManager.SRC_channel_choose);
            return;
        }
        Intent intent = new Intent(this, GroupNameInputActivity.class);
        // Sent as a JSON string; GroupNameInputActivity parses it back with new JSONArray when
        // creating the group.
        intent.putExtra(GroupNameInputActivity.INTENT_GROUP_CHANNELS, channels.toString());
        startActivity(intent);
    }

    class ChannelHolder extends RecyclerView.ViewHolder {
        final TextView nameTv;
        final CheckBox checkCb;

        ChannelHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.device_item_group_channel_tv);
            checkCb = itemView.findViewById(R.id.device_item_group_channel_cb);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns -1 while the row has no valid position, and such
                    // clicks are ignored.
                    int position = getAdapterPosition();
                    if (position >= 0) {
                        Item item = mItems.get(position);
                        // The model flag is flipped first and the checkbox set to match, so no
                        // adapter notify is needed.
                        item.checked = !item.checked;
                        checkCb.setChecked(item.checked);
                    }
                }
            });
        }
    }
}
