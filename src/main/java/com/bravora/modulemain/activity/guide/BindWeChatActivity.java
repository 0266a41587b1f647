/*
 * Shows a screen for linking the user's account to a WeChat official account, showing either a QR
 * code to scan or the linked profile. Binding data arrives in the launching intent under the
 * "data" extra, goes through parseData, and picks one of two layouts through switchBindStatus.
 * Whenever the screen returns after onPause, the state is fetched again from the server, and the
 * cached QR string is used when that fetch fails. The single bottom button saves the QR bitmap on
 * a worker thread when unbound, or opens a confirm dialog that unbinds when bound. Network and
 * save results are posted back to the main thread through mHandler, which onDestroy clears.
 */
package com.bravora.modulemain.activity.guide;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bradelor.moduleperson.activity.setting.SettingActivity;
import com.bradelor.moduleperson.base.BaseActivity;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.user.BindDataInfo;
import com.dalvafen.http.pojo.user.WeChatBindInfo;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.dialog.CommonTipDialog;
import com.bravora.commonutils.helper.ApplicationHelper;
import com.bravora.commonutils.helper.CommonConstant;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.utils.UnicodeDecoder;
import com.bravora.commonutils.weight.MultiShapeView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.utils.EncodingUtil;
import com.bravora.modulesrc.SrcStringManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BindWeChatActivity extends BaseActivity {


    private static final String TAG = "BindWeChatActivity";

    @BindView(R2.id.bind_icon)
    MultiShapeView mBindIcon;
    @BindView(R2.id.bind_name)
    TextView mBindName;
    @BindView(R2.id.cloud_icon)
    MultiShapeView mCloudIcon;
    @BindView(R2.id.cloud_name)
    TextView mCloudName;
    @BindView(R2.id.cloud_dec)
    TextView mCloudDec;
    @BindView(R2.id.on_bind)
    LinearLayout mLayoutUnBind;
    @BindView(R2.id.binded)
    LinearLayout mLayoutBinded;
    @BindView(R2.id.img_qr)
    ImageView mImgQr;
    @BindView(R2.id.btn_bottom)
    TextView mBtnBottom;
    @BindView(R2.id.qr_desc)
    TextView mQrDesc;
    private CommonTipDialog mTipsDialog;
    @BindView(R2.id.layout_first_step)
    LinearLayout mLayoutFirstStep;
    @BindView(R2.id.layout_second_step)
    LinearLayout mLayoutSecondStep;
    @BindView(R2.id.layout_third_step)
    LinearLayout mLayoutThirdStep;
    private TextView mHaveBind,mHaveInterest,mGuideTv;
    @BindView(R2.id.tv_first)TextView mTvFirst;
    @BindView(R2.id.tv_second)TextView mTvSecond;
    @BindView(R2.id.tv_third)TextView mTvThird;
    private TextView mCircleFirst,mCircleSecond,mCircleThird;
    /**
     * Created in the field initializer while the activity is built on the main thread, so every
     * runnable posted from network or worker-thread callbacks runs on the UI thread. onDestroy
     * removes all of its pending runnables, so delayed toasts and the delayed finish are dropped
     * once the screen is gone.
     */
    private final Handler mHandler = new Handler();
    //用户缓存
    private final UserCache mUserCache = UserCache.getInstance();
    private Context mContext;
    /**
     * The bitmap currently shown in mImgQr and the one the bottom button saves; onDestroy recycles
     * it and sets it to null.
     */
    private Bitmap mQrCodeImage;
    private boolean mShouldCheckBindResult = false;//页面重新可见时重新查询绑定结果

    /**
     * The step circles are restyled only when the isShowWeChatPush flag is set. The format strings
     * take the literal account name as their one argument. A null "data" extra leaves both layouts
     * as the XML declares them, because parseData ignores null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_wechat_bind);
        ButterKnife.bind(this);
        bindBack();
        mHaveBind = findViewById(R.id.have_bind);
        mHaveInterest = findViewById(R.id.have_interest);
        mGuideTv = findViewById(R.id.guide_tv);
        mCircleFirst = findViewById(R.id.circle_first);
        mCircleSecond = findViewById(R.id.circle_second);
        mCircleThird = findViewById(R.id.circle_third);
        if (JAODMManager.mJAODMManager.getJaMe().isShowWeChatPush()){
            mCircleFirst.setBackground(getResources().getDrawable(R.drawable.peson_shape_solid_brand_circle));
            mCircleSecond.setBackground(getResources().getDrawable(R.drawable.peson_shape_solid_brand_circle));
            mCircleThird.setBackground(getResources().getDrawable(R.drawable.peson_shape_solid_brand_circle));
        }
        setThemeTitle(getSourceString(SrcStringManager.SRC_person_bind_wechat));
        mGuideTv.setText(getSourceString(SrcStringManager.SRC_person_bind_wechat_steps));
        mTvFirst.setText(getSourceString(SrcStringManager.SRC_person_save_qr_code_to_local));
        mTvSecond.setText(getSourceString(SrcStringManager.SRC_person_save_open_wechat_scan_code));
        mTvThird.setText(String.format(getSourceString(SrcStringManager.SRC_person_follow_public_account),"示例公众号"));
        BindDataInfo data = (BindDataInfo)getIntent().getSerializableExtra("data");
        parseData(data);
        // Login type 1 hides the QR description here, and switchBindStatus also hides the bottom
        // button for that login type once bound.
        if(mUserCache.getLoginType() == 1){
            mQrDesc.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bitmap is recycled only if nothing else has recycled it already, and the field is
        // nulled so no later save can touch a recycled bitmap.
        if (mQrCodeImage != null) {
            if (!mQrCodeImage.isRecycled()) {
                mQrCodeImage.recycle();
            }
            mQrCodeImage = null;
        }
        // Only runnables posted to mHandler are removed; the retry that showQrBitmap posts on the
        // ImageView is stopped instead by its own isFinishing check.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * The flag is false on the first resume after onCreate, so the intent data is not re-fetched
     * at once. After any pause, for example when the user switches to WeChat to scan, the next
     * resume queries the server once and clears the flag.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mShouldCheckBindResult) {
            mShouldCheckBindResult = false;
            getWeChatBindInfo(mUserCache.getAccessToken());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mShouldCheckBindResult = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Only status 0 (unbound) and status 1 (bound) change the UI; any other status or a null
     * argument leaves the screen as it is. The wechatqrcode field is Base64 text whose decoded
     * string is the QR payload for status 0, and is cached as the public-account string for status
     * 1.
     */
    private void parseData(BindDataInfo bindData) {
        if (bindData != null) {
            int status = bindData.getStatus();
            if (status == 0) {//未绑定
                switchBindStatus(false);
                String qrBase64 = bindData.getWechatqrcode();
                if (!qrBase64.equals("")) {
                    // The decoded string is not an image; it is the content that showQrBitmap
                    // encodes into a QR bitmap sized to the view.
                    String qrstr = new String(Base64.decode(qrBase64.getBytes(), Base64.DEFAULT));
                    showQrBitmap(qrstr);
                    mQrDesc.setVisibility(View.GONE);
                    // The static flag set by SettingActivity makes the success toast appear only
                    // once, and it is cleared right after showing.
                    if (SettingActivity.mIsJumpBind) {
                        Toast.makeText(this, SrcStringManager.SRC_person_wechat_authorization_success, Toast.LENGTH_SHORT).show();
                        SettingActivity.mIsJumpBind = false;
                    }
                }
            } else if (status == 1) {//已绑定
                switchBindStatus(true);
                String qrBase64 = bindData.getWechatqrcode();
                if (!qrBase64.equals("")) {
                    String wechatStr = new String(Base64.decode(qrBase64.getBytes(), Base64.DEFAULT));
                    // This cached string is what userCasheUi later renders when the server query
                    // fails.
                    mUserCache.setWeChatPublicAccount(wechatStr);
                }
                // Nickname and account name arrive Unicode-escaped and go through UnicodeDecoder;
                // the two image URLs arrive Base64-encoded and are decoded before Glide loads
                // them, each with the avatar placeholder while loading.
                String nickName = UnicodeDecoder.decode(bindData.getNickname());
                String headUrl = bindData.getUserimgurl();
                String cloudUrl = bindData.getWechatimgurl();
                String cloudName = UnicodeDecoder.decode(bindData.getWechatname());
                if (headUrl != null && !headUrl.equals("")) {
                    String headUrl64 = new String(Base64.decode(headUrl.getBytes(), Base64.DEFAULT));
                    Glide.with(this).load(headUrl64).apply(new RequestOptions().placeholder(R.mipmap.avatar_icon)).into(mBindIcon);
                }
                if (nickName != null && !nickName.equals("")) {
                    mBindName.setText(nickName);
                }
                if (cloudUrl != null && !cloudUrl.equals("")) {
                    String cloudUrl64 = new String(Base64.decode(cloudUrl.getBytes(), Base64.DEFAULT));
                    // Only the account image URL is trimmed after decoding; the head image URL is
                    // loaded as decoded.
                    Glide.with(this).load(cloudUrl64.trim()).apply(new RequestOptions().placeholder(R.mipmap.avatar_icon)).into(mCloudIcon);
                }
                mCloudName.setText(cloudName);
                mCloudDec.setText(getSourceString(SrcStringManager.SRC_person_receive_push));
                mHaveBind.setText(getSourceString(SrcStringManager.SRC_person_bind_wechat_account));
                mHaveInterest.setText(getSourceString(SrcStringManager.SRC_person_already_follow_official_account));
            }
        }
    }


    /**
     * The action depends on which layout is visible, and switchBindStatus keeps exactly one of the
     * two visible. In the unbound layout a null QR bitmap, for example before the view has been
     * measured, makes the click do nothing.
     */
    @OnClick(R2.id.btn_bottom)
    public void onClick(View view) {
        if (mLayoutUnBind.getVisibility() == View.VISIBLE) {//保存二维码到本地或手机
            if (mQrCodeImage != null) {
                saveBitmapToLocal(mQrCodeImage, new SaveBitmapCallback() {
                    @Override
                    public void onSuccess(final Uri uri) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(BindWeChatActivity.this.isFinishing()){
                                    return;
                                }
                                if (!ApplicationHelper.getInstance().getWXApi().isWXAppInstalled()) {
                                    Toast.makeText(BindWeChatActivity.this, getSourceString(SrcStringManager.SRC_test_noInstallation_Wechat), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(BindWeChatActivity.this, SrcStringManager.SRC_person_save_success, Toast.LENGTH_SHORT).show();
                                    ApplicationHelper.getInstance().getWXApi().openWXApp();
                                }
                            }
                        }, 1000);
                        // Asks the media scanner to index the saved image so gallery apps can show
                        // it; this runs on the worker thread right away, not after the delay.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    }

                    @Override
                    public void onFailed(String message) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(BindWeChatActivity.this.isFinishing()){
                                    return;
                                }
                                Toast.makeText(BindWeChatActivity.this, SrcStringManager.SRC_person_save_fail, Toast.LENGTH_SHORT).show();
                            }
                        },1000);
                    }
                });
            }
        } else if (mLayoutBinded.getVisibility() == View.VISIBLE) {//切换微信号，解绑微信
            showChangeDialog(getSourceString(SrcStringManager.SRC_person_change_wechat_account), getSourceString(SrcStringManager.SRC_person_replace_wechat_ask));
        }
    }

    /**
     * Result of saveBitmapToLocal. Apart from the null-bitmap case, both methods are called from
     * the background thread, never from the main thread.
     */
    interface SaveBitmapCallback {

        void onSuccess(Uri uri);

        void onFailed(String message);
    }

    /**
     * 弹窗
     */
    private void showChangeDialog(String title, String content) {
        if (mTipsDialog == null) {
            mTipsDialog = new CommonTipDialog(this);
            mTipsDialog.show();
            mTipsDialog.mTitleTv.setVisibility(View.VISIBLE);
            mTipsDialog.mTitleTv.setText(title);
            mTipsDialog.mTitleTv.setTextSize(16);
            mTipsDialog.mTitleTv.setTextColor(getResources().getColor(com.dalvafen.device.R.color.src_text_c12));
            mTipsDialog.setTitleTopMargin(14);
            mTipsDialog.setCanceledOnTouchOutside(false);
            mTipsDialog.mContentTv.setTextColor(getResources().getColor(com.dalvafen.device.R.color.src_text_c12));
            mTipsDialog.mContentTv.setTextSize(16);
            mTipsDialog.setContentMargins(10, 15, 10, 15);
            mTipsDialog.mCancelBtn.setText(SrcStringManager.SRC_cancel);
            mTipsDialog.mCancelBtn.setTextColor(getResources().getColor(R.color.share_dialog_text2));
            mTipsDialog.mConfirmBtn.setText(SrcStringManager.SRC_person_replace);
            if (JAODMManager.mJAODMManager.getJaMe().isShowWeChatPush()){
                mTipsDialog.mConfirmBtn.setTextColor(getResources().getColor(R.color.src_text_c34));
            }else {
                mTipsDialog.mConfirmBtn.setTextColor(getResources().getColor(R.color.src_text_c35));
            }
        }
        mTipsDialog.mContentTv.setText(content);
        mTipsDialog.mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isShowing check ensures a second tap while the dialog is closing does not
                // start a second unbind request.
                if (mTipsDialog.isShowing()) {
                    mTipsDialog.dismiss();
                    unBindWeChat(mUserCache.getAccessToken());
                }
            }
        });
        if(!mTipsDialog.isShowing()){
            mTipsDialog.show();
        }
    }

    /**
     * 解绑微信
     */
    public void unBindWeChat(String accessToken) {
        // The loading indicator shown here is dismissed on both branches of the posted callback.
        // On success the bind state is set to -1 and the activity finishes 1000 ms after the
        // toast; failure keeps the screen open with a toast.
        showLoading();
        OpenAPIManager.getInstance().getUserController().WeChatUnBind(accessToken, BaseInfo.class, new JAResultListener<Integer, BaseInfo>() {
            @Override
            public void onResultBack(final Integer result, final BaseInfo baseInfo, final IOException ex) {
                BindWeChatActivity.this.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(BindWeChatActivity.this.isFinishing()){
                            return;
                        }
                        if (baseInfo != null) {
                            Log.i(TAG, "baseInfo=" + baseInfo);
                        }
                        // Only result 1 counts as success; baseInfo is only logged and does not
                        // affect the outcome.
                        if (result == 1) {
                            Log.i(TAG, "解绑微信账号成功");
                            mUserCache.setWeChatBindState(-1);
                            SettingActivity.mIsJumpBind = false;
                            BindWeChatActivity.this.dismissLoading();
                            Toast.makeText(BindWeChatActivity.this, getSourceString(SrcStringManager.SRC_person_unbundle_success), Toast.LENGTH_SHORT).show();
                            BindWeChatActivity.this.mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    BindWeChatActivity.this.finish();
                                }
                            }, 1000);
                        } else {
                            BindWeChatActivity.this.dismissLoading();
                            if (ex != null) {
                                Log.i(TAG, "解绑微信账号失败ex22=" + ex.getLocalizedMessage());
                            } else {
                                Log.i(TAG, "解绑微信账号失败");
                            }
                            Toast.makeText(BindWeChatActivity.this, getSourceString(SrcStringManager.SRC_person_Unbundling_failure), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取微信绑定状态，以及二维码
     */
    public void getWeChatBindInfo(String accessToken) {
        // Success needs result 1, non-null bindInfo and data, ack "200" and a non-empty QR string;
        // only then is parseData called. Every other outcome falls back to userCasheUi, which
        // always shows the unbound layout.
        showLoading();
        OpenAPIManager.getInstance().getUserController().getWeChatBind(accessToken, WeChatBindInfo.class, new JAResultListener<Integer, WeChatBindInfo>() {
            @Override
            public void onResultBack(final Integer result, final WeChatBindInfo bindInfo, final IOException ex) {
                BindWeChatActivity.this.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(BindWeChatActivity.this.isFinishing()){
                            return;
                        }
                        // Loading is dismissed before any branch so the indicator never stays up,
                        // whichever path is taken.
                        BindWeChatActivity.this.dismissLoading();
                        if (result == 1 && bindInfo != null && bindInfo.getData() != null) {
                            Log.i(TAG, "bindInfo=" + bindInfo);
                            if (bindInfo.getAck().equals("200")) {
                                BindDataInfo data = bindInfo.getData();
                                if (!data.getWechatqrcode().equals("")) {
                                    parseData(data);
                                } else {
                                    Log.i(TAG, "二维码为空字符串");
                                    userCasheUi();
                                }
                            } else {
                                Log.i(TAG, "服务器返回数据异常\n" + bindInfo);
                                userCasheUi();
                            }
                        } else {
                            if (ex != null) {
                                Log.i(TAG, "bindInfo_ex=" + ex.getLocalizedMessage());
                            } else {
                                Log.i(TAG, "获取公众号绑定信息失败");
                            }
                            userCasheUi();
                        }
                    }
                });
            }
        });
    }

    /**
     * 接口请求失败 取用户缓存的公众号ui
     */
    private void userCasheUi() {
        // The unbound layout is forced even if the account may be bound, because the server state
        // is unknown. When the cache is empty, the QR area stays blank but the save button is
        // still shown.
        switchBindStatus(false);
        String cacheQRStr = mUserCache.getWeChatPublicAccount();//取用户缓存的公众号
        if (!cacheQRStr.equals("")) {
            showQrBitmap(cacheQRStr);
            mQrDesc.setText(getSourceString(SrcStringManager.SRC_person_follow_prompt));
        }
    }

    /**
     * Both branches set the visibility of both layouts, keeping exactly one visible, which onClick
     * relies on to choose its action. The bottom button text is a format string filled with the
     * literal account name.
     */
    private void switchBindStatus(boolean isBind) {
        if (isBind) {
            mLayoutUnBind.setVisibility(View.GONE);
            mLayoutBinded.setVisibility(View.VISIBLE);
            if(mUserCache.getLoginType() == 1){
                mBtnBottom.setVisibility(View.GONE);
            }else{
                mBtnBottom.setVisibility(View.VISIBLE);
                mBtnBottom.setText(String.format(getSourceString(SrcStringManager.SRC_person_change_wechat_account),"示例公众号"));
            }
        } else {
            mLayoutUnBind.setVisibility(View.VISIBLE);
            mLayoutBinded.setVisibility(View.GONE);
            mBtnBottom.setVisibility(View.VISIBLE);
            mBtnBottom.setText(String.format(getSourceString(SrcStringManager.SRC_person_save_qr_code_to_phone),"示例公众号"));
        }
    }

    /**
     * 根据控件尺寸调整二维码大小
     */
    private void showQrBitmap(final String data) {
        // Stops the 50 ms retry loop once the activity is finishing or the view was never bound.
        if(mImgQr == null || isFinishing()){
            return;
        }
        final int qrWidth = mImgQr.getWidth();
        if(qrWidth > 0){
            int qrHeight = mImgQr.getHeight();
            mQrCodeImage = EncodingUtil.createQRCodeImage(data, qrWidth, qrWidth);
            mImgQr.setImageBitmap(mQrCodeImage);
            if(qrWidth != qrHeight){
                ViewGroup.LayoutParams lp = mImgQr.getLayoutParams();
                if (lp != null) {
                    lp.height = qrWidth;
                    mImgQr.setLayoutParams(lp);
                }
            }
        }else{
            mImgQr.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showQrBitmap(data);
                }
            }, 50);
        }

    }

    /**
     * A null bitmap fails at once on the calling thread; otherwise all work, including both
     * callbacks, runs on a new thread. The file name comes from the current time at second
     * precision in the yyyyMMdd_HHmmss pattern plus ".jpg". Two saves in the same second therefore
     * share a name, which overwrites the file in the directory branch.
     */
    private void saveBitmapToLocal(final Bitmap bitmap, final SaveBitmapCallback callback) {
        if (bitmap == null) {
            if (callback != null) {
                callback.onFailed("Bitmap can not be NULL!");
            }
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMdd_HHmmss");
                String dataNow = sdfNow.format(new Date(time));
                File file;
                String fileName = dataNow + ".jpg";
                Uri uri=null;//获取图片保存路径
                OutputStream fos = null;
                // When this flag is set the image is stored through MediaStore as a new entry in
                // the shared images collection. Otherwise it is written as a plain file in a
                // "bindWeChat" folder under the external storage root, and its file Uri is passed
                // on for the media scan.
                if (CommonConstant.ODM_USE_APP_PRIVATE_STORAGE_DIR) {//应用私有
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    // A null Uri from insert or a failed stream open reports onFailed here and
                    // leaves fos null, so the write block below is skipped and no second callback
                    // fires.
                    if (uri != null) {
                        try {
                            fos = getContentResolver().openOutputStream(uri);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onFailed(e.getMessage());
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailed("Insert MediaStore failed!");
                        }
                    }
                } else {//公开目录
                    String phoneRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
                    file = new File(phoneRoot, "bindWeChat");
                    if (!file.exists()) {
                        file.mkdirs();//递归创建文件夹
                    }
                    File saveFile = new File(file, fileName);
                    try {
                        fos = new FileOutputStream(saveFile);
                        uri=Uri.fromFile(saveFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailed(e.getMessage());
                        }
                    }
                }

                if (fos != null) {
                    try {
                        // JPEG quality 100 keeps the QR edges sharp enough to scan. onSuccess is
                        // called only after flush and close finish without an exception. Any
                        // exception in compress, flush or close reports onFailed instead.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                        fos.close();
                        if (callback != null) {
                            callback.onSuccess(uri);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailed(e.getMessage());
                        }
                    } finally {
                        // Runs even after the close in the try block. On the failure path it is
                        // the only close.
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }).start();
    }
}
