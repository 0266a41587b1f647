/*
 * Lets the user edit a device's motion-detection setting over its live video, either as a grid of
 * selectable cells or as warning lines capped at a device-given maximum. initBase finds the device
 * from the intent, opens an options session and binds a live player to the GL surface, then
 * initView sizes the overlay to the video's aspect ratio. Once the surface exists the player
 * starts and the device connects, and on the first rendered frame the grid is sized and filled
 * from saved row bit masks and line percentages. On leaving, updateData packs the edits back into
 * the session and the activity finishes with RESULT_OK. The reset button's enabled state doubles
 * as the "something is selected" flag that onBack checks.
 */
package com.bravora.modulemain.activity.setting;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.jagles.view.JAGLSurfaceView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chenenyu.router.Router;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.bussiness.device.base.MonitorDevice;
import com.dalvafen.bussiness.device.option.Options;
import com.dalvafen.bussiness.device.option.SetOptionSession;
import com.dalvafen.bussiness.player.DevicePlayer;
import com.dalvafen.bussiness.player.RenderPipe;
import com.dalvafen.bussiness.player.listener.OnPlayErrorListener;
import com.dalvafen.bussiness.player.listener.OnRenderedFirstFrameListener;
import com.dalvafen.bussiness.player.listener.SurfaceCallback;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.CommonTipDialog;
import com.bravora.commonutils.pojo.RemoteInfo;
import com.bravora.commonutils.utils.JAGson;
import com.bravora.commonutils.weight.JAGridView;
import com.bravora.commonutils.weight.JAGridView.GridItem;
import com.bravora.commonutils.weight.JAGridView.LineItem;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.base.BaseActivity;
import com.bravora.modulemain.dialog.DeleteLineTipDialog;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Registers itself with the render pipe and the player, so surface creation, first-frame and
 * play-error events drive the grid set-up and loading indicator below.
 */
public class CordonSettingActivity extends BaseActivity implements SurfaceCallback, OnPlayErrorListener, OnRenderedFirstFrameListener {

    private final String TAG = CordonSettingActivity.class.getSimpleName();

    /*---- 配置参数 ----*/
    protected DeviceWrapper mDeviceWrapper;
    /**
     * Options are read for the current motion settings, while edits are written only through
     * mSetSession, the session restored from these options.
     */
    protected Options mDeviceOption;

    protected SetOptionSession mSetSession;

    protected MonitorDevice mDevice;
    /**
     * Started only after the surface exists and stopped or released with the activity lifecycle.
     */
    protected DevicePlayer mLivePlayer;
    protected RenderPipe mRenderPipe;

    /**
     * Motion-type strings exchanged with the options; "line" selects line mode on entry and every
     * other value falls back to the cell grid.
     */
    private static final String REGION_MODE = "region";
    private static final String LINE_MODE = "line";

    public final static String BUNDLE_REMOTE_INFO = "remote_info";

    // 设置模式：区域 / 警戒线
    public static final int CORDON_MODE_RECT = 1;
    public static final int CORDON_MODE_LINE = 2;

    private CommonTipDialog mCheckAlertDialog;
    private CommonTipDialog mTipsDialog;

    /**
     * Both start in grid mode and are switched to line mode together in initBase when the saved
     * motion type is "line"; only mCurrentMode changes afterwards.
     */
    private int mOriginMode = CORDON_MODE_RECT;
    private int mCurrentMode = CORDON_MODE_RECT;

    @BindView(R2.id.surface_view)
    JAGLSurfaceView mGLVideoDisplay;

    @BindView(R2.id.change_rect_mode_iv)
    ImageView mChangeRectModeIv;
    @BindView(R2.id.change_line_mode_iv)
    ImageView mChangeLineModeIv;
    @BindView(R2.id.change_rect_mode_tv)
    TextView mChangeRectModeTv;
    @BindView(R2.id.change_line_mode_tv)
    TextView mChangeLineModeTv;

    @BindView(R2.id.cordon_help_tv)
    TextView mCordonHelpTv;
    @BindView(R2.id.cordon_reset_tv)
    TextView mCordonResetTv;

    @BindView(R2.id.cordon_select_all_fl)
    FrameLayout mCordonSelectAllFl;
    @BindView(R2.id.cordon_select_all_tv)
    TextView mCordonSelectAllTv;

