/*
 * Builds a horizontal popup bar of extra PTZ actions from item ids chosen through the Builder. The
 * Builder collects distinct ids in the order they are added. build() then inflates one cell per
 * id, sets its icon and label through iconOf and nameOf, and records each id with its icon in the
 * window's two parallel lists, so setItemState can later find an icon by id. Taps go to the single
 * OnItemClickListener with the window and the id. The touch listener only recolours the label, so
 * the click still fires.
 */
package com.bravora.modulemain.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravora.modulemain.R;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The "more" row of the PTZ panel: cruise (1), self check (2), speed (4) and gesture control (8),
 * as the builder adds them. A tapped item lights up in the press colour while the finger is on it.
 */
public class PtzMorePopupWindow extends PopupWindow {

    /**
     * These values serve only as keys, for the parallel lists and for the builder's switches. An
     * unknown id falls back to the speed icon and label.
     */
    public static final int ITEM_CRUISE = 1;
    public static final int ITEM_SELF_CHECK = 2;
    public static final int ITEM_SPEED = 4;
    public static final int ITEM_GESTURE = 8;

    /**
     * mItemIds and mIcons are parallel: the same index belongs to the same cell. Only build()
     * fills them, in the order of the builder's items.
     */
    private final List<Integer> mItemIds = new ArrayList<>();
    private final List<ImageView> mIcons = new ArrayList<>();

    private PtzMorePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height, true);
    }

    /**
     * Changes the icon of an item and marks it as on or off.
     */
    public void setItemState(int itemId, boolean state, int iconRes) {
        // The int is autoboxed for indexOf, so ids are compared by value. An id that was never
        // added gives -1, and the call does nothing.
        int index = mItemIds.indexOf(itemId);
        if (index < 0) {
            return;
        }
        ImageView icon = mIcons.get(index);
        icon.setImageResource(iconRes);
        // The icon and the selected flag are set separately, so the caller must pass an icon that
        // matches the state.
        icon.setSelected(state);
    }

    public interface OnItemClickListener {
        void onItemClick(PopupWindow popupWindow, int itemId);
    }

    public static class Builder {

        private final Context mContext;
        private final List<Integer> mItems = new ArrayList<>();
        private Drawable mBackground;
        private int mWidth = LinearLayout.LayoutParams.WRAP_CONTENT;
        private int mHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
        /**
         * The default 0 turns press highlighting off (see onTouch), so a fully transparent colour
         * cannot serve as the press colour.
         */
        private int mPressColor;
        private OnItemClickListener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder addItem(int itemId) {
            // Duplicate ids are ignored, so each id has one cell and indexOf in setItemState finds
            // a single match.
            if (!mItems.contains(itemId)) {
                mItems.add(itemId);
            }
            return this;
        }

        public Builder setBackground(Drawable background) {
            mBackground = background;
            return this;
        }

        public Builder setSize(int width, int height) {
            mWidth = width;
            mHeight = height;
            return this;
        }

        public Builder setPressColor(int color) {
            mPressColor = color;
            return this;
        }

        public Builder addItemClickListener(OnItemClickListener listener) {
            mListener = listener;
            return this;
        }

        public PtzMorePopupWindow build() {
            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.HORIZONTAL);
            if (mBackground != null) {
                root.setBackground(mBackground);
            }
            final PtzMorePopupWindow window = new PtzMorePopupWindow(root, mWidth, mHeight);
            // With a focusable window, this lets a touch outside the bar dismiss it.
            window.setOutsideTouchable(true);
            LayoutInflater inflater = LayoutInflater.from(mContext);
            for (final int itemId : mItems) {
                // The row is passed as parent but not attached, so the cell's layout params
                // resolve against the LinearLayout before addView adds it with a weight.
                View item = inflater.inflate(R.layout.main_item_ptz_more_layout, root, false);
                final ImageView icon = item.findViewById(R.id.item_ptz_more_iv);
                final TextView name = item.findViewById(R.id.item_ptz_more_tv);
                icon.setImageResource(iconOf(itemId));
                name.setText(nameOf(itemId));
                // The original colour is captured before any press so that UP or CANCEL can
                // restore it.
                final int normalColor = name.getCurrentTextColor();
                item.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Both listeners read mPressColor and mListener from the Builder when an
                        // event arrives, not when build() runs. A later setter call on the same
                        // builder therefore changes the windows it has already built.
                        if (mPressColor == 0) {
                            return false;
                        }
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            name.setTextColor(mPressColor);
                        } else if (event.getAction() == MotionEvent.ACTION_UP
                                || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            name.setTextColor(normalColor);
                        }
                        // Returning false leaves the touch unconsumed, so the click listener below
                        // still runs.
                        return false;
                    }
                });
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onItemClick(window, itemId);
                        }
                    }
                });
                // Width 0 with weight 1 makes the cells share the row equally. With four items and
                // a 400 px wide row, each cell gets 100 px.
                root.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                window.mItemIds.add(itemId);
                window.mIcons.add(icon);
            }
            return window;
        }

        private static int iconOf(int itemId) {
            switch (itemId) {
                case ITEM_CRUISE:
                    return R.mipmap.icon_preview_cruise;
                case ITEM_SELF_CHECK:
                    return R.mipmap.icon_deviceset_check;
                case ITEM_GESTURE:
                    return R.mipmap.more_ic_unlock;
                // ITEM_SPEED shares the default branch, which is also the fallback for any other
                // id.
                case ITEM_SPEED:
                default:
                    return R.mipmap.icon_exposure_rate;
            }
        }

        private static int nameOf(int itemId) {
            switch (itemId) {
                case ITEM_CRUISE:
                    return SrcStringManager.SRC_devicesetting_timing_cruise;
                case ITEM_SELF_CHECK:
                    return R.string.modulemain_ptz_self_check;
                case ITEM_GESTURE:
                    return R.string.modulemain_ptz_gesture;
                case ITEM_SPEED:
                default:
                    return SrcStringManager.SRC_play_PTZ_speed_grade;
            }
        }
    }
}
