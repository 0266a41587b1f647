/*
 * Places a seek bar popup centred horizontally above an anchor view and passes slider changes to
 * the caller's listener. show always applies the new progress. It measures the content and works
 * out the position only when the popup is not yet showing.
 */
package com.bravora.modulemain.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bravora.commonutils.weight.TimeLineSeekBar;
import com.bravora.modulemain.R;

/**
 * A small slider above the zoom button of the playback time bar; moving it zooms the bar.
 */
public class TimeLineSeekPopupWindow extends PopupWindow {

    private final TimeLineSeekBar mSeekBar;

    public TimeLineSeekPopupWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.main_popup_time_line_seek_layout, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        mSeekBar = getContentView().findViewById(R.id.time_line_seek_bar);
    }

    public void setSeekBarListener(TimeLineSeekBar.SeekBarListener listener) {
        mSeekBar.setSeekBarListener(listener);
    }

    /**
     * Shows the slider above the anchor at the given step.
     */
    public void show(View anchor, int progress) {
        // Progress is set before the isShowing check, so a slider that is already visible is
        // updated too.
        mSeekBar.setProgress(progress);
        if (isShowing()) {
            return;
        }
        View content = getContentView();
        // The content is measured at its natural size before it is shown, because the offsets
        // below need its width and height.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Example: an anchor at x 300 that is 100 wide, with 160 wide content, gives x = 300 +
        // (100 - 160) / 2 = 270. An anchor top of 800 with content 120 tall gives y = 680, so the
        // slider's bottom meets the anchor's top.
        int x = location[0] + (anchor.getWidth() - content.getMeasuredWidth()) / 2;
        int y = location[1] - content.getMeasuredHeight();
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }
}
