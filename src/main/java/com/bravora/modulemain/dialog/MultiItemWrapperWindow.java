/*
 * Shows a list of MultiItemData items in a PopupWindow with an optional title above a
 * RecyclerView. Setters pass their values to the PopupWindow, to the RecyclerView or to the
 * MultiItemRecyclerAdapter. show and showLeft first open the popup at the anchor's top-left
 * corner. A one-shot layout listener then measures the content, adds addWidth and addHeight, moves
 * and resizes the window with update, and removes itself. The inner ViewHolder binds the views and
 * owns the adapter. On an item click it dismisses the popup and forwards the click to the outer
 * listener, passing the tag given to the constructor.
 */
package com.bravora.modulemain.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.MultiItemRecyclerAdapter;
import com.bravora.modulemain.listenner.OnMultiItemClickListener;
import com.bravora.modulemain.pojo.MultiItemData;

import java.util.List;

public class MultiItemWrapperWindow {

    private Context mContext;
    private ViewHolder mViewHolder;

    /**
     * Set by setLandMode; show uses it to choose the vertical offset formula.
     */
    private boolean mIsLand;

    /**
     * Passed to the outer listener in place of the tag the adapter reports, so one listener can
     * tell several windows apart.
     */
    private int mTag;
    private PopupWindow mPopupWindow;

    private OnMultiItemClickListener mOnMultiItemClickListener;

    /**
     * Extra pixels added to the measured content size when show or showLeft resize the window;
     * both default to 0.
     */
    private int addHeight = 0;
    private int addWidth = 0;
    /**
     * Recorded by show and showAtLocation but not by showLeft; update only works once it is set.
     */
    private View mAnchor;

    public MultiItemWrapperWindow(Context context, int tag) {
        mContext = context;
        mTag = tag;
        init(context);
    }

