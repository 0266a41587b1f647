/*
 * Builds a full-width sheet anchored at the bottom, with a four-column grid of the actions that
 * apply to one device, and forwards each tap to the listener together with that device and the
 * item id. The items depend on the device. Shared devices get no cloud, share or edit items. The
 * push switch needs account mode, an earlier connection, and isIPDDNSDev, isTemporaryDev and
 * isFromShare all false. If the push state is still unknown, a server check started here later
 * corrects the switch through updateSwitchItem.
 */
package com.bravora.modulemain.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvafen.bussiness.listener.CommandResultListener;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.CommonDialog;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.ForStyleMoreDialogAdapter;
import com.bravora.modulesrc.SrcStringManager;

/**
 * The action sheet of a device in the two-column list: alarm messages, playback, cloud video,
 * settings, share, edit, delete and the alarm push switch, as far as they apply to the device.
 * Items: 1 alarm messages, 2 playback, 3 cloud, 4 setting, 5 share, 6 edit, 7 delete, 8 push.
 */
public class MoreFunctionDialogV2 extends CommonDialog implements ForStyleMoreDialogAdapter.ForStyleMoreItemOnClickListener {

    /**
     * Ids passed to the adapter with each item and handed back as cid in onForStyleItemClick and
     * as item to the listener; updateSwitchItem also looks items up by them.
     */
    public static final int ITEM_ALARM = 1;
    public static final int ITEM_PLAYBACK = 2;
    public static final int ITEM_CLOUD = 3;
    public static final int ITEM_SETTING = 4;
    public static final int ITEM_SHARE = 5;
    public static final int ITEM_EDIT = 6;
    public static final int ITEM_DELETE = 7;
    public static final int ITEM_PUSH = 8;

    /**
     * The device the sheet is built for; it is final, so every listener call reports this same
     * wrapper.
     */
    private final DeviceWrapper mWrapper;
    private ForStyleMoreDialogAdapter mAdapter;
    private OnMoreFunctionClickV2 mListener;

    public MoreFunctionDialogV2(Context context, DeviceWrapper wrapper) {
        super(context);
        mWrapper = wrapper;
    }

    public void setOnMoreFunctionClickListenerV2(OnMoreFunctionClickV2 listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_dialog_more_function_v2_layout);
        // The window is pinned to the bottom and stretched to full width so the dialog appears as
        // a sheet; getWindow may return null, hence the check.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        RecyclerView recyclerView = findViewById(R.id.more_function_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mAdapter = new ForStyleMoreDialogAdapter(getContext());
        mAdapter.AddItem(ITEM_ALARM, R.mipmap.icon_me_system_news, getContext().getString(SrcStringManager.SRC_massage));
        mAdapter.AddItem(ITEM_PLAYBACK, R.mipmap.replay_icon, getContext().getString(SrcStringManager.SRC_devicelis_playback));
        // Example: a shared device gets only alarm, playback, setting and delete, because the push
        // condition below also excludes shared devices.
        if (!mWrapper.isFromShare()) {
            if (mWrapper.getCloud().isSupport()) {
                mAdapter.AddItem(ITEM_CLOUD, R.mipmap.item_cloud_video_icon, getContext().getString(SrcStringManager.SRC_devicelist_cloud_video));
            }
            mAdapter.AddItem(ITEM_SHARE, R.mipmap.share_icon_style, getContext().getString(SrcStringManager.SRC_share));
            mAdapter.AddItem(ITEM_EDIT, R.mipmap.item_edit_icon, getContext().getString(SrcStringManager.SRC_edit));
        }
        mAdapter.AddItem(ITEM_SETTING, R.mipmap.set_icon_style, getContext().getString(SrcStringManager.SRC_setting));
        mAdapter.AddItem(ITEM_DELETE, R.mipmap.item_delete_icon, getContext().getString(SrcStringManager.SRC_delete));
        // Local mode is checked first, so no mapping check is ever started without an account.
        if (!OpenAPIManager.getInstance().isLocalMode() && mWrapper.hasConnectedBefore() && !mWrapper.isIPDDNSDev()
                && !mWrapper.isTemporaryDev() && !mWrapper.isFromShare()) {
            Boolean mapped = mWrapper.isMapped();
            if (mapped == null) {
                // Unknown yet: shown on, and corrected once the server answers.
                mapped = true;
                mWrapper.checkMappingStatus(new CommandResultListener() {
                    @Override
                    public void onCommandResult(String resultMsg, int resultCommand, int sequence) {
                        // The answer is ignored if the sheet has closed meanwhile or the state is
                        // still unknown, leaving the switch as drawn. Otherwise the update is
                        // posted through the RecyclerView so the adapter change runs on the UI
                        // thread.
                        if (isShowing() && mWrapper.isMapped() != null) {
                            recyclerView.post(() -> updateSwitchItem(ITEM_PUSH, mWrapper.isMapped()));
                        }
                    }
                });
            }
            mAdapter.AddItem(ITEM_PUSH, mapped, getContext().getString(SrcStringManager.SRC_devicelist_alarm_push));
        }
        mAdapter.setListener(this);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Does nothing before onCreate has built the adapter.
     */
    public void updateSwitchItem(int item, boolean isOpen) {
        if (mAdapter != null) {
            mAdapter.updateItem(item, isOpen);
        }
    }

    @Override
    public void onForStyleItemClick(String name, boolean isOpen, int cid) {
        // The push switch stays open so its result can be shown; every other item closes the sheet.
        if (cid != ITEM_PUSH) {
            dismiss();
        }
        // For closing items the listener is called after dismiss; for the push switch it is called
        // with the sheet still open.
        if (mListener != null) {
            mListener.onMoreFunctionClick(mWrapper, isOpen, cid);
        }
    }

    public interface OnMoreFunctionClickV2 {
        /**
         * @param isOpenReceivePush for the push switch, the state asked for
         */
        void onMoreFunctionClick(DeviceWrapper wrapper, boolean isOpenReceivePush, int item);
    }
}
