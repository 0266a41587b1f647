/*
 * Lets the user choose a camera installation mode and drag or pinch one or two circles over the
 * device's preview thumbnail to set each circle's center and radius in image pixels. On creation
 * the device's options and a restored set session are looked up, the stored parameter JSON is
 * parsed into mFixParams, and the stored mode picks single or double layout; then a thumbnail is
 * fetched asynchronously. When the thumbnail arrives, resetLimit fits the image into the view,
 * sets each ImageCuter's bounds and turns stored coordinates into view offsets and scales. Touch
 * callbacks write into mCurrentOffset and mCurrentScale, and refreshView(true) converts them back
 * into image coordinates stored in mFixParams. On finish, the parameters are written to the
 * session only if they or the mode changed.
 */
package com.bravora.modulemain.activity.setting;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.bussiness.device.base.MonitorDevice;
import com.dalvafen.bussiness.device.option.Options;
import com.dalvafen.bussiness.device.option.SetOptionSession;
import com.dalvafen.http.manager.ThumbManager;
import com.dalvafen.http.pojo.device.ThumbInfo;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.pojo.RemoteInfo;
import com.bravora.commonutils.utils.JAGson;
import com.bravora.commonutils.weight.ImageCuter;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.base.BaseActivity;
import com.bravora.modulesrc.SrcStringManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen state is split between view-space values (offsets and scales held per cutter) and
 * image-space values (mFixParams); resetLimit converts image space to view space and
 * refreshView(true) converts it back.
 */
public class AdjustCoordinateActivity extends BaseActivity {

    @BindView(R2.id.main_item_adjust_coordinate_left_iv)
    ImageView mLeftImageIv;
    @BindView(R2.id.main_item_adjust_coordinate_right_iv)
    ImageView mRightImageIv;

    @BindView(R2.id.main_item_adjust_coordinate_left_ic)
    ImageCuter mLeftImageIc;
    @BindView(R2.id.main_item_adjust_coordinate_right_ic)
    ImageCuter mRightImageIc;

    @BindView(R2.id.main_item_adjust_coordinate_body_ll)
    LinearLayout mImageLl;
    @BindView(R2.id.main_item_adjust_coordinate_left_fl)
    FrameLayout mLeftImageFl;
    @BindView(R2.id.main_item_adjust_coordinate_right_fl)
    FrameLayout mRightImageFl;
    @BindView(R2.id.main_item_adjust_coordinate_image_fl)
    FrameLayout mImageFl;

    @BindView(R2.id.main_activity_fix_corotinate_mode_tv)
    TextView mDeviceModeTv;

    @BindView(R2.id.main_item_adjust_coordinate_one_center_tv)
    TextView mOneCenterTileTv;
    @BindView(R2.id.main_item_adjust_coordinate_one_radius_tv)
    TextView mOneRadiusTileTv;
    @BindView(R2.id.main_item_adjust_coordinate_one_center_content_tv)
    TextView mOneCenterContentTv;
    @BindView(R2.id.main_item_adjust_coordinate_one_radius_content_tv)
    TextView mOneRadiusContentTv;

    @BindView(R2.id.main_item_adjust_coordinate_two_center_tv)
    TextView mTwoCenterTileTv;
    @BindView(R2.id.main_item_adjust_coordinate_two_radius_tv)
    TextView mTwoRadiusTileTv;
    @BindView(R2.id.main_item_adjust_coordinate_two_center_content_tv)
    TextView mTwoCenterContentTv;
    @BindView(R2.id.main_item_adjust_coordinate_two_radius_content_tv)
    TextView mTwoRadiusContentTv;

    @BindView(R2.id.main_item_adjust_coordinate_wall_mode_status)
    ImageView mModeWallStatusIv;
    @BindView(R2.id.main_item_adjust_coordinate_cell_mode_status)
    ImageView mModeCellIv;
    @BindView(R2.id.main_item_adjust_coordinate_table_mode_status)
    ImageView mModeTableIv;
    @BindView(R2.id.main_item_adjust_coordinate_meeting_mode_status)
    ImageView mModeMeetingIv;
    @BindView(R2.id.main_item_adjust_coordinate_p720_mode_status)
    ImageView mModeP720Iv;

    @BindView(R2.id.main_item_adjust_coordinate_wall_mode_tv)
    TextView mModeWallTv;
    @BindView(R2.id.main_item_adjust_coordinate_cell_mode_tv)
    TextView mModeCellTv;
    @BindView(R2.id.main_item_adjust_coordinate_table_mode_tv)
    TextView mModeTableTv;
    @BindView(R2.id.main_item_adjust_coordinate_meeting_mode_tv)
    TextView mModeMeetingTv;
    @BindView(R2.id.main_item_adjust_coordinate_p720_mode_tv)
    TextView mModeP720Tv;

    @BindView(R2.id.main_item_adjust_coordinate_wall_fl)
    LinearLayout mModeWallLl;
    @BindView(R2.id.main_item_adjust_coordinate_cell_fl)
    LinearLayout mModeCellLl;
    @BindView(R2.id.main_item_adjust_coordinate_table_fl)
    LinearLayout mModeTableLl;
    @BindView(R2.id.main_item_adjust_coordinate_meeting_fl)
    LinearLayout mModeMeetingLl;
    @BindView(R2.id.main_item_adjust_coordinate_p720_fl)
    LinearLayout mModeP720Ll;

