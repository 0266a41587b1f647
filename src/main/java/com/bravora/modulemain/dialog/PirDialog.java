/*
 * Holds one channel's PIR change from setData until the confirm click. setData stores the device,
 * channel and wanted state and writes the prompt. The positive button runs commit, which opens a
 * set session with usePassword, enableChannelSetting for the channel, enablePIR with the wanted
 * state, and closeAfterFinish. The device's answer is posted to the UI thread through the confirm
 * button. Result 0 updates the local option cache and tells the listener; any other result shows a
 * save-failed toast.
 */
package com.bravora.modulemain.dialog;

import android.content.Context;
import android.view.View;

import com.dalvafen.bussiness.device.base.MonitorDevice;
import com.dalvafen.bussiness.device.option.OptionSessionCallback;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.AlertDialog;
import com.bravora.commonutils.weight.JAToast;
import com.bravora.modulemain.R;
import com.bravora.modulesrc.SrcStringManager;

/**
 * Asks to switch the PIR (body heat) detection of a gateway channel on or off and, on confirm,
 * sends the change to the device; the listener hears when the device took it.
 */
public class PirDialog extends AlertDialog {

    /**
     * Filled by setData and read by commit, so setData must run before confirm is pressed,
     * otherwise commit works on a null wrapper.
     */
    private DeviceWrapper mWrapper;
    private int mChannel;
    private boolean mOpen;
    private OnPirDialogClickListener mListener;

    public PirDialog(Context context) {
        super(context);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(SrcStringManager.SRC_devicelist_pir);
        cancelBtn.setText(SrcStringManager.SRC_cancel);
        confirmBtn.setText(SrcStringManager.SRC_confirm);
        confirmBtn.setTextColor(context.getResources().getColor(R.color.src_c1));
        // Only the positive button starts commit; the other button is left to the base dialog's
        // own handling.
        setOnAlertDialogClickListener(new OnAlertDialogClickListener() {
            @Override
            public void onAlertDialogClick(View v) {
                if (v.getId() == POSITIVE_ID) {
                    commit();
                }
            }
        });
    }

    public void setOnPirDialogClickListener(OnPirDialogClickListener listener) {
        mListener = listener;
    }

    /**
     * @param open true to ask for switching the PIR on, false for off
     */
    public void setData(DeviceWrapper wrapper, int channel, boolean open) {
        mWrapper = wrapper;
        mChannel = channel;
        mOpen = open;
        String name = wrapper.getInfo().getNickname();
        // The device nickname is inserted into the on or off prompt picked by the open flag.
        contentTv.setText(getContext().getString(open ? R.string.modulemain_pir_open_prompt : R.string.modulemain_pir_close_prompt, name));
    }

    private void commit() {
        // Copied to finals so the callback uses the values of this confirm even if setData runs
        // again before the device answers.
        final DeviceWrapper wrapper = mWrapper;
        final int channel = mChannel;
        final boolean open = mOpen;
        wrapper.getDevice().getOptions().newSetSession()
                .usePassword()
                .closeAfterFinish()
                .enableChannelSetting(channel)
                .enablePIR(open)
                .addListener(new OptionSessionCallback() {
                    @Override
                    public void onSessionListener(MonitorDevice device, int result, int param1, int param2) {
                        // Posted through a view so the cache update, listener call and toast run
                        // on the UI thread.
                        confirmBtn.post(new Runnable() {
                            @Override
                            public void run() {
                                if (result == 0) {
                                    // The option cache is changed only after the device has
                                    // accepted the setting, so it never records a failed change.
                                    wrapper.getDevice().getOptions().updatePIREnabled(open, channel);
                                    if (mListener != null) {
                                        // The boolean is turned into 1 or 0; for example,
                                        // switching the PIR on reports pir 1.
                                        mListener.onSuccess(wrapper, channel, open ? 1 : 0);
                                    }
                                } else {
                                    // On failure the cache and listener are left untouched, so the
                                    // caller keeps showing the old state.
                                    JAToast.show(getContext(), SrcStringManager.SRC_setting_save_failed);
                                }
                            }
                        });
                    }
                }).commit();
    }

    public interface OnPirDialogClickListener {
        /**
         * @param pir 1 the PIR is now on, 0 off
         */
        void onSuccess(DeviceWrapper changedWrapper, int channel, int pir);
    }
}
