/*
 * Shows a preset and pan/tilt control panel as a dialog over a preview, either docked at the
 * bottom under an anchor view (vertical) or along the end edge (horizontal). The host fills a
 * shared list of PresetItemInfo rows through the add, insert and remove methods, PresetAdapter
 * renders that list, and adapter row clicks are forwarded to an external
 * PresetAdapter.OnClickListener. Direction pads, the cruise toggle and the shortcut number field
 * all end in callbackPtrOperate, which passes an integer command and a preset number to
 * OnClickPtrListener. show(boolean) must run before onStart, because onStart reads isVertical and
 * mHeight to size the window and pick the visible panels.
 */
package com.bravora.modulemain.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chenenyu.router.Router;
import com.bravora.commonutils.cache.HabitCache;
import com.bravora.commonutils.decoration.DefaultItemDecoration;
import com.bravora.commonutils.dialog.CommonDialog;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.utils.RegularUtil;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.JAToast;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.PresetAdapter;
import com.bravora.modulemain.pojo.PresetItemInfo;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PresetDialog extends CommonDialog implements PresetAdapter.OnClickListener, View.OnTouchListener {
    /**
     * These values are the modes allowed by ODM config, where BOTH lets the user toggle between
     * panels; the NORMAL or CONVENIENT value the user chooses is stored through HabitCache.
     */
    private static final int DISPLAY_MODE_NORMAL = 1;
    private static final int DISPLAY_MODE_CONVENIENT = 2;
    private static final int DISPLAY_MODE_BOTH = 3;

    @BindView(R.id.preset_rl)
    RelativeLayout mPresetRl;
    @BindView(R.id.preset_rootLL)
    LinearLayout mPresetRootLl;
    @BindView(R.id.preset_list_jaRv)
    JARecyclerView mPresetListJaRv;
    @BindView(R.id.preset_cancel_tv)
    TextView mPresetCancelTv;
    @BindView(R.id.preset_add_tv)
    TextView mPresetAddTv;
    @BindView(R.id.preset_display_ptz_cruise_iv)
    ImageView mDisplayPtzCruiseIv;
    @BindView(R.id.preset_display_ptz_up_fl)
    FrameLayout mDisplayPtzUpFl;
    @BindView(R.id.preset_display_ptz_up_iv)
    ImageView mDisplayPtzUpIv;
    @BindView(R.id.preset_display_ptz_down_fl)
    FrameLayout mDisplayPtzDownFl;
    @BindView(R.id.preset_display_ptz_down_iv)
    ImageView mDisplayPtzDownIv;
    @BindView(R.id.preset_display_ptz_right_fl)
    FrameLayout mDisplayPtzRightFl;
    @BindView(R.id.preset_display_ptz_right_iv)
    ImageView mDisplayPtzRightIv;
    @BindView(R.id.preset_display_ptz_left_fl)
    FrameLayout mDisplayPtzLeftFl;
    @BindView(R.id.preset_display_ptz_left_iv)
    ImageView mDisplayPtzLeftIv;
    @BindView(R.id.preset_convenient_setting_tv)
    TextView mPresetConvenientSetTv;
    @BindView(R.id.preset_convenient_del_tv)
    TextView mPresetConvenientDelTv;
    @BindView(R.id.preset_num_et)
    EditText mPresetNumEt;
    @BindView(R.id.preset_convenient_call_tv)
    TextView mPresetConvenientCallTv;
    @BindView(R.id.preset_convenient_ll)
    LinearLayout mPresetConvenientLl;
    @BindView(R.id.preset_normal_fl)
    FrameLayout mPresetNormalFl;
    @BindView(R.id.preset_contentLL)
    LinearLayout mPresetContentLl;
    @BindView(R.id.ptr_rl)
    RelativeLayout mPtrRl;
    @BindView(R.id.preset_display_mode_tv)
    TextView mPresetDisplayModeTv;
    @BindView(R.id.preset_display_mode_ll)
    LinearLayout mPresetDisplayModeLl;

    /**
     * Fetched on the first pad press in onTouch and reused afterwards.
     */
    private Vibrator mVibrator;

    private PresetAdapter mAdapter;
    /**
     * One list shared with the adapter by reference through initData and setData, so edits here
     * are what the adapter renders once it is notified.
     */
    private List<PresetItemInfo> mPresetItemInfoList = new ArrayList<>();

    /**
     * True while preset cruise is running; it drives the cruise icon and makes a pad press send
     * stop first.
     */
    private boolean isAutoPtrVisible;
    /**
     * When true, setAddPresetVisible shows the add-new link in place of the list.
     */
    private boolean isAddPresetVisible;

    /**
     * Allowed modes from ODM config; the constructor forces this to BOTH when reading fails or the
     * value is out of range.
     */
    private int mODMDisplayMode = DISPLAY_MODE_BOTH;
    /**
     * The panel shown now; once initView has run it holds only NORMAL or CONVENIENT.
     */
    private int currentPresetDisplayMode = DISPLAY_MODE_NORMAL;

    private OnClickPtrListener mOnClickPtrListener;
    private PresetAdapter.OnClickListener mOnClickListener;

    /**
     * Static, so each constructed dialog replaces it with a new main-looper handler, and the
     * runnables posted on it touch the views of whichever dialog posted them.
     */
    private static Handler mHandler;
    /**
     * Set by show(boolean) and read in onStart to choose the bottom-sheet or side-panel layout.
     */
    private boolean isVertical;
    /**
     * Window height for the vertical layout, computed in showVertical.
     */
    private int mHeight;
    /**
     * 1 under a right-to-left locale, where the left and right pads swap both images and commands;
     * 0 otherwise.
     */
    private int mDirection;

    /**
     * Read from the current display metrics, then normalised to portrait in the constructor.
     */
    private int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
    private int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;

    private final String CONVENIENT_DISPLAY_MODE;
    private final String NORMAL_DISPLAY_MODE;

    public PresetDialog(Context context) {
        super(context);
        // Swap so screenWidth is always the shorter side and screenHeight the longer one, whatever
        // the current orientation; e.g. 2400x1080 in landscape becomes width 1080 and height 2400.
        int width = screenWidth;
        int height = screenHeight;
        if (width > height) {
            screenWidth = height;
            screenHeight = width;
        }
        mHandler = new Handler(Looper.getMainLooper());
        // Any exception while reading the ODM preset option is printed and leaves the default BOTH
        // in place.
        try {
            mODMDisplayMode = JAODMManager.mJAODMManager.getJaPreviewPlayback().getPresetOption().getDisplayMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Values such as 0 or 4 fall outside 1..3 and are treated as BOTH.
        if (mODMDisplayMode < DISPLAY_MODE_NORMAL || mODMDisplayMode > DISPLAY_MODE_BOTH) {
            mODMDisplayMode = DISPLAY_MODE_BOTH;
        }

        // Labels for the mode toggle, resolved once so the handleSwitch methods can set them
        // directly.
        CONVENIENT_DISPLAY_MODE = mContext.getResources().getString(SrcStringManager.SRC_preview_preset_shortcut_mode);
        NORMAL_DISPLAY_MODE = mContext.getResources().getString(SrcStringManager.SRC_preview_preset_normal_mode);
    }

    @OnClick(R.id.preset_display_ptz_cruise_fl)
    void onClickCruise() {
        // Toggle: send stop (15) while cruising, otherwise start preset cruise (8); the icon and
        // the flag follow the command just sent.
        if (isAutoPtrVisible) {
            // 15: stop
            callbackPtrOperate(15);
            mDisplayPtzCruiseIv.setImageResource(R.mipmap.icon_preview_cruise);
            isAutoPtrVisible = false;
        } else {
            // 8: preset cruise
            callbackPtrOperate(8);
            mDisplayPtzCruiseIv.setImageResource(R.mipmap.icon_preview_cruise_pre);
            isAutoPtrVisible = true;
        }
    }

    @OnClick(R.id.preset_cancel_tv)
    void onClickCancel() {
        dismiss();
    }

    @OnClick(R.id.preset_add_tv)
    void onClickAddPreset() {
        // The add-new link reuses the setting callback, with position 0.
        if (mOnClickListener != null) {
            mOnClickListener.onClickSetting(0);
        }
    }

    @OnClick(R.id.preset_cancel_item)
    void onClickCancelItem() {
        // Opens the preset usage screen by its route string through Router.
        Router.build("com.bravora.modulemain.activity.preset.PresetUsageActivity").go(mContext);
    }

    @OnClick(R.id.preset_display_mode_ll)
    void onClickDisplayMode() {
        // Flips between the two panels; the toggle row is visible only in BOTH mode, as set up in
        // initView.
        if (currentPresetDisplayMode == DISPLAY_MODE_NORMAL) {
            handleSwitchConvenientMode();
        } else {
            handleSwitchNormalMode();
        }
    }

    @OnClick(R.id.preset_convenient_call_tv)
    void onClickConvenientCall() {
        // 30: go to the given preset
        handleClickConvenient(30);
    }

    @OnClick(R.id.preset_convenient_setting_tv)
    void onClickConvenientSetting() {
        // 28: add preset
        handleClickConvenient(28);
    }

    @OnClick(R.id.preset_convenient_del_tv)
    void onClickConvenientDel() {
        // 29: delete preset
        handleClickConvenient(29);
    }

    private void handleClickConvenient(int ptrConmmd) {
        // Blank input is ignored silently, and text that fails RegularUtil's preset check shows a
        // range toast instead. Integer.parseInt relies on that check having accepted a plain
        // integer; anything else would throw NumberFormatException.
        String inputStr = mPresetNumEt.getText().toString().trim();
        if (TextUtils.isEmpty(inputStr)) {
            return;
        }
        if (!RegularUtil.isContainPresetParameter(inputStr)) {
            JAToast.show(mContext, SrcStringManager.SRC_person_setting_preview_position_between_section);
            return;
        }
        // Delete clears the field before sending, so the deleted number is not left typed in; call
        // and set keep it.
        if (ptrConmmd == 29) {
            mPresetNumEt.setText("");
        }
        int num = Integer.parseInt(inputStr);
        // Sends the command with the typed number as the preset position; e.g. "5" with the call
        // button gives onClickPtr(30, 5).
        callbackPtrOperate(ptrConmmd, num);
    }

    private void handleSwitchConvenientMode() {
        showConvenient();
        mPresetDisplayModeTv.setText(CONVENIENT_DISPLAY_MODE);
        setDisplayMode(DISPLAY_MODE_CONVENIENT);
    }

    private void handleSwitchNormalMode() {
        showNormal();
        mPresetDisplayModeTv.setText(NORMAL_DISPLAY_MODE);
        setDisplayMode(DISPLAY_MODE_NORMAL);
    }

    private void setDisplayMode(int mode) {
        // Storing the mode here means the next dialog opened in BOTH mode starts on the last
        // chosen panel; single-mode ODM setups also write their fixed mode.
        currentPresetDisplayMode = mode;
        HabitCache.setPresetDisplayMode(mode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window params are set before setContentView. ButterKnife.bind must come before initData
        // and initView because both use bound views, and initData must come before initView so the
        // adapter exists when it is attached.
        initWindowParams();
        setContentView(R.layout.main_include_preset_position);
        ButterKnife.bind(this);
        initData();
        initView();
        addListener();
    }

    private void addListener() {
        mDisplayPtzUpFl.setOnTouchListener(this);
        mDisplayPtzDownFl.setOnTouchListener(this);
        mDisplayPtzLeftFl.setOnTouchListener(this);
        mDisplayPtzRightFl.setOnTouchListener(this);
    }

    private void initWindowParams() {
        Window window = getWindow();
        if (window != null) {
            // No dimming and a transparent background, so the preview behind stays visible around
            // the panel.
            window.setDimAmount(0.0f);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private void initView() {
        mPresetListJaRv.setLayoutManager(new LinearLayoutManager(mContext));
        mPresetListJaRv.addItemDecoration(new DefaultItemDecoration(mContext,
                R.dimen.common_utils_divider_height, R.color.src_c12));
        mPresetListJaRv.setAdapter(mAdapter);
        mPresetCancelTv.setText(SrcStringManager.SRC_cancel);
        setText(mPresetAddTv, mContext.getResources().getString(SrcStringManager.SRC_preset_add_new));
        mPresetConvenientDelTv.setText(mContext.getResources().getString(SrcStringManager.SRC_delete));
        mPresetConvenientSetTv.setText(mContext.getResources().getString(SrcStringManager.SRC_setting));
        mPresetConvenientCallTv.setText(mContext.getResources().getString(SrcStringManager.SRC_person_setting_preview_transfer));
        mPresetNumEt.setHint(mContext.getResources().getString(SrcStringManager.SRC_person_setting_preview_enterpreset));

        // BOTH shows the toggle and restores the saved mode, or NORMAL if none is saved; the
        // single modes hide the toggle and lock the panel.
        switch (mODMDisplayMode) {
            case DISPLAY_MODE_BOTH:
                mPresetDisplayModeLl.setVisibility(View.VISIBLE);
                currentPresetDisplayMode = HabitCache.getPresetDisplayMode(DISPLAY_MODE_NORMAL);
                if (DISPLAY_MODE_NORMAL == currentPresetDisplayMode) {
                    handleSwitchNormalMode();
                } else {
                    handleSwitchConvenientMode();
                }
                break;
            case DISPLAY_MODE_CONVENIENT:
                handleSwitchConvenientMode();
                mPresetDisplayModeLl.setVisibility(View.GONE);
                break;
            case DISPLAY_MODE_NORMAL:
            default:
                handleSwitchNormalMode();
                mPresetDisplayModeLl.setVisibility(View.GONE);
                break;
        }
    }

    private void showConvenient() {
        mPresetNormalFl.setVisibility(View.GONE);
        mPresetConvenientLl.setVisibility(View.VISIBLE);
    }

    private void showNormal() {
        mPresetNormalFl.setVisibility(View.VISIBLE);
        mPresetConvenientLl.setVisibility(View.GONE);
    }

    private void initData() {
        mAdapter = new PresetAdapter(mContext);
        mAdapter.setData(mPresetItemInfoList);
        mAdapter.setOnClickListener(this);
        // Under an RTL locale the arrow images on the left and right pads are swapped and
        // mDirection is set to 1, which makes onTouch swap their commands as well.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            mDisplayPtzRightIv.setImageResource(R.mipmap.icon_preview_left);
            mDisplayPtzLeftIv.setImageResource(R.mipmap.icon_preview_right);
            mDirection = 1;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each show; isVertical and mHeight from show(boolean) or showVertical decide the
        // window size, which panels are visible, and whether the cruise icon is refreshed.
        setDialogParams();
        setOrientationStatus();
        setAddPresetVisible();
        setAutoPtr();
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        // Clears every pending runnable on the static handler at the moment a listener is set.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void setAutoPtr() {
        // These views are null until onCreate binds them; the flag is still stored by the caller,
        // and onStart calls this again after binding.
        if (mDisplayPtzCruiseIv == null) {
            return;
        }
        // Posted to the main looper so the icon change runs on the UI thread; the icon is
        // refreshed only in vertical layout, where the PTZ area is shown.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isVertical) {
                    if (isAutoPtrVisible) {
                        mDisplayPtzCruiseIv.setImageResource(R.mipmap.icon_preview_cruise_pre);
                    } else {
                        mDisplayPtzCruiseIv.setImageResource(R.mipmap.icon_preview_cruise);
                    }
                }
            }
        });
    }

    private void setAddPresetVisible() {
        if (mPresetAddTv == null || mPresetListJaRv == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The add-new link and the list are mutually exclusive: exactly one of them is
                // visible.
                if (isAddPresetVisible) {
                    mPresetAddTv.setVisibility(View.VISIBLE);
                    mPresetListJaRv.setVisibility(View.GONE);
                } else {
                    mPresetAddTv.setVisibility(View.GONE);
                    mPresetListJaRv.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void setOrientationStatus() {
        // The preset and PTZ areas show only in vertical layout, and the background colour also
        // differs by orientation.
        if (isVertical) {
            mPresetRl.setVisibility(View.VISIBLE);
            mPtrRl.setVisibility(View.VISIBLE);
            mPresetRootLl.setBackgroundResource(R.color.src_c12);
        } else {
            mPresetRl.setVisibility(View.GONE);
            mPtrRl.setVisibility(View.GONE);
            mPresetRootLl.setBackgroundResource(R.color.src_c36);
        }
    }

    private void setDialogParams() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Vertical layout: a bottom sheet mHeight tall across the full width.
            if (isVertical) {
                params.gravity = Gravity.BOTTOM;
                params.height = mHeight;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
            } else {
                // Horizontal layout: a full-height panel at the end edge, 40% of the long screen
                // side wide (e.g. 0.4 * 2400 = 960 px), with the fullscreen flag.
                params.gravity = Gravity.END;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                params.width = (int) (0.4f * screenHeight);
                params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                window.setAttributes(params);
            }
        }
    }

    public void clearData() {
        mPresetItemInfoList.clear();
    }

    /**
     * Item type 1 is the add row, which carries no image, preset number or name.
     */
    public PresetItemInfo addAddItemInfo() {
        return addItemInfo(1, null, 0, null, 0);
    }

    /**
     * Item type 2 is a normal preset row.
     */
    public PresetItemInfo addNormalItemInfo(String imagePath,
                                            int presetPosition, String presetName, int position) {
        return addItemInfo(2, imagePath, presetPosition, presetName, position);
    }

    /**
     * Appends to the shared list without notifying the adapter, so call update() or setData()
     * afterwards for the view to match.
     */
    public PresetItemInfo addItemInfo(int itemType, String imagePath,
                                      int presetPosition, String presetName, int position) {
        PresetItemInfo info = new PresetItemInfo();
        info.setItemType(itemType);
        info.setImagePath(imagePath);
        info.setImagePath(imagePath);
        info.setPresetPosition(presetPosition);
        info.setPosition(position);
        info.setPresetName(presetName);
        mPresetItemInfoList.add(info);
        return info;
    }

    public void update() {
        // Does nothing before onCreate has created the adapter.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setData() {
        // Rebinds the adapter to the same shared list; this does nothing before onCreate.
        if (mAdapter != null) {
            mAdapter.setData(mPresetItemInfoList);
        }
    }

    /**
     * Returns the live list, so the caller's edits change what the adapter shows after it is
     * notified.
     */
    public List<PresetItemInfo> getData() {
        return mPresetItemInfoList;
    }

    /**
     * Removes the trailing row only if it is type 1; an empty list or a normal last row is left
     * alone. mAdapter is used without a check, so the adapter must already exist from onCreate.
     */
    public void removeAddItem() {
        int size = mPresetItemInfoList.size();
        if (size > 0) {
            int index = size - 1;
            // item type 1 is the "add" item
            if (mPresetItemInfoList.get(index).getItemType() == 1) {
                mPresetItemInfoList.remove(index);
                mAdapter.notifyItemRemoved(index);
            }
        }
    }

    /**
     * Appends an add row only when the list is non-empty and does not already end with one, so an
     * empty list stays empty and no second add row appears. The adapter is notified at the old
     * size, which is the new row's index.
     */
    public void addAddItem() {
        int size = mPresetItemInfoList.size();
        if (size > 0) {
            int index = size - 1;
            if (mPresetItemInfoList.get(index).getItemType() != 1) {
                addItemInfo(1, null, 0, null, 0);
                mAdapter.notifyItemInserted(size);
            }
        }
    }

    public int getDataSize() {
        return mPresetItemInfoList.size();
    }

    /**
     * Indexes the list directly, so an out-of-range position throws IndexOutOfBoundsException.
     */
    public String getPresetImage(int position) {
        return mPresetItemInfoList.get(position).getImagePath();
    }

    public int getPresetPosition(int position) {
        return mPresetItemInfoList.get(position).getPresetPosition();
    }

    public void scrollToPosition(int position) {
        if (mPresetListJaRv == null) {
            return;
        }
        // Places the item at the top of the viewport (offset 0) rather than just scrolling it into
        // view.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mPresetListJaRv.getLayoutManager();
        linearLayoutManager.scrollToPositionWithOffset(position, 0);
    }

    public void insertPresetPosition(String imagePath, String presetName, int presetPosition, int position) {
        insertItemInfo(2, imagePath, presetPosition, presetName, position);
    }

    /**
     * Inserts at list index position and notifies the adapter with that index. presetPosition is
     * stored both as the preset number and as the item's position, while position is used only as
     * the list index. The list then scrolls so the new row is visible.
     */
    public void insertItemInfo(int itemType, String imagePath, int presetPosition, String presetName, int position) {
        PresetItemInfo info = new PresetItemInfo();
        info.setItemType(itemType);
        info.setImagePath(imagePath);
        info.setImagePath(imagePath);
        info.setPresetPosition(presetPosition);
        info.setPosition(presetPosition);
        info.setPresetName(presetName);
        mPresetItemInfoList.add(position, info);

        if (mAdapter != null) {
            mAdapter.notifyItemInserted(position);
        }
        if (mPresetListJaRv != null) {
            mPresetListJaRv.getLayoutManager().scrollToPosition(position);
        }
    }

    public void removePreset(int position) {
        removeData(position);
    }

    public void removeData(int index) {
        // Indexes outside 0..size-1 are ignored rather than throwing.
        if (index < mPresetItemInfoList.size() && index >= 0) {
            mPresetItemInfoList.remove(index);
            if (mAdapter != null) {
                mAdapter.notifyItemRemoved(index);
            }
        }
    }

    public void setAutoPtrPresetVisible(boolean autoPresetVisible) {
        // The flag is stored first so that onStart can apply it later if the views are not bound
        // yet.
        this.isAutoPtrVisible = autoPresetVisible;
        setAutoPtr();
    }

    public void setAddPresetVisible(boolean addPresetVisible) {
        this.isAddPresetVisible = addPresetVisible;
        setAddPresetVisible();
    }

    public void setOnClickPtrListener(OnClickPtrListener onClickPtrListener) {
        mOnClickPtrListener = onClickPtrListener;
    }

    public void setOnClickListener(PresetAdapter.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public void showVertical(View view) {
        // The panel height is the distance from below the anchor view, plus a bottom margin, to
        // the bottom of the portrait screen, raised to a minimum. E.g. an anchor top of 600 px, a
        // height of 800 px and a margin of 20 px give 1420; with screenHeight 2400, mHeight is
        // 980, or the minimum if that is larger.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int height = view.getMeasuredHeight();
        location[1] += (height);
        location[1] += mContext.getResources().getDimensionPixelSize(R.dimen.main_display_margin_bottom);
        mHeight = screenHeight - location[1];
        int minHeight = mContext.getResources().getDimensionPixelSize(R.dimen.main_display_preset_min_height);
        if (mHeight < minHeight) {
            mHeight = minHeight;
        }
        show(true);
    }

    // PTZ commands: 0 up, 1 down, 2 left, 3 right, 15 stop
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        // The pressed image and the move command are set on ACTION_DOWN. On ACTION_UP or
        // ACTION_CANCEL, stop (15) is sent for any view, not just the four pads. Returning true
        // consumes the whole gesture so UP is delivered.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A press on any pad first stops a running cruise (15) so manual movement takes over,
            // then gives a 50 ms vibration; from API 26 this uses VibrationEffect, and below that
            // the older millisecond call.
            if (R.id.preset_display_ptz_up_fl == id || R.id.preset_display_ptz_down_fl == id
                    || R.id.preset_display_ptz_left_fl == id || R.id.preset_display_ptz_right_fl == id) {
                if (isAutoPtrVisible) {
                    mDisplayPtzCruiseIv.clearColorFilter();
                    mDisplayPtzCruiseIv.setImageResource(R.mipmap.icon_preview_cruise);
                    callbackPtrOperate(15);
                    isAutoPtrVisible = false;
                }
                if (mVibrator == null) {
                    mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                }
                if (mVibrator != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mVibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        mVibrator.vibrate(50);
                    }
                }
            }
            if (R.id.preset_display_ptz_up_fl == id) {
                callbackPtrOperate(0);
                mDisplayPtzUpIv.setImageResource(R.mipmap.icon_preview_up_pre);
            } else if (R.id.preset_display_ptz_down_fl == id) {
                mDisplayPtzDownIv.setImageResource(R.mipmap.icon_preview_down_pre);
                callbackPtrOperate(1);
            } else if (R.id.preset_display_ptz_left_fl == id) {
                // With mDirection 1 the left pad shows the right arrow and sends 3, and the right
                // pad shows the left arrow and sends 2.
                mDisplayPtzLeftIv.setImageResource(mDirection == 1 ? R.mipmap.icon_preview_right_pre : R.mipmap.icon_preview_left_pre);
                callbackPtrOperate(mDirection == 1 ? 3 : 2);
            } else if (R.id.preset_display_ptz_right_fl == id) {
                mDisplayPtzRightIv.setImageResource(mDirection == 1 ? R.mipmap.icon_preview_left_pre : R.mipmap.icon_preview_right_pre);
                callbackPtrOperate(mDirection == 1 ? 2 : 3);
            }
        } else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
            if (R.id.preset_display_ptz_up_fl == id) {
                mDisplayPtzUpIv.setImageResource(R.mipmap.icon_preview_up);
            } else if (R.id.preset_display_ptz_down_fl == id) {
                mDisplayPtzDownIv.setImageResource(R.mipmap.icon_preview_down);
            } else if (R.id.preset_display_ptz_left_fl == id) {
                mDisplayPtzLeftIv.setImageResource(mDirection == 1 ? R.mipmap.icon_preview_right : R.mipmap.icon_preview_left);
            } else if (R.id.preset_display_ptz_right_fl == id) {
                mDisplayPtzRightIv.setImageResource(mDirection == 1 ? R.mipmap.icon_preview_left : R.mipmap.icon_preview_right);
            }
            callbackPtrOperate(15);
        }
        return true;
    }

    private void callbackPtrOperate(int command) {
        callbackPtrOperate(command, 0);
    }

    private void callbackPtrOperate(int command, int presetPosition) {
        // When no OnClickPtrListener is registered, every command is dropped; the one-argument
        // form sends preset 0.
        if (mOnClickPtrListener != null) {
            mOnClickPtrListener.onClickPtr(command, presetPosition);
        }
    }

    private void setText(TextView textView, String text) {
        // setFlags replaces all paint flags with the underline flag, so anti-aliasing is switched
        // back on after it.
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);
        textView.setText(text);
    }

    public void showHorizontal() {
        show(false);
    }

    @Override
    public void onClickDel(int position, PresetItemInfo info) {
        if (mOnClickListener != null) {
            mOnClickListener.onClickDel(position, info);
        }
    }

    @Override
    public void onClickCall(int position, PresetItemInfo info) {
        if (mOnClickListener != null) {
            mOnClickListener.onClickCall(position, info);
        }
    }

    @Override
    public void onClickSetting(int position) {
        if (mOnClickListener != null) {
            mOnClickListener.onClickSetting(position);
        }
    }

    public void show(boolean vertical) {
        // isVertical is updated even while the dialog is showing, but layout is applied only in
        // onStart, so an orientation change made while visible takes effect on the next show.
        // update() refreshes the list before the dialog appears.
        isVertical = vertical;
        if (!isShowing()) {
            update();
            show();
        }
    }

    @Override
    public void onClickGuardPosition(int position, PresetItemInfo info) {

    }

    /**
     * command is one of the codes noted in this class; position is the preset number, which is 0
     * for pad, stop and cruise commands.
     */
    public interface OnClickPtrListener {
        void onClickPtr(int command, int position);
    }
}