    @BindView(R2.id.main_item_adjust_coordinate_number_ll)
    LinearLayout mNumberLl;
    @BindView(R2.id.main_item_adjust_coordinate_number_tv)
    TextView mNumberTv;
    @BindView(R2.id.main_item_adjust_coordinate_unit_one_fl)
    LinearLayout mParamOneLl;
    @BindView(R2.id.main_item_adjust_coordinate_unit_two_fl)
    LinearLayout mParamTwoLl;

    /**
     * Maps a mode key to a string resource id; only "wall" and "cell" are registered, so checkMode
     * accepts just those two keys.
     */
    private static final Map<String, Integer> mFixModeText = new HashMap<>();

    /**
     * Divisor that turns a cutter scale into an image-space radius and back: a scale of 0.5 gives
     * a radius of 972.
     */
    private float MAX_RADIUS = 1944;

    /**
     * Full image size used by getOffset and getLocation; getPreviewImage replaces both values with
     * the thumbnail's size, so these starting values only matter before it arrives.
     */
    private float MAX_X = 2560;
    private float MAX_Y = 2560;

    protected Options mDeviceOption;
    protected SetOptionSession mSetSession;
    protected DeviceWrapper mDeviceWrapper;
    protected MonitorDevice mDevice;

    /**
     * Indices 0 and 1 hold the left cutter's X and Y offsets in view pixels; indices 2 and 3 hold
     * the right cutter's.
     */
    private float[] mCurrentOffset;
    /**
     * Index 0 is the left cutter's scale and index 1 the right's, each a fraction of MAX_RADIUS.
     */
    private float[] mCurrentScale;
    /**
     * Indexed by selection number: 0 wall, 1 cell, 2 table, 3 meeting, 4 p720, matching the values
     * switchSelect receives.
     */
    private ImageView[] mStatus;

    /**
     * Set once the guide's scroll hint animation starts; from then on a tap on the guide removes
     * it instead of advancing it.
     */
    private boolean mIsStart;

    /**
     * Holds one of the SETTING_TYPE constants; the double-tap listeners use it to decide which
     * layout to toggle to.
     */
    private int mCurrentMode;
    private int mCurrentSelect;
    private final int SETTING_TYPE_SINGLE = 1;
    private final int SETTING_TYPE_DOUBLE = 2;
    private final int SETTING_TYPE_SINGLE_LEFT = 3;
    private final int SETTING_TYPE_SINGLE_RIGHT = 4;
    /**
     * Each cutter gets clearBack only the first time its layout is shown; these flags record
     * whether that has happened.
     */
    private boolean mFirstSingleRight = true;
    private boolean mFirstSingleLeft = true;

    /**
     * Thumbnail size in pixels; for a non-square panorama thumbnail the width is halved so it
     * describes one of the two halves.
     */
    private int mImageH;
    private int mImageW;

    /**
     * Entry 0 describes the left circle and entry 1 the right; resetLimit reads both entries in
     * every mode.
     */
    private List<RemoteInfo.FixParamClass> mFixParams = null;

    /**
     * JSON snapshot of the parameters as loaded; stays null if parsing returned null, in which
     * case finish skips the parameter comparison.
     */
    private String mSrcParams;

    /**
     * True while the p720 mode is selected; it makes refreshView update the second circle and
     * makes scale changes mirror between cutters.
     */
    private boolean mIs720;
    /**
     * While the guide overlay is shown, the thumbnail callback skips resetLimit; removeGuide runs
     * it instead.
     */
    private boolean mShowingGuide;

    public static final String BUNDLE_REMOTE_JSON = "remote_json";
    public static final String BUNDLE_DEVICE_INFO = "device_info";

    static {
        mFixModeText.put("wall", SrcStringManager.SRC_devicesetting_video_center_correction_Wall_mounted_lens_horizontal);
        mFixModeText.put("cell", SrcStringManager.SRC_devicesetting_Video_center_correction_Ceiling_lens_down);
    }

    /**
     * Returns false for null or empty input, and true only for a key present in mFixModeText.
     */
    public static boolean checkMode(String mode) {
        if (TextUtils.isEmpty(mode)) {
            return false;
        }
        return mFixModeText.containsKey(mode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_adjust_coordinate_layout);
        ButterKnife.bind(this);
        // The array order must match the selection indices used by switchSelect, and it must be
        // filled before initBase because initBase may call switchSelect.
        mStatus = new ImageView[5];
        mStatus[0] = mModeWallStatusIv;
        mStatus[1] = mModeCellIv;
        mStatus[2] = mModeTableIv;
        mStatus[3] = mModeMeetingIv;
        mStatus[4] = mModeP720Iv;
        // initBase has to run before initView, since initView's refreshView(false) reads
        // mFixParams.
        initBase();
        initView();
    }

