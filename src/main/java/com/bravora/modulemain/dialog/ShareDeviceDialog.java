package com.bravora.modulemain.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravora.commonutils.dialog.CommonDialog;
import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.modulemain.R;
import com.bravora.modulemain.utils.EncodingUtil;
import com.bravora.modulesrc.SrcStringManager;

/**
 * The share QR code of a device: the friend scans it to add the device. It shows the device's
 * name and id and how long the code stays valid; "share" sends the share link through another
 * app.
 */
public class ShareDeviceDialog extends CommonDialog implements View.OnClickListener {

    private final ImageView mQrIv;
    private final TextView mNameTv;
    private final TextView mIdTv;
    private final TextView mValidTv;
    private final TextView mShareBtn;

    private String mUrl;
    private ClickListener mListener;

    /**
     * The views are looked up once here, so update and the setters can be called before the dialog
     * is shown.
     */
    public ShareDeviceDialog(Context context) {
        super(context);
        setContentView(R.layout.main_dialog_share_device_layout);
        mQrIv = findViewById(R.id.share_qr_iv);
        mNameTv = findViewById(R.id.share_device_name_tv);
        mIdTv = findViewById(R.id.share_device_id_tv);
        mValidTv = findViewById(R.id.share_valid_tv);
        mShareBtn = findViewById(R.id.share_btn);
        TextView titleTv = findViewById(R.id.share_title_tv);
        titleTv.setText(SrcStringManager.SRC_share_device_scan_code);
        mShareBtn.setText(SrcStringManager.SRC_share);
        mShareBtn.setOnClickListener(this);
        findViewById(R.id.share_close_iv).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sized in onStart, after the window exists, and again each time the dialog shows.
        fitWidthToShorterSide(0.85f);
    }

    public void setClickListener(ClickListener listener) {
        mListener = listener;
    }

    /**
     * @param url     the share link the code holds
     * @param forever true when the code never expires
     * @param time    how long the code stays valid, in seconds
     */
    public void update(String url, boolean forever, long time) {
        mUrl = url;
        // The code is 200 dp square, e.g. 600 px on a screen of density 3.
        int size = (int) DisplayUtil.dip2px(getContext(), 200);
        // A null link clears the image, and onClick then ignores the share button.
        Bitmap qr = url == null ? null : EncodingUtil.createQRCodeImage(url, size, size);
        mQrIv.setImageBitmap(qr);
        if (forever) {
            mValidTv.setText(SrcStringManager.SRC_devicelist_share_equipment_Always_effective);
        } else {
            // Seconds are shown as whole minutes, at least 1: 30 s gives 1, 150 s gives 2, and 0
            // or less gives 1.
            mValidTv.setText(getContext().getString(R.string.modulemain_share_valid_minutes, Math.max(1, time / 60)));
        }
    }

    public void updateDeviceID(String deviceId) {
        mIdTv.setText(deviceId);
    }

    public void updateDeviceName(String name) {
        mNameTv.setText(name);
    }

    @Override
    public void onClick(View v) {
        if (v == mShareBtn) {
            // No link yet: nothing is sent and the listener is not told.
            if (mUrl == null) {
                return;
            }
            // The listener is told before the chooser opens.
            if (mListener != null) {
                mListener.shareClicked();
            }
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, mUrl);
            Intent chooser = Intent.createChooser(send, getContext().getString(SrcStringManager.SRC_share));
            // The context need not be an activity, and starting an activity from a non-activity
            // context needs a new task.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(chooser);
        } else {
            // The close mark is the only other view with this listener.
            dismiss();
        }
    }

    public interface ClickListener {
        /**
         * The share was started; another app comes to the front.
         */
        void shareClicked();
    }
}
