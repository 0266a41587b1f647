/*
 * Shows a row of function controls, each an icon plus a label described by a FunctionViewInfo. All
 * items use the one layout picked by setViewType, while getItemViewType returns each item's key,
 * where key 0 marks an empty spacer. When auto layout has a parent width, items are resized either
 * to equal shares of it or so that spacers fill the width the other items leave. Touches and
 * clicks pass from the holder to a FunctionViewStateListener: pressable items update their own
 * pressed look, and switch items toggle their pressed flag on an allowed click. setData only swaps
 * the list, so callers must then call notifyDataSetChanged, which also recounts the spacers.
 */
package com.bravora.modulemain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.internal.DebouncingOnClickListener;

import com.bravora.commonutils.pojo.Size;
import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.pojo.FunctionViewInfo;

import java.util.List;

public class DisplayFunctionRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These constants are compared with mViewType to choose the item layout; they are not what
     * getItemViewType returns.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_USUAL = 1;
    public static final int TYPE_MINOR = 2;
    public static final int TYPE_NORMAL_LAND = 3;
    public static final int TYPE_SMALL = 4;

    public static final int LAYOUT_FIT_ITEM = 0;// 布局模式 - 只填充可变view空间
    public static final int LAYOUT_AVERAGE_ITEM = 1;// 布局模式 - 平分 父view空间

    private Context mContext;
    private int mViewType;
    private List<FunctionViewInfo> mData;

    private boolean mEnableAutoLayout = true;
    /**
     * Number of items whose key is 0. It is recomputed only in the observer's onChanged, that is,
     * after notifyDataSetChanged, and not after item-range notifications.
     */
    private int mEmptyCount;
    private int mLayoutMode;
    private int mParentWidth;
    /**
     * Measured once from the first view that reaches handleViewLayout, then used as the width of
     * every non-spacer item in the spacer calculation.
     */
    private Size mDefaultItemSize;

    private FunctionViewStateListener mFunctionViewStateListener;

    public DisplayFunctionRecyclerAdapter(Context context) {
        mContext = context;

        // The observer keeps mEmptyCount in step with mData. It resets the count to 0 first, so an
        // empty or null list leaves no spacers counted.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                mEmptyCount = 0;
                if (mData == null || mData.isEmpty()) {
                    return;
                }
                for (FunctionViewInfo info : mData) {
                    if (info.getKey() == 0) {
                        mEmptyCount++;
                    }
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = R.layout.main_item_display_funcition_control_layout;
        // The switch reads mViewType, not the viewType argument, so every holder gets the same
        // layout. TYPE_NORMAL and any unknown value use the default layout.
        switch (mViewType) {
            case TYPE_USUAL:
                layout = R.layout.main_item_display_uaual_funcition_control_layout;
                break;
            case TYPE_MINOR:
                layout = R.layout.main_item_display_minor_funcition_control_layout;
                break;
            case TYPE_NORMAL_LAND:
                layout = R.layout.main_item_display_funcition_control_land_layout;
                break;
            case TYPE_SMALL:
                layout = R.layout.main_item_display_small_funcition_control_layout;
                break;
        }
        View itemRootView = LayoutInflater.from(mContext).inflate(layout, parent, false);
        return new FuncControlViewHolder(itemRootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FuncControlViewHolder funcHolder = (FuncControlViewHolder) holder;
        if (mEnableAutoLayout) {
            // The holder's view type is the item's key, which handleViewLayout uses to recognise
            // spacers.
            handleViewLayout(funcHolder.rootView, funcHolder.getItemViewType());
        }

        FunctionViewInfo functionViewInfo = mData.get(position);
        // Disabled items are drawn at 30% opacity but stay in place.
        funcHolder.itemFuncIv.setAlpha(functionViewInfo.isEnabled() ? 1.0f : 0.3f);
        funcHolder.itemFuncTv.setAlpha(functionViewInfo.isEnabled() ? 1.0f : 0.3f);

        // A max-lines value of 0 or less leaves the TextView's current line settings unchanged;
        // exactly 1 also forces single-line mode.
        if (functionViewInfo.getMaxLines() > 0) {
            funcHolder.itemFuncTv.setSingleLine(functionViewInfo.getMaxLines() <= 1);
            funcHolder.itemFuncTv.setMaxLines(functionViewInfo.getMaxLines());
        }

        // 设置事件监听是否有效
        if (functionViewInfo.isTouchEnable()) {
            funcHolder.itemFuncLl.setEnabled(true);
        }else{
            funcHolder.itemFuncLl.setEnabled(false);
        }

        // 小布局 直接setEnable
        if(mViewType == TYPE_SMALL){
            // For the small layout, the item's enabled flag overrides the touch-enable result set
            // just above.
            funcHolder.itemFuncLl.setEnabled(functionViewInfo.isEnabled());
        }

        if (functionViewInfo.getCurrentImageResId() == 0) {
            // INVISIBLE keeps the icon's space, so labels stay aligned across items. An item of
            // size 1 gets an extra 8dp top padding on its icon.
            funcHolder.itemFuncIv.setVisibility(View.INVISIBLE);
        } else {
            funcHolder.itemFuncIv.setVisibility(View.VISIBLE);
            funcHolder.itemFuncIv.setImageResource(functionViewInfo.getCurrentImageResId());
            funcHolder.itemFuncIv.setPadding(0,
                    functionViewInfo.getSize() == 1 ? (int) DisplayUtil.dip2px(mContext, 8) : 0,
                    0,
                    0);
        }
        if (functionViewInfo.getCurrentContentResId() == 0) {
            // With no content resource, hideContent decides whether the label collapses (GONE) or
            // only hides (INVISIBLE).
            funcHolder.itemFuncTv.setVisibility(functionViewInfo.isHideContent() ? View.GONE : View.INVISIBLE);
        } else {
            funcHolder.itemFuncTv.setVisibility(View.VISIBLE);
            // A non-null content string takes precedence over the content resource id; the colour
            // is changed only when a colour resource is set.
            if (functionViewInfo.getCurrentContentStr() != null) {
                funcHolder.itemFuncTv.setText(functionViewInfo.getCurrentContentStr());
            } else {
                funcHolder.itemFuncTv.setText(functionViewInfo.getCurrentContentResId());
            }

            if(functionViewInfo.getCurrentContentColorResId() != 0){
                funcHolder.itemFuncTv.setTextColor(mContext.getResources().getColor(functionViewInfo.getCurrentContentColorResId()));
            }
        }

        // 无图标和文字时清除点击监听
        if (functionViewInfo.getCurrentContentResId() == 0 && functionViewInfo.getCurrentImageResId() == 0) {
            funcHolder.itemFuncLl.setOnClickListener(null);
        } else {
            funcHolder.itemFuncLl.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    funcHolder.onItemClicked(v);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The key doubles as the view type, so key 0 (TYPE_NORMAL) is the spacer case in
        // handleViewLayout and in the empty count.
        return mData == null ? TYPE_NORMAL : mData.get(position).getKey();
    }

    /**
     * Sets one item's width from mParentWidth: in average mode every item gets an equal share, and
     * in fit mode only spacers are resized while other items keep their layout width.
     */
    private void handleViewLayout(View view, int viewType) {
        if (mDefaultItemSize == null) {
            // Unspecified measure specs give the view's natural size, which is taken as the size
            // of a non-spacer item.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            mDefaultItemSize = new Size(view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // Until setAutoLayout supplies a positive width, only the default size is captured and no
        // widths change.
        if (mParentWidth <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (mLayoutMode == LAYOUT_AVERAGE_ITEM) {
            // Example: parent width 1080 with 5 items gives each item 216.
            params.width = mParentWidth / getItemCount();
        } else if (viewType == 0) {
            // 空白项平分其余item占用后剩下的宽度
            params.width = (mParentWidth - mDefaultItemSize.getWidth() * (getItemCount() - mEmptyCount)) / (mEmptyCount == 0 ? 1 : mEmptyCount);
        } else {
            return;
        }
        view.setLayoutParams(params);
    }

    /**
     * Setting a mode and width also turns auto layout back on, even after enableAutoLayout(false).
     */
    public void setAutoLayout(int layoutMode, int parentWidth) {
        mLayoutMode = layoutMode;
        mParentWidth = parentWidth;
        mEnableAutoLayout = true;
    }

    public void enableAutoLayout(boolean enabled) {
        mEnableAutoLayout = enabled;
    }

    public void setViewType(int viewType) {
        mViewType = viewType;
    }

    public List<FunctionViewInfo> getData() {
        return this.mData;
    }

    /**
     * Returns true only when the new list differs by equals, which tells the caller to notify.
     * Passing the same list instance again always returns false, even if its contents were edited.
     */
    public boolean setData(List<FunctionViewInfo> data) {
        if (data != null && (mData == null || !mData.equals(data))) {
            this.mData = data;
            return true;
        }
        return false;
    }

    public void setFunctionViewStateListener(FunctionViewStateListener mFunctionViewStateListener) {
        this.mFunctionViewStateListener = mFunctionViewStateListener;
    }

    /**
     * An inner class, so the holder can read the adapter's data and listener and call
     * notifyItemChanged.
     */
    public class FuncControlViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        @BindView(R2.id.item_func_ll)
        LinearLayout itemFuncLl;
        @BindView(R2.id.item_func_iv)
        ImageView itemFuncIv;
        @BindView(R2.id.item_func_tv)
        TextView itemFuncTv;

        public FuncControlViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            rootView = itemView;
        }

        @OnTouch(R2.id.item_func_ll)
        boolean onItemTouch(View view, MotionEvent event) {
            // A position outside the current data, such as -1 for a detached holder, makes the
            // touch unhandled.
            int index = getAdapterPosition();
            if(index<0||index>=mData.size())return false;
            FunctionViewInfo info = mData.get(index);

            //不接收事件，则直接return true吞掉事件
            if (!info.isEnabled()) {
                return true;
            }

            // Touches are processed only for items that report touches to the listener, or for
            // non-switch items that support a pressed look.
            if(info.isListenTouch() || (!info.isSswitch() && info.isSupportPressed())){
                //如果有事件监听，则自己不做处理
                if(!info.isListenTouch()){
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Setting the pressed flag and then re-reading the current image and
                            // colour redraws the pressed look. Asking the parent not to intercept
                            // keeps a scrolling container from taking over the press.
                            info.setPressed(true);
                            itemFuncIv.setImageResource(info.getCurrentImageResId());
                            if (info.getCurrentContentColorResId() != 0) {
                                itemFuncTv.setTextColor(mContext.getResources().getColor(info.getCurrentContentColorResId()));
                            }
                            view.getParent().requestDisallowInterceptTouchEvent(true);
                            break;

                        case MotionEvent.ACTION_UP:
                            info.setPressed(false);
                            itemFuncIv.setImageResource(info.getCurrentImageResId());
                            if (info.getCurrentContentColorResId() != 0) {
                                itemFuncTv.setTextColor(mContext.getResources().getColor(info.getCurrentContentColorResId()));
                            }
                            break;
                    }
                }
                if(mFunctionViewStateListener != null){
                    // The listener's return value decides whether the touch is consumed. Without a
                    // listener, false is returned and the click listener can still fire.
                    return mFunctionViewStateListener.onFunctionViewTouch(view, info, index, event);
                }
            }

            return false;
        }

        @OnClick(R2.id.item_func_ll)
        void onItemClicked(View view){
            int index = getAdapterPosition();
            if(index<0||index>=mData.size())return;
            FunctionViewInfo info = mData.get(index);

            // Without a listener every click is allowed; a listener returning false blocks the
            // switch toggle.
            boolean can = true;
            if(mFunctionViewStateListener != null){
                can = mFunctionViewStateListener.onFunctionViewClicked(view, info, index);
            }

            //如果是switch，则点击时判断是否改变
            if(can && info.isSswitch()){
                // The pressed flag is flipped and the row rebound, so the icon and label reflect
                // the new switch state.
                info.togglePressed();
                notifyItemChanged(index);
            }
        }
    }

    public interface FunctionViewStateListener {
        /**
         * func view布局时监听
         *
         * @param view             被布局的view
         * @param functionViewInfo fun view info
         * @param index            the position in the list
         */
        void onFunctionViewLayout(View view, FunctionViewInfo functionViewInfo, int index);

        boolean onFunctionViewClicked(View view, FunctionViewInfo functionViewInfo, int index);

        boolean onFunctionViewTouch(View view, FunctionViewInfo functionViewInfo, int index, MotionEvent event);
    }
}
