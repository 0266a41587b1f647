/*
 * Builds a dropdown popup of device actions (photos/record, edit, delete, and an optional head
 * item) placed just below an anchor view. The constructor inflates the layout and lets MenuHolder
 * bind the clickable rows. calcLocation then measures the content to get a screen point and a
 * touch rectangle. initWindow creates the PopupWindow and binds the outer label and row fields.
 * Each row click dismisses the popup and reports an ITEM_ code plus the row's current label to the
 * listener. updateRelativeView reruns the position math against a new anchor.
 */
package com.bravora.modulemain.dialog;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.modulemain.R;
import com.bravora.modulesrc.SrcStringManager;

public class MenuDeviceWindow {
    private Context mContext;
    private PopupWindow mWindow;
    /**
     * Screen point used by show; calcLocation replaces it each time it runs.
     */
    private Point mDisplayLocation;
    /**
     * Inflated menu content, kept so updateRelativeView can measure it again.
     */
    private View mRootView;
    private MenuHolder mHolder;
    private View mRelativeView;
    private OnMenuClickListener mOnMenuClickListener;

    /**
     * Position codes sent to the listener, one for each row handler in MenuHolder.
     */
    public static final int ITEM_PHOTO = 0;
    public static final int ITEM_EDITE = 1;
    public static final int ITEM_DEL = 2;
    public static final int ITEM_HEAD = 3;

    @BindView(R.id.add_device_ll)
    LinearLayout addDeviceLl;
    @BindView(R.id.add_device_tv)
    TextView addDeviceTv;
    @BindView(R.id.scan_ll)
    LinearLayout scanLl;
    @BindView(R.id.scan_tv)
    TextView scanTv;
    @BindView(R.id.smart_link_ll)
    LinearLayout smartLinkLl;
    @BindView(R.id.smart_link_tv)
    TextView smartLinkTv;
    @BindView(R.id.extend_head_ll)
    LinearLayout mExtendHeadLl;
    @BindView(R.id.extend_head_tv)
    TextView mExtendHeadTv;
    @BindView(R.id.extend_head_iv)
    ImageView mExtendHeadIv;

    /**
     * Every row click fires both callbacks with the same code, onMenuClicked first.
     */
    public interface OnMenuClickListener {
        void onMenuClicked(int position);
        void onClickedMenuItem(View view, String title, int position);
    }

    public MenuDeviceWindow(Context context, View relativeView) {
        mContext = context;
        mRelativeView = relativeView;
        init();
    }

    /**
     * Reruns calcLocation against the new anchor, which refreshes both the display point and the
     * border array. The interceptor must be replaced because the old one still holds the previous
     * array. A popup that is already showing is not moved; the new point takes effect on the next
     * show.
     */
    public void updateRelativeView(View relativeView) {
        if (relativeView == null || mRootView == null) {
            return;
        }

        mRelativeView = relativeView;

        // This runs before the null-window check, so mDisplayLocation is updated even when no
        // interceptor gets installed.
        final int[] border = calcLocation(mRootView);
        if (mWindow == null) {
            return;
        }

        mWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    if (event.getX() >= border[0]
                            && event.getX() <= border[1]
                            && event.getY() >= border[2]
                            && event.getY() <= border[3]) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * The order matters. MenuHolder binds the click handlers, calcLocation reads mRelativeView
     * that the constructor has just set, and initWindow binds the outer fields that those handlers
     * read when a row is clicked.
     */
    private void init() {
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.device_popup_menu_layout, null);
        mRootView.setFocusable(true);
        mHolder = new MenuHolder(mRootView);

        int[] border = calcLocation(mRootView);
        initWindow(mRootView, border);
    }

