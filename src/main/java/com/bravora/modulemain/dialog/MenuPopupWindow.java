/*
 * Builds the main add-device dropdown with three rows (add, scan once, smart link) placed just
 * below an anchor view. Construction inflates the layout, binds MenuHolder's click handlers, and
 * computes the screen point and an outside-touch rectangle in calcLocation. It then creates the
 * PopupWindow, binds the label and row fields, and sets row visibility from MainActivity's static
 * support flags. Each click dismisses the popup and reports one ITEM_ code. The anchor is fixed at
 * construction, and there is no callback that carries the label.
 */
package com.bravora.modulemain.dialog;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.MainActivity;
import com.bravora.modulesrc.SrcStringManager;

public class MenuPopupWindow {
    private Context mContext;
    private PopupWindow mWindow;
    private Point mDisplayLocation;
    private MenuHolder mHolder;
    private View mRelativeView;
    private OnMenuClickListener mOnMenuClickListener;

    /**
     * Codes reported through OnMenuClickListener, one per row.
     */
    public static final int ITEM_ADD = 0;
    public static final int ITEM_SCAN = 1;
    public static final int ITEM_SMART_LINK = 2;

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

    public interface OnMenuClickListener {
        void onMenuClicked(int position);
    }

    public MenuPopupWindow(Context context, View relativeView) {
        mContext = context;
        mRelativeView = relativeView;
        init();
    }

    /**
     * The root view is not kept, so position and border are computed only here.
     */
    private void init() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.main_popup_menu_layout, null);
        rootView.setFocusable(true);
        mHolder = new MenuHolder(rootView);

        int[] border = calcLocation(rootView);
        initWindow(rootView, border);
    }

    private void initWindow(View root, final int[] border) {
        mWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ButterKnife.bind(this, root);

        addDeviceTv.setText(mContext.getResources().getString(SrcStringManager.SRC_add));
        scanTv.setText(mContext.getResources().getString(SrcStringManager.SRC_addDevice_scan_once));
        smartLinkTv.setText(mContext.getResources().getString(SrcStringManager.SRC_adddevice_smartlink));

        // Runs after the labels are set and changes only visibility, so a hidden row still carries
        // its text.
        initODM();

        mWindow.setBackgroundDrawable(new BitmapDrawable());
        mWindow.setOutsideTouchable(true);
        mWindow.setTouchable(true);
        mWindow.setFocusable(true);

        // ACTION_OUTSIDE touches inside the border rectangle are consumed and skip the popup's
        // default handling. Any other touch returns false and is handled normally.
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
     * Reads MainActivity's static flags once, at construction; changing them later does not update
     * an existing popup.
     */
    private void initODM() {
        addDeviceLl.setVisibility(MainActivity.isSupportAdd ? View.VISIBLE : View.GONE);
        scanLl.setVisibility(MainActivity.isSupportScan ? View.VISIBLE : View.GONE);
        smartLinkLl.setVisibility(MainActivity.isSupportSmartLink ? View.VISIBLE : View.GONE);
    }

    /**
     * The anchor's height is the offset on both axes. For example, an anchor at (400, 60) with
     * height 50 and a 200-wide popup gives display point (250, 110) and border [150, 200, -50, 0].
     */
    private int[] calcLocation(View root) {
        int departure = mRelativeView.getHeight();
        int[] location = new int[2];
        mRelativeView.getLocationOnScreen(location);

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
     * Skips when already showing, and always uses the point from construction.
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
     * Holder whose click methods take no view; its constructor binds them through
     * MenuHolder_ViewBinding.
     */
    public class MenuHolder {
        private MenuHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * The popup is already closed when the listener runs; without a listener the click only
         * dismisses.
         */
        @OnClick(R.id.add_device_ll)
        public void onMenuClicked() {
            dismiss();
            if (mOnMenuClickListener != null) {
                mOnMenuClickListener.onMenuClicked(ITEM_ADD);
            }
        }

        @OnClick(R.id.scan_ll)
        public void onScanClicked() {
            dismiss();
            if (mOnMenuClickListener != null) {
                mOnMenuClickListener.onMenuClicked(ITEM_SCAN);
            }
        }

        @OnClick(R.id.smart_link_ll)
        public void onSmartLinkClick() {
            dismiss();
            if (mOnMenuClickListener != null) {
                mOnMenuClickListener.onMenuClicked(ITEM_SMART_LINK);
            }
        }
    }
}
