/*
 * Lets the user place up to four privacy mask rectangles over a live view of one device channel,
 * and saves them to the device as video cover areas. Setup reads the stored cover areas as JSON
 * and binds a live player to the GL surface. The image size comes from a thumbnail or from the
 * first rendered frame, and only once it is known are stored regions rebuilt as rectangles. Each
 * rectangle is a ShadowRectView in mShadowRect, kept index-aligned with a PrivacyMaskInfo in mData
 * that feeds the list adapter; drags, list edits and color picks update both sides. Positions and
 * sizes are kept as percentages of the image area fitted inside the view, and finish writes them
 * back through the options session unless they match what was loaded.
 */
package com.bravora.modulemain.activity.setting;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.jagles.view.JAGLSurfaceView;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.bussiness.device.base.MonitorDevice;
import com.dalvafen.bussiness.device.option.Options;
import com.dalvafen.bussiness.device.option.SetOptionSession;
import com.dalvafen.bussiness.player.DevicePlayer;
import com.dalvafen.bussiness.player.RenderPipe;
import com.dalvafen.bussiness.player.listener.OnPlayErrorListener;
import com.dalvafen.bussiness.player.listener.OnRenderedFirstFrameListener;
import com.dalvafen.bussiness.player.listener.SurfaceCallback;
import com.dalvafen.http.manager.ThumbManager;
import com.dalvafen.http.pojo.device.ThumbInfo;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.AlertDialog;
import com.bravora.commonutils.dialog.CommonTipDialog;
import com.bravora.commonutils.pojo.RemoteInfo;
import com.bravora.commonutils.pojo.Size;
import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.commonutils.utils.JAGson;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.JAToast;
import com.bravora.commonutils.weight.ShadowRectView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.PrivacyMaskAdapter;
import com.bravora.modulemain.base.BaseActivity;
import com.bravora.modulemain.pojo.PrivacyMaskInfo;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 添加隐私区域
 */
public class PrivacyMaskActivity extends BaseActivity implements OnRenderedFirstFrameListener, SurfaceCallback, OnPlayErrorListener {

    private static final String TAG = "PrivacyMask";
    /**
     * Cap on rectangles; addRect refuses more, and saveData writes it as the max region count.
     */
    private static final int MAX_RECT = 4;

    @BindView(R2.id.displayGlv)
    JAGLSurfaceView mDisplayGlv;
    @BindView(R2.id.privacyMaskRv)
    JARecyclerView mPrivacyMaskRv;
    @BindView(R2.id.privacyMaskColorOneIv)
    ImageView mPrivacyMaskColorOneIv;
    @BindView(R2.id.privacyMaskColorTwoIv)
    ImageView mPrivacyMaskColorTwoIv;
    @BindView(R2.id.privacyMaskColorThreeIv)
    ImageView mPrivacyMaskColorThreeIv;
    @BindView(R2.id.display_fl)
    FrameLayout mDisplayFl;
    @BindView(R2.id.privacy_mask_ll)
    LinearLayout mPrivacyMaskLl;
    @BindView(R2.id.maskbottom_add_ll)
    LinearLayout mMaskBottomAddLl;
    @BindView(R2.id.addPrivacyMask)
    TextView mAddPrivacyMask;
    @BindView(R2.id.clearPrivacyMask)
    TextView mClearPrivacyMask;
    @BindView(R2.id.privacyMask_Add_ll)
    LinearLayout mPrivacyMaskAddLl;
    @BindView(R2.id.privacy_description_Tv)
    TextView mPrivacyDescriptionTv;
    @BindView(R2.id.add_Tv)
    TextView mPrivacyAddTv;
    @BindView(R2.id.privacyMaskColorOneBgIv)
    ImageView mPrivacyMaskColorOneBgIv;
    @BindView(R2.id.privacyMaskColorTwoBgIv)
    ImageView mPrivacyMaskColorTwoBgIv;
    @BindView(R2.id.privacyMaskColorThreeBgIv)
    ImageView mPrivacyMaskColorThreeBgIv;

    protected MonitorDevice mDevice;
    protected DeviceWrapper mDeviceWrapper;
    protected Options mDeviceOption;
    protected SetOptionSession mSetSession;


    /**
     * Cover settings parsed from the device options at start; restoreData rebuilds rects from them
     * and compareWhetherSameOrNot checks edits against them to skip a needless save.
     */
    List<RemoteInfo.DevCoverSetting> mDevCoverSettings = null;