    private void initWindow(View root, final int[] border) {
        mWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // This fills the @BindView fields, so every later use of addDeviceTv and the other fields
        // depends on this call.
        ButterKnife.bind(this, root);

        // The first row shows two strings joined by a slash, and that combined text is what its
        // click reports.
        addDeviceTv.setText(mContext.getResources().getString(SrcStringManager.SRC_photos) + "/" + mContext.getResources().getString(SrcStringManager.SRC_record));
        scanTv.setText(mContext.getResources().getString(SrcStringManager.SRC_edit));
        smartLinkTv.setText(mContext.getResources().getString(SrcStringManager.SRC_delete));

        // The photos/record row is visible only when the general config reports screenshot
        // support.
        if (JAODMManager.mJAODMManager.getJaGeneral().isSupportScreenshots()) {
            addDeviceLl.setVisibility(View.VISIBLE);
        }else{
            addDeviceLl.setVisibility(View.GONE);
        }

        // A background drawable plus outside-touchable lets taps beyond the content reach the
        // interceptor as ACTION_OUTSIDE and otherwise close the popup.
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        mWindow.setOutsideTouchable(true);
        mWindow.setTouchable(true);
        mWindow.setFocusable(true);

        // An outside touch that lands inside the border rectangle returns true and is consumed, so
        // the popup ignores it. Any other touch returns false and gets PopupWindow's default
        // handling. With border [200, 300, -100, 0], an outside tap at (250, -50) is swallowed,
        // but one at (150, -50) is not.
        mWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    if (event.getX() >= border[0]
                            && event.getX() <= border[1]
                            && event.getY() >= border[2]
                            && event.getY() <= border[3]) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Toggles only the edit row; the other rows keep their visibility.
     */
    public void enableEditMode(boolean enabled) {
        if (scanLl != null) {
            scanLl.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    // Shows the extra head item with the given title and icon
    public void setItemHead(String title, int iconId) {
        // Returns early for an empty title or a non-positive icon id, leaving the head row
        // unchanged.
        if (TextUtils.isEmpty(title) || iconId <= 0) {
            return;
        }

        if (mExtendHeadLl != null) {
            if (mExtendHeadLl.getVisibility() == View.GONE) {
                mExtendHeadLl.setVisibility(View.VISIBLE);
            }

            mExtendHeadTv.setText(title);
            mExtendHeadIv.setImageResource(iconId);
        }
    }

    /**
     * Uses the anchor's height as one offset on both axes. The popup's top sits one anchor-height
     * below the anchor's top, and its right edge sits one anchor-height right of the anchor's left
     * edge. For example, an anchor at (500, 80) with height 100 and a 300-wide popup gives display
     * point (300, 180) and border [200, 300, -100, 0]. That border is minX, maxX, minY, maxY
     * relative to the popup, which in screen terms is x 500–600 and y 80–180.
     */
    private int[] calcLocation(View root) {
        int departure = mRelativeView.getHeight();
        int[] location = new int[2];
        mRelativeView.getLocationOnScreen(location);

        // Measuring with UNSPECIFIED gives the content's natural width before the window is shown,
        // and the x offset needs that width.
        root.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupWidth = root.getMeasuredWidth();

        mDisplayLocation = new Point(location[0] + (departure - popupWidth), location[1] + departure);

        int x = -(departure - popupWidth);
        int[] border = new int[4];
        border[0] = x;
        border[1] = departure + border[0];
        border[2] = -departure;
        border[3] = border[2] + departure;
        if (border[3] > 0) {
            border[3] = 0;
        }

        return border;
    }

    public boolean isShowing() {
        return mWindow != null && mWindow.isShowing();
    }

    /**
     * Does nothing while the popup is showing, so repeated calls do not re-show it.
     */
    public void show() {
        if (mWindow == null || mWindow.isShowing()) {
            return;
        }
        mWindow.showAtLocation(mRelativeView, Gravity.NO_GRAVITY, mDisplayLocation.x, mDisplayLocation.y);
    }

    public void dismiss() {
        if (mWindow == null || !mWindow.isShowing()) {
            return;
        }
        mWindow.dismiss();
    }

    public void setOnMenuClickListener(OnMenuClickListener l) {
        mOnMenuClickListener = l;
    }

    /**
     * An inner class, so its handlers can reach dismiss, the listener and the outer label fields.
     * Its constructor binds the click methods through MenuHolder_ViewBinding.
     */
    public class MenuHolder {
        private MenuHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * The popup is dismissed before the listener runs, and the reported title is the combined
         * photos/record text.
         */
        @OnClick(R.id.add_device_ll)
        public void onMenuClicked(View view) {
            dismiss();
            if (mOnMenuClickListener != null) {
                mOnMenuClickListener.onMenuClicked(ITEM_PHOTO);
                mOnMenuClickListener.onClickedMenuItem(view, addDeviceTv.getText().toString(), ITEM_PHOTO);
            }
        }

        @OnClick(R.id.scan_ll)
        public void onScanClicked(View view) {
            dismiss();
            if (mOnMenuClickListener != null) {
                mOnMenuClickListener.onMenuClicked(ITEM_EDITE);
                mOnMenuClickListener.onClickedMenuItem(view, scanTv.getText().toString(), ITEM_EDITE);
            }
        }

        @OnClick(R.id.smart_link_ll)
        public void onSmartLinkClick(View view) {
            dismiss();
            if (mOnMenuClickListener != null) {
                mOnMenuClickListener.onMenuClicked(ITEM_DEL);
                mOnMenuClickListener.onClickedMenuItem(view, smartLinkTv.getText().toString(), ITEM_DEL);
            }
        }

        // Click on the head to return the title
        @OnClick(R.id.extend_head_ll)
        public void onHeadClicked(View view) {
            // Reports the title setItemHead last set, or the label's initial text if setItemHead
            // never ran.
            dismiss();
            if (mOnMenuClickListener != null) {
                mOnMenuClickListener.onMenuClicked(ITEM_HEAD);
                mOnMenuClickListener.onClickedMenuItem(view, mExtendHeadTv.getText().toString(), ITEM_HEAD);
            }
        }
    }
}
