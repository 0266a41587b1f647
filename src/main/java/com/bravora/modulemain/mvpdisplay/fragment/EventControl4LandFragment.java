/*
 * Runs landscape event playback over two interchangeable presenters, common and cloud, one of
 * which is held in mEventControlPresenter and drives playback. A date-time bar and, for the cloud
 * presenter only, a horizontal thumbnail strip let the user pick a time. Touches, drags and clicks
 * stop playback, then post delayed main-thread messages that restart it at the bar's current
 * second. Orientation state and floating-view commands travel as ContactBridge bundles under the
 * tags "event" and "float". mEventControlPresenter stays null until saved state or an "event_type"
 * bundle sets it, and setEnabled(true) also needs mRenderPipe from onRenderInit.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;
import com.app.jagles.util.Memory;
import com.dalvafen.bussiness.bus.ContactBridge;
import com.dalvafen.bussiness.device.event.EventProperty;
import com.dalvafen.bussiness.player.RenderPipe;
import com.bravora.commonutils.helper.SettingSharePreferencesManager;
import com.bravora.commonutils.pojo.Size;
import com.bravora.commonutils.utils.DateUtil;
import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.commonutils.utils.PermissionUtil;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.TimeLineSeekBar;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.DisplayFunctionRecyclerAdapter;
import com.bravora.modulemain.adapter.RecordThumbnailAdapterV2;
import com.bravora.modulemain.dialog.TimeLineSeekPopupWindow;
import com.bravora.modulemain.mvpdisplay.contact.EventConfig4LandContact;
import com.bravora.modulemain.mvpdisplay.contact.EventControlContact;
import com.bravora.modulemain.mvpdisplay.presenter.CloudEventControlPresenter;
import com.bravora.modulemain.mvpdisplay.presenter.CommonEventControlPresenter;
import com.bravora.modulemain.mvpdisplay.presenter.EventConfig4LandPresenter;
import com.bravora.modulemain.pojo.FunctionViewInfo;
import com.bravora.modulemain.pojo.RecordItemInfoV2;
import com.bravora.modulemain.utils.DisplayODMUtil;
import com.bravora.modulemain.widget.DateTimeBarViewV3;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the presenter view contracts so both playback presenters and the config presenter
 * call back here, the "event" bridge for bundles from its counterpart, and the function-button
 * listener for both button lists.
 */
