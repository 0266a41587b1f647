/*
 * Shows a Wi-Fi pairing QR code for a device to scan, then routes the user to the matching
 * connection screen. onCreate binds the views, reads DeviceSetupInfo from the intent, loads a
 * language table from assets and makes sure a device list is attached before execQrCodeProcess
 * runs. Temp setups get their code drawn at once; other setups first fetch a session from the
 * server and only then draw it. generateQrCode builds a key=value payload from the Wi-Fi
 * credentials, session, time zone and language, and createQRCodeImage renders it as a cropped
 * bitmap. Screen brightness is raised while the code is visible, and non-temp codes expire after
 * five minutes.
 */
package com.dalvafen.device.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chenenyu.router.Router;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.DeviceTempListInfo;
import com.dalvafen.device.pojo.LanguageComparison;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.device.DeviceListInfo;
import com.dalvafen.http.pojo.device.DeviceSessionInfo;
import com.dalvafen.modulelist.manager.AddDeviceLogManage;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.JAGson;
import com.bravora.commonutils.utils.LocaleUtil;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.modulesrc.SrcStringManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class QrPairCodeActivity extends BaseActivity {

    private static final String TAG = "QrPairCodeActivity";
    /**
     * Intent extra key that initData reads the DeviceSetupInfo from; the temp branch of
     * onViewClicked forwards the setup info to the next screen under the same literal.
     */
    public static final String BUNDLE_DEVICE_SETUP_INFO = "bundle_device_setup_info";

    @BindView(R2.id.desc_scan_iv)
    ImageView mDescScanIv;
    @BindView(R2.id.error_ll)
    LinearLayout mErrorLl;
    @BindView(R2.id.error_tv)
    TextView mErrorTv;
    @BindView(R2.id.next_tv)
    TextView mNextTv;
    @BindView(R2.id.qr_code_iv)
    ImageView mQrCodeIv;
    @BindView(R2.id.sound_wrong_tv)
    TextView mSoundWrongTv;
    @BindView(R2.id.tip_tv)
    TextView mTipTv;

    /**
     * Set in onCreate and never reset, so each onPause reports the seconds elapsed since the page
     * was created, not since the last resume.
     */
    private long mStartTime;
    private long mEndTime;

    private DeviceSetupInfo mSetupInfo;
    /**
     * Stays null until getAppId succeeds; while it is null on a non-temp setup, no QR code is
     * drawn and the next button stays disabled.
     */
    private DeviceSessionInfo mSessionInfo;
    private List<LanguageComparison> mLanguageList;

    /**
     * Runs all network callbacks and the five-minute expiry on the main thread; onDestroy sets it
     * to null so late callbacks skip posting to dead views.
     */
    private Handler mHandler;
    /**
     * Created lazily by showFullScreenQrCode and reused on later taps.
     */
    private PopupWindow mPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_qr_pair_code);
        // Views must be bound before initData, because execQrCodeProcess may already touch mNextTv
        // and mQrCodeIv synchronously for temp setups.
        ButterKnife.bind(this);
        mStartTime = System.currentTimeMillis();
        initData();
        initView();
    }


    /**
     * Maps a 0..255 level to the window's 0..1 brightness: 255 * 0.003921569 gives about 1.0
     * (full). -255 gives about -1.0, which Android treats as no override, so the system brightness
     * returns. The window is only updated when the value actually changes.
     */
    private void setLight(Activity activity, int light) {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        float screenBrightness = light * 0.003921569F;
        if (layoutParams.screenBrightness != screenBrightness) {
            layoutParams.screenBrightness = screenBrightness;
            activity.getWindow().setAttributes(layoutParams);
        }
    }

    private void initView() {
        bindBack();
        setBaseTitle(getSourceString(SrcStringManager.SRC_addDevice_device_scan_code));
        mTipTv.setText(SrcStringManager.SRC_addDevice_scan_code_success_prompt);
        mSoundWrongTv.setText(SrcStringManager.SRC_addDevice_no_sound);
        mSoundWrongTv.getPaint().setAntiAlias(true);//抗锯齿
        mSoundWrongTv.getPaint().setUnderlineText(true); //下划线
        mNextTv.setText(SrcStringManager.SRC_adddevice_hear_tone);
        // For non-temp setups the session request is still in flight at this point, so the button
        // starts disabled; getAppId re-enables it on success.
        if (!mSetupInfo.isTemp() && mSessionInfo == null) {
            mNextTv.setEnabled(false);
            mNextTv.setAlpha(0.5f);
        }
        if (JAODMManager.mJAODMManager.getJaMe().isShowFengKang()) {
            mDescScanIv.setImageResource(R.mipmap.icon_green_guide);

        } else {
            mDescScanIv.setImageResource(R.mipmap.icon_battery_operation_guide);

        }
    }

    private void initData() {
        mSetupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra(BUNDLE_DEVICE_SETUP_INFO);
        mHandler = new Handler();
        // The table maps locale strings to the abbreviation sent as the L= field; if the asset is
        // empty the list stays null and getLanguageCountry falls back to "EN".
        String languageCountryJson = FileUtil.getAssetFileToString(this, "language_comparison_table.json");
        if (!TextUtils.isEmpty(languageCountryJson)) {
            mLanguageList = JAGson.getInstance().fromJson(languageCountryJson, new TypeToken<List<LanguageComparison>>() {
            }.getType());
        }

        // A device list or id supplied by the caller is used directly; otherwise one is built from
        // the local DeviceListManager cache before the QR flow starts.
        if (!TextUtils.isEmpty(mSetupInfo.getEseeId()) || mSetupInfo.getDeviceList() != null) {
            execQrCodeProcess();
        } else {
            getDeviceList2();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Clearing all callbacks also cancels the pending five-minute expiry task so it cannot
            // run after destroy.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mLanguageList != null) {
            mLanguageList.clear();
            mLanguageList = null;
        }
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            mPopupWindow = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back first closes the full-screen QR popup, if shown; otherwise it falls through
                // to default handling.
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                    return true;
                }
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R2.id.sound_wrong_tv, R2.id.next_tv, R2.id.error_ll, R2.id.qr_code_iv})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.sound_wrong_tv) {
            Router.build("com.dalvafen.device.activity.QrPairFailedActivity")
                    .go(this);
        } else if (id == R.id.next_tv) {
            // The type is set before routing so the next screen receives a setup info marked as QR
            // pairing.
            mSetupInfo.setType(DeviceSetupType.QR);
            if (!mSetupInfo.isTemp()) {
                if (JAODMManager.mJAODMManager.getJaMe().isShowFengKang()) {
                    Router.build("com.dalvafen.device.activity.connect.ConnectQrPairDeviceODMActivity")
                            .with("INTENT_SETUP_INFO", mSetupInfo)
                            .go(this);
                } else {

                    Router.build("com.dalvafen.device.activity.connect.ConnectQrPairDeviceActivity")
                            .with("INTENT_SETUP_INFO", mSetupInfo)
                            .go(this);
                }
            } else {
                Router.build("com.dalvafen.device.activity.connect.ConnectQrDeviceHostActivity")
                        .with("bundle_device_setup_info", mSetupInfo)
                        .go(this);
            }
        } else if (id == R.id.error_ll) {
            // The error layout doubles as a retry: for non-temp setups this requests a fresh
            // session and a new code, which also recovers from expiry.
            execQrCodeProcess();
        } else {
            // Opens the enlarged view only when a code can exist, matching the conditions under
            // which generateQrCode draws one.
            if (mSetupInfo.isTemp() || mSessionInfo != null) {
                showFullScreenQrCode(view);
            }
        }
    }

    private void getAppId() {
        showLoading(false);
        // The result arrives off the main thread and is posted to mHandler; a code of 1 with a
        // non-null body counts as success.
        OpenAPIManager.getInstance().getDeviceController().getSessionId(UserCache.getInstance().getAccessToken(), DeviceSessionInfo.class, new JAResultListener<Integer, DeviceSessionInfo>() {

            @Override
            public void onResultBack(final Integer integer, final DeviceSessionInfo deviceSessionInfo, final IOException e) {
                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            if (integer == 1 && deviceSessionInfo != null) {
                                mSessionInfo = deviceSessionInfo;
                                mNextTv.setEnabled(true);
                                mNextTv.setAlpha(1.0f);
                                generateQrCode();
                                toggleErrorLayout(false);

                                // 二维码五分钟后失效
                                if (!mSetupInfo.isTemp()) {
                                    // The session-bound code is valid for 5 minutes (1000 * 60 * 5
                                    // ms). After that the image and popup are cleared, the expired
                                    // message is shown and brightness is handed back to the
                                    // system.
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                                                mPopupWindow.dismiss();
                                            }
                                            mQrCodeIv.setImageBitmap(null);
                                            mErrorTv.setText(SrcStringManager.SRC_addevice_QR_code_expired);
                                            toggleErrorLayout(true);
                                            setLight(QrPairCodeActivity.this, -255);
                                        }
                                    }, 1000 * 60 * 5);
                                }
                            } else {
                                // On failure the next button is disabled, because the following
                                // screen needs the session id.
                                mNextTv.setEnabled(false);
                                mNextTv.setAlpha(0.5f);
                                mErrorTv.setText(SrcStringManager.SRC_adddevice_QR_code_load_fail);
                                toggleErrorLayout(true);
                            }
                        }
                    });
                }
            }
        });
    }

    private String getTimezoneStr() {
        // Converts the raw offset in ms to hundredths of an hour, then turns the fraction into
        // minutes to form HHMM. Example: +5:30 gives 19800000 / 36000 = 550, so t = 5.5, i = 5 and
        // offset = 500 + 30 = 530, giving "+0530". For -3:30 the result is -330, which formats as
        // "-0330". UTC gives "+0000".
        int timeZoneOffset = TimeZone.getDefault().getRawOffset() / 36000 * 1;
        float t = ((float) timeZoneOffset) / 100f;
        int i = (int) t;
        int offset = i * 100 + (int) ((t - (float) i) * 60f);
        DecimalFormat df = new DecimalFormat("0000");
        String str = df.format(offset);
        // DecimalFormat already writes the minus sign, so only non-negative values need an
        // explicit "+".
        if (offset >= 0) {
            str = "+" + str;
        }
        return str;
    }

    /**
     * Matching runs in two passes. First, the full locale string (for example "zh_CN") is compared
     * against each entry's country prefix. If that fails, the bare language plus "_" is matched
     * against entry countries. The first hit wins, and "EN" is returned when the table is missing
     * or nothing matches.
     */
    private String getLanguageCountry() {
        String language = LocaleUtil.getInstance().getLocale().getLanguage();
        String country = LocaleUtil.getInstance().getLocale().toString();
        String result = "EN";
        if (mLanguageList != null && !mLanguageList.isEmpty()) {
            boolean isFind = false;
            if (!TextUtils.isEmpty(country)) {
                for (LanguageComparison languageCountry : mLanguageList) {
                    if (country.startsWith(languageCountry.getCountry())) {
                        result = languageCountry.getAbbreviation();
                        isFind = true;
                        break;
                    }
                }
            }
            if (!isFind && !TextUtils.isEmpty(language)) {
                for (LanguageComparison languageCountry : mLanguageList) {
                    if (languageCountry.getCountry().startsWith(language + "_")) {
                        result = languageCountry.getAbbreviation();
                        break;
                    }
                }
            }
        }
        return result;
    }

    private void generateQrCode() {
        if (mSetupInfo == null) {
            return;
        }
        String ssid = mSetupInfo.getUserWifi().getSSID();
        String pwd = mSetupInfo.getUserWifi().getPassword();
        String bssid = mSetupInfo.getUserWifi().getBSSID();
        if (ssid == null) {
            ssid = "";
        }
        if (pwd == null) {
            pwd = "";
        }
        if (bssid == null) {
            bssid = "";
        }
        // SSID and password are Base64-encoded so that separators such as & or = inside them
        // cannot break the payload; the BSSID is not encoded.
        ssid = EncryptionUtil.encodeBase64(ssid);
        pwd = EncryptionUtil.encodeBase64(pwd);
        StringBuilder wifi = new StringBuilder();
        wifi.append("V=");
        // Payload version: temp setups send V=2&M=0. Non-temp setups send V=1&A=<session id> and
        // store the session on mSetupInfo, so the next screen can use it.
        if (mSetupInfo.isTemp()) {
            wifi.append("2");
            wifi.append("&M=0");
        } else {
            if (mSessionInfo != null) {
                mSetupInfo.setQrSession(mSessionInfo.getSession_id());
                wifi.append("1");
                wifi.append("&A=");
                wifi.append(mSessionInfo.getSession_id());
            } else {
                // Emptying the builder signals the check below that no code can be drawn without a
                // session.
                wifi.setLength(0);
            }
        }
        if (wifi.length() == 0) {
            return;
        }
        // The BSSID is preferred over the SSID. Example: "aa:bb:cc:dd:ee:ff" is sent as
        // B=AABBCCDDEEFF, and E=<Base64 SSID> is sent only when no BSSID is known.
        if (!TextUtils.isEmpty(bssid)) {
            wifi.append("&B=").append(bssid.replaceAll(":", "").toUpperCase());
        } else {
            wifi.append("&E=").append(ssid);
        }
        wifi.append("&P=").append(pwd)
                .append("&T=").append(getTimezoneStr())
                .append("&L=").append(getLanguageCountry());
        // The code is rendered at 273dp in pixels; the cropping in createQRCodeImage makes the
        // final bitmap somewhat smaller.
        int minWH = (int) DisplayUtil.dip2px(this, 273f);
        mQrCodeIv.setImageBitmap(createQRCodeImage(wifi.toString(), minWH, minWH));
        // Full brightness helps the device camera read the code from the phone screen.
        setLight(this, 255);
    }

    private Bitmap createQRCodeImage(String content, int qrWidth, int qrHeight) {
        // generate BitMatrix by MultiFormatWriter
        byte[] contentBytes = content.getBytes(StandardCharsets.UTF_8);
        String uc = new String(contentBytes);
        BitMatrix bitMatrix = null;
        try {
            bitMatrix = new MultiFormatWriter().encode(uc, BarcodeFormat.QR_CODE, qrWidth, qrHeight);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // An encoding failure yields a null bitmap, which simply clears the ImageView.
        if (bitMatrix == null) {
            return null;
        }
        int bitMatrixWidth = bitMatrix.getWidth();
        int bitMatrixHeight = bitMatrix.getHeight();

        // crop the blank border, keeping a one-pixel margin
        int startX = 0;
        // Walks the diagonal to the first dark module, which marks where the quiet zone ends. One
        // pixel is kept as a margin, and the same amount is trimmed from every side. Example:
        // first dark at (40,40) gives startX = 39, so a 400px matrix becomes 400 - 78 = 322px. If
        // no dark pixel is found, nothing is cropped.
        for (int y = 0; y < bitMatrixHeight; y++) {
            if (bitMatrix.get(y, y)) {
                startX = y - 1;
                break;
            }
        }

        // generate QrCode bitmap
        int[] pixels = new int[(bitMatrixWidth - startX * 2) * (bitMatrixHeight - startX * 2)];
        for (int y = 0; y < bitMatrixHeight - startX * 2; y++) {
            for (int x = 0; x < bitMatrixWidth - startX * 2; x++) {
                // Each pixel is read from the matrix shifted by startX and written row-major into
                // the cropped array as opaque black or white.
                if (bitMatrix.get(x + startX, y + startX)) {
                    pixels[y * (bitMatrixWidth - startX * 2) + x] = 0xff000000;
                } else {
                    pixels[y * (bitMatrixWidth - startX * 2) + x] = 0xffffffff;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(bitMatrixWidth - startX * 2, bitMatrixHeight - startX * 2, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, (bitMatrixWidth - startX * 2), 0, 0, (bitMatrixWidth - startX * 2), (bitMatrixHeight - startX * 2));
        return bitmap;
    }

    /**
     * Fetches the account's device list from the server, wraps it with the fetch time, then
     * continues with execQrCodeProcess. A failed or empty reply becomes an empty list with count
     * 0.
     */
    private void getDeviceList() {
        showLoading(false);
        mHttpTag =
                OpenAPIManager.getInstance().getDeviceController().getDeviceListV3(
                        UserCache.getInstance().getAccessToken(),
                        null, 1, true, false, DeviceListInfo.class,
                        new JAResultListener<Integer, DeviceListInfo>() {
                            @Override
                            public void onResultBack(final Integer integer, final DeviceListInfo deviceListInfo, final IOException e) {
                                mHttpTag = 0;
                                if (mHandler != null) {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            DeviceTempListInfo deviceTempListInfo = new DeviceTempListInfo();
                                            deviceTempListInfo.setGotTime(System.currentTimeMillis());
                                            if (deviceListInfo != null && deviceListInfo.getList() != null) {
                                                deviceTempListInfo.setList(deviceListInfo.getList());
                                                deviceTempListInfo.setCount(deviceListInfo.getCount());
                                            } else {
                                                deviceTempListInfo.setList(new ArrayList<DeviceInfo>());
                                                deviceTempListInfo.setCount(0);
                                            }
                                            mSetupInfo.setDeviceList(deviceTempListInfo);
                                            execQrCodeProcess();
                                        }
                                    });
                                }
                            }
                        });
    }

    /**
     * Builds the same DeviceTempListInfo from the locally cached DeviceListManager list,
     * synchronously, initialising the manager first if needed. The loading indicator shown here is
     * dismissed either by execQrCodeProcess or by getAppId's callback.
     */
    private void getDeviceList2() {
        showLoading(false);

        if (DeviceListManager.getDefault() == null) {
            DeviceListManager.initialize(this);
        }
        List<DeviceWrapper> wrappers = DeviceListManager.getDefault().getList();
        List<DeviceInfo> infos = new ArrayList<>();
        for (int i = 0; i < wrappers.size(); i++) {
            infos.add(wrappers.get(i).getInfo());
        }

        DeviceListInfo deviceListInfo = new DeviceListInfo();
        deviceListInfo.setList(infos);
        deviceListInfo.setCount(infos.size());

        DeviceTempListInfo deviceTempListInfo = new DeviceTempListInfo();
        deviceTempListInfo.setGotTime(System.currentTimeMillis());

        deviceTempListInfo.setList(deviceListInfo.getList());
        deviceTempListInfo.setCount(deviceListInfo.getCount());
        mSetupInfo.setDeviceList(deviceTempListInfo);

        execQrCodeProcess();
    }

    /**
     * The QR image and the error/retry layout are mutually exclusive; exactly one of them is
     * visible.
     */
    private void toggleErrorLayout(boolean showError) {
        if (showError) {
            mErrorLl.setVisibility(View.VISIBLE);
            mQrCodeIv.setVisibility(View.GONE);
        } else {
            mErrorLl.setVisibility(View.GONE);
            mQrCodeIv.setVisibility(View.VISIBLE);
        }
    }

    private void showFullScreenQrCode(View anchorView) {
        if (mPopupWindow == null) {
            FrameLayout frameLayout = new FrameLayout(this);
            frameLayout.setBackgroundColor(Color.WHITE);
            DisplayMetrics dm = DisplayUtil.getDisplayMetrics(this);
            int padding = (int) DisplayUtil.dip2px(this, 25f);
            ImageView imageView = new ImageView(this);
            // The image is a square whose side is the screen width minus 25dp, centred on a white
            // full-screen background.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dm.widthPixels - padding, dm.widthPixels - padding);
            layoutParams.gravity = Gravity.CENTER;
            imageView.setImageDrawable(mQrCodeIv.getDrawable());
            imageView.setId(R.id.gen_qr_code_iv);
            frameLayout.addView(imageView, layoutParams);
            // A tap anywhere on the overlay dismisses it.
            frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
            mPopupWindow = new PopupWindow(frameLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            // On reuse, only the drawable is refreshed, so the popup always shows the current
            // code.
            ImageView imageView = mPopupWindow.getContentView().findViewById(R.id.gen_qr_code_iv);
            imageView.setImageDrawable(mQrCodeIv.getDrawable());
        }
        mPopupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
    }

    private void execQrCodeProcess() {
        // Temp setups need no server session, so the code is drawn at once; all other setups wait
        // for getAppId.
        if (mSetupInfo.isTemp()) {
            dismissLoading();
            mNextTv.setEnabled(true);
            mNextTv.setAlpha(1.0f);
            generateQrCode();
            toggleErrorLayout(false);
        } else {
            getAppId();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mEndTime = System.currentTimeMillis();
        long time = (mEndTime - mStartTime) / 1000;
        // Reports the whole seconds since onCreate under this page's fixed identifier.
        AddDeviceLogManage.getInstance().setPageTime("2120", time);
    }
}
