// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib.SlidingMenu), which is
// not served by any registry: holds a menu view beside the content; when the menu opens, the
// content moves aside by the menu's width to show it, and a tap on the content closes it.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class SlidingMenu extends ViewGroup {
    /** attachToActivity: the activity's content view slides, the window's decor stays. */
    public static final int SLIDING_CONTENT = 1;

    /** Share of the width that the open menu takes. */
    private static final float MENU_WIDTH_FRACTION = 0.8f;

    private View mMenu;
    private View mContent;
    private boolean mMenuShowing;
    private boolean mSlidingEnabled = true;
    private OnOpenListener mOnOpenListener;
    private OnCloseListener mOnCloseListener;

    public SlidingMenu(Context context) {
        super(context);
    }

    /**
     * Puts the activity's content (everything in android.R.id.content) above the menu, and this
     * view in its place.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup contentParent = activity.findViewById(android.R.id.content);
        View content = contentParent.getChildAt(0);
        contentParent.removeView(content);
        setContent(content);
        contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void setContent(View content) {
        if (mContent != null) {
            removeView(mContent);
        }
        mContent = content;
        addView(content);
    }

    /** The menu, inflated from the layout, goes beside (under) the content. */
    public void setMenu(int layoutResId) {
        if (mMenu != null) {
            removeView(mMenu);
        }
        mMenu = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
        mMenu.setVisibility(mMenuShowing ? VISIBLE : INVISIBLE);
        addView(mMenu, 0);
    }


    /** While sliding is disabled the menu does not open. */
    public void setSlidingEnabled(boolean enabled) {
        mSlidingEnabled = enabled;
    }

    public void toggle() {
        if (mMenuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    /**
     * The menu opens and closes at once in this stub, and only through toggle or a tap; the real
     * SlidingMenu scrolls it smoothly and also opens it on a swipe.
     */
    private void showMenu() {
        if (mMenuShowing || !mSlidingEnabled || mMenu == null) {
            return;
        }
        mMenuShowing = true;
        mMenu.setVisibility(VISIBLE);
        requestLayout();
        if (mOnOpenListener != null) {
            mOnOpenListener.onOpen();
        }
    }

    private void showContent() {
        if (!mMenuShowing) {
            return;
        }
        mMenuShowing = false;
        mMenu.setVisibility(INVISIBLE);
        requestLayout();
        if (mOnCloseListener != null) {
            mOnCloseListener.onClose();
        }
    }

    public void setOnOpenListener(OnOpenListener listener) {
        mOnOpenListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        mOnCloseListener = listener;
    }

    private int menuWidth(int width) {
        return (int) (width * MENU_WIDTH_FRACTION);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        if (mMenu != null) {
            mMenu.measure(MeasureSpec.makeMeasureSpec(menuWidth(width), MeasureSpec.EXACTLY), heightSpec);
        }
        if (mContent != null) {
            mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (mMenu != null) {
            mMenu.layout(0, 0, menuWidth(width), height);
        }
        if (mContent != null) {
            int offset = mMenuShowing ? menuWidth(width) : 0;
            mContent.layout(offset, 0, offset + width, height);
        }
    }

    /** With the menu open, a touch on the content closes the menu and goes no further. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mMenuShowing && ev.getX() >= menuWidth(getWidth());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMenuShowing && event.getAction() == MotionEvent.ACTION_UP) {
            showContent();
        }
        return mMenuShowing;
    }

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnCloseListener {
        void onClose();
    }
}