    private PrivacyMaskAdapter mAdapter;
    private boolean mSurfaceCreated;
    /**
     * Set once restoreData runs, so the thumbnail callback and the first-frame callback do not
     * both rebuild rects.
     */
    private boolean mIsRestore;
    private DevicePlayer mLivePlayer;
    private int mCurrentChannel;
    private RenderPipe mRenderPipe;
    private CommonTipDialog mCheckAlertDialog;
    private AlertDialog mDeleteTipDialog;

    /**
     * On-screen rects in the same order as mData, so one index addresses both a view and its data;
     * the label drawn on each is its index plus one.
     */
    private List<ShadowRectView> mShadowRect = new ArrayList<>();


    /**
     * Index into mColor of the chosen color; -1 until a swatch is tapped or the first rect
     * appears.
     */
    private int mCurrentIndex = -1;

    private List<PrivacyMaskInfo> mData;
    // 背景 原图长 宽
    private int mImageW;
    private int mImageH;
    /**
     * Allows a single delayed retry when the first frame arrives with no known size.
     */
    private boolean mRetryGetFrameSize = true;
    private ImageView[] mColorItem;
    private ImageView[] mColorItemBg;

    /**
     * The three mask colors; index 0 to 2 is the colorIndex stored in each PrivacyMaskInfo and
     * matches the swatch order in mColorItem and mColorItemBg.
     */
    private int[] mColor;
    /**
     * Main-thread handler for the delayed finish, the size retry and the restore posts; nulled in
     * onDestroy so later posts are skipped.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_privacy_mask_layout);
        ButterKnife.bind(this);
        mColor = new int[]{getResources().getColor(R.color.src_c26), getResources().getColor(R.color.src_c27), getResources().getColor(R.color.src_c28)};
        mColorItem = new ImageView[]{mPrivacyMaskColorOneIv, mPrivacyMaskColorTwoIv, mPrivacyMaskColorThreeIv};
        mColorItemBg = new ImageView[]{mPrivacyMaskColorOneBgIv, mPrivacyMaskColorTwoBgIv, mPrivacyMaskColorThreeBgIv};
        // initBase must run before initView, because initView uses mRenderPipe and
        // mDevCoverSettings, both set in initBase.
        initBase();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restart only once the surface exists; before that, onSurfaceCreated starts the player
        // itself.
        if (mSurfaceCreated) {
            if (null != mLivePlayer) {
                mLivePlayer.start();
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (null != mLivePlayer) {
            mLivePlayer.stop();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same delayed finish as the title bar's back button.
        onClickBack(null);
    }

    @Override
    public void finish() {
        // Every exit goes through finish, so edits are handed to the session here before the
        // activity closes.
        saveData();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (null != mLivePlayer) {
            mLivePlayer.release();
        }
        if(mHandler != null) {
            // Drops pending finish, retry and restore posts so none run on a destroyed activity.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mSurfaceCreated = false;
        super.onDestroy();
    }

    @OnClick(R2.id.common_title_back_fl)
    void onClickBack(View view) {
        if(mHandler != null) {
            // Finish runs 180 ms later instead of at once; once onDestroy has cleared the handler,
            // back does nothing.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 180);
        }
    }

    @OnClick({R2.id.privacyMaskColorOneIv, R2.id.privacyMaskColorTwoIv, R2.id.privacyMaskColorThreeIv})
    public void onChangeColor(View v) {
        // Maps the tapped swatch to its index in mColor; the choice is applied to every rect, not
        // just one.
        int currentColor = 0;
        if (v == mPrivacyMaskColorOneIv) {
            currentColor = 0;
        } else if (v == mPrivacyMaskColorTwoIv) {
            currentColor = 1;
        } else if (v == mPrivacyMaskColorThreeIv) {
            currentColor = 2;
        }
        mCurrentIndex = currentColor;
        updateRectColor();
    }


    private void initView() {
        setBaseTitle(getSourceString(SrcStringManager.SRC_devicesetting_privacy_set));
        // Consumes every touch on the video so it cannot be dragged or zoomed; gestures go to the
        // rects above it.
        mDisplayGlv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mDisplayGlv.setViewAspect(1);
        mRenderPipe.enableScroll(false);
        mRenderPipe.setSplit(0);
        initAdapter();
        mPrivacyDescriptionTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_privacy_Description));
        mPrivacyAddTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_new_zone));
        mAddPrivacyMask.setText(getSourceString(SrcStringManager.SRC_devicesetting_new_zone));
        mClearPrivacyMask.setText(getSourceString(SrcStringManager.SRC_devicesetting_onclick_clearance));
        // With stored regions, the empty-state add block is swapped for the list's add bar before
        // any rect is built.
        if (mDevCoverSettings != null && !mDevCoverSettings.isEmpty() && null != mDevCoverSettings.get(0).getRegions() &&
                mDevCoverSettings.get(0).getRegions().size() > 0) {
            mMaskBottomAddLl.setVisibility(View.GONE);
            mPrivacyMaskAddLl.setVisibility(View.VISIBLE);
        }
        String currentDeviceCover = getDeviceMediaKey(mCurrentChannel);
        // The thumbnail's source size can give the image dimensions before any frame renders;
        // whichever of this and onRenderedFirstFrame comes first restores the rects, and
        // mIsRestore stops the other.
        ThumbManager.getInstance().getThumb(currentDeviceCover, mCurrentChannel, new ThumbManager.OnThumbCallback() {
            @Override
            public void onThumb(ThumbInfo info) {
                if (!mIsRestore && info != null) {
                    if (info.getSourceWidth() > 0 && info.getSourceHeight() > 0) {
                        // 显示出来
                        mImageW = info.getSourceWidth();
                        mImageH = info.getSourceHeight();
                        restoreData();
                    }
                }
            }
        });
        // In right-to-left locales the back arrow is rotated to point the right way.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            View backView = findViewById(R.id.common_title_back_fl);
            if (null != backView) {
                backView.setRotation(180);
            }
        }
    }

    private void initAdapter() {
        mData = new ArrayList<>();
        mAdapter = new PrivacyMaskAdapter(this, mData);
        mPrivacyMaskRv.setLayoutManager(new LinearLayoutManager(this));
        mPrivacyMaskRv.setAdapter(mAdapter);
        mPrivacyMaskRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // The last row gets 58 dp below it and the others 8 dp, so the final item can
                // scroll clear of the bottom bar.
                if (parent.getChildAdapterPosition(view) == mData.size() - 1) {
                    outRect.bottom = (int) DisplayUtil.dip2px(PrivacyMaskActivity.this, 58);
                } else {
                    outRect.bottom = (int) DisplayUtil.dip2px(PrivacyMaskActivity.this, 8);
                }
            }
        });
        mAdapter.setListener(mEditListener);
    }

    private void initBase() {
        // Looks up the device chosen on the previous screen by its id extra; the channel extra
        // defaults to 0.
        String mDevID = getIntent().getStringExtra("uid_key");
        mDeviceWrapper = DeviceListManager.getDefault().findDevice(mDevID);
        mDevice = mDeviceWrapper.getDevice();
        mDeviceOption = mDevice.getOptions();
        // Changes are staged in this session; saveData writes the cover areas to it.
        mSetSession = mDeviceOption.restoreSession();
        mCurrentChannel = getIntent().getIntExtra("channel", 0);
        mHandler = new Handler();
        // Stored cover areas arrive as a JSON array of DevCoverSetting.
        String comman = mDeviceOption.getVideoCoverAreas(true);
        mDevCoverSettings = JAGson.getInstance().fromJson(comman, new TypeToken<List<RemoteInfo.DevCoverSetting>>() {
        }.getType());
        // The player is keyed by the surface view's hash code and draws through the returned pipe;
        // this activity listens for surface, first-frame and error events.
        mLivePlayer = (DevicePlayer) mDevice.createLivePlayer(mDisplayGlv.hashCode());
        mRenderPipe = mLivePlayer.bindSurfaceView(mDisplayGlv);
        mRenderPipe.setSurfaceCallback(this);
        mLivePlayer.setOnRenderedFirstFrameListener(this);
        mLivePlayer.setOnPlayErrorListener(this);
        // Marks only the current channel in the stream state map.
        Map<Integer, Boolean> isSingleChannel = new ArrayMap<>();
        isSingleChannel.put(mCurrentChannel, true);
        mLivePlayer.getProperty()
                .put("PROP_STREAM_STATE", isSingleChannel)
                .put("PROP_STREAM_TYPE", 0)
                .commit();
    }

    // 刷新颜色
    private void updateRectColor() {
        // There is nothing to recolor until a color is chosen and a rect exists; mCurrentIndex is
        // still kept, so add() uses it.
        if (mCurrentIndex < 0 || mData.size() == 0) {
            return;
        }
        for (int index = 0; index < mColorItem.length; index++) {
            ViewGroup.LayoutParams layoutParams = mColorItem[index].getLayoutParams();
            int size = (int) DisplayUtil.dip2px(PrivacyMaskActivity.this, 16);
            // The selected swatch grows from 16 to 18 dp and shows its background ring; the others
            // return to 16 dp with the ring hidden.
            if (index == mCurrentIndex) {
                size = (int) DisplayUtil.dip2px(PrivacyMaskActivity.this, 18);
                mColorItemBg[index].setVisibility(View.VISIBLE);
            } else {
                mColorItemBg[index].setVisibility(View.GONE);
            }
            layoutParams.height = size;
            layoutParams.width = size;
            mColorItem[index].setLayoutParams(layoutParams);
        }
        // Walks mData and indexes mShadowRect in step; addRect puts a view into mShadowRect before
        // its data reaches mData.
        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).setColorIndex(mCurrentIndex);
            mShadowRect.get(i).setBackgroundColor(addAlpha(mColor[mCurrentIndex]));
            mShadowRect.get(i).setBorderColor(addAlpha(mColor[mCurrentIndex]));
            mShadowRect.get(i).invalidate();
        }
    }

    final ShadowRectView.OnTouchEventListener mTouchListener = new ShadowRectView.OnTouchEventListener() {
        @Override
        public void onRectChange(ShadowRectView changeView) {
            // Converts the view's offset into a percent of the fitted image, measured from its
            // left edge. Example: minOffsetX 100, maxWidth 800 and offsetX 300 give (300 - 100) *
            // 100 / 800 = 25.
            float x = (changeView.getOffsetX() - changeView.getMinOffsetX()) * 100 / changeView.getMaxWidth();
            float y = (changeView.getOffsetY() - changeView.getMinOffsetY()) * 100 / changeView.getMaxHeight();
            // Width and height are stored as the view's scale times 100, a percent of the fitted
            // image size.
            float w = changeView.getRectScaleX() * 100;
            float h = changeView.getRectScaleY() * 100;
            for (int index = 0; index < mShadowRect.size(); index++) {
                if (mShadowRect.get(index) == changeView) {
                    // A view can sit in mShadowRect before its data entry exists, since addRect
                    // adds the data only after layout; a change in that window is dropped.
                    if (mData.size() > index) {
                        mData.get(index).setCenterX(x);
                        mData.get(index).setCenterY(y);
                        mData.get(index).setRectW(w);
                        mData.get(index).setRectH(h);
                        mAdapter.notifyItemChanged(index);
                        return;
                    }
                }
            }
        }

        @Override
        public void onClickEdit(ShadowRectView view) {
            // Editable rects start in status 1; tapping edit on one switches it and its list row
            // to 2. In any other status the tap asks to delete the rect.
            if (view.getCurrentStatus() == 1) {
                view.switchStatus(2);
                int currentSize = 0;
                for (int index = 0; index < mShadowRect.size(); index++) {
                    if (view == mShadowRect.get(index)) {
                        currentSize = index;
                        break;
                    }
                }
                mData.get(currentSize).setStatus(2);
                mAdapter.notifyItemChanged(currentSize);
            } else {
                showDeleteTipDialog(view);
            }
        }
    };
    PrivacyMaskAdapter.OnEditListener mEditListener = new PrivacyMaskAdapter.OnEditListener() {
        @Override
        public void onEdit(int position) {
            // An edit from a list row puts the rect back in status 1, the reverse of onClickEdit.
            mData.get(position).setStatus(1);
            mAdapter.notifyItemChanged(position);
            mShadowRect.get(position).switchStatus(1);
        }

        @Override
        public void onColorChange(int position, int color) {
            // Recolors only this rect, unlike onChangeColor, which recolors all of them.
            mData.get(position).setColorIndex(color);
            mAdapter.notifyItemChanged(position);
            mShadowRect.get(position).setBackgroundColor(addAlpha(mColor[color]));
            mShadowRect.get(position).setBorderColor(addAlpha(mColor[color]));
        }
    };

    private void saveData() {
        List<RemoteInfo.Regions> unCommonRegions = new ArrayList<>();
        // Each rect becomes a region holding its percent position, percent size and a hex color
        // string.
        for (int index = 0; index < mData.size(); index++) {
            RemoteInfo.Regions regions = new RemoteInfo.Regions();
            PrivacyMaskInfo data = mData.get(index);
            regions.setRegionX(data.getCenterX());
            regions.setRegionY(data.getCenterY());
            regions.setRegionW(data.getRectW());
            regions.setRegionH(data.getRectH());
            // The color is saved as hex without its alpha byte: an opaque 0xFF112233 gives
            // "ff112233", and substring(2) leaves "112233".
            regions.setRegionColor(Integer.toHexString(mColor[data.getColorIndex()]).substring(2));
            unCommonRegions.add(regions);
        }
        // No write when the regions match those loaded, so an untouched screen leaves the session
        // as it was.
        if (compareWhetherSameOrNot(unCommonRegions)) {
            return;
        }
        RemoteInfo.DevCoverSetting covers = new RemoteInfo.DevCoverSetting();
        covers.setChannelNum(mCurrentChannel);
        covers.setMaxRegion(MAX_RECT);
        // Clearing every rect still saves, with the setting disabled and an empty region list.
        covers.setEnabled(!unCommonRegions.isEmpty());
        covers.setRegions(unCommonRegions);
        List<RemoteInfo.DevCoverSetting> coverList = new ArrayList<>();
        coverList.add(covers);
        String save = JAGson.getInstance().toJson(coverList);
        mSetSession.setVideoCoverAreas(save);
    }

    /**
     * Returns true when the new regions equal those loaded: the same count, and each loaded region
     * equal by equals to some new one. With nothing loaded, only an empty new list counts as the
     * same.
     */
    private boolean compareWhetherSameOrNot(List<RemoteInfo.Regions> unCommonRegions) {
        if (mDevCoverSettings != null && !mDevCoverSettings.isEmpty()) {
            // A first stored entry with null regions counts as an empty list.
            List<RemoteInfo.Regions> regions = mDevCoverSettings.get(0).getRegions();
            if (regions == null) {
                return unCommonRegions.isEmpty();
            }
            if (regions.size() == unCommonRegions.size()) {
                for (RemoteInfo.Regions common : regions) {
                    boolean isContain = false;
                    for (RemoteInfo.Regions uncommon : unCommonRegions) {
                        if (common.equals(uncommon)) {
                            isContain = true;
                        }
                    }
                    if (!isContain) {
                        return false;
                    }
                }
            } else {
                return false;
            }
            return true;
        } else if (unCommonRegions.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Adds one rect view at once and fills in its geometry and data after layout. A negative cx,
     * cy, rectW or rectH keeps the default, which is the top-left of the image area at minimum
     * size; restoreData passes stored percents instead.
     */
    private void addRect(boolean canEdit, float cx, float cy, float rectW, float rectH, int colorIndex) {
        // The count includes only rects whose data is already in mData.
        if (mData.size() >= MAX_RECT) {
            JAToast.show(this, getSourceString(SrcStringManager.SRC_devicesetting_privacy_area_Upper_limit));
            return;
        }
        ShadowRectView rectView = new ShadowRectView(this);
        rectView.setBackgroundColor(addAlpha(mColor[colorIndex]));
        rectView.setBorderColor(addAlpha(mColor[colorIndex]));
        rectView.switchStatus(canEdit ? 1 : 2);
        // The measured size is zero until the view is laid out inside mDisplayFl, so sizing waits
        // for this posted run.
        rectView.post(new Runnable() {
            @Override
            public void run() {
                float rectMaxW = rectView.getMeasuredWidth();
                float rectMaxH = rectView.getMeasuredHeight();
                // Without an image size or a measured view, the rect gets neither a data entry nor
                // geometry.
                if (mImageW == 0 || mImageH == 0 || rectMaxW == 0 || rectMaxH == 0) {
                    return;
                }
                float imageW = mImageW;
                float imageH = mImageH;
                float maxW = 0.0f;
                float maxH = 0.0f;
                // Fits the image inside the view, keeping its aspect ratio, by cross-multiplying.
                // Example: for a 1000x600 view and a 1920x1080 image, 1920*600 = 1,152,000 exceeds
                // 1000*1080 = 1,080,000, so the image is wider, maxW = 1000 and maxH =
                // 1080*1000/1920 = 562.5.
                if (imageW * rectMaxH < rectMaxW * imageH) {
                    maxW = imageW * rectMaxH / imageH;
                    maxH = rectMaxH;
                } else if (imageW * rectMaxH > rectMaxW * imageH) {
                    maxW = rectMaxW;
                    maxH = imageH * rectMaxW / imageW;
                } else {
                    maxW = rectMaxW;
                    maxH = rectMaxH;
                }
                rectView.setMaxWidth(maxW);
                rectView.setMaxHeight(maxH);
                // The smallest rect is 20% of the fitted width and 15% of its height, which are
                // also the default percents below (200 by 84.375 in the example).
                rectView.setMinWidth(rectView.getMaxWidth() * 0.2f);
                rectView.setMinHeight(rectView.getMaxHeight() * 0.15f);
                // These offsets centre the fitted area in the view; in the example minOffsetX is 0
                // and minOffsetY is 300 - 281.25 = 18.75.
                rectView.setMinOffsetX(rectMaxW / 2.0f - maxW / 2.0f);
                rectView.setMinOffsetY(rectMaxH / 2.0f - maxH / 2.0f);
                PrivacyMaskInfo info = new PrivacyMaskInfo();
                info.setCenterX(0);
                info.setCenterY(0);
                info.setRectW(rectView.getMinWidth() * 100 / rectView.getMaxWidth());
                info.setRectH(rectView.getMinHeight() * 100 / rectView.getMaxHeight());
                info.setColorIndex(colorIndex);
                info.setStatus(canEdit ? 1 : 2);
                if (cx >= 0) {
                    // The reverse of onRectChange: a stored 25 percent with maxWidth 800 and
                    // minOffsetX 100 gives offsetX 300.
                    float offsetX = cx / 100.0f * rectView.getMaxWidth() + rectView.getMinOffsetX();
                    rectView.setOffsetX(offsetX);
                    info.setCenterX(cx);
                }
                if (cy >= 0) {
                    float offsetY = cy / 100.0f * rectView.getMaxHeight() + rectView.getMinOffsetY();
                    rectView.setOffsetY(offsetY);
                    info.setCenterY(cy);
                }
                if (rectW >= 0) {
                    float width = rectW / 100.0f * rectView.getMaxWidth();
                    rectView.setRectWidth(width);
                    info.setRectW(rectW);
                }
                if (rectH >= 0) {
                    float height = rectH / 100.0f * rectView.getMaxHeight();
                    rectView.setRectHeight(height);
                    info.setRectH(rectH);
                }
                // The data entry is added only here, after the view is already in mShadowRect.
                mData.add(info);
                mPrivacyMaskLl.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
                rectView.resetRect();
                // If no color was picked, the first rect sets the current color, which also sizes
                // the swatches.
                if (mCurrentIndex < 0) {
                    mCurrentIndex = colorIndex;
                    updateRectColor();
                }
            }
        });
        rectView.setListener(mTouchListener);
        mShadowRect.add(rectView);
        // The label is the rect's 1-based position in mShadowRect.
        rectView.setContent(mShadowRect.size() + "");
        // The rect view fills the whole display frame, which gives the measured size that the
        // posted run reads.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
        );
        mDisplayFl.addView(rectView, params);
        // The first rect swaps the empty-state add block for the list's add bar.
        if (mMaskBottomAddLl.getVisibility() == View.VISIBLE) {
            mMaskBottomAddLl.setVisibility(View.GONE);
            mPrivacyMaskAddLl.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Removes the data, the list row and the view at one index; callers pass an index that is
     * valid in both lists.
     */
    public void deleteRect(int position) {
        mData.remove(position);
        mAdapter.notifyItemRemoved(position);
        mAdapter.notifyDataSetChanged();
        if (mData.size() == 0) {
            mPrivacyMaskLl.setVisibility(View.GONE);
            mMaskBottomAddLl.setVisibility(View.VISIBLE);
            mPrivacyMaskAddLl.setVisibility(View.GONE);
        }
        // The remaining rects are renumbered so their labels stay 1-based with no gaps; the
        // listener is dropped before the view leaves the frame.
        ShadowRectView shadowRect = mShadowRect.remove(position);
        for (int index = 0; index < mShadowRect.size(); index++) {
            mShadowRect.get(index).setContent((index + 1) + "");
        }
        shadowRect.setListener(null);
        mDisplayFl.removeView(shadowRect);
    }

    /**
     * Empties both lists and removes every rect view, returning the screen to its empty add state;
     * saving then writes a disabled setting unless nothing was stored.
     */
    public void deleteAllRect() {
        mData.clear();
        mAdapter.notifyDataSetChanged();
        mPrivacyMaskLl.setVisibility(View.GONE);
        mMaskBottomAddLl.setVisibility(View.VISIBLE);
        mPrivacyMaskAddLl.setVisibility(View.GONE);
        for (int index = 0; index < mShadowRect.size(); index++) {
            ShadowRectView shadowRectView = mShadowRect.get(index);
            shadowRectView.setListener(null);
            mDisplayFl.removeView(shadowRectView);
        }
        mShadowRect.clear();

    }

    @OnClick({R2.id.addPrivacyMask, R2.id.add_Tv})
    public void add() {
        // Adding waits until the image size is known from the thumbnail or first frame; before
        // that the tap does nothing.
        if (mImageW == 0 || mImageH == 0) {
            return;
        }
        // A new rect uses the chosen color, or the first one if none is chosen, with the default
        // position and size.
        addRect(true, -1, -1, -1, -1, (mCurrentIndex < 0) ? 0 : mCurrentIndex);
    }

    @OnClick(R2.id.clearPrivacyMask)
    public void clear() {
        // No dialog when there is nothing to clear.
        if (mData.size() == 0) {
            return;
        }
        showConfirmDialog();
    }

    private void showConfirmDialog() {
        // The dialog is built once and reused; confirming it clears all rects.
        if (mCheckAlertDialog == null) {
            mCheckAlertDialog = new CommonTipDialog(PrivacyMaskActivity.this);
            mCheckAlertDialog.show();
            mCheckAlertDialog.mConfirmBtn.setText(getSourceString(SrcStringManager.SRC_person_setting_preview_Clear));
            mCheckAlertDialog.mConfirmBtn.setTextColor(getResources().getColor(R.color.src_text_c34));
            mCheckAlertDialog.mCancelBtn.setText(getSourceString(SrcStringManager.SRC_cancel));
            mCheckAlertDialog.mContentTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_clear_all_privacy_zone));
            mCheckAlertDialog.setContentMargins(-1, 40, -1, 46);
            mCheckAlertDialog.setClickListener(new CommonTipDialog.ClickListener() {
                @Override
                public void confirm(View v) {
                    deleteAllRect();
                }

                @Override
                public void cancel(View v) {
                    mCheckAlertDialog.dismiss();
                }

                @Override
                public void dismiss(boolean isOnClick) {

                }
            });
        } else {
            mCheckAlertDialog.show();
        }

    }

    private void showDeleteTipDialog(ShadowRectView rectView) {
        if (mDeleteTipDialog == null) {
            mDeleteTipDialog = new AlertDialog(PrivacyMaskActivity.this);
        }
        // The click listener is set again on each show so that it refers to the rect tapped this
        // time.
        mDeleteTipDialog.setOnAlertDialogClickListener(new AlertDialog.OnAlertDialogClickListener() {
            @Override
            public void onAlertDialogClick(View view) {
                // 删除
                if (view == mDeleteTipDialog.confirmBtn) {
                    // Finds the rect's index by identity so the same index is deleted from both
                    // lists.
                    int size = 0;
                    for (int index = 0; index < mShadowRect.size(); index++) {
                        if (rectView == mShadowRect.get(index)) {
                            size = index;
                            break;
                        }
                    }
                    deleteRect(size);
                }
            }
        });
        mDeleteTipDialog.show();
        mDeleteTipDialog.cancelBtn.setText(getSourceString(SrcStringManager.SRC_cancel));
        mDeleteTipDialog.confirmBtn.setText(getSourceString(SrcStringManager.SRC_delete));
        mDeleteTipDialog.contentTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_delete_area));
        mDeleteTipDialog.confirmBtn.setTextColor(getResources().getColor(R.color.src_c29));
    }


    // Only the first cover setting that has regions is restored
    private void restoreData() {
        // Set before any check, so even with nothing stored the other size source does not attempt
        // a restore.
        mIsRestore = true;
        if (mDevCoverSettings == null || mDevCoverSettings.isEmpty()) {
            return;
        }
        // Each rect is posted to the handler, so addRect runs after this method returns, in stored
        // order.
        for (final RemoteInfo.DevCoverSetting cover : mDevCoverSettings) {
            final List<RemoteInfo.Regions> regions = cover.getRegions();
            if (null != regions && regions.size() != 0) {
                for (int index = 0; index < regions.size(); index++) {
                    final PrivacyMaskInfo info = new PrivacyMaskInfo();
                    info.setCenterX(regions.get(index).getRegionX());
                    info.setCenterY(regions.get(index).getRegionY());
                    // The stored hex color is matched back to an index in mColor.
                    info.setColorIndex(parseColorIndex(regions.get(index).getRegionColor()));
                    info.setRectW(regions.get(index).getRegionW());
                    info.setRectH(regions.get(index).getRegionH());
                    if (mHandler != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                addRect(false, info.getCenterX(), info.getCenterY(), info.getRectW(), info.getRectH(), info.getColorIndex());
                            }
                        });
                    }
                }
                break;
            }
        }
    }

    /**
     * Returns the first mColor index whose hex text contains the stored string, ignoring case; an
     * empty or unmatched string gives 0. Example: "112233" matches a color whose hex is
     * "ff112233".
     */
    private int parseColorIndex(String color) {
        if (TextUtils.isEmpty(color)) {
            return 0;
        }
        for (int index = 0; index < mColor.length; index++) {
            if (Integer.toHexString(mColor[index]).toUpperCase().contains(color.toUpperCase())) {
                return index;
            }
        }
        return 0;
    }

    /**
     * Marks the surface ready for onResume, sets up the pipe for the current channel, starts
     * playback, and connects the channel when it is neither connected nor connecting.
     */
    @Override
    public void onSurfaceCreated(int i, int i1) {
        mSurfaceCreated = true;
        mRenderPipe.setBorderColor(Color.TRANSPARENT);
        mRenderPipe.enableKeepAspect(true, mCurrentChannel);
        mRenderPipe.showLoading(mCurrentChannel);
        // Channel 0 needs no screen selection.
        if (mCurrentChannel > 0) {
            mRenderPipe.selectScreen(mCurrentChannel);
        }
        if (null != mLivePlayer) {
            mLivePlayer.start();
        }
        if (!mDevice.isConnected(mCurrentChannel) && !mDevice.isConnecting(mCurrentChannel)) {
            mDevice.connect(mCurrentChannel);
        }
    }

    @Override
    public void onRenderedFirstFrame(MonitorDevice monitorDevice, final int i) {
        // The first frame is used to learn the image size for laying out the rects, and to hide
        // loading.
        if (mIsRestore) {
            // Rects were already restored from another size source, so only the loading view is
            // hidden.
            mRenderPipe.dismissLoading(i);
        } else {
            // The frame size is read from the pipe first, then from the player.
            Size size = mRenderPipe.getFrameSize(i);
            if (null == size) {
                size = mLivePlayer.getFrameSize(i);
            }
            if (null == size) {
                // Retries once after 800 ms; if the size is still null after that, the method
                // returns without restoring or hiding the loading view.
                if (mRetryGetFrameSize) {
                    mRetryGetFrameSize = false;
                    if(mHandler != null) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onRenderedFirstFrame(monitorDevice, i);
                            }
                        }, 800);
                    }
                }
                return;
            }
            //显示出来
            mImageW = size.getWidth();
            mImageH = size.getHeight();
            restoreData();
            mRenderPipe.dismissLoading(i);
        }
    }

    @Override
    public void onPlayError(MonitorDevice device, int error, int extra) {
        // One error code hides the loading view, another shows it and restarts playback, and all
        // others are ignored.
        if (error == 10) {
            mRenderPipe.dismissLoading(mCurrentChannel);
        } else if (error == 6) {
            mRenderPipe.showLoading(mCurrentChannel);
            if (null != mLivePlayer) {
                mLivePlayer.start();
            }
        }
    }

    private String getDeviceMediaKey(int channel) {
        // The thumbnail key is the device id when isIPDDNSDev is true and the Eseeid otherwise;
        // the channel goes separately to getThumb.
        if (mDeviceWrapper.isIPDDNSDev()) {
            return String.valueOf(mDeviceWrapper.getInfo().getDevice_id());
        } else {
            return mDeviceWrapper.getInfo().getEseeid();
        }
    }

    // Lowers the alpha so the mask stays see-through
    private int addAlpha(int color) {

        // The mask keeps RGB and clears bits of the alpha byte: an opaque 0xFF112233 becomes
        // 0x7B112233.
        return color & 0x7bffffff;

    }

}