    private void initView() {
        // Sets labels, attaches the touch listeners and shows the stored values before any
        // thumbnail is loaded.
        setBaseTitle(getSourceString(SrcStringManager.SRC_devicesetting_Video_center_correction));
        mLeftImageIc.setTouchListener(mLeftCuterListener);
        mRightImageIc.setTouchListener(mRightCuterListener);
        mOneCenterTileTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_video_center_correction_Center));
        mOneRadiusTileTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_video_center_correction_radius));
        // The second-circle labels are set in every mode; their panel is only shown by switchMode
        // in layouts that need it.
        mTwoRadiusTileTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_Video_center_correction_radius_tow));
        mTwoCenterTileTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_Video_center_correction_center_tow));
        mDeviceModeTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_video_center_correction_Installation_mode));
        mModeWallTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_video_center_correction_Wall_mounted_lens_horizontal));
        mModeCellTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_Video_center_correction_Ceiling_lens_down));

        // The table entry uses the same panorama label as p720.
        mModeP720Tv.setText(getSourceString(SrcStringManager.SRC_devicesetting_Video_center_correction_panorama));
        mModeTableTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_Video_center_correction_panorama));
        refreshView(false);
    }


    /**
     * Resolves the device from the "uid_key" extra, restores the option session that stages
     * changes, parses the saved parameters and picks the initial layout and selection.
     */
    private void initBase() {
        //初始化设备对象
        Intent intent = getIntent();
        String uid = intent.getStringExtra("uid_key");
        mDeviceWrapper = DeviceListManager.getDefault().findDevice(uid);
        mDevice = mDeviceWrapper.getDevice();
        mDeviceOption = mDevice.getOptions();
        mSetSession = mDeviceOption.restoreSession();

        //初始化本地使用的裁切矫正相关参数
        mCurrentScale = new float[2];
        // Two scales and four offsets: one scale and an X/Y pair per cutter.
        mCurrentOffset = new float[4];

        String params = mDeviceOption.getFixParams(true);
        mFixParams = JAGson.getInstance().fromJson(params, new TypeToken<List<RemoteInfo.FixParamClass>>() {
        }.getType());
        // The snapshot is made by re-serializing the parsed list rather than keeping the raw
        // string, so finish compares two outputs of the same serializer and formatting differences
        // do not count as a change.
        if (mFixParams != null) {
            mSrcParams = JAGson.getInstance().toJson(mFixParams);
        }
        String fixMode = mDeviceOption.getFixMode(true);
        // Only "p720" uses the two-circle layout; every other mode uses a single circle.
        if (fixMode.equals("p720")) {
            mIs720 = true;
            mCurrentMode = SETTING_TYPE_DOUBLE;
        } else {
            mCurrentMode = SETTING_TYPE_SINGLE;
        }

        // A mode outside these five keys leaves mCurrentSelect at its default of 0, so the wall
        // entry is highlighted.
        if ("wall".equals(fixMode)) {
            mCurrentSelect = 0;
        } else if ("cell".equals(fixMode)) {
            mCurrentSelect = 1;
        } else if ("table".equals(fixMode)) {
            mCurrentSelect = 2;
        } else if ("meeting".equals(fixMode)) {
            mCurrentSelect = 3;
        } else if ("p720".equals(fixMode)) {
            mCurrentSelect = 4;
        }
        // On the first visit the guide is shown and the selection is applied later by removeGuide;
        // otherwise it is applied now.
        if (!checkGuide()) {
            switchSelect(mCurrentSelect);
        }
        // The thumbnail arrives through a callback; default coordinates and cutter bounds are set
        // there.
        getPreviewImage();
    }


    /**
     * Shows or hides the image frames, the parameter panels and the "n/2" counter for the chosen
     * layout: DOUBLE shows both halves, SINGLE_LEFT and SINGLE_RIGHT show one half with a counter,
     * SINGLE shows only the left half. resetLimit runs last because the visible sizes, and so the
     * offset bounds, change with each layout.
     */
    private void switchMode(int type) {
        switch (type) {
            case SETTING_TYPE_DOUBLE:
                mLeftImageFl.setVisibility(View.VISIBLE);
                mRightImageFl.setVisibility(View.VISIBLE);
                mParamOneLl.setVisibility(View.VISIBLE);
                mParamTwoLl.setVisibility(View.VISIBLE);
                mNumberLl.setVisibility(View.INVISIBLE);
                mRightImageIc.setVisibility(View.VISIBLE);
                break;
            case SETTING_TYPE_SINGLE_LEFT:
                // The left cutter is made visible in a post so that it appears only after
                // clearBack and the new visibility settings have gone through a layout pass.
                if (mFirstSingleLeft) {
                    mLeftImageIc.clearBack();
                    mFirstSingleLeft = false;
                    mLeftImageIc.post(new Runnable() {
                        @Override
                        public void run() {
                            mLeftImageIc.setVisibility(View.VISIBLE);
                        }
                    });
                }

                mLeftImageFl.setVisibility(View.VISIBLE);
                mRightImageFl.setVisibility(View.GONE);
                mParamOneLl.setVisibility(View.VISIBLE);
                mParamTwoLl.setVisibility(View.GONE);
                mNumberLl.setVisibility(View.VISIBLE);
                mNumberTv.setText("1/2");
                break;
            case SETTING_TYPE_SINGLE_RIGHT:
                // Unlike the left cutter, the right cutter is made visible directly below in this
                // layout.
                if (mFirstSingleRight) {
                    mRightImageIc.clearBack();
                    mFirstSingleRight = false;
                }

                mLeftImageFl.setVisibility(View.GONE);
                mRightImageFl.setVisibility(View.VISIBLE);
                mParamOneLl.setVisibility(View.GONE);
                mParamTwoLl.setVisibility(View.VISIBLE);
                mNumberLl.setVisibility(View.VISIBLE);
                mRightImageIc.setVisibility(View.VISIBLE);
                mNumberTv.setText("2/2");
                break;
            case SETTING_TYPE_SINGLE:
                mLeftImageFl.setVisibility(View.VISIBLE);
                mRightImageFl.setVisibility(View.GONE);
                mParamOneLl.setVisibility(View.VISIBLE);
                mParamTwoLl.setVisibility(View.GONE);
                mNumberLl.setVisibility(View.INVISIBLE);
                // Same first-show handling as SINGLE_LEFT, since either layout can be the first to
                // show the left cutter.
                if (mFirstSingleLeft) {
                    mLeftImageIc.clearBack();
                    mFirstSingleLeft = false;
                    mLeftImageIc.post(new Runnable() {
                        @Override
                        public void run() {
                            mLeftImageIc.setVisibility(View.VISIBLE);
                        }
                    });
                }
                break;
        }

        resetLimit();
    }


    /**
     * Back navigation goes through finish so the change check below runs.
     */
    @OnClick(R2.id.main_item_base_title_back_fl)
    void onClickBack(View view) {
        finish();
    }

    /**
     * Writes the current parameters to the session when the parameter JSON differs from the loaded
     * snapshot or the staged mode differs from the stored one; the mode itself was already staged
     * by onChangeFixMode.
     */
    @Override
    public void finish() {
        String json = JAGson.getInstance().toJson(mFixParams);
        boolean modifyParam = false;
        // If either JSON string is null the parameters are treated as unchanged.
        if (json != null && mSrcParams != null) {
            modifyParam = !json.equals(mSrcParams);
        }

        boolean modifyModule = false;
        if (!modifyParam) {
            // Only checked when the parameters are unchanged, because either kind of change leads
            // to the same write.
            modifyModule = !mDeviceOption.getFixMode(false).equals(mDeviceOption.getFixMode(true));
        }


        if (modifyParam || modifyModule) {
            mSetSession.setFixParam(json);
        }
        super.finish();
    }

    /**
     * Requests a thumbnail for the device and, on the UI thread, records its size, loads it into
     * both image views, recomputes the cutter bounds and fills in default coordinates.
     */
    private void getPreviewImage() {
        ThumbManager.getInstance().getThumb(mDevice.getConnectKey(), 0, new ThumbManager.OnThumbCallback() {
            @Override
            public void onThumb(final ThumbInfo thumbInfo) {
                // The callback's thread is not known here, so all view work is moved onto the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When the activity is destroyed or no thumbnail came back, the image
                        // setup is skipped, but initDefaultCoordinate below still runs with
                        // whatever size is already known, falling back to fixed defaults when it
                        // is zero.
                        if (!isDestroyed() && thumbInfo != null) {
                            mImageW = thumbInfo.getSourceWidth();
                            mImageH = thumbInfo.getSourceHeight();
                            // Falls back to the thumbnail's own size when the source size is not
                            // reported.
                            if (mImageW == 0 || mImageH == 0) {
                                mImageW = thumbInfo.getWidth();
                                mImageH = thumbInfo.getHeight();
                            }
                            // MAX_X keeps the full width, set before the width is halved for the
                            // panorama case.
                            MAX_X = mImageW;
                            MAX_Y = mImageH;
                            // A non-square panorama thumbnail holds the two halves side by side;
                            // the bitmap is split at half its width, so a bitmap 1280 pixels wide
                            // gives two halves 640 pixels wide each.
                            if (mIs720 && mImageW != mImageH) {
                                mImageW = mImageW / 2;
                                Glide.with(AdjustCoordinateActivity.this).asBitmap().load(thumbInfo.getPath()).into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                                        mLeftImageIv.setImageBitmap(clipBitmap(resource, 0, resource.getWidth() / 2));
                                        mRightImageIv.setImageBitmap(clipBitmap(resource, resource.getWidth() / 2, resource.getWidth() / 2));
                                    }
                                });
                            } else {
                                Glide.with(AdjustCoordinateActivity.this).load(thumbInfo.getPath()).into(mLeftImageIv);
                                Glide.with(AdjustCoordinateActivity.this).load(thumbInfo.getPath()).into(mRightImageIv);
                            }
                            // While the guide is showing, the left cutter is hidden and its size
                            // is not final, so the bounds are computed later by removeGuide.
                            if (!mShowingGuide) {
                                resetLimit();
                            }
                        }
                        initDefaultCoordinate(mIs720);
                    }
                });
            }
        });
    }

    /**
     * Each branch highlights the tapped entry and stages the matching mode key on the session; the
     * indices follow the mStatus order, so meeting is 3 and p720 is 4.
     */
    @OnClick({R2.id.main_item_adjust_coordinate_wall_fl,
            R2.id.main_item_adjust_coordinate_cell_fl,
            R2.id.main_item_adjust_coordinate_table_fl,
            R2.id.main_item_adjust_coordinate_p720_fl,
            R2.id.main_item_adjust_coordinate_meeting_fl,
    })
    public void onChangeFixMode(View view) {
        if (view == mModeWallLl) {
            switchSelect(0);
            mSetSession.setFixMode("wall");
        } else if (view == mModeCellLl) {
            switchSelect(1);
            mSetSession.setFixMode("cell");
        } else if (view == mModeTableLl) {
            switchSelect(2);
            mSetSession.setFixMode("table");
        } else if (view == mModeP720Ll) {
            switchSelect(4);
            mSetSession.setFixMode("p720");
        } else if (view == mModeMeetingLl) {
            switchSelect(3);
            mSetSession.setFixMode("meeting");
        }
    }

    /**
     * Moves the highlight from the old selection to the new one, then chooses the double layout
     * for p720 (index 4) and the single layout for every other index.
     */
    private void switchSelect(int index) {
        mStatus[mCurrentSelect].setImageResource(R.mipmap.icon_add_pitch);
        mStatus[index].setImageResource(R.mipmap.icon_add_pitch_on);

        mCurrentSelect = index;
        if (index == 4) {
            mIs720 = true;
            mCurrentMode = SETTING_TYPE_DOUBLE;
            switchMode(mCurrentMode);
            // Posted so the right cutter takes on the left cutter's scale after the double layout
            // has been laid out, keeping both circles the same size.
            mRightImageIc.post(new Runnable() {
                @Override
                public void run() {
                    mRightImageIc.setScale(mLeftImageIc.getScale());
                }
            });
        } else {
            mIs720 = false;
            mCurrentMode = SETTING_TYPE_SINGLE;
            switchMode(mCurrentMode);
        }
    }

    /**
     * A radius of 0 marks an unset circle and is replaced by defaults. With a 1280x960 image the
     * first circle gets radius 640 at (640,480); with no known size it gets radius 480 at
     * (640,480). In double mode an unset second circle copies the first.
     */
    private void initDefaultCoordinate(boolean double720) {
        RemoteInfo.FixParamClass one = mFixParams.get(0);
        int radius;
        int centerX;
        int centerY;
        if (one.getRadius() == 0) {
            if (mImageW > 0) {
                radius = mImageW / 2;
                centerX = mImageW / 2;
            } else {
                radius = 480;
                centerX = 640;
            }
            if (mImageH > 0) {
                centerY = mImageH / 2;
            } else {
                centerY = 480;
            }
            one.setRadius(radius);
            one.setCenterCoordinateX(centerX);
            one.setCenterCoordinateY(centerY);
        }

        if (double720) {
            // In double mode this reads entry 1, so the list must then hold at least two entries.
            RemoteInfo.FixParamClass two = mFixParams.get(1);
            if (two.getRadius() == 0) {
                two.setRadius(one.getRadius());
                two.setCenterCoordinateX(one.getCenterCoordinateX());
                two.setCenterCoordinateY(one.getCenterCoordinateY());
            }
        }
        refreshView(false);
    }


    /**
     * Posted so measured sizes are available. Fits the image into the left image view, keeping its
     * aspect ratio, sets both cutters' offset bounds and maximum diameter to that fitted
     * rectangle, then turns the stored image coordinates into offsets and scales.
     */
    private void resetLimit() {
        mImageLl.post(new Runnable() {
            @Override
            public void run() {
                float width = mLeftImageIv.getMeasuredWidth();
                float height = mLeftImageIv.getMeasuredHeight();
                float showWidth = 0;
                float showHeight = 0;
                // Nothing is set until both the image size and the view size are known.
                if (mImageW != 0 && mImageH != 0 && width != 0 && height != 0) {
                    float scaleW = mImageW;
                    float scaleH = mImageH;
                    // The two aspect ratios are compared by cross-multiplying. Image 1280x960 in a
                    // 1000x600 view: wh=768000 and hw=960000, so the height fills and
                    // showWidth=800 and showHeight=600, which gives X bounds 100..900 and Y bounds
                    // 0..600.
                    float wh = scaleW * height;
                    float hw = scaleH * width;
                    if (wh < hw) {
                        //高度铺满
                        showWidth = wh / scaleH;
                        showHeight = height;
                    } else if (wh > hw) {
                        //宽度铺满
                        showHeight = hw / scaleW;
                        showWidth = width;
                    } else {
                        showWidth = width;
                        showHeight = height;
                    }
                    mLeftImageIc.setMinOffsetX(width / 2.0f - showWidth / 2.0f);
                    mLeftImageIc.setMinOffsetY(height / 2.0f - showHeight / 2.0f);
                    mLeftImageIc.setMaxOffsetX(width / 2.0f + showWidth / 2.0f);
                    mLeftImageIc.setMaxOffsetY(height / 2.0f + showHeight / 2.0f);
                    // The full image-space diameter (2*MAX_RADIUS) scaled by showHeight/mImageH;
                    // in the example above that is 3888/960*600 = 2430 view pixels.
                    mLeftImageIc.setMaxDiameter(MAX_RADIUS * 2 / scaleH * showHeight);
                    // The inverse of refreshView's radius calculation: radius 972 gives a scale of
                    // 0.5.
                    mCurrentScale[0] = mFixParams.get(0).getRadius() / MAX_RADIUS;
                    mCurrentOffset[0] = getOffset(mFixParams.get(0).getCenterCoordinateX(), false, mLeftImageIc);
                    mCurrentOffset[1] = getOffset(mFixParams.get(0).getCenterCoordinateY(), true, mLeftImageIc);
                    mLeftImageIc.setScale(mCurrentScale[0]);
                    mLeftImageIc.setOffsetX(mCurrentOffset[0]);
                    mLeftImageIc.setOffsetY(mCurrentOffset[1]);

                    float width1 = mRightImageIc.getMeasuredWidth();
                    float height1 = mRightImageIc.getMeasuredHeight();

                    // A hidden right cutter may measure zero; it then borrows the left cutter's
                    // size when the left frame is visible, or else the whole body's size, while
                    // reusing the left image's fitted rectangle.
                    if (width1 == 0 || height1 == 0) {
                        width1 = mLeftImageFl.getVisibility() == View.VISIBLE ? mLeftImageIc.getMeasuredWidth() : mImageLl.getMeasuredWidth();
                        height1 = mLeftImageFl.getVisibility() == View.VISIBLE ? mLeftImageIc.getMeasuredHeight() : mImageLl.getMeasuredHeight();
                    }

                    mRightImageIc.setMinOffsetX(width1 / 2.0f - showWidth / 2.0f);
                    mRightImageIc.setMinOffsetY(height1 / 2.0f - showHeight / 2.0f);
                    mRightImageIc.setMaxOffsetX(width1 / 2.0f + showWidth / 2.0f);
                    mRightImageIc.setMaxOffsetY(height1 / 2.0f + showHeight / 2.0f);
                    mRightImageIc.setMaxDiameter(MAX_RADIUS * 2 / scaleH * showHeight);
                    mCurrentScale[1] = mFixParams.get(1).getRadius() / MAX_RADIUS;
                    mCurrentOffset[2] = getOffset(mFixParams.get(1).getCenterCoordinateX(), false, mRightImageIc);
                    mCurrentOffset[3] = getOffset(mFixParams.get(1).getCenterCoordinateY(), true, mRightImageIc);
                    mRightImageIc.setScale(mCurrentScale[1]);
                    mRightImageIc.setOffsetX(mCurrentOffset[2]);
                    mRightImageIc.setOffsetY(mCurrentOffset[3]);

                    // Writes the converted values back into mFixParams, so stored values pass
                    // through the int truncation in refreshView.
                    refreshView(true);
                }
            }
        });
    }


    /**
     * With fromImage true, converts the current offsets and scales into image coordinates, shows
     * them and stores them in mFixParams (posted, so bounds set earlier in the same pass are
     * used); the second circle is updated only in panorama mode. With fromImage false it only
     * shows the stored values and changes nothing.
     */
    private void refreshView(boolean fromImage) {
        if (fromImage) {
            mImageLl.post(new Runnable() {
                @Override
                public void run() {
                    // Values are truncated to whole pixels before being shown and stored.
                    float x = (int) getLocation(mCurrentOffset[0], false, mLeftImageIc);
                    float y = (int) getLocation(mCurrentOffset[1], true, mLeftImageIc);
                    mOneCenterContentTv.setText("(" + (int) x + "," + (int) y + ")");
                    float radius = (int) (mCurrentScale[0] * MAX_RADIUS);
                    mOneRadiusContentTv.setText("" + (int) radius);
                    mFixParams.get(0).setRadius((int) radius);
                    mFixParams.get(0).setCenterCoordinateX((int) x);
                    mFixParams.get(0).setCenterCoordinateY((int) y);
                    if (mIs720) {
                        x = (int) getLocation(mCurrentOffset[2], false, mRightImageIc);
                        y = (int) getLocation(mCurrentOffset[3], true, mRightImageIc);
                        mTwoCenterContentTv.setText("(" + (int) x + "," + (int) y + ")");
                        radius = (int) (mCurrentScale[1] * MAX_RADIUS);
                        mTwoRadiusContentTv.setText("" + (int) radius);
                        mFixParams.get(1).setRadius((int) radius);
                        mFixParams.get(1).setCenterCoordinateX((int) x);
                        mFixParams.get(1).setCenterCoordinateY((int) y);
                    }
                }
            });
        } else {
            float x;
            float y;
            // Guards against an empty list and a list with a single entry, since this path runs
            // before any defaults are filled in.
            if (!mFixParams.isEmpty()) {
                x = mFixParams.get(0).getCenterCoordinateX();
                y = mFixParams.get(0).getCenterCoordinateY();
                float radius = mFixParams.get(0).getRadius();
                mOneCenterContentTv.setText("(" + (int) x + "," + (int) y + ")");
                mOneRadiusContentTv.setText("" + (int) radius);
            }

            if (mFixParams.size() > 1) {
                x = mFixParams.get(1).getCenterCoordinateX();
                y = mFixParams.get(1).getCenterCoordinateY();
                float radius = mFixParams.get(1).getRadius();
                mTwoCenterContentTv.setText("(" + (int) x + "," + (int) y + ")");
                mTwoRadiusContentTv.setText("" + (int) radius);
            }
        }
    }

    /**
     * Maps an image coordinate linearly from 0..MAX onto the cutter's min..max offset range: entry
     * 640 with MAX_X 1280 and bounds 100..900 gives 0.5*800+100 = 500.
     */
    private float getOffset(float entry, boolean isY, ImageCuter cuter) {
        float offset = 0;
        if (isY) {
            offset = (entry / MAX_Y) * (cuter.getMaxOffsetY() - cuter.getMinOffsetY()) + cuter.getMinOffsetY();
        } else {
            offset = (entry / MAX_X) * (cuter.getMaxOffsetX() - cuter.getMinOffsetX()) + cuter.getMinOffsetX();
        }
        return offset;
    }


    /**
     * Inverse of getOffset: offset 500 with bounds 100..900 and MAX_X 1280 gives 640. If the max
     * and min bounds are equal, the float division gives NaN or infinity instead of throwing.
     */
    private float getLocation(float offset, boolean isY, ImageCuter cuter) {
        float entry = 0;
        if (isY) {
            entry = ((offset - cuter.getMinOffsetY()) / (cuter.getMaxOffsetY() - cuter.getMinOffsetY())) * MAX_Y;
        } else {
            entry = ((offset - cuter.getMinOffsetX()) / (cuter.getMaxOffsetX() - cuter.getMinOffsetX())) * MAX_X;
        }
        return entry;
    }


    /**
     * Returns a full-height vertical strip starting at startX; Bitmap.createBitmap throws
     * IllegalArgumentException if the strip goes past the source's width.
     */
    private Bitmap clipBitmap(Bitmap resource, int startX, int width) {
        return Bitmap.createBitmap(resource, startX, 0, width, resource.getHeight());
    }

    /**
     * Left cutter callbacks: each one updates the shared arrays and then reconverts them into
     * image coordinates through refreshView(true).
     */
    final ImageCuter.OnTouchEventListener mLeftCuterListener = new ImageCuter.OnTouchEventListener() {
        @Override
        public void onScale(float scale, boolean fromUser) {
            mCurrentScale[0] = scale;
            // In panorama mode a user's pinch on one circle is copied to the other so both radii
            // stay equal.
            if (mIs720 && fromUser) mRightImageIc.setScale(scale);
            refreshView(true);
        }

        @Override
        public void onScroll(float offsetX, float offsetY) {
            // The offsets are read from the cutter's getters; the callback arguments are not used.
            mCurrentOffset[0] = mLeftImageIc.getOffsetX();
            mCurrentOffset[1] = mLeftImageIc.getOffsetY();
            refreshView(true);
        }

        @Override
        public void onDoubleTab() {
            // A double tap on the left half toggles between both halves and the left half alone;
            // it does nothing in the other layouts.
            if (mCurrentMode == SETTING_TYPE_DOUBLE) {
                mCurrentMode = SETTING_TYPE_SINGLE_LEFT;
                switchMode(mCurrentMode);
            } else if (mCurrentMode == SETTING_TYPE_SINGLE_LEFT) {
                mCurrentMode = SETTING_TYPE_DOUBLE;
                switchMode(mCurrentMode);
            }
        }

    };

    /**
     * Mirror of the left listener for the right cutter, writing scale index 1 and offset indices 2
     * and 3.
     */
    final ImageCuter.OnTouchEventListener mRightCuterListener = new ImageCuter.OnTouchEventListener() {
        @Override
        public void onScale(float scale, boolean fromUser) {
            mCurrentScale[1] = scale;
            if (mIs720 && fromUser) mLeftImageIc.setScale(scale);
            refreshView(true);
        }

        @Override
        public void onScroll(float offsetX, float offsetY) {
            mCurrentOffset[2] = mRightImageIc.getOffsetX();
            mCurrentOffset[3] = mRightImageIc.getOffsetY();
            refreshView(true);
        }

        @Override
        public void onDoubleTab() {
            // A double tap on the right half toggles between both halves and the right half alone.
            if (mCurrentMode == SETTING_TYPE_DOUBLE) {
                mCurrentMode = SETTING_TYPE_SINGLE_RIGHT;
                switchMode(mCurrentMode);
            } else if (mCurrentMode == SETTING_TYPE_SINGLE_RIGHT) {
                mCurrentMode = SETTING_TYPE_DOUBLE;
                switchMode(mCurrentMode);
            }
        }

    };

    /**
     * Reads the first-visit flag and clears it at once with a synchronous commit, so the guide
     * shows only once until the app's preferences are cleared.
     */
    private boolean checkGuide() {
        SharedPreferences preferences = getSharedPreferences("adjust_coordinate", Context.MODE_PRIVATE);
        boolean first = preferences.getBoolean("isFirst", true);
        preferences.edit().putBoolean("isFirst", false).commit();
        if (first) {
            showGuide();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Hides the left cutter and overlays an inflated demo cutter with two animated hints. The
     * scale hint fades in while its icon slides after 400 ms; the first tap fades the scale hint
     * out, fades the scroll hint in and starts its slide after 400 ms; once that slide has
     * started, a tap removes the overlay.
     */
    private void showGuide() {
        mLeftImageIc.setVisibility(View.GONE);
        mShowingGuide = true;
        final View guideRoot = LayoutInflater.from(this).inflate(R.layout.main_item_adjust_coordinate_guide_layout, null);
        final ImageCuter cuter = guideRoot.findViewById(R.id.guide_ic);
        final TextView scaleTv = guideRoot.findViewById(R.id.guide_scale_tv);
        final TextView scrollTv = guideRoot.findViewById(R.id.guide_scroll_tv);
        ImageView scaleIv = guideRoot.findViewById(R.id.guide_scale_iv);
        ImageView scrollIv = guideRoot.findViewById(R.id.guide_scroll_iv);
        scaleTv.setText(getSourceString(SrcStringManager.SRC_devicesetting__area_Zoom));
        scrollTv.setText(getSourceString(SrcStringManager.SRC_devicesetting__area_motion));
        // The nested posts let both the overlay and the demo cutter be measured before their sizes
        // are used.
        guideRoot.post(new Runnable() {
            @Override
            public void run() {
                cuter.post(new Runnable() {
                    @Override
                    public void run() {
                        // The demo cutter is static: full scale, input disabled, centered in the
                        // overlay, with its diameter limited to the overlay's height.
                        cuter.setDrawCenter(false);
                        cuter.setScale(1);
                        cuter.setEnabled(false);
                        cuter.setMaxDiameter(guideRoot.getMeasuredHeight());
                        // Measured sizes are ints, so these halves use integer division.
                        cuter.setMinOffsetX(guideRoot.getMeasuredWidth() / 2 - cuter.getMeasuredWidth() / 2);
                        cuter.setMaxOffsetX(guideRoot.getMeasuredWidth() / 2 + cuter.getMeasuredWidth() / 2);
                        cuter.setMinOffsetY(0);
                        cuter.setMaxOffsetY(guideRoot.getMeasuredHeight());
                        cuter.setOffsetX(guideRoot.getMeasuredWidth() / 2);
                        cuter.setOffsetY(guideRoot.getMeasuredHeight() / 2);
                    }
                });
            }
        });
        mImageFl.addView(guideRoot);
        AnimatorSet set = new AnimatorSet();

        AnimatorSet one = new AnimatorSet();

        AnimatorSet two = new AnimatorSet();
        final Animator scaleMove = createAnimator(scaleIv, 1);
        final Animator scrollMove = createAnimator(scrollIv, 1);
        one.play(createAnimator(scaleIv, 0)).with(createAnimator(scaleTv, 0));
        set.setStartDelay(400);
        set.play(scaleMove);
        two.play(createAnimator(scrollTv, 0)).with(createAnimator(scrollIv, 0));
        // Only the start callbacks matter: they set mIsStart, which switches the next tap to
        // removing the guide.
        scrollMove.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIsStart = true;
            }

            @Override
            public void onAnimationStart(Animator animation, boolean isReverse) {
                mIsStart = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        guideRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsStart) {
                    removeGuide(guideRoot);
                } else {
                    // The scroll hint views are made visible at zero alpha so the fade-in starts
                    // from transparent.
                    scrollTv.setVisibility(View.VISIBLE);
                    scrollIv.setVisibility(View.VISIBLE);
                    scrollTv.setAlpha(0.0f);
                    scrollIv.setAlpha(0.0f);
                    two.start();
                    // Cancels the scale fade-in in case it is still running when the user taps.
                    one.cancel();
                    AnimatorSet three = new AnimatorSet();
                    three.play(createAnimator(scaleIv, 2)).with(createAnimator(scaleTv, 2));
                    three.start();
                    scrollMove.setStartDelay(400);
                    scrollMove.start();
                }
            }
        });
        one.start();
        set.start();
    }

    /**
     * Removes the overlay and shows the left cutter again, then, after layout, computes its bounds
     * and applies the selection that initBase held back.
     */
    private void removeGuide(View guide) {
        mImageFl.removeView(guide);
        mShowingGuide = false;
        mLeftImageIc.setVisibility(View.VISIBLE);
        mLeftImageIc.post(new Runnable() {
            @Override
            public void run() {
                resetLimit();
                switchSelect(mCurrentSelect);
            }
        });
    }


    /**
     * Type 0 fades a view in over one second, type 1 slides it 50 pixels left and back once per
     * second with 100 repeats (about 101 seconds), and type 2 fades it out; any other type returns
     * null.
     */
    private Animator createAnimator(View target, int type) {
        ObjectAnimator animator = null;
        if (type == 0) {
            animator = ObjectAnimator.ofFloat(target, "alpha", 0f, 0.5f, 1f);
            animator.setDuration(1000);
        } else if (type == 1) {
            animator = ObjectAnimator.ofFloat(target, "TranslationX", 0f, -50f, 0f);
            animator.setDuration(1000);
            animator.setRepeatCount(100);
            animator.setInterpolator(new LinearInterpolator());
        } else if (type == 2) {
            animator = ObjectAnimator.ofFloat(target, "alpha", 1f, 0.5f, 0f);
            animator.setDuration(1000);
        }
        return animator;
    }
}
