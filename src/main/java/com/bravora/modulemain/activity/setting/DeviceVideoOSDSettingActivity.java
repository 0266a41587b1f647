/*
 * Lets the user place one custom text overlay on a live preview of a device channel, then saves
 * its text and position to the device's option session when the screen closes. initBase loads the
 * device and its saved text and percentage position, and wires a DevicePlayer to the GL view;
 * initView configures the resulting RenderPipe. Once the surface exists the player starts, and the
 * frame-size callback sizes the preview container and records mImageW/mImageH. Those sizes gate
 * restoring saved text and opening the input popup. A draggable MoveTextView carries the text,
 * whose position is kept as percentages in textX/textY.
 */
package com.bravora.modulemain.activity.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.text.TextUtilsCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.jagles.view.JAGLSurfaceView;
import com.dalvafen.bussiness.device.base.MonitorDevice;
import com.dalvafen.bussiness.device.option.Options;
import com.dalvafen.bussiness.device.option.SetOptionSession;
import com.dalvafen.bussiness.player.DevicePlayer;
import com.dalvafen.bussiness.player.RenderPipe;
import com.dalvafen.bussiness.player.listener.OnPlayErrorListener;
import com.dalvafen.bussiness.player.listener.OnRenderChangedListener;
import com.dalvafen.bussiness.player.listener.OnRenderedFirstFrameListener;
import com.dalvafen.bussiness.player.listener.SurfaceCallback;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.CommonTipDialog;
import com.bravora.commonutils.pojo.Size;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.base.BaseActivity;
import com.bravora.modulemain.dialog.InputOSDPopupWindow;
import com.bravora.modulemain.widget.MoveTextView;
import com.bravora.modulesrc.SrcStringManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DeviceVideoOSDSettingActivity extends BaseActivity implements SurfaceCallback,
        OnRenderedFirstFrameListener,OnPlayErrorListener,InputOSDPopupWindow.onInputFinishListener, MoveTextView.OnPositionChangeLister {
    private static final String TAG = DeviceVideoOSDSettingActivity.class.getSimpleName();

    @BindView(R2.id.osd_display_gl)
    JAGLSurfaceView mDisplayGlv;//播放图层
    @BindView(R2.id.main_player_group)
    FrameLayout mDisplayFl;//播放图层的父布局
    @BindView(R2.id.add_osd_tv)
    TextView mAddOSDTv;
    @BindView(R2.id.clear_osd_tv)
    TextView mClearOSDTv;
    @BindView(R2.id.tips_title_tv)
    TextView mTipsTitleTv;
    @BindView(R2.id.tips1_tv)
    TextView mtips1Tv;
    @BindView(R2.id.tips2_tv)
    TextView mtips2Tv;



    /**
     * Runs UI work and delayed actions such as the deferred finish and the frame-size retry; it is
     * cleared and set to null in onDestroy, after which onClickBack no longer finishes the
     * activity.
     */
    private Handler mHandler;
    /**
     * Set in onSurfaceCreated; onResume restarts the player only after this, because the first
     * start happens in onSurfaceCreated itself.
     */
    private boolean mSurfaceCreated;

    //设备播放相关
    protected MonitorDevice mDevice;
    protected DeviceWrapper mDeviceWrapper;
    protected SetOptionSession mSetSession;
    protected Options mDeviceOption;


    private DevicePlayer mLivePlayer;
    private RenderPipe mRenderPipe;
    /**
     * Channel from the intent extra, default 0; used as the stream-state key, the screen index and
     * the connect target.
     */
    private int mCurrentChannel;
    /**
     * Allows exactly one delayed retry in onRenderedFirstFrame when no frame size is available
     * yet.
     */
    private boolean mRetryGetFrameSize = true;
    /**
     * Set by restoreData so saved text is added at most once, whichever of onRenderedFirstFrame or
     * onFrameSizeChange reaches it first.
     */
    private boolean mIsRestore;

    private MoveTextView moveTextView;
    /**
     * Pixel size of the preview container, zero until onFrameSizeChange runs; add() and the
     * first-frame restore wait for nonzero values because every position is scaled by them.
     */
    private int mImageW;
    private int mImageH;

    /**
     * Rounds to two decimals with a '.' separator because of Locale.US, so Double.parseDouble can
     * read the formatted string back whatever the device locale.
     */
    private DecimalFormat df;

    private String textStr;
    /**
     * Horizontal position as a percentage of mImageW, e.g. 25.00 means a left margin of a quarter
     * of the preview width; 0 together with textY 0 means no position is stored.
     */
    private double textX;
    private double textY;

    private InputOSDPopupWindow inputOSDPopupWindow;

    /**
     * Built on first use in showConfirmDialog and reused for later clears.
     */
    private CommonTipDialog mCheckAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initBase must run before initView, because initView configures mRenderPipe, which
        // initBase creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_osd_setting_layout);
        ButterKnife.bind(this);
        initBase();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mSurfaceCreated && mLivePlayer != null) {
            mLivePlayer.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping here pairs with the restart in onResume; the player is released only in
        // onDestroy.
        if (mLivePlayer != null) {
            mLivePlayer.stop();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same delayed finish as the title back button instead of finishing
        // at once.
        onClickBack(null);
    }

    @Override
    public void finish() {
        // Every finish writes the current text and percentages into mSetSession first; after a
        // clear this writes an empty text with 0,0.
        saveData();
        super.finish();

    }

    @Override
    protected void onDestroy() {
        if (mLivePlayer != null) {
            mLivePlayer.release();
        }
        if (mHandler != null) {
            // Drops pending runnables such as the 800 ms frame-size retry and the 180 ms deferred
            // finish, so they don't run after the player is released.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mSurfaceCreated = false;
        super.onDestroy();
    }

    @OnClick({R2.id.common_title_back_fl})
    void onClickBack(View view) {
        // Once onDestroy has nulled mHandler, the click does nothing.
        if (null != mHandler) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 180L);
        }
    }

    private void initView(){
        setBaseTitle("\u89c6\u9891OSD\u8bbe\u7f6e");

        // Consuming every touch keeps the GL view's own touch handling from running, so the
        // preview stays fixed beneath the draggable text.
        mDisplayGlv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mDisplayGlv.setViewAspect(1.0f);

        mRenderPipe.enableScroll(false);
        mRenderPipe.setSplit(0);
        mRenderPipe.setOnRenderChangedListener(new OnRenderChangedListener() {
            @Override
            public void onScroll(int target) {
                //empty
            }

            @Override
            public void onSelectScreenChanged(boolean selected, int screen, int touchCnt) {
                //empty
            }

            @Override
            public void onPageChanged(int curPage, int maxPage, int page, int window) {
                //empty
            }

            @Override
            public void onScaleZoomBack(float scaleFactor, float heightRatio, float widthRatio) {
                //empty
            }

            @Override
            public void onFrameSizeChange(final int screen) {
                // Resizes the preview container to the frame's aspect ratio at full display width
                // and records that size. The work is posted to mHandler, created on the main
                // thread in initBase, so the layout change runs there.
                final Size size = mRenderPipe.getFrameSize(screen);

                if (size == null) {
                    return;
                }

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.LayoutParams layoutParams = mDisplayFl.getLayoutParams();

                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);

                        int normalWidth = displayMetrics.widthPixels;
                        // Height keeps the frame's aspect ratio: a 1920x1080 frame on a
                        // 1080-pixel-wide display gives 1080 / 1.7778, which truncates to 607.
                        int normalHeight = (int) (normalWidth / (size.getWidth() * 1.0f / size.getHeight()));

                        layoutParams.height = normalHeight;

                        mDisplayFl.setLayoutParams(layoutParams);
                        mDisplayFl.requestLayout();

                        // These become the reference for every percentage conversion and the
                        // bounds handed to MoveTextView.
                        mImageW = normalWidth;
                        mImageH = normalHeight;
                        // Restores here when onRenderedFirstFrame could not, because the size was
                        // still zero at that point.
                        if(!mIsRestore){
                            restoreData();
                        }
                    }
                });
            }

            @Override
            public void onCruiseStop() {
                //empty
            }

            @Override
            public void onDoubleClicked(int curWindow, int x, int y, int maxWindowOnesRow) {
                //empty
            }

            @Override
            public void onScreenVisibilityChanged(int curWindow, int[] noDisplayWindows, int[] hideContentWindows, int[] iconList) {
                //empty
            }


            @Override
            public void onSingleClicked(int curWindow, int x, int y, int maxWindowOnesRow) {
                //empty
            }

            @Override
            public int getScene4PanoramaDoubleTap() {
                return 0;
            }
        });
        mTipsTitleTv.setText("\u8bbe\u7f6e\u89c6\u9891OSD\u5185\u5bb9");
        mtips1Tv.setText("1.\u4f60\u53ef\u4ee5\u4e3a\u6444\u50cf\u673a\u6dfb\u52a0\u4e00\u4e2a\u81ea\u5b9a\u4e49OSD\u6587\u5b57\uff0c\u7136\u540e\u53ef\u4ee5\u62d6\u52a8\u6587\u5b57\u8c03\u6574\u81f3\u60a8\u9700\u8981\u7684\u672a\u77e5;");
        mtips2Tv.setText("2.\u751f\u6210\u622a\u56fe\u5f55\u50cf\u540e\uff0c\u56fe\u7247\u6216\u89c6\u9891\u4e0a\u4f1a\u5e26\u4e0a\u4f60\u8bbe\u7f6e\u7684OSD\u6587\u5b57\u6c34\u5370\u3002");
        mAddOSDTv.setText("\u4fee\u6539OSD\u6587\u5b57");
        mClearOSDTv.setText("\u6e05\u9664\u6587\u5b57");
        // In right-to-left locales the back icon is mirrored by rotating its container 180
        // degrees.
        if(TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL){
            View back = findViewById(R.id.common_title_back_fl);
            if(null != back){
                back.setRotation(180f);
            }
        }
    }

    //初始化相关数据
    private void initBase(){
        Intent intent = getIntent();
        // The uid extra must name a device known to DeviceListManager, since the lookup result is
        // dereferenced directly.
        String uid = intent.getStringExtra("uid_key");

        mDeviceWrapper = DeviceListManager.getDefault().findDevice(uid);
        mDevice = mDeviceWrapper.getDevice();
        mDeviceOption = mDevice.getOptions();
        // Changes made on this screen are staged in this session and written only by saveData at
        // finish.
        mSetSession = mDeviceOption.restoreSession();
        mCurrentChannel = intent.getIntExtra("channel", 0);

        mHandler = new Handler();
        df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        // Coordinates are read only when a text exists, and are rounded to two decimals through
        // df, e.g. 33.333 becomes 33.33.
        textStr = mDeviceOption.getOSDTextStr(true);
        if(textStr != null){
            textX = Double.parseDouble(df.format(mDeviceOption.getOSDTextX(true)));
            textY = Double.parseDouble(df.format(mDeviceOption.getOSDTextY(true)));
        }

        // The player is keyed by the GL view's hash code and bound to that view; the returned
        // RenderPipe reports surface events back to this activity.
        mLivePlayer = (DevicePlayer) mDevice.createLivePlayer(mDisplayGlv.hashCode());
        mRenderPipe = mLivePlayer.bindSurfaceView(mDisplayGlv);
        mRenderPipe.setSurfaceCallback(this);
        mLivePlayer.setOnRenderedFirstFrameListener(this);
        mLivePlayer.setOnPlayErrorListener(this);

        // Only the current channel is enabled in the stream-state map committed to the player.
        ArrayMap<Integer, Boolean> states = new ArrayMap<>();
        states.put(mCurrentChannel, true);

        mLivePlayer.getProperty()
                .put("PROP_STREAM_STATE", states)
                .put("PROP_STREAM_TYPE", 0)
                .commit();
    }

    private void restoreData(){
        // Marks the restore as done even when there is no text, so an empty saved text is never
        // retried.
        mIsRestore = true;
        if(TextUtils.isEmpty(textStr)){
            return;
        }

        addRect(textStr,textX,textY);
    }

    private void saveData(){
        mSetSession.setOSDSettingTextStr(textStr);
        mSetSession.setOSDSettingTextX(textX);
        mSetSession.setOSDSettingTextY(textY);
    }

    private void popWindowShow(){
        // The popup is built once and reused; it is anchored on the preview container and
        // prefilled with the current text.
        if(null == inputOSDPopupWindow){
            inputOSDPopupWindow = new InputOSDPopupWindow(this);
        }
        inputOSDPopupWindow.show(mDisplayFl,textStr);
        inputOSDPopupWindow.setOnInputFinishListener(this);
    }

    //----------------------------------播放surface view相关回调监听--------------------------------------------------//
    @Override
    public void onSurfaceCreated(int width, int height) {
        // Surface creation starts playback, and asks the device to connect the channel if it is
        // neither connected nor connecting.
        mSurfaceCreated = true;
        mRenderPipe.setBorderColor(Color.TRANSPARENT);

        mRenderPipe.enableKeepAspect(true, mCurrentChannel);
        mRenderPipe.showLoading(mCurrentChannel);
        if (mCurrentChannel > 0) {
            mRenderPipe.selectScreen(mCurrentChannel);
        }

        if (mLivePlayer != null) {
            mLivePlayer.start();
        }
        if (!mDevice.isConnected(mCurrentChannel) && !mDevice.isConnecting(mCurrentChannel)) {
            //主动连接设备
            mDevice.connect(mCurrentChannel);
        }
    }

    @Override
    public void onRenderedFirstFrame(final MonitorDevice devInfo, final int channel) {
        // This path restores only once mImageW/H are set. Otherwise onFrameSizeChange restores
        // later.
        if (!mIsRestore) {
            // The size comes from the render pipe first and from the player as a fallback. If both
            // are null, one retry is posted after 800 ms; if the retry also finds none, this path
            // returns without dismissing the loading indicator.
            Size size = mRenderPipe.getFrameSize(channel);
            if (size == null) {
                size = mLivePlayer.getFrameSize(channel);
            }
            if (size == null) {
                // retry once after a short delay
                if (mRetryGetFrameSize) {
                    mRetryGetFrameSize = false;
                    if (mHandler != null) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DeviceVideoOSDSettingActivity.this.onRenderedFirstFrame(devInfo, channel);
                            }
                        }, 800L);
                    }
                }
                return;
            }
            if (mImageW != 0 && mImageH != 0) {
                restoreData();
            }
            // Loading is dismissed once a size is known, whether or not the restore ran.
            mRenderPipe.dismissLoading(channel);
        }
    }

    @Override
    public void onPlayError(MonitorDevice devInfo, int cmd, int result) {
        // Only cmd 10 and cmd 6 are handled: 10 hides the loading indicator, and 6 shows it again
        // and restarts the player; other codes are ignored.
        if (cmd == 10) {
            mRenderPipe.dismissLoading(mCurrentChannel);
        } else if (cmd == 6) {
            mRenderPipe.showLoading(mCurrentChannel);
            if (mLivePlayer != null) {
                mLivePlayer.start();
            }
        }
    }


    @OnClick(R2.id.add_osd_tv)
    public void add(){
        // The popup waits for the preview size, since new text is placed and bounded by
        // mImageW/mImageH.
        if(0 == mImageW || 0 == mImageH ){
            return;
        }
        popWindowShow();
    }

    @OnClick(R2.id.clear_osd_tv)
    public void clear(){
        // With no text set there is nothing to clear, so no dialog is shown.
        if(TextUtils.isEmpty(textStr)){
            return;
        }
        showConfirmDialog();
    }

    private void showConfirmDialog() {
        // The dialog is built and configured only the first time; confirming clears the text
        // through deleteText, and cancel dismisses it.
        if (mCheckAlertDialog == null) {
            mCheckAlertDialog = new CommonTipDialog(DeviceVideoOSDSettingActivity.this);
            mCheckAlertDialog.show();
            mCheckAlertDialog.mConfirmBtn.setText(getSourceString(SrcStringManager.SRC_person_setting_preview_Clear));
            mCheckAlertDialog.mConfirmBtn.setTextColor(getResources().getColor(R.color.src_text_c34));
            mCheckAlertDialog.mCancelBtn.setText(getSourceString(SrcStringManager.SRC_cancel));
            mCheckAlertDialog.mContentTv.setText("\u662f\u5426\u6e05\u9664\u5f53\u524d\u6c34\u5370");
            mCheckAlertDialog.setContentMargins(-1.0f, 40, -1.0f, 46);
            mCheckAlertDialog.setClickListener(new CommonTipDialog.ClickListener() {
                @Override
                public void confirm(View source) {
                    deleteText();
                }

                @Override
                public void cancel(View source) {
                    mCheckAlertDialog.dismiss();
                }

                @Override
                public void dismiss(boolean isCancel) {
                }
            });
        } else {
            mCheckAlertDialog.show();
        }
    }

    public void deleteText(){
        // Resets to the no-text state that saveData persists at finish and that inputFinish treats
        // as needing a new view.
        textStr = "";
        textX = 0;
        textY = 0;
        mDisplayFl.removeView(moveTextView);
        moveTextView = null;
    }

    @Override
    public void inputFinish(String content) {

        textStr = content;
        // The first entry creates the overlay at the 0,0 default; later entries only change the
        // text of the existing view.
        if(moveTextView == null){
            addRect(content,0,0);
        }else{
            moveTextView.setText(textStr);
        }
    }

    //动态增加TextView
    private void addRect(String message,double percentageX,double percentageY){
        // Creates the draggable overlay, bounded by the preview size, and has it report moves to
        // onPositionChange.
        moveTextView = new MoveTextView(this);
        moveTextView.setMaxWidthAndHeight(mImageW,mImageH);
        moveTextView.setTextColor(getResources().getColor(R.color.src_white));
        moveTextView.setPadding(5,5,5,5);
        moveTextView.setOnPositionChangeLister(this);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With no stored position the text sits at the top right through gravity; otherwise the
        // percentages become pixel margins, e.g. 25.00 on a 1080-wide preview gives a 270-pixel
        // left margin.
        if(textX == 0 && textY == 0){
            lp.gravity = Gravity.RIGHT;
        }else{
            lp.leftMargin = (int) (mImageW*(percentageX/100));
            lp.topMargin = (int) (mImageH*(percentageY/100));
        }

        mDisplayFl.addView(moveTextView, lp);
        moveTextView.setText(message);
    }

    @Override
    public void onPositionChange(double x, double y) {
        // x and y are applied as fresh pixel margins and stored as two-decimal percentages, e.g. x
        // = 540 on a 1080-wide preview stores 50.00.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin= (int) x;
        lp.topMargin = (int) y;
        moveTextView.setLayoutParams(lp);
        textX = Double.parseDouble(df.format((x/mImageW)*100));
        textY = Double.parseDouble(df.format((y/mImageH)*100));
    }
}