    private void init(Context context) {
        // Inflated without a parent, so the layout_ attributes on the XML root are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.main_popup_window_recycler_layout, null);

        // 设置popup的焦点
        view.setFocusable(true);

        mViewHolder = new ViewHolder(context, view);

        // 通过view和宽高构建PopupWindow
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置可触摸
        mPopupWindow.setTouchable(true);
        // 设置允许获取焦点
        mPopupWindow.setFocusable(true);
        // 设置允许在外点击消失
        mPopupWindow.setOutsideTouchable(true);
        // 设置背景图片，过时方法
        mPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.main_shape_multi_popup_window_bg));
    }

    /**
     * 设置宽度
     * @param width
     */
    public void setWidth(int width) {
        // Also widens the RecyclerView so the list fills the popup. show and showLeft later reset
        // the popup width, but the RecyclerView width set here stays.
        mPopupWindow.setWidth(width);
        ViewGroup.LayoutParams params = mViewHolder.recyclerView.getLayoutParams();
        params.width = width;
        mViewHolder.recyclerView.setLayoutParams(params);
    }

    /**
     * 设置最小宽度
     * @param width
     */
    public void setMinWidth(int width) {
        if (mViewHolder != null) {
            mViewHolder.recyclerView.setMinimumWidth(width);
        }
    }

    /**
     * 设置高度
     * @param height
     */
    public void setHeight(int height) {
        // Overridden by show and showLeft, which reset the height to WRAP_CONTENT and then apply
        // the measured height plus addHeight.
        mPopupWindow.setHeight(height);
    }

    public int getWidth() {
        return mPopupWindow.getWidth();
    }

    public int getHeight() {
        return mPopupWindow.getHeight();
    }

    /**
     * Same effect as setViewPadding; both pad the RecyclerView, not the popup root.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        mViewHolder.recyclerView.setPadding(left, top, right, bottom);
    }

    /**
     * 设置背景
     * @param drawable
     */
    public void setBackground(Drawable drawable) {
        mPopupWindow.setBackgroundDrawable(drawable);
    }

    /**
     * 设置RecyclerView背景
     * @param resId
     */
    public void setViewBackground(int resId) {
        mViewHolder.recyclerView.setBackgroundResource(resId);
    }

    /**
     * 设置RecyclerView背景
     * @param drawable
     */
    public void setViewBackground(Drawable drawable) {
        mViewHolder.recyclerView.setBackground(drawable);
    }

    /**
     * 设置销毁监听
     * @param listener
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mPopupWindow.setOnDismissListener(listener);
    }

    /**
     * 设置recycler view 内边距
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public void setViewPadding(int left, int top, int right, int bottom) {
        mViewHolder.recyclerView.setPadding(left, top, right, bottom);
    }

    /**
     * 增加视图高度
     * @param top
     */
    public void addHeight(int top) {
        // Replaces the previous value rather than adding to it: calling addHeight(10) twice leaves
        // 10.
        addHeight = top;
    }

    /**
     * 增加视图宽度
     * @param top
     */
    public void addWidth(int top) {
        addWidth = top;
    }

    /**
     * 设置横屏模式
     * @param isLand
     * @param spanCount
     */
    public void setLandMode(boolean isLand, int spanCount) {
        mIsLand = isLand;
        if (isLand) {
            // Grid with spanCount columns in landscape mode, otherwise the same vertical list the
            // ViewHolder sets up.
            mViewHolder.recyclerView.setLayoutManager(new GridLayoutManager(mContext, spanCount));
        } else {
            mViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        }
    }

    /**
     * Places the popup above the anchor, centred on it horizontally. The point array starts as the
     * anchor's window position and is rewritten by the layout listener.
     */
    public void show(final View anchor, final int gravityX, final int gravityY) {
        this.mAnchor = anchor;
        final int[] point = new int[2];
        anchor.getLocationInWindow(point);

        // Content is hidden and the background made fully transparent until the final position is
        // applied, so the window is never seen at its first spot.
        mViewHolder.rootView.setVisibility(View.INVISIBLE);
        if (mPopupWindow.getBackground() != null) {
            mPopupWindow.getBackground().setAlpha(0);
        }
        // Layout can run before the content has a size, so the listener keeps waiting until both
        // sizes are positive and only then removes itself.
        mViewHolder.rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int windowWidth = mViewHolder.rootView.getMeasuredWidth() + addWidth;
                int windowHeight = mViewHolder.rootView.getMeasuredHeight() + addHeight;
                if (windowWidth > 0 && windowHeight > 0) {
                    if (mIsLand) {
                        // Example: anchor at (100, 500) sized 80x40, window 200x120, gravities 0.
                        // In landscape y = 500 - 120 = 380, so the bottom edge touches the
                        // anchor's top. In portrait y = 400, so it overlaps down to the anchor's
                        // middle. In both cases x = 100 - 100 + 40 = 40.
                        point[1] = point[1] - windowHeight + gravityY;
                        point[0] = point[0] - windowWidth / 2 + anchor.getMeasuredWidth() / 2 + gravityX;
                    } else {
                        point[1] = point[1] - windowHeight + anchor.getMeasuredHeight() / 2 + gravityY;
                        point[0] = point[0] - windowWidth / 2 + anchor.getMeasuredWidth() / 2 + gravityX;
                    }
                    mPopupWindow.update(point[0], point[1], windowWidth, windowHeight);
                    // Posted so the content reappears only after the moved window has been laid
                    // out.
                    mViewHolder.rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            mViewHolder.rootView.setVisibility(View.VISIBLE);
                            if (mPopupWindow.getBackground() != null) {
                                mPopupWindow.getBackground().setAlpha(255);
                            }
                        }
                    });
                    mViewHolder.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Shown first at the anchor's top-left; the listener moves it once the size is known.
        mPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, point[0], point[1]);

        // Rebinds all rows after showing so that earlier data or selection changes are displayed.
        mViewHolder.adapter.notifyDataSetChanged();
    }

    /**
     * Places the popup beside the anchor. Unlike show, it does not record mAnchor and does not
     * hide the content while the window moves.
     */
    public void showLeft(final View anchor, final int gravityX, final int gravityY, final boolean fisheye, final boolean lefttop) {
        final int[] point = new int[2];
        anchor.getLocationInWindow(point);
        mViewHolder.rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int windowWidth = mViewHolder.rootView.getMeasuredWidth() + addWidth;
                int windowHeight = mViewHolder.rootView.getMeasuredHeight() + addHeight;
                if (windowWidth > 0 && windowHeight > 0) {
                    if (lefttop) {
                        // With lefttop, the window's top edge sits at the anchor's vertical
                        // middle. Otherwise the window is centred vertically on the anchor's
                        // middle.
                        point[1] = point[1] + anchor.getMeasuredHeight() / 2 + gravityY;
                    } else {
                        point[1] = point[1] - windowHeight / 2 + anchor.getMeasuredHeight() / 2 + gravityY;
                    }
                    if (fisheye) {
                        // Example: anchor x 100, window width 200, gravityX 10. With fisheye, x =
                        // 100 + 200 - 10 = 290. Otherwise x = 100 - 200 - 10 = -110, which puts
                        // the right edge 10 pixels left of the anchor.
                        point[0] = point[0] + windowWidth - gravityX;   // 鱼眼
                    } else {
                        point[0] = point[0] - windowWidth - gravityX;
                    }
                    mPopupWindow.update(point[0], point[1], windowWidth, windowHeight);
                    mViewHolder.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, point[0], point[1]);

        mViewHolder.adapter.notifyDataSetChanged();
    }

    public void showAtLocation(View anchor, final int gravityX, final int gravityY) {
        this.mAnchor = anchor;
        // gravityX and gravityY are used as raw window coordinates here. Nothing is measured,
        // hidden or refreshed.
        mPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, gravityX, gravityY);
    }

    /**
     * 设置显示样式为文字加换行
     */
    public void setWrapTextType() {
        // Selects adapter view type 2; setTextType and setImageType select 0 and 1.
        mViewHolder.adapter.setViewType(2);
    }

    public void setTextType() {
        mViewHolder.adapter.setViewType(0);
    }

    public void setImageType() {
        mViewHolder.adapter.setViewType(1);
    }

    public void setTitle(String title, int color) {
        mViewHolder.titleTv.setVisibility(View.VISIBLE);
        mViewHolder.titleTv.setTextColor(color);
        mViewHolder.titleTv.setText(title);
    }

    /**
     * 显示被选中的不同
     * @param show
     */
    public void showSelectLine(boolean show) {
        mViewHolder.adapter.showSelectLine(show);
    }

    public void setSelectedBackgroundColor(int color) {
        mViewHolder.adapter.setSelectedBackgroundColor(color);
    }

    public void setSelectedTextColor(int color) {
        mViewHolder.adapter.setSelectedTextColor(color);
    }

    public void setUnselectedBackgroundColor(int color) {
        mViewHolder.adapter.setUnselectedBackgroundColor(color);
    }

    public void setUnselectedTextColor(int color) {
        mViewHolder.adapter.setUnselectedTextColor(color);
    }

    public int getItemCount() {
        return mViewHolder.adapter.getItemCount();
    }

    /**
     * 设置数据
     * @param dataList
     */
    public void setData(List<MultiItemData> dataList) {
        mViewHolder.adapter.setData(dataList);
    }

    public void setPositionViaValue(int position) {
        mViewHolder.adapter.setSelectIndexViaValue(position);
    }

    public void setPosition(int position) {
        mViewHolder.adapter.setSelectIndex(position);
    }

    public void setMultiItemClickListener(OnMultiItemClickListener listener) {
        mOnMultiItemClickListener = listener;
    }

    /**
     * 获取虚拟按键的高度
     * @return
     */
    public static int getNavigationBarHeight(Context context) {
        // Reads the platform's navigation_bar_height dimension by name and returns 0 when the
        // resource is not found.
        int result = 0;
        Resources rescources = context.getResources();
        int id = rescources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0) {
            // 获取NavigationBar的高度
            result = rescources.getDimensionPixelSize(id);
        }
        return result;
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    public void update(final int width, final int height) {
        if (isShowing() && mAnchor != null) {
            // Offsets are relative to the anchor's bottom-left corner. Example: anchor 80x40, size
            // 200x120 gives x offset (80 - 200) / 2 = -60 and y offset -(40 + 120) = -160, so the
            // window sits centred directly above the anchor.
            mPopupWindow.update(mAnchor, (mAnchor.getWidth() - width) / 2, -(mAnchor.getHeight() + height), width, height);
        }
    }

    /**
     * A non-static inner class, so click handling can reach the outer popup, tag and listener.
     */
    public class ViewHolder implements OnMultiItemClickListener {

        @BindView(R2.id.main_pwrl_title_tv)
        TextView titleTv;
        @BindView(R2.id.main_pwrl_rv)
        JARecyclerView recyclerView;

        public MultiItemRecyclerAdapter adapter;

        View rootView;

        public ViewHolder(Context context, View view) {
            // Must run first; it fills titleTv and recyclerView, which the following lines use.
            ButterKnife.bind(this, view);
            rootView = view;
            adapter = new MultiItemRecyclerAdapter(context);
            adapter.setOnMultiItemClickListener(this);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);
        }

        @Override
        public boolean onMultiItemClicked(int tag, MultiItemData itemData, int position) {
            // The popup closes before forwarding, even with no listener; false is returned in that
            // case.
            mPopupWindow.dismiss();
            if (mOnMultiItemClickListener != null) {
                return mOnMultiItemClickListener.onMultiItemClicked(mTag, itemData, position);
            } else {
                return false;
            }
        }
    }
}