    @BindView(R2.id.content_view_fl)
    FrameLayout mContentViewFl;
    @BindView(R2.id.grid_view)
    JAGridView mGridView;

    @BindView(R2.id.motion_area_tv)
    TextView mMotionAreaTv;
    @BindView(R2.id.no_motion_area_tv)
    TextView mNoMotionAreaTv;

    @BindView(R2.id.guide_rl)
    RelativeLayout mGuideRl;
    @BindView(R2.id.guide_tip_tv)
    TextView mGuideTipTv;
    @BindView(R2.id.guide_iv)
    ImageView mGuideIv;

    private Handler mHandler;

    private DeleteLineTipDialog mDeleteTipDialog;

    /**
     * Video resolution from the options, used only to derive the overlay height in initView.
     */
    private int mVideoWidth;
    private int mVideoHeight;

    /**
     * Set in onSurfaceCreated so onResume restarts playback only once there is a surface to render
     * into.
     */
    private boolean mSurfaceCreated;
    /**
     * Becomes true 500 ms after the first rendered frame; until then onBack skips the
     * empty-selection warning and saves directly.
     */
    private boolean mInitGridView = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_setting_cordon_layout);
        ButterKnife.bind(this);
        initBase();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before the surface is created there is nothing to draw on; onSurfaceCreated starts the
        // player in that case instead.
        if (mSurfaceCreated) {
            if (mLivePlayer != null) {
                mLivePlayer.start();
            }
        }
    }

    @Override
    protected void onPause() {
        if (mLivePlayer != null) {
            mLivePlayer.stop();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mLivePlayer != null) {
            mLivePlayer.release();
        }
        // Drops the pending guide auto-hide and the delayed button update so they cannot run after
        // the activity is gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    /**
     * 初始化
     */
    private void initBase() {
        // The device is looked up by the "uid_key" extra; the lines after it dereference the
        // result, so the caller must pass an id the list manager knows.
        String uuid = getIntent().getStringExtra("uid_key");
        mDeviceWrapper = DeviceListManager.getDefault().findDevice(uuid);

        mDevice = mDeviceWrapper.getDevice();
        mDeviceOption = mDevice.getOptions();
        mSetSession = mDeviceOption.restoreSession();
        // The surface's hashCode keys the live player, tying this player to this one display view.
        mLivePlayer = (DevicePlayer) mDevice.createLivePlayer(mGLVideoDisplay.hashCode());
        mRenderPipe = mLivePlayer.bindSurfaceView(mGLVideoDisplay);
        mRenderPipe.setSurfaceCallback(this);
        mLivePlayer.setOnRenderedFirstFrameListener(this);
        mLivePlayer.setOnPlayErrorListener(this);
        // Marks stream 0 as enabled and selects stream type 0 before playback starts, so the
        // player opens only that single stream.
        Map<Integer, Boolean> streamState = new ArrayMap<>();
        streamState.put(0, true);
        mLivePlayer.getProperty()
                .put("PROP_STREAM_STATE", streamState)
                .put("PROP_STREAM_TYPE", 0)
                .commit();
        // The saved motion type picks the starting mode; any value other than "line", including
        // null, keeps grid mode.
        String motionType = mDeviceOption.getMotionType(true);
        if (LINE_MODE.equals(motionType)) {
            mCurrentMode = CORDON_MODE_LINE;
            mOriginMode = CORDON_MODE_LINE;
        }
    }

    /**
     * 初始化
     */
    private void initView() {
        setBaseTitle(getSourceString(SrcStringManager.SRC_devicesetting_motion_detection_mode));
        mMotionAreaTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_motion_area_set));
        mNoMotionAreaTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_no_motion_detection_area));

        mCordonHelpTv.setText(getSourceString(SrcStringManager.SRC_devicelist_Offline_help_view));
        mCordonResetTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_onclick_clearance));
        mCordonSelectAllTv.setText(getSourceString(SrcStringManager.SRC_selectAll));
        // The reset button starts disabled and is re-enabled only once loaded data or an edit
        // shows there is something to clear.
        setButtonEnable(false);

        // Returning true consumes every touch on the video surface, so together with
        // enableScroll(false) the picture cannot be panned while the user draws on the overlay
        // above it.
        mGLVideoDisplay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mRenderPipe.enableScroll(false);
        Integer[] resolution = mDeviceOption.getVideoResolution();
        // Without a usable resolution the method returns early, leaving the overlay at its layout
        // size and skipping the mode labels, grid callback and handler set-up below.
        if (resolution == null) {
            return;
        }
        mVideoWidth = resolution[0];
        mVideoHeight = resolution[1];
        if (mVideoWidth <= 0 || mVideoHeight <= 0) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;

        // Fits the video to the screen width and keeps its aspect ratio; for example a 1920x1080
        // video on a 1080-pixel-wide screen gives scaleX 0.5625 and a view height of (int) 607.5 =
        // 607.
        float scaleX = (float) screenWidth / mVideoWidth;
        int viewHeight = (int) (scaleX * mVideoHeight);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentViewFl.getLayoutParams();
        lp.width = screenWidth;
        lp.height = viewHeight;
        mContentViewFl.setLayoutParams(lp);
        mGLVideoDisplay.setViewAspect(1.f);

        mRenderPipe.enableScroll(false);
        mRenderPipe.setSplit(0);

        mChangeRectModeTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_motion_area_set));
        mChangeLineModeTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_warn_line));
        // The callback must be in place before updateView and before any drawing, since it keeps
        // the reset button in step with line and cell edits.
        mGridView.setCallback(mGridViewCallback);
        updateView();
        // Grid mode syncs the cell statuses up front; line mode does the same in onChangeMode when
        // the user switches to lines.
        if (mCurrentMode == CORDON_MODE_RECT) {
            mGridView.syncGridItemStatus();
        }

        // The handler is created last in initView, yet showGuide uses it without a null check.
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 更新设备数据
     */
    private void updateData() {
        /** 获取选择的区域（格子） **/
        String motionType = mCurrentMode == CORDON_MODE_LINE ? LINE_MODE : REGION_MODE;
        // The motion type is written even when the grid has not been measured, so leaving before
        // the first frame still saves the chosen mode but no cells or lines.
        mSetSession.setMotionType(motionType);
        if (mGridView.getMeasuredHeight() == 0 || mGridView.getMeasuredWidth() == 0) {
            return;
        }
        // motionRect[0] is the row count and motionRect[1] the column count, and the grid items
        // are read in row-major order with status 11 meaning selected.
        Integer[] motionRect = mDeviceOption.getMotionAreaRect();
        List<Long> motionGrid = new ArrayList<>();
        List<GridItem> gridItems = mGridView.getGridItem();
        int index = 0;
        for (int i=0; i<motionRect[0]; i++) {  // 行
            long status = 0;
            for (int j=0; j<motionRect[1]; j++) {  // 列
                if (gridItems.get(index).getStatus() == 11) {
                    // The leftmost column maps to the highest bit; with 4 columns and only the
                    // first and last cells selected, the row value is 1<<3 + 1<<0 = 9.
                    status += (long) 1 << ((long) motionRect[1] - 1 - j);
                }
                index++;
            }
            motionGrid.add(status);
        }
        // Rows are stored as a JSON array of longs, one per row, so a row can hold at most 64
        // columns.
        String motionAreaGrid = JAGson.getInstance().toJson(motionGrid);
        mSetSession.setMotionAreaGrid(motionAreaGrid);

        List<RemoteInfo.LineClass> motionLine = new ArrayList<>();
        if (mCurrentMode == CORDON_MODE_LINE) {
            List<LineItem> lineItem = mGridView.getLineItem();
            for (LineItem item : lineItem) {
                RemoteInfo.LineClass lineClass = new RemoteInfo.LineClass();
                // Line end points are saved as percentages of the overlay size; a start x of 270
                // on a 540-pixel-wide grid is stored as 270*100/540 = 50, so lines keep their
                // place on any screen size.
                lineClass.setBeginX(item.getStartPoint().x * 100 / mGridView.getMeasuredWidth());
                lineClass.setBeginY(item.getStartPoint().y * 100 / mGridView.getMeasuredHeight());
                lineClass.setEndX(item.getEndPoint().x * 100 / mGridView.getMeasuredWidth());
                lineClass.setEndY(item.getEndPoint().y * 100 / mGridView.getMeasuredHeight());
                motionLine.add(lineClass);
            }
        }
        // Grid mode saves an empty line list, so switching to cells and leaving clears any saved
        // lines.
        String areaLine = JAGson.getInstance().toJson(motionLine);
        mSetSession.setMotionAreaLine(areaLine);
    }

    /**
     * Must run after the grid dimensions are set in onRenderedFirstFrame, since initMotionArea
     * needs grid items and the line restore needs a measured view.
     */
    private void initData() {
        initMotionArea();
        mGridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Percentages can only be turned into pixels once the view has a size, so the
                // restore waits for a layout pass with non-zero width and height.
                if (mGridView.getMeasuredWidth() > 0 && mGridView.getMeasuredHeight() > 0) {
                    List<LineItem> lineItems = mGridView.getLineItem();
                    String lineUrl = mDeviceOption.getMotionAreaLine(true);
                    List<RemoteInfo.LineClass> lineClasses = JAGson.getInstance().fromJson(lineUrl, new TypeToken<List<RemoteInfo.LineClass>>(){}.getType());
                    if (lineClasses != null) {
                        for(int i=0; i<lineClasses.size(); i++) {
                            LineItem item = new LineItem();
                            RemoteInfo.LineClass lineClass = lineClasses.get(i);
                            // Reverses the save scaling: 50 percent on a 540-pixel-wide grid
                            // becomes 50 / 100 * 540 = 270 pixels; the float cast keeps the
                            // division from truncating.
                            item.setStartPoint(new PointF((float)lineClass.getBeginX() / 100 * mGridView.getMeasuredWidth(), (float)lineClass.getBeginY() / 100 * mGridView.getMeasuredHeight()));
                            item.setEndPoint(new PointF((float) lineClass.getEndX() / 100 * mGridView.getMeasuredWidth(), (float) lineClass.getEndY() / 100 * mGridView.getMeasuredHeight()));
                            lineItems.add(item);
                        }
                        if (mCurrentMode == CORDON_MODE_LINE) {
                            mGridView.enableCordonMode(true);
                        }
                        // The listener is removed only after a line list was parsed; if the saved
                        // JSON parses to null it stays registered and runs again on each layout.
                        mGridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });
        mGridView.invalidate();
    }

    /**
     * 初始化动检区域
     */
    private void initMotionArea() {
        List<GridItem> gridItems = mGridView.getGridItem();
        // An empty item list means the grid has not been built from its row and column counts yet,
        // so there is nothing to mark.
        if (gridItems.size() == 0) {
            return;
        }
        Integer[] motionRect = mDeviceOption.getMotionAreaRect();
        // One long per row is expected; the loop reads motionGrid.get(i) for each of motionRect[0]
        // rows.
        List<Long> motionGrid = mDeviceOption.getMotionAreaGrid(true);

        int index = 0;
        for (int i=0; i<motionRect[0]; i++) {
            long status = motionGrid.get(i);
            for (int j=0; j<motionRect[1]; j++) {
                // Reads bits in the same order updateData writes them: with 4 columns and a row
                // value of 9, columns 0 and 3 get status 11 and columns 1 and 2 get status 10.
                if ((status >> ((long) motionRect[1] - 1 - j) & 1) == 1) {
                    gridItems.get(index).setStatus(11);
                } else {
                    gridItems.get(index).setStatus(10);
                }
                index++;
            }
        }
        mGridView.invalidate();
    }

    /**
     * Switches the mode icon, the grid view's drawing mode and which of the help and select-all
     * controls is shown; it does not touch the reset button's state.
     */
    private void updateView() {
        if (mCurrentMode == CORDON_MODE_RECT) {
            mChangeRectModeIv.setVisibility(View.VISIBLE);
            mChangeLineModeIv.setVisibility(View.GONE);
            mGridView.enableCordonMode(false);
            mCordonHelpTv.setVisibility(View.GONE);
            mCordonSelectAllFl.setVisibility(View.VISIBLE);
        } else {
            mChangeRectModeIv.setVisibility(View.GONE);
            mChangeLineModeIv.setVisibility(View.VISIBLE);
            mGridView.enableCordonMode(true);
            mCordonHelpTv.setVisibility(View.VISIBLE);
            mCordonSelectAllFl.setVisibility(View.GONE);
        }
    }

    private void setButtonEnable(boolean enable) {
        // The dimmed alpha mirrors the disabled state, which onBack reads as "nothing selected or
        // drawn".
        mCordonResetTv.setAlpha(enable ? 1.0f : 0.5f);
        mCordonResetTv.setEnabled(enable);
    }

    @OnClick(R2.id.back)
    void onBack() {
        // Once the grid is initialised, a disabled reset button means the current mode has no
        // cells or lines, so the user is warned before saving an empty setting; otherwise the data
        // is saved and the activity finishes.
        if (mInitGridView && !mCordonResetTv.isEnabled()) {
            if (mCurrentMode == CORDON_MODE_RECT) {
                showMonitorBackDialog(getSourceString(SrcStringManager.SRC_cloud_tips_cozy),
                        getSourceString(SrcStringManager.SRC_devicesetting_motion_detection_area_empty_prompt));
            } else {
                showMonitorBackDialog(getSourceString(SrcStringManager.SRC_cloud_tips_cozy),
                        getSourceString(SrcStringManager.SRC_devicesetting_cordon_empty_prompt));
            }
        } else {
            updateData();
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Tapping the mode that is already active does nothing; each switch recomputes the reset
     * button for the new mode's content.
     */
    @OnClick({R2.id.change_rect_mode_ll, R2.id.change_line_mode_ll})
    public void onChangeMode(View view) {
        if (view.getId() == R.id.change_rect_mode_ll) {
            if (mCurrentMode == CORDON_MODE_LINE) {
                mCurrentMode = CORDON_MODE_RECT;
                updateView();
                showGuide(false);
                setButtonEnable(isRectNotEmpty());
            }
        } else {
            if (mCurrentMode == CORDON_MODE_RECT) {
                // Grid statuses are synced before leaving grid mode, and checkGuide may show the
                // line-drawing guide on the first switch.
                mGridView.syncGridItemStatus();
                mCurrentMode = CORDON_MODE_LINE;
                checkGuide();
                updateView();
                setButtonEnable(isLineNotEmpty());
            }
        }
    }

    @OnClick(R2.id.cordon_help_tv)
    public void onHelp() {
        // Passes the device's line limit so the help screen can show it.
        Router.build("com.bravora.modulemain.activity.setting.CordonHelpActivity")
                .with("max_line", mDeviceOption.getMotionAreaMaxLine())
                .go(this);
    }

    @OnClick(R2.id.cordon_reset_tv)
    public void onReset() {
        showConfirmDialog();
    }

    @OnClick(R2.id.cordon_select_all_tv)
    public void onSelectAll() {
        // Select-all is ignored until the grid has been built on the first rendered frame.
        if (mGridView.getGridItem().size() == 0) {
            return;
        }
        mGridView.selectAllRect();
        setButtonEnable(true);
    }

    /**
     * Returns true as soon as one cell has status 11, scanning the same rows-times-columns items
     * that updateData packs.
     */
    private boolean isRectNotEmpty() {
        List<GridItem> gridItems = mGridView.getGridItem();
        if (gridItems.size() == 0) {
            return false;
        }
        Integer[] motionRect = mDeviceOption.getMotionAreaRect();
        int index = 0;
        for (int i=0; i<motionRect[0]; i++) {
            for (int j=0; j<motionRect[1]; j++) {
                if (gridItems.get(index).getStatus() == 11) {
                    return true;
                }
                index++;
            }
        }
        return false;
    }

    private boolean isLineNotEmpty() {
        return mGridView.getLineItem() != null && mGridView.getLineItem().size() != 0;
    }

    /**
     * The dialog is built and styled once; later calls only show it again and reset the message,
     * since the mode may have changed since the last time.
     */
    private void showConfirmDialog() {
        if (mCheckAlertDialog == null) {
            mCheckAlertDialog = new CommonTipDialog(this);
            mCheckAlertDialog.show();
            mCheckAlertDialog.mContentTv.setText(mCurrentMode == CORDON_MODE_RECT ?
                    getSourceString(SrcStringManager.SRC_devicesetting_clear_all_detection_area) :
                    getSourceString(SrcStringManager.SRC_devicesetting_clear_all_cordon));
            mCheckAlertDialog.mConfirmBtn.setText(getSourceString(SrcStringManager.SRC_person_setting_preview_Clear));
            mCheckAlertDialog.mConfirmBtn.setTextColor(getResources().getColor(R.color.src_text_c34));
            mCheckAlertDialog.mCancelBtn.setText(getSourceString(SrcStringManager.SRC_cancel));
            mCheckAlertDialog.setContentMargins(-1, 40, -1, 46);
            mCheckAlertDialog.setClickListener(new CommonTipDialog.ClickListener() {
                @Override
                public void confirm(View v) {
                    // Grid mode also writes an empty grid into the session at once, while line
                    // mode only removes the lines from the view and leaves the session to
                    // updateData.
                    if (mCurrentMode == CORDON_MODE_RECT) {
                        mSetSession.setMotionAreaGrid("[]");
                        mGridView.reset();
                    } else {
                        mGridView.deleteAllLine();
                    }
                    setButtonEnable(false);
                }

                @Override
                public void cancel(View v) {
                    mCheckAlertDialog.dismiss();
                }

                @Override
                public void dismiss(boolean byUser) {}
            });
        } else {
            mCheckAlertDialog.show();
            mCheckAlertDialog.mContentTv.setText(mCurrentMode == CORDON_MODE_RECT ?
                    getSourceString(SrcStringManager.SRC_devicesetting_clear_all_detection_area) :
                    getSourceString(SrcStringManager.SRC_devicesetting_clear_all_cordon));
        }
    }

    @OnClick(R2.id.guide_rl)
    public void onClickGuide() {
        showGuide(false);
    }

    /**
     * 检测是否是第一次打开
     */
    private boolean checkGuide() {
        SharedPreferences preferences = getSharedPreferences("cordon_setting", MODE_PRIVATE);
        boolean isFirst = preferences.getBoolean("isFirst", true);
        preferences.edit().putBoolean("isFirst", false).apply();
        if (isFirst) {
            showGuide(true);
        }
        return isFirst;
    }

    private void showGuide(boolean show) {
        // Hiding also drops any pending auto-hide, so a stale timer cannot hide a guide shown
        // later.
        if (!show) {
            mGuideRl.setVisibility(View.GONE);
            mHandler.removeCallbacksAndMessages(null);
        } else {
            mGuideRl.setVisibility(View.VISIBLE);
            mGuideTipTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_draw_warn_line));
            Glide.with(this).load(R.mipmap.icon_warn_line_guide).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Only an animated result is limited to three loops and hidden after 9000 ms;
                    // a still image stays up until the user taps the guide or switches to grid
                    // mode.
                    if(resource instanceof GifDrawable) {
                        ((GifDrawable) resource).setLoopCount(3);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showGuide(false);
                            }
                        }, 9000L);
                    }
                    return false;
                }
            }).into(mGuideIv);
        }
    }

    @Override
    public void onSurfaceCreated(int width, int height) {
        mSurfaceCreated = true;
        // Loading is shown on stream 0 until a frame or a play error changes it; the device
        // connects on channel 0 only when it is neither connected nor connecting.
        mRenderPipe.enableKeepAspect(true, 0);
        mRenderPipe.showLoading(0);
        mRenderPipe.setBorderColor(Color.TRANSPARENT);
        mLivePlayer.start();
        if (!mDevice.isConnected(0) && !mDevice.isConnecting(0)) {
            mDevice.connect(0);
        }
    }

    @Override
    public void onRenderedFirstFrame(MonitorDevice device, int streamType) {
        // The grid is set up only once; columns come from motionRect[1] and rows from
        // motionRect[0], matching the order used when packing and unpacking bits.
        if (!mInitGridView) {
            Integer[] motionRect = mDeviceOption.getMotionAreaRect();
            mGridView.setGridNumX(motionRect[1]);
            mGridView.setGridNumY(motionRect[0]);
            if (mCurrentMode == CORDON_MODE_LINE) {
                checkGuide();
            }
            initData();
            mGridView.setVisibility(View.VISIBLE);
            // The button state and the initialised flag are set 500 ms later, giving the layout
            // listener in initData time to restore saved lines before isLineNotEmpty is checked.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mCurrentMode == CORDON_MODE_RECT) {
                        setButtonEnable(isRectNotEmpty());
                    } else {
                        setButtonEnable(isLineNotEmpty());
                    }
                    mInitGridView = true;
                }
            }, 500);
        }
    }

    @Override
    public void onPlayError(MonitorDevice device, int errorCode, int streamType) {
        // Error code 10 hides the loading indicator and error code 6 shows it again; other codes
        // leave it as it is.
        if (errorCode == 10) {
            mRenderPipe.dismissLoading(streamType);
        } else if (errorCode == 6) {
            mRenderPipe.showLoading(streamType);
        }
    }

    /*** 返回提示框 ***/
    private void showMonitorBackDialog(String title, String content) {
        // The dialog is styled only when first created; the message and confirm listener are set
        // on every call so they match the current mode.
        if (mTipsDialog == null) {
            mTipsDialog = new CommonTipDialog(this);
            mTipsDialog.show();
            mTipsDialog.mTitleTv.setVisibility(View.VISIBLE);
            mTipsDialog.mTitleTv.setText(title);
            mTipsDialog.mTitleTv.setTextSize(16.0f);
            mTipsDialog.mTitleTv.setTextColor(getResources().getColor(com.dalvafen.device.R.color.src_text_c12));
            mTipsDialog.setTitleTopMargin(14);
            mTipsDialog.setCanceledOnTouchOutside(false);
            mTipsDialog.mContentTv.setTextColor(getResources().getColor(com.dalvafen.device.R.color.src_text_c12));
            mTipsDialog.mContentTv.setTextSize(16.0f);
            mTipsDialog.setContentMargins(10.0f, 15.0f,
                    10.0f, 15.0f);
            mTipsDialog.mCancelBtn.setText(SrcStringManager.SRC_cancel);
            mTipsDialog.mCancelBtn.setTextColor(getResources().getColor(R.color.share_dialog_text2));
            mTipsDialog.mConfirmBtn.setText(SrcStringManager.SRC_devicesetting_still_to_quit);
            mTipsDialog.mConfirmBtn.setTextColor(getResources().getColor(R.color.src_text_c34));
        }
        mTipsDialog.mContentTv.setText(content);
        mTipsDialog.mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming saves and finishes exactly like the non-empty path of onBack, but
                // only while the dialog is still showing, so a repeated tap cannot run it twice.
                if (mTipsDialog.isShowing()) {
                    mTipsDialog.dismiss();
                    updateData();
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        if (!mTipsDialog.isShowing()) {
            mTipsDialog.show();
        }
    }

    /**
     * Keeps the reset button in step with edits made directly on the grid view and enforces the
     * device's line limit.
     */
    private final JAGridView.JAGridViewCallback mGridViewCallback = new JAGridView.JAGridViewCallback() {

        @Override
        public void onDeleteLine(final LineItem item) {
            if (mDeleteTipDialog == null) {
                mDeleteTipDialog = new DeleteLineTipDialog(CordonSettingActivity.this);
            }
            mDeleteTipDialog.setListener(new DeleteLineTipDialog.OnItemClickListener() {
                @Override
                public void onClick(int dialogResultCancelOrConfirm) {
                    // Only a result of -1 removes the line; any other result leaves the line and
                    // the dialog as they are.
                    if (dialogResultCancelOrConfirm == -1) {
                        mDeleteTipDialog.dismiss();
                        mGridView.deleteLine(item);
                        setButtonEnable(isLineNotEmpty());
                    }
                }
            });
            mDeleteTipDialog.show();
        }

        @Override
        public void onGridStatusChange(GridItem gridItem, boolean isAdd) {
        }

        @Override
        public boolean onLineWillChange(int allLines) {
            // Adding is refused once the line count reaches the device maximum, and the toast is
            // filled in with that maximum.
            if (allLines >= mDeviceOption.getMotionAreaMaxLine()) {
                String warn = getSourceString(SrcStringManager.SRC_devicesetting_up_to_4_warn_line);
                Toast.makeText(CordonSettingActivity.this, String.format(warn, mDeviceOption.getMotionAreaMaxLine()), Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        }

        @Override
        public void onAddLine() {
            // Only the first line can change the state from empty, so the reset button is enabled
            // just then.
            if (mGridView.getLineItem().size() == 1) {
                setButtonEnable(true);
            }
        }

        @Override
        public void onGirdStateChange(boolean notEmpty) {
            setButtonEnable(notEmpty);
        }
    };
}