public class EventControl4LandFragment extends DisplayFragment implements EventControlContact.IView,
        ContactBridge.Bridge, DisplayFunctionRecyclerAdapter.FunctionViewStateListener, EventConfig4LandContact.IView {

    /**
     * The views bound by ButterKnife: the two button lists, the thumbnail strip, the time-bar
     * frame, the seek icon and the date-time bar.
     */
    @BindView(R2.id.display_functions_events_control2_land_rv)
    JARecyclerView mDisplayFunctionEventControl2LandRv;
    @BindView(R2.id.display_functions_events_control_land_rv)
    JARecyclerView mDisplayFunctionEventControlLandRv;
    @BindView(R2.id.display_functions_playback_recording_progress_land_rv)
    JARecyclerView mPlaybackRecordThumbnailLandRv;
    @BindView(R2.id.event_ctrl_time_bar_fl)
    FrameLayout mDisplayPlaybackTimeBarFl;
    @BindView(R2.id.event_ctrl_time_seek_land_iv)
    ImageView mPlaybackTimeSeekLandIv;
    @BindView(R2.id.event_ctrl_date_h_bar)
    DateTimeBarViewV3 mDateTimeBar;


    /**
     * 保存与状态还原标志key
     */
    private static final String ARTIFICIALLY_EXITS = "IS_VISIBLE";
    /**
     * Saved as 2 when the cloud presenter is current and as 1 otherwise; on restore, 1 or a
     * missing key picks the common presenter and any other value picks the cloud one.
     */
    private static final String PLAY_TYPE = "PLAY_TYPE";
    /**
     * 主控界面handler处理消息定义
     */
    private static final int HANDLE_EVENT_START = 22;
    /**
     * Starts playback at the bar's current second. Both message kinds are posted with a 500–1000
     * ms delay and removed when the bar moves or the strip is dragged, so only the end of the last
     * gesture starts playback.
     */
    private static final int HANDLE_EVENT_DELAY_PLAY = 33;

    /**
     * 横屏功能
     */
    private final List<FunctionViewInfo> mLandFunctions2 = new ArrayList<>(4);
    /**
     * Adapter for mLandFunctions2, whose slot for key 43 is bound or unbound in setEnabled by
     * display mode.
     */
    private DisplayFunctionRecyclerAdapter mLandFunctionAdapter2;
    /**
     * Adapter for mRightFunctionList; bindFullScreenFunction binds key 97 into it.
     */
    private DisplayFunctionRecyclerAdapter mLandFunctionAdapter;

    /**
     * Filled with four entries by initData and cleared in onDestroyView, because initData appends
     * and would otherwise duplicate entries when the view is rebuilt.
     */
    private final List<FunctionViewInfo> mRightFunctionList = new ArrayList<>(4);

    /**
     * Both presenters live as long as the fragment and both receive arguments and channel changes,
     * so either can be switched in at once.
     */
    private final EventControlContact.Presenter mCommonEventControlPresenter = new CommonEventControlPresenter();
    private final EventControlContact.Presenter mCloudEventControlPresenter = new CloudEventControlPresenter();

    /**
     * {@link EventControlContact.Presenter}切换
     */
    private EventControlContact.Presenter mEventControlPresenter;

    /**
     * 时间控件
     */
    private TimeLineSeekPopupWindow mTimeLineWindow;

    /**
     * Configures the function buttons via configFunction during init; it gets the same arguments
     * as the playback presenters.
     */
    private final EventConfig4LandContact.Presenter mEventConfigPresenter = new EventConfig4LandPresenter();

    /**
     * Set in onRenderInit; setEnabled(true) reads its display mode, so it must be set before that
     * call.
     */
    private RenderPipe mRenderPipe;

    /**
     * Kept so autoPlayNext can reuse the click path to advance to the next thumbnail.
     */
    private RecordThumbnailAdapterV2.OnItemClickListener mOnItemClickListener;
    private RecordThumbnailAdapterV2 mThumbnailAdapter;
    /**
     * Created together with mThumbnailAdapter in initThumbnailAdapter, so both stay null until the
     * first cloud search result; every user checks for null.
     */
    private LinearLayoutManager mThumbnailLayoutManager;

    // 时间条的时间是否发生过变化
    private boolean mHasDateChanged = false;

    // 缓存选中项
    private int mLastCacheIndex = -1;

    /**
     * Set in onCreateView when the saved state says the fragment was visible, and consumed once by
     * onSelectScreenChanged to restart the search.
     */
    private volatile boolean mRestore;

    /**
     * Controller of the full-screen guide; removed on destroy, on play errors and when switching
     * to portrait.
     */
    Controller mScreenGuide;


    /**
     * Forwards non-null arguments to all three presenters as well as to the superclass; null
     * arguments reach only super.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {
            mCommonEventControlPresenter.setArguments(args);
            mCloudEventControlPresenter.setArguments(args);
            mEventConfigPresenter.setArguments(args);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_fragment_event_ctrl_4_land_layout;
    }

    /**
     * Registers all three presenters with the base fragment, the config presenter included, so it
     * follows the same lifecycle.
     */
    @Override
    protected void addPresenters() {
        addToPresenters(mCommonEventControlPresenter);
        addToPresenters(mCloudEventControlPresenter);
        addToPresenters(mEventConfigPresenter);
    }

    /**
     * Chooses the presenter before super builds the view. A fresh creation with no saved state
     * leaves mEventControlPresenter null until a bridge bundle carrying "event_type" arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.getInt(PLAY_TYPE, 1) == 1) {
                mEventControlPresenter = mCommonEventControlPresenter;
            } else {
                mEventControlPresenter = mCloudEventControlPresenter;
            }

            // Only a fragment that was visible at save time sets mRestore and so resumes searching
            // after recreation.
            if (savedInstanceState.getBoolean(ARTIFICIALLY_EXITS, false)) {
                mRestore = true;
            }
        }

        return super.onCreateView(inflater,container,savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // A null presenter falls into the else branch and is saved as the common type 1.
        if (mCloudEventControlPresenter.equals(mEventControlPresenter)) {
            outState.putInt(PLAY_TYPE, 2);
        }else {
            outState.putInt(PLAY_TYPE, 1);
        }
        outState.putBoolean(ARTIFICIALLY_EXITS, getUserVisibleHint());
        super.onSaveInstanceState(outState);
    }

    /**
     * Order matters. initData creates the adapters and lists before configFunction and setEnabled
     * bind buttons into them. onSelectScreenChanged runs the one-time restore. Both bridges are
     * registered before any bundle can be answered.
     */
    @Override
    protected void init() {
        initData();
        initView();

        mEventConfigPresenter.configFunction();
        onSelectScreenChanged(false, 0, getChannel());
        ContactBridge.register(this);
        ContactBridge.register(mFloatViewBridge);

        // Dereferences mRenderPipe and mEventControlPresenter, so both must already be set at this
        // point.
        setEnabled(true, false);

        mViewHelper.bindAdapter2View(mLandFunctionAdapter);
        mViewHelper.bindAdapter2View(mLandFunctionAdapter2);
    }

    /**
     * Only the visible fragment forwards the resume; a hidden one leaves the presenter alone.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && mEventControlPresenter != null) {
            mEventControlPresenter.onResume();
        }
    }

    /**
     * When pausePlay reports that playback was paused, recordings are stopped. The common
     * presenter also gets the stop state and is muted; the cloud presenter only shows the play
     * button.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint() && mEventControlPresenter != null) {
            mEventControlPresenter.onPause();

            if (mEventControlPresenter.pausePlay()) {
                mEventControlPresenter.stopAllRecord();
                if (mEventControlPresenter.equals(mCommonEventControlPresenter)) {
                    showStopPlayState();
                    mEventControlPresenter.enableSound(false, true);
                } else {
                    showPlayButton(); // 停止播放状态
                }
            }
        }
    }

    /**
     * Unregisters both bridges before super tears the views down, so no bundle reaches views that
     * no longer exist.
     */
    @Override
    public void onDestroyView() {
        ContactBridge.unregister(this);
        ContactBridge.unregister(mFloatViewBridge);
        mRightFunctionList.clear();
        mLandFunctions2.clear();

        if (mScreenGuide != null) {
            mScreenGuide.remove();
            mScreenGuide = null;
        }

        super.onDestroyView();
    }

    /**
     * On a switch to portrait, hands state to the counterpart and undoes landscape-only UI. In
     * either orientation, the visible fragment then tells the presenter the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (mTimeLineWindow != null && mTimeLineWindow.isShowing()) {
                mTimeLineWindow.dismiss();
            }

            if (getUserVisibleHint()) {
                Bundle bundle = new Bundle();
                // These keys match the ones read in onContactAvailable, so the receiving side can
                // restore the same second, zoom, thumbnail selection and data presence; the last
                // two keys are sent only once the strip exists.
                bundle.putInt("event_time", mDateTimeBar.getCurrentTimeInSecond());
                bundle.putInt("event_scale", mDateTimeBar.getProgress());
                bundle.putBoolean("event_date_changed", mHasDateChanged);
                if (mThumbnailAdapter != null) {
                    bundle.putInt("event_selected_index", mThumbnailAdapter.getSelectedItemIndex());
                    bundle.putBoolean("event_has_data", mThumbnailAdapter.getItemCount() > 0);
                }
                ContactBridge.send(this, bundle);

                Bundle floatViewBundle = new Bundle();
                floatViewBundle.putBoolean("cruise_show2", true);
                // Sent sticky, so the float bridge gets the bundle even if it registers later.
                ContactBridge.sendByStick(mFloatViewBridge, floatViewBundle);
            }

            // Cleared on every portrait switch, so the next bundle only reports a date change that
            // happened after it.
            mHasDateChanged = false;

            if (mScreenGuide != null) {
                mScreenGuide.remove();
            }

            // If full screen (key 97) is still pressed, it is unpressed and toggled back so
            // portrait does not start in full screen.
            FunctionViewInfo fullInfo = mViewHelper.getFunctionView(97);
            if (fullInfo != null && fullInfo.isPressed()) {
                mViewHelper.setPressStatus(fullInfo, false, false);
                mEventControlPresenter.switchFullScreen();
            }
        }
        if (getUserVisibleHint()) {
            mEventControlPresenter.screenOrientationChange(newConfig.orientation);
        }
    }

    /**
     * Fills both button lists and attaches their adapters. The second list holds the same key-3
     * view object four times, and setEnabled may bind key 43 into it.
     */
    private void initData() {
        mRightFunctionList.add(mViewHelper.getFunctionView(25));
        mRightFunctionList.add(mViewHelper.getFunctionView(31));
        mRightFunctionList.add(mViewHelper.getFunctionView(28));
        mRightFunctionList.add(mViewHelper.getFunctionView(3));

        mLandFunctionAdapter = new DisplayFunctionRecyclerAdapter(getContext());
        // Passes the screen height as the length for the horizontal auto layout.
        mLandFunctionAdapter.setAutoLayout(RecyclerView.HORIZONTAL, getScreenSize().getHeight());
        mLandFunctionAdapter.setViewType(3);
        mLandFunctionAdapter.setFunctionViewStateListener(this);
        mLandFunctionAdapter.setData(mRightFunctionList);

        mDisplayFunctionEventControlLandRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mDisplayFunctionEventControlLandRv.setAdapter(mLandFunctionAdapter);

        FunctionViewInfo functionViewInfo = mViewHelper.getFunctionView(3);
        mLandFunctions2.add(functionViewInfo);
        mLandFunctions2.add(functionViewInfo);
        mLandFunctions2.add(functionViewInfo);
        mLandFunctions2.add(functionViewInfo);

        mLandFunctionAdapter2 = new DisplayFunctionRecyclerAdapter(getContext());
        mLandFunctionAdapter2.setAutoLayout(RecyclerView.HORIZONTAL, getScreenSize().getHeight());
        mLandFunctionAdapter2.setViewType(3);
        mLandFunctionAdapter2.setFunctionViewStateListener(this);
        mLandFunctionAdapter2.setData(mLandFunctions2);

        mDisplayFunctionEventControl2LandRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mDisplayFunctionEventControl2LandRv.setAdapter(mLandFunctionAdapter2);
    }

    /**
     * Sizes are given in dp and converted to pixels: 61 for the thumbnail strip, 36 for the seek
     * icon's end margin, 58 for the date bar.
     */
    private void initView() {
        ViewGroup.LayoutParams layoutParams = mPlaybackRecordThumbnailLandRv.getLayoutParams();
        layoutParams.height = (int) DisplayUtil.dip2px(getContext(), 61);
        mPlaybackRecordThumbnailLandRv.setLayoutParams(layoutParams);

        ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) mPlaybackTimeSeekLandIv.getLayoutParams();
        layoutParams1.setMarginEnd((int) DisplayUtil.dip2px(getContext(), 36));
        mPlaybackTimeSeekLandIv.setLayoutParams(layoutParams1);

        layoutParams = mDateTimeBar.getLayoutParams();
        layoutParams.height = (int) DisplayUtil.dip2px(getContext(), 58);
        mDateTimeBar.setLayoutParams(layoutParams);

        // Colours for block types 1 and 2, which the bar uses when setBlock draws search results.
        mDateTimeBar.putBlockColor(1, DisplayODMUtil.getTimingRecordColor());
        mDateTimeBar.putBlockColor(2, DisplayODMUtil.getMotionRecordColor());
        mDateTimeBar.setTextColor(Color.WHITE);
        mDateTimeBar.setLineColor(Color.WHITE);
        mDateTimeBar.setBackgroundColor(getResources().getColor(R.color.common_utils_black_75_transparent));

        // A date change queues HANDLE_EVENT_START one second later with the old date in arg1; the
        // handler turns it into milliseconds and calls start.
        mDateTimeBar.setOnTimeChangedListener(new DateTimeBarViewV3.OnTimeChangedListener() {
            @Override
            public void onDateChanged(int oldDate) {
                Message msg = new Message();
                msg.what = HANDLE_EVENT_START;
                msg.arg1 = oldDate;
                mHandler.sendMessageDelayed(msg, 1000);
            }
        });
        // Tells the float view to hold its time action while a finger is down and to release it on
        // up or cancel. Returning false lets the bar still handle the gesture.
        mDateTimeBar.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        setFloatViewTimeAction(false);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        setFloatViewTimeAction(true);
                        break;
                }
                return false;
            }
        });
        // While the bar is being dragged, pending start and play messages are cancelled so
        // playback does not start mid-gesture.
        mDateTimeBar.setOnTimeBarMoveListener(new DateTimeBarViewV3.OnTimeBarMoveListener() {
            @Override
            public void onTimeBarMove(int time) {
                if (mHandler != null) {
                    mHandler.removeMessages(HANDLE_EVENT_START);
                    mHandler.removeMessages(HANDLE_EVENT_DELAY_PLAY);
                }

                // The stop state is shown only when records exist and the play button is not
                // already showing.
                if (mEventControlPresenter.getRecords() != null
                        && !mEventControlPresenter.getRecords().isEmpty()) {
                    if (!isPlayButtonShowing()) {
                        showStopPlayState();
                    }
                }

                // After a successful stop, only the common presenter is muted.
                if (mEventControlPresenter.stopPlay()) {
                    if (mEventControlPresenter.equals(mCommonEventControlPresenter)) {
                        mEventControlPresenter.enableSound(false, false);
                    }
                }
            }

            // Queues playback one second after the drag ends. For the cloud presenter, it also
            // moves the thumbnail selection to the event under the bar.
            @Override
            public void onTimeBarMoveStop() {
                Message msg = new Message();
                msg.what = HANDLE_EVENT_DELAY_PLAY;
                mHandler.sendMessageDelayed(msg, 1000);

                if (mEventControlPresenter.equals(mCloudEventControlPresenter) && mThumbnailAdapter != null && mThumbnailLayoutManager != null) {
                    Size screenSize = getScreenSize();
                    // The centre line the strip aligns to: half the screen height minus one item
                    // margin, for example 2340 / 2 − 10 = 1160.
                    int startX = screenSize.getHeight() / 2 - mThumbnailAdapter.getItemMargin();

                    EventProperty eventProperty = mEventControlPresenter.findEvent(mDateTimeBar.getCurrentTimeInSecond());
                    int selectItemIndex;
                    // With no event at the current second, the item before the last is picked (for
                    // example 12 items gives position 10). A found event with index k maps to
                    // position k + 1, so event 0 is position 1. An empty strip leaves the
                    // selection unchanged.
                    if (eventProperty == null) {
                        selectItemIndex = mThumbnailAdapter.getItemCount();
                        // 当前没有数据的时候不操作
                        if (selectItemIndex <= 0) {
                            return;
                        } else {
                            selectItemIndex = selectItemIndex - 2;
                        }
                    } else {
                        selectItemIndex = eventProperty.getIndex() + 1;
                    }
                    // setSelectedItemIndex returns the selected item, or null, in which case
                    // nothing is scrolled.
                    RecordItemInfoV2 item = mThumbnailAdapter.setSelectedItemIndex(selectItemIndex);
                    if (item == null) {
                        return;
                    }
                    mThumbnailLayoutManager.scrollToPositionWithOffset(selectItemIndex, startX);

                    // Moves the bar to the selected thumbnail's start second, given in
                    // milliseconds.
                    showPlayTime(item.getStartTime() * 1000L);
                }
            }

            @Override
            public void onTimeBarScale(int progress, boolean fromUser) {

            }
        });
    }

    /**
     * Builds the strip once; later calls return early. Screens longer than 16:9 widen the items by
     * the excess. For example, 2340×1080 gives 2.1667 / 1.7778 ≈ 1.219, while 16:9 or shorter
     * keeps 1.0.
     */
    private void initThumbnailAdapter() {
        if (mThumbnailAdapter != null) {
            return;
        }
        Size screenSize = getScreenSize();
        float ratio = screenSize.getHeight() * 1.0f / screenSize.getWidth();
        float widthRatio = 1.0f;
        if (ratio > 16 / 9f) {
            widthRatio = ratio / (16 / 9f);
        }
        mThumbnailAdapter = new RecordThumbnailAdapterV2(getContext(), false, widthRatio);
        // A tap stops playback, centres the tapped thumbnail, moves the bar to its start and
        // queues playback 500 ms later. autoPlayNext calls this same path.
        mOnItemClickListener = new RecordThumbnailAdapterV2.OnItemClickListener() {
            @Override
            public void onItemClicked(RecordItemInfoV2 recordItemInfo, int position) {
                if (mEventControlPresenter.stopPlay()) {
                    hidePlayButton();
                }

                Size screenSize = getScreenSize();
                int startX = screenSize.getHeight() / 2 - mThumbnailAdapter.getItemMargin();

                mThumbnailAdapter.setSelectedItemIndex(position);
                mThumbnailLayoutManager.scrollToPositionWithOffset(position, startX);

                showPlayTime(recordItemInfo.getStartTime() * 1000L);

                Message msg = new Message();
                msg.what = HANDLE_EVENT_DELAY_PLAY;
                mHandler.sendMessageDelayed(msg, 500);
            }

            @Override
            public void onRefresh() {

            }
        };
        mThumbnailAdapter.setItemClickListener(mOnItemClickListener);
        mThumbnailLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        mPlaybackRecordThumbnailLandRv.setLayoutManager(mThumbnailLayoutManager);
        mPlaybackRecordThumbnailLandRv.setAdapter(mThumbnailAdapter);
        // mDragging is set only for drags that begin while the strip has items. While it is set,
        // each scroll step recomputes the selection live.
        mPlaybackRecordThumbnailLandRv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            private Rect mRect = new Rect();
            private boolean mDragging;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mDragging) {
                    computeSelectPosition();
                }
            }

            // Every idle state queues playback one second later. Only the end of a real drag also
            // releases the float view and snaps the strip.
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE: {
                        if (mDragging) {
                            mDragging = false;
                            setFloatViewTimeAction(true);

                            computeThumbnailBarPosition();
                        }

                        Message msg = new Message();
                        msg.what = HANDLE_EVENT_DELAY_PLAY;
                        mHandler.sendMessageDelayed(msg, 1000);
                        break;
                    }
                    // Starting a drag stops playback and cancels pending play, so the idle state
                    // alone restarts it.
                    case RecyclerView.SCROLL_STATE_DRAGGING: {
                        if (mEventControlPresenter.stopPlay()) {
                            showStopPlayState();
                        }
                        if (!mDragging && mThumbnailAdapter != null && mThumbnailAdapter.getItemCount() > 0) {
                            mDragging = true;
                            setFloatViewTimeAction(false);
                        }
                        if (mHandler != null) {
                            mHandler.removeMessages(HANDLE_EVENT_DELAY_PLAY);
                        }
                        break;
                    }
                }
            }

            // Finds the visible thumbnail whose on-screen rectangle, widened by the margin on each
            // side, contains the centre line, and selects it. For example, left 1100 and right
            // 1300 with margin 10 cover 1090 to 1310, which contains 1160. A zero-width view ends
            // the scan.
            private void computeSelectPosition() {
                if (mThumbnailLayoutManager == null || mThumbnailAdapter == null) {
                    return;
                }
                Size screenSize = getScreenSize();
                int firstVisibleItemPosition = mThumbnailLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = mThumbnailLayoutManager.findLastVisibleItemPosition();
                int startX = screenSize.getHeight() / 2 - mThumbnailAdapter.getItemMargin();
                for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                    View view = mThumbnailLayoutManager.findViewByPosition(i);
                    if (view == null) {
                        continue;
                    }
                    RecordItemInfoV2 item = mThumbnailAdapter.getItem(i);
                    if (item == null) {
                        continue;
                    }
                    view.getGlobalVisibleRect(mRect);
                    int margin = mThumbnailAdapter.getItemMargin();
                    if (startX >= mRect.left - margin && startX <= mRect.right + margin) {
                        if (view.getWidth() <= 0) {
                            return;
                        }
                        // A type-1 item at the last position selects its left neighbour. A type-1
                        // item at position 0 selects its right neighbour when more items are
                        // visible.
                        if (i == mThumbnailAdapter.getItemCount() - 1 && item.getItemType() == 1) {
                            mThumbnailAdapter.setSelectedItemIndex(i - 1);
                        } else if (i == 0 && i < lastVisibleItemPosition && item.getItemType() == 1) {
                            mThumbnailAdapter.setSelectedItemIndex(i + 1);
                        } else {
                            mThumbnailAdapter.setSelectedItemIndex(i);
                        }
                        break;
                    }
                }
            }

            // Makes the same hit test as computeSelectPosition once the drag settles. It also
            // scrolls the chosen item onto the centre line, except in the first-item case, which
            // only selects, and then moves the bar to that item's start time.
            private void computeThumbnailBarPosition() {
                if (mThumbnailLayoutManager == null || mThumbnailAdapter == null) {
                    return;
                }
                Size screenSize = getScreenSize();
                int firstVisibleItemPosition = mThumbnailLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = mThumbnailLayoutManager.findLastVisibleItemPosition();
                int startX = screenSize.getHeight() / 2 - mThumbnailAdapter.getItemMargin();
                for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                    View view = mThumbnailLayoutManager.findViewByPosition(i);
                    if (view == null) {
                        continue;
                    }
                    RecordItemInfoV2 item = mThumbnailAdapter.getItem(i);
                    if (item == null) {
                        continue;
                    }
                    view.getGlobalVisibleRect(mRect);
                    int margin = mThumbnailAdapter.getItemMargin();
                    if (startX >= mRect.left - margin && startX <= mRect.right + margin) {
                        if (view.getWidth() <= 0) {
                            return;
                        }
                        if (i == mThumbnailAdapter.getItemCount() - 1 && item.getItemType() == 1) {
                            // item is reassigned so showPlayTime below uses the substituted
                            // neighbour's start time.
                            item = mThumbnailAdapter.getItem(i - 1);
                            mThumbnailAdapter.setSelectedItemIndex(i - 1);
                            mThumbnailLayoutManager.scrollToPositionWithOffset(i - 1, startX);
                        } else if (i == 0 && i < lastVisibleItemPosition && item.getItemType() == 1) {
                            item = mThumbnailAdapter.getItem(i + 1);
                            mThumbnailAdapter.setSelectedItemIndex(i + 1);
                        } else {
                            mThumbnailLayoutManager.scrollToPositionWithOffset(i, startX);
                            mThumbnailAdapter.setSelectedItemIndex(i);
                        }
                        showPlayTime(item.getStartTime() * 1000L);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Applies a bundle from the counterpart in a fixed order. "event_type" is read first, so the
     * steps that follow use the chosen presenter. Always returns null.
     */
    @Override
    public Object onContactAvailable(Bundle params) {
        if (params.containsKey("event_type")) {
            mEventControlPresenter = params.getInt("event_type", 1) == 1
                    ? mCommonEventControlPresenter
                    : mCloudEventControlPresenter;
        }

        if (params.containsKey("event_time")) {
            int time = params.getInt("event_time", -1);
            if (time >= 0) {
                mDateTimeBar.setCurrentTime(time);
                mDateTimeBar.markCurrentDate();

                // If the strip already has items, the selection is applied now; otherwise the
                // index is stored in mLastCacheIndex for showSearchResult to use later.
                int index = params.getInt("event_selected_index", -1);
                if (index > -1) {
                    if (mThumbnailAdapter != null && mThumbnailAdapter.getItemCount() > 0) {
                        mThumbnailAdapter.setSelectedItemIndex(index);
                        updateThumbPosition(time, true);
                    } else {
                        mLastCacheIndex = index;
                    }
                }

                // getBoolean defaults to false, so a bundle with a valid time but no
                // "event_has_data" key also empties the strip.
                if (!params.getBoolean("event_has_data")) {
                    if (mThumbnailAdapter != null) {
                        mThumbnailAdapter.setData(null);
                    }
                }
            }
        }

        if (params.containsKey("event_scale")) {
            int scale = params.getInt("event_scale", -1);
            if (scale >= 0) {
                mDateTimeBar.setProgress(scale);
            }
        }

        // With no cached records the presenter searches again on its existing session; otherwise
        // the cached records are shown again without a search.
        if (params.containsKey("event_date_changed") && params.getBoolean("event_date_changed")) {
            List<EventProperty> records = mEventControlPresenter.getRecords();
            if (records == null || records.isEmpty()) {
                mEventControlPresenter.searchOnExistSession();
            } else {
                showSearchResult(mEventControlPresenter.getRecords());
            }
        }

        if (params.containsKey("event_event_stop") && params.getBoolean("event_event_stop")) {
            if (mHandler != null) {
                mHandler.removeMessages(HANDLE_EVENT_START);
                mHandler.removeMessages(HANDLE_EVENT_DELAY_PLAY);
            }
        }
        return null;
    }

    /**
     * When enabling, display mode 0 unbinds key 43 from the second list and any other mode binds
     * it. The play controls are shown again if they were hidden. Only the disabling path checks
     * the presenter for null.
     */
    @Override
    public void setEnabled(boolean enable, boolean playButton) {
        super.setEnabled(enable, playButton);
        if (enable) {
            if (mRenderPipe.getDisplayMode() == 0) {
                mViewHelper.unbindView(43, mLandFunctions2);
            } else {
                mViewHelper.bindView(43, mLandFunctions2, 1, true, mLandFunctionAdapter2);
            }
            mEventControlPresenter.setEnabled(true, playButton);
            if (mDisplayFunctionEventControlLandRv.getVisibility() != View.VISIBLE) {
                togglePlayViewVisibility(true);
            }
        } else {
            if (mEventControlPresenter != null) {
                mEventControlPresenter.setEnabled(false, playButton);
            }
        }
    }

    @Override
    public boolean isPlayback() {
        return true;
    }

    @Override
    public void onFunctionViewLayout(View layout, FunctionViewInfo functionViewInfo, int position) {
    }

    @Override
    public boolean onFunctionViewTouch(View view, FunctionViewInfo item, int position, MotionEvent event) {
        return false;
    }


    /**
     * Key 31 returns false and every other key, unhandled ones included, returns true. The sound
     * key sends the inverse of its pressed state to the presenter and mirrors it onto keys 81 and
     * 27.
     */
    @Override
    public boolean onFunctionViewClicked(View view, FunctionViewInfo functionViewInfo, int position) {
        switch (functionViewInfo.getKey()) {
            case 25:
                capture();
                break;
            case 31:
                record(!functionViewInfo.isPressed());
                return false;
            case 97:
                mEventControlPresenter.switchFullScreen();
                break;
            case 28:
                mEventControlPresenter.enableSound(!functionViewInfo.isPressed(), false);
                mViewHelper.setPressStatus(81, !functionViewInfo.isPressed(), false);
                mViewHelper.setPressStatus(27, !functionViewInfo.isPressed(), false);
                break;
            case 43: {
                showDisplayModeWindow(view);
                break;
            }
        }
        return true;
    }

    /**
     * Runs on the main looper, so presenter and bar calls from both messages happen on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLE_EVENT_START) {
                int oldDate = msg.arg1;
                // arg1 holds seconds; multiplying by 1000L makes milliseconds without int
                // overflow.
                start(oldDate * 1000L);
                mEventControlPresenter.stopRecord(false);
            } else if (msg.what == HANDLE_EVENT_DELAY_PLAY) {
                mEventControlPresenter.startPlay(mDateTimeBar.getCurrentTimeInSecond());
            }
        }
    };

    /**
     * Starts a search for the day of timeStamp (milliseconds). showStopPlayState shows the play
     * button and hidePlayButton then hides it, leaving the controls disabled without a button.
     * mHasDateChanged tells the portrait side to search again.
     */
    public void start(long timeStamp) {
        showPlayTime(timeStamp);
        mDateTimeBar.markCurrentDate();

        showStopPlayState(); // 开始搜索录像
        hidePlayButton();
        mHasDateChanged = true;

        mEventControlPresenter.stopPlay();
        mEventControlPresenter.searchSameDayRecord(timeStamp);
    }

    /**
     * Handles commands under the "float" tag and ignores them while the fragment is hidden. It
     * returns Boolean.TRUE only when "play_action" was present and null otherwise.
     */
    private final ContactBridge.Bridge mFloatViewBridge = new ContactBridge.Bridge() {

        @Override
        public String bridgeTag() {
            return "float";
        }

        @Override
        public Object onContactAvailable(Bundle params) {
            if (!getUserVisibleHint()) {
                return null;
            }


            Boolean canInterfere = null;
            if (params.containsKey("play_action")) {
                if (params.getBoolean("play_action")) {
                    mEventControlPresenter.startPlay(mDateTimeBar.getCurrentTimeInSecond());
                } else {
                    mEventControlPresenter.pausePlay();
                }
                canInterfere = true;
            }
            if (params.containsKey("float_display_visibility")) {
                boolean visibility = params.getBoolean("float_display_visibility");
                togglePlayViewVisibility(visibility);
            }
            // 连接并播放
            if (params.containsKey("play_prompt_conn") && params.getBoolean("play_prompt_conn", false)) {
                showPlayPromptOnFloat(null, 0);
                mEventControlPresenter.reconnectAndPlay(mDateTimeBar.getCurrentTimeInSecond());
            }

            if (params.containsKey("bundle_show_tfcard_or_cloud_error_click") &&
                    params.getInt("bundle_show_tfcard_or_cloud_error_click") == 1) {
                mEventControlPresenter.gotoTfCardSetting();
            }
            return canInterfere;
        }
    };

    /**
     * While visible, back only asks for portrait and returns false; a hidden fragment defers to
     * super.
     */
    @Override
    public boolean back(boolean drag) {
        if (getUserVisibleHint()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return false;
        }
        return super.back(drag);
    }

    /**
     * Stores the pipe before super runs. The full-screen pressed state is synced only once key 97
     * has been bound into the right-hand list.
     */
    @Override
    public void onRenderInit(RenderPipe renderPipe) {
        mRenderPipe = renderPipe;
        super.onRenderInit(renderPipe);
        if (mEventControlPresenter == null || mViewHelper == null) {
            return;
        }
        FunctionViewInfo fullInfo = mViewHelper.getFunctionView(97);
        if (mRightFunctionList.indexOf(fullInfo) >= 0) {
            mViewHelper.setPressStatus(fullInfo, mEventControlPresenter.isVideoFullScreen(), false);
        }
    }

    /**
     * Both presenters follow the channel. A pending restore runs once: the presenter is told it is
     * in landscape and start is posted, so it runs after the current call completes.
     */
    @Override
    public void onSelectScreenChanged(boolean landscape, int leastGlSize, int channel) {
        mCommonEventControlPresenter.selectChannel(channel);
        mCloudEventControlPresenter.selectChannel(channel);

        if (mRestore) {
            mRestore = false;
            mEventControlPresenter.screenOrientationChange(Configuration.ORIENTATION_LANDSCAPE);
            mHandler.post(() ->
                    start(mDateTimeBar.getCurrentTimeInSecond() * 1000L));
        }
    }

    /**
     * The recording is stopped when checkRecording(null) returns false.
     */
    @Override
    public void showNoRecord() {
        showToast(SrcStringManager.SRC_preview_playback_no_video);
        if (!mEventControlPresenter.checkRecording(null)) {
            mEventControlPresenter.stopRecord(false);
        }
    }

    /**
     * showLoading is empty in this class, so this only clears the bar's blocks.
     */
    @Override
    public void onSearchStart() {
        showLoading();
        mDateTimeBar.clearBlock();
    }

    /**
     * On failure or an empty list, the float view gets a no-video prompt. Otherwise the events are
     * shown and playback starts at one of them.
     */
    @Override
    public void showSearchResult(boolean isSuccess, List<EventProperty> events, int errorCode) {
        if (!isSuccess || events == null || events.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putString("play_prompt", getSourceString(SrcStringManager.SRC_playback_no_video));
            ContactBridge.send(mFloatViewBridge, bundle);
        } else {
            mHasDateChanged = true;
            showSearchResult(events);
            // The default is the last event; the cloud presenter without a refresh item uses the
            // first (5 events gives index 4 or 0). The adapter is used only after
            // showSearchResult(events) has created it.
            int index = events.size() - 1;
            if (mCloudEventControlPresenter.equals(mEventControlPresenter)) {
                if (!mThumbnailAdapter.isShowRefresh()) {
                    index = 0;
                }
            }
            EventProperty property = events.get(index);
            int startTime = property.getFinalStartTimePoint();

            showPlayTime(startTime * 1000L);
            mEventControlPresenter.startPlay(startTime);
        }
    }

    /**
     * Draws event blocks on the bar. For the cloud presenter it also shows and fills the strip,
     * marking whether the first event falls on today; other presenters hide the strip.
     */
    private void showSearchResult(List<EventProperty> events) {
        if (events == null) {
            return;
        }
        mDateTimeBar.setBlock(events);
        if (mEventControlPresenter.equals(mCloudEventControlPresenter)) {
            mPlaybackRecordThumbnailLandRv.setVisibility(View.VISIBLE);
            initThumbnailAdapter();
            mThumbnailAdapter.setData(events, mEventControlPresenter.isOnToday(events.get(0).getStartTime() * 1000L));
            // 有缓存直接显示
            if (mLastCacheIndex > -1) {
                mThumbnailAdapter.setSelectedItemIndex(mLastCacheIndex);
                RecordItemInfoV2 item = mThumbnailAdapter.getCurrentSelectedItem();
                if (item != null) {
                    updateThumbPosition(item.getStartTime(), true);
                }
                mLastCacheIndex = -1;
            } else {
                // Without a cached index, the selection is 1 when there is no refresh item and
                // count − 2 otherwise. The strip is always scrolled so position count − 2 sits on
                // the centre line, for example position 5 for 7 items.
                if (!mThumbnailAdapter.isShowRefresh()) {
                    mThumbnailAdapter.setSelectedItemIndex(1);
                } else {
                    mThumbnailAdapter.setSelectedItemIndex(mThumbnailAdapter.getItemCount() - 2);
                }
                Size screenSize = getScreenSize();
                int startX = screenSize.getHeight() / 2 - mThumbnailAdapter.getItemMargin();
                mThumbnailLayoutManager.scrollToPositionWithOffset(mThumbnailAdapter.getItemCount() - 2, startX);
            }
        } else {
            mPlaybackRecordThumbnailLandRv.setVisibility(View.GONE);
        }
    }

    /**
     * After a disable, the first frame clears errors and prompts and re-enables the buttons;
     * replay mode 1 keeps keys 81 and 28 disabled. Sound is then applied from the sound button's
     * pressed state.
     */
    @Override
    public void show4FirstFrame(int leastSize) {
        if (!mViewHelper.isSetEnable()) {
            showPlayErrorOnFloat(null);
            showPlayPromptOnFloat(null, 0);
            mViewHelper.setEnableStatus(true);
            if (mEventControlPresenter.getCurrentReplayMode() == 1) {
                mViewHelper.setEnableStatus(mViewHelper.getFunctionView(81), false);
                mViewHelper.setEnableStatus(mViewHelper.getFunctionView(28), false);
            }
            hidePlayButton();
        }

        FunctionViewInfo soundInfo = mViewHelper.getFunctionView(28);
        mEventControlPresenter.enableSound(soundInfo.isPressed(), false);
        if (getUserVisibleHint()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("play_btn", true);
            bundle.putBoolean("play_state", true);
            ContactBridge.send(mFloatViewBridge, bundle);
        }
    }


    /**
     * The popup and the bar use opposite scales: bar progress p opens the popup at 3 − p, and the
     * popup's callback converts back, so 1 becomes 2 and 2 becomes 1.
     */
    @OnClick(R2.id.event_ctrl_time_seek_land_iv)
    protected final void onTimebarSeekerClicked(View view) {
        showTimeLineSeekWindow(view, 3 - mDateTimeBar.getProgress());
    }


    /**
     * Integer division drops the milliseconds, so 1500 ms becomes second 1. The cloud strip
     * follows the time without the compute allowance.
     */
    @Override
    public void showPlayTime(long timestamp) {
        int cacheTimeInSecond = (int) (timestamp / 1000);
        mDateTimeBar.setCurrentTime(cacheTimeInSecond);
        if (mEventControlPresenter.equals(mCloudEventControlPresenter)) {
            updateThumbPosition(cacheTimeInSecond, false);
        }
    }

    /**
     * When isDequeue is true, playback ends: the stop state and a toast are shown, a recording is
     * stopped if checkRecording(null) returns false, and the float view hides its play button.
     * Otherwise the next thumbnail plays.
     */
    @Override
    public void showPlayCompleted(boolean isDequeue) {
        if (isDequeue) {
            showStopPlayState();
            showToast(SrcStringManager.SRC_cloud_video_play_over);
            if (!mEventControlPresenter.checkRecording(null)) {
                mEventControlPresenter.stopRecord(false);
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("play_btn", false);
            ContactBridge.send(mFloatViewBridge, bundle);
        } else {
            autoPlayNext();
        }
    }

    /**
     * Errors for another channel are ignored. Codes −70, −100 and −140 show a toast and return
     * right after advancing to the next thumbnail, skipping the record stop below. The other cases
     * show a message and stop all recordings.
     */
    @Override
    public void showPlayError(int error, int channel) {
        if (mEventControlPresenter.getCurrentChannel() != channel) {
            return;
        }
        boolean controllerUnable = true;
        String errorTip;
        switch (error) {
            case -20:
                errorTip = getSourceString(SrcStringManager.SRC_play_error_tips_2);
                showPlayErrorOnFloat(errorTip);
                break;
            case -30:
                errorTip = getSourceString(SrcStringManager.SRC_preview_fail_to_play_channel_full);
                showPlayErrorOnFloat(errorTip);
                break;
            case -40:
                errorTip = getSourceString(SrcStringManager.SRC_preview_no_video_service_off);
                showPlayErrorOnFloat(errorTip);
                break;
            case -70:
                showToast(SrcStringManager.SRC_cloud_video_corrupt);
                autoPlayNext();
                return;
            case -60:
                showPlayErrorOnFloat(null);
                showPowerLowPromptOnFloat(null);
                showPlayPromptOnFloat(getSourceString(SrcStringManager.SRC_playback_camera_dormant),
                        R.mipmap.icon_view_dormant);
                break;
            case -90:
                showPowerLowPromptOnFloat(getSourceString(SrcStringManager.SRC_alarm_battery_low));
                break;
            case -100:
                showToast(SrcStringManager.SRC_cloud_recording_expired);
                autoPlayNext();
                return;
            case -140:
                showToast(SrcStringManager.SRC_playback_cloud_video_buffering_failed);
                autoPlayNext();
                return;
            default:
                errorTip = getSourceString(SrcStringManager.SRC_preview_no_video_playback_fail);

                // Only the default case can leave the controls alone, and only for the common
                // presenter.
                controllerUnable = !mEventControlPresenter.equals(mCommonEventControlPresenter);
                showPlayErrorOnFloat(errorTip);
                break;
        }
        mEventControlPresenter.stopAllRecord();
        if (controllerUnable) {
            mViewHelper.setEnableStatus(mViewHelper.getFunctionView(66));
            mViewHelper.setEnableStatus(mViewHelper.getFunctionView(63));
            mViewHelper.setEnableStatus(mViewHelper.getFunctionView(72));
            mViewHelper.setEnableStatus(mViewHelper.getFunctionView(6));
        }

        if (mScreenGuide != null) {
            mScreenGuide.remove();
            mScreenGuide = null;
        }
    }

    @Override
    public void hideErrorPrompt() {
        showPlayErrorOnFloat(null);
        showPlayPromptOnFloat(null, 0);
    }

    @Override
    public void showBatteryReconnectTips() {
        showToast(getSourceString(SrcStringManager.SRC_preview_wake_camera_prompt), true);
    }

    /**
     * play_fast is true only for replay state 1.
     */
    @Override
    public void sendReplayState(int replayState) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("play_fast", replayState == 1);
        ContactBridge.send(mFloatViewBridge, bundle);
    }

    @Override
    public void handleHideLastPlayBack() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("play_back_to_time_hide", true);
        ContactBridge.send(mFloatViewBridge, bundle);
    }

    /**
     * Scrolls the selected thumbnail so the centre line falls at the played second within it. With
     * width 200, margin 10 and duration 60, one second is 220 / 60 ≈ 3.67 px. An offset of 30 s
     * with centre 1170 gives 1170 − 110 − 3.67 ≈ 1056. compute = true also accepts an offset of 0.
     */
    private void updateThumbPosition(int timestamp, boolean compute) {
        if (mThumbnailAdapter == null || mThumbnailLayoutManager == null || mThumbnailAdapter.getItemCount() <= 0) {
            return;
        }
        int width = mThumbnailAdapter.getDefaultItemWidth();
        if (width <= 0 || !mEventControlPresenter.equals(mCloudEventControlPresenter)) {
            return;
        }
        RecordItemInfoV2 item = mThumbnailAdapter.getCurrentSelectedItem();
        if (item == null) {
            return;
        }
        int compareStart = timestamp - item.getStartTime();
        if (compareStart > 0 || (compute && compareStart >= 0)) {
            Size screenSize = getScreenSize();
            int startX = screenSize.getHeight() / 2;
            // 每秒的宽度（两边扩展--缩略图与缩略图之间存在间隙，判断一个缩略图加起来的宽度）
            float secondW = (width + mThumbnailAdapter.getItemMargin() * 2) / (item.getDuration() * 1.0f);
            mThumbnailLayoutManager.scrollToPositionWithOffset(mThumbnailAdapter.getSelectedItemIndex(), (int) (startX - compareStart * secondW - secondW));
        }
    }

    /**
     * Does nothing on an empty strip or when the selection is already at count − 2. Otherwise it
     * replays the click path on the next position.
     */
    private void autoPlayNext() {
        if (mThumbnailAdapter == null || mThumbnailAdapter.getItemCount() <= 0 ||
                mThumbnailAdapter.getSelectedItemIndex() == mThumbnailAdapter.getItemCount() - 2) {
            return;
        }
        int index = mThumbnailAdapter.getSelectedItemIndex() + 1;
        RecordItemInfoV2 item = mThumbnailAdapter.getItem(index);
        if (mOnItemClickListener != null && item != null) {
            mOnItemClickListener.onItemClicked(item, index);
        }
    }

    /**
     * Shows the play button and disables keys 66, 72, 6 and 87.
     */
    private void showStopPlayState() {
        showPlayButton();
        mViewHelper.setEnableStatus(false,
                66,
                72,
                6,
                87);
    }

    /**
     * The popup is created once and is not focusable; its listener maps popup progress p back to
     * bar progress 3 − p.
     */
    private void showTimeLineSeekWindow(View v, int progress) {
        if (mTimeLineWindow == null) {
            mTimeLineWindow = new TimeLineSeekPopupWindow(getContext());
            mTimeLineWindow.setFocusable(false);
            mTimeLineWindow.setSeekBarListener(new TimeLineSeekBar.SeekBarListener() {
                @Override
                public void onTimeLineSeekProgress(int progress) {
                    mDateTimeBar.setProgress(3 - progress);
                }
            });
        }
        mTimeLineWindow.show(v, progress);
    }

    /**
     * The thumbnail strip follows the visibility only for the cloud presenter. Hiding also closes
     * the seek popup and the display-mode window.
     */
    private void togglePlayViewVisibility(boolean visibility) {
        int rvVisibility = visibility ? View.VISIBLE : View.GONE;
        mDisplayFunctionEventControlLandRv.setVisibility(rvVisibility);
        mDisplayFunctionEventControl2LandRv.setVisibility(rvVisibility);
        mDisplayPlaybackTimeBarFl.setVisibility(rvVisibility);
        if (mEventControlPresenter.equals(mCloudEventControlPresenter)) {
            mPlaybackRecordThumbnailLandRv.setVisibility(rvVisibility);
        }
        if (!visibility) {
            // 关闭时间控件
            if (mTimeLineWindow != null && mTimeLineWindow.isShowing()) {
                mTimeLineWindow.dismiss();
            }
            dismissDisplayModeWindow();
        }
    }

    private void showPlayPromptOnFloat(String tip, int resId) {
        Bundle bundle = new Bundle();
        bundle.putString("play_prompt", tip);
        bundle.putInt("play_prompt_iv", resId);
        bundle.putBoolean("play_prompt_btn", true);
        ContactBridge.send(mFloatViewBridge, bundle);
    }

    private void showPowerLowPromptOnFloat(String tip) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_show_battery_power_low_prompt", tip);
        ContactBridge.send(mFloatViewBridge, bundle);
    }

    /**
     * A null error sends only a null "play_error". The connect button is offered only for the
     * common presenter with the generic playback-failure message, and playback is then stopped.
     * The & evaluates both sides.
     */
    private void showPlayErrorOnFloat(String error) {
        Bundle bundle = new Bundle();
        bundle.putString("play_error", error);
        if (error != null) {
            boolean showConnBtn = mEventControlPresenter.equals(mCommonEventControlPresenter) &
                    error.equals(getSourceString(SrcStringManager.SRC_preview_no_video_playback_fail));
            bundle.putBoolean("play_need_connect", showConnBtn);
            // 关闭播放按钮状态
            if (showConnBtn && error.equals(getSourceString(SrcStringManager.SRC_preview_no_video_playback_fail))) {
                mEventControlPresenter.stopPlay();
            }
        }
        ContactBridge.send(mFloatViewBridge, bundle);
    }

    private void setFloatViewVisible(boolean flag) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("float_display_visibility", flag);
        ContactBridge.send(mFloatViewBridge, bundle);
    }

    /**
     * Reports to the float view whether its time action may run: false while the bar is touched or
     * the strip is dragged, true afterwards.
     */
    final void setFloatViewTimeAction(boolean flag) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("float_display_action", flag);
        ContactBridge.send(mFloatViewBridge, bundle);
    }

    /**
     * Binds key 97 into the right-hand list, then shows the guide for it.
     */
    @Override
    public void bindFullScreenFunction() {
        mViewHelper.bindView(97, mRightFunctionList, 3, true, mLandFunctionAdapter);

        // 显示引导
        showFullScreenGuide();
    }

    /**
     * Returns at once when the preference says the guide is not needed. The post defers the check
     * until the list has laid out. The guide is skipped if the fragment is leaving, the list is
     * hidden or it has fewer than four children.
     */
    private void showFullScreenGuide() {
        SettingSharePreferencesManager preferencesManager = new SettingSharePreferencesManager(getContext(),
                "setting");

        if (!preferencesManager.shouldShowFullScreenGuide()) {
            return;
        }

        mDisplayFunctionEventControlLandRv.post(() -> {
            if (isDetached() || isRemoving()) {
                return;
            }

            if (mDisplayFunctionEventControlLandRv.getVisibility() != View.VISIBLE) {
                return;
            }

            View target = mDisplayFunctionEventControlLandRv.getChildAt(3);
            if (target != null) {
                HighlightOptions options = new HighlightOptions.Builder()
                        .setOnClickListener(view -> {
                            mScreenGuide.remove();
                        }).build();

                mScreenGuide = NewbieGuide.with(this)
                        .addGuidePage(GuidePage.newInstance()
                                .setLayoutRes(R.layout.live_full_screen_new_guide_layout)
                                .setOnLayoutInflatedListener((view, controller) ->
                                        view.getViewTreeObserver().addOnGlobalLayoutListener(
                                                new EventControl4LandFragmentGuideLayoutListener(this, view, target))
                                )
                                .addHighLightWithOptions(target, HighLight.Shape.CIRCLE, 0, 0,
                            options)).alwaysShow(true)
                            .setOnGuideChangedListener(new EventControl4LandFragmentGuideListener(this, preferencesManager))
                            .setLabel("NEW_FULL_SCREEN_GUIDE")
                    .build();
                mScreenGuide.show();
            }
        });
    }

    /**
     * Empty: this landscape view shows no battery info, schedule, migration or seek result.
     */
    @Override
    public void showBatteryInfo(String tb, int battery, boolean isCharge) {

    }

    @Override
    public void showRecordSchedule(List<EventProperty> scheduleList, int type) {

    }

    @Override
    public void showCloudCanMigration() {
    }

    @Override
    public void onSeekSuccess(int progress) {

    }


    /**
     * Bundles addressed to "event" reach onContactAvailable.
     */
    @Override
    public String bridgeTag() {
        return "event";
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showNormalTFCardLayout() {

    }

    /**
     * Empties the strip; the other layout callbacks here do nothing.
     */
    @Override
    public void showNormalCloudLayout() {
        if (mThumbnailAdapter != null) {
            mThumbnailAdapter.setData(null);
        }
    }

    @Override
    public void showNoTFCard() {

    }

    @Override
    public void showNoCloudAndBuy() {

    }

    @Override
    public void showCloudDisabledWithShare() {

    }

    @Override
    public void showCloudDisabledAndOpen() {

    }

    @Override
    public void showTFCardError() {

    }

    @Override
    public void showNoTFCardWithCloud() {

    }

    @Override
    public void showNoTFCardWithBuyCloud() {

    }

    @Override
    public void restart() {

    }

    /**
     * After a successful capture, the play controls and the float view are hidden. runOnUiThread
     * ensures the view changes happen on the UI thread.
     */
    @Override
    public void showCaptureResult(boolean isSuccess, String path, boolean isPicture) {
        super.showCaptureResult(isSuccess, path, isPicture);
        if (getActivity() != null && isSuccess) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    togglePlayViewVisibility(false);
                    setFloatViewVisible(false);
                }
            });
        }
    }

    /**
     * Keys 31 and 78 show recording as pressed while the status is shown and unpressed once it is
     * hidden.
     */
    @Override
    public void showRecordStatus(int time) {
        super.showRecordStatus(time);
        // 更新录像按钮状态
        mViewHelper.setPressStatus(31, true, false);
        mViewHelper.setPressStatus(78, true, false);
    }

    @Override
    public void hideRecordStatus() {
        super.hideRecordStatus();
        // 更新录像按钮状态
        mViewHelper.setPressStatus(31, false, false);
        mViewHelper.setPressStatus(78, false, false);
    }


    /**
     * Builds a text from duration in milliseconds. The hour part is added only when hours > 0; the
     * minute part is added when minutes or hours are > 0, so "0 min" can appear within an hour;
     * seconds are always added. Each format string receives its number through String.format.
     */
    @Override
    public void showRecordingResult(boolean isNormal, long duration) {
        int cacheTimeInSecond = (int) (duration / 1000);
        int second = DateUtil.parseSecond(cacheTimeInSecond);
        int min = DateUtil.parseMinute(cacheTimeInSecond);
        int hour = DateUtil.parseHour(cacheTimeInSecond);

        String result = getSourceString(SrcStringManager.SRC_preview_record_completed);
        if (hour > 0) {
            String format = String.format(getSourceString(SrcStringManager.cloud_renewal_fee_hour), hour);
            result += format;
        }
        if (min > 0 || hour > 0) {
            String format = String.format(getSourceString(SrcStringManager.SRC_min), min);
            result += format;
        }
        result += second + getSourceString(SrcStringManager.SRC_deviceSetting_videoBackup_startTimeSS);

        showToast(result);
    }


    /**
     * Without write permission, it only requests it and returns, so the user must tap again. A
     * capture needs 50 × 1024 × 1024 = 52,428,800 bytes of free memory; otherwise a failure toast
     * is shown.
     */
    private void capture() {
        if (!PermissionUtil.isHasSDCardWritePermission(getContext())) {
            PermissionUtil.requestSDCardWrite(getContext());
            return;
        }
        if (Memory.hasEnoughMemory(50 * 1024 * 1024)) {
            mEventControlPresenter.capture();
        } else {
            showToast(SrcStringManager.SRC_play_screenshot_fail);
        }
    }

    /**
     * isStart is the inverse of the record button's pressed state. Stopping passes true here,
     * unlike the error and search paths, which pass false.
     */
    private void record(boolean isStart) {
        if (!PermissionUtil.isHasSDCardWritePermission(getContext())) {
            PermissionUtil.requestSDCardWrite(getContext());
            return;
        }
        if (isStart) {
            mEventControlPresenter.startRecord();
        } else {
            mEventControlPresenter.stopRecord(true);
        }
    }
}
