/*
 * Shows a small popup menu placed on screen near an anchor view and reports which item was tapped.
 * The constructor picks the menu body by INIT_TYPE. Building the DisplayMenu inflates its layout,
 * binds its rows, and runs calcLocation, which stores the popup's screen point and a touch
 * rectangle. init then wraps that body in a PopupWindow. show places the popup at the stored
 * point. Taps on either row go through onClickItem to the registered OnMenuItemClickListener,
 * together with the current type.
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
import com.bravora.modulemain.R2;
import com.bravora.modulesrc.SrcStringManager;

public class FactoryMenuPopupWindow {

    public enum INIT_TYPE{
        DisplaySetting,
    }
    /**
     * Fixed at construction; it selects the menu body in init and is handed back with every item
     * click.
     */
    private INIT_TYPE mCurrentType;

    private Context mContext;
    private View mAnchorView;
    public BaseMenu mBaseMenu;
    private PopupWindow mPopupWindow;
    private OnMenuItemClickListener mListener;
    /**
     * Screen point used by showAtLocation. calcLocation sets it while the menu body is built, so
     * show uses the anchor position from construction time.
     */
    private Point mLocation;
    /**
     * Four ints from calcLocation giving left, right, top and bottom of the anchor area, relative
     * to the popup's origin, which the touch interceptor tests.
     */
    private int[] mBorder;

    public FactoryMenuPopupWindow(Context context,View anchor, INIT_TYPE type){
        this.mContext = context;
        this.mAnchorView = anchor;
        this.mCurrentType = type;
        init();
    }

    private void init(){
        // INIT_TYPE has only DisplaySetting, so the default branch is never reached and mBaseMenu
        // is set before initPopupWindow reads it.
        switch (mCurrentType){
            case DisplaySetting:
                mBaseMenu = new DisplayMenu(mContext);
                break;
            default:
                break;
        }
        initPopupWindow(mBaseMenu.contentView);
    }

    private void initPopupWindow(View contentView){
        mPopupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());// 响应返回键必须的语句。
        mPopupWindow.setOutsideTouchable(true);//设置点击窗口外边窗口消失
        mPopupWindow.setTouchable(true); //设置 popWindow 可被触摸
        mPopupWindow.setFocusable(true);//设置 popWindow 可获取焦点
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for an outside tap on the anchor area keeps that event from the
                // popup's default touch handling. Every other event returns false and is handled
                // as usual.
                boolean consume = false;
                // 点击发生在窗口外部时，仅当落在锚点区域内才消耗事件
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    // 获取当前用户点击位置的 x,y 坐标
                    float x = event.getX();
                    float y = event.getY();
                    if((x >= mBorder[0] && x <= mBorder[1]) && (y >= mBorder[2] && y <= mBorder[3])) {
                        consume = true;
                    }
                }
                return consume;
            } });
    }

    public boolean isShowing(){
        return !(mPopupWindow == null) && mPopupWindow.isShowing();
    }
    public void show(){
        if(!(mPopupWindow == null) && !mPopupWindow.isShowing()){
            mPopupWindow.showAtLocation(mAnchorView, Gravity.NO_GRAVITY,mLocation.x,mLocation.y);
        }
    }
    public void dismiss(){
        if(!(mPopupWindow == null) && mPopupWindow.isShowing())
            mPopupWindow.dismiss();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener){
        mListener = listener;
    }

    public interface OnMenuItemClickListener{
        void onMenuItemClick(View target,INIT_TYPE type);
    }

    private int[] calcLocation(View popupView){
        // The anchor's height is used for both the horizontal and the vertical size of the anchor
        // area below.
        int w_anchorView = mAnchorView.getHeight();
        int[] location = new int[2];
        mAnchorView.getLocationOnScreen(location);
        // UNSPECIFIED specs let the content, which is not yet attached, report its natural width
        // before the popup is shown.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        popupView.measure(widthSpec,heightSpec);
        int w_popupContent = popupView.getMeasuredWidth();
        // Example: anchor height 100 at screen (500, 200) and popup width 300 give xOff -200 and
        // mLocation (300, 300). The border is then x 200..300 and y -100..0 relative to the popup,
        // which is screen x 500..600 and y 200..300, the anchor's own square.
        int xOff = w_anchorView - w_popupContent;
        mLocation = new Point(location[0] + xOff,location[1] + w_anchorView);
        int[] border = new int[4];
        border[0] = -xOff;
        border[1] = border[0] + w_anchorView;
        border[2] = -w_anchorView;
        border[3] = border[2] + w_anchorView;
        // Since border[2] plus the height is always 0, the bottom edge ends at the popup's top
        // edge.
        border[3] = border[3] > 0 ? 0 : border[3];
        return border;
    }

    public class BaseMenu{
        public View contentView;
    }

    /**
     * An inner class so it can write the outer mBorder and read mContext, mListener and
     * mCurrentType. It must be built after mAnchorView is set, because calcLocation reads the
     * anchor.
     */
    public class DisplayMenu extends BaseMenu{

        @BindView(R2.id.menu_backup_ll) public LinearLayout mMenuBackupLl;//开关屏定时备份
        @BindView(R2.id.menu_backup_tv) TextView mBackupTv;
        @BindView(R2.id.menu_settings_ll) public LinearLayout mSettingsLl;//设备设置
        @BindView(R2.id.menu_settings_tv) TextView mSettingTv;

        public DisplayMenu(Context context) {
            super();
            contentView = LayoutInflater.from(context).inflate(R.layout.main_display_menu_layout,null);
            contentView.setFocusable(true);
            ButterKnife.bind(this,contentView);
            // Runs during construction, so the anchor's screen position is read here once and not
            // again on show.
            mBorder = calcLocation(contentView);
            mBackupTv.setText(FactoryMenuPopupWindow.this.mContext.getResources().getString(SrcStringManager.SRC_deviceSetting_videoBackup));
            mSettingTv.setText(FactoryMenuPopupWindow.this.mContext.getResources().getString(SrcStringManager.SRC_device_setting));
        }

        @OnClick({R2.id.menu_settings_ll,R2.id.menu_backup_ll})
        void onClickItem(View v){
            // Clicks made while no listener is registered are dropped.
            if(mListener != null){
                mListener.onMenuItemClick(v,mCurrentType);
            }
        }
    }
}
