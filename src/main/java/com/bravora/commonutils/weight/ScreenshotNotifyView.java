/*
 * Shows a white-framed thumbnail of an image file. setPath sizes the view to 96 dp wide with the
 * video's aspect and decodes the file scaled down to about that size. It then makes the view
 * visible and can post mHideRunnable to hide it again after three seconds.
 */
package com.bravora.commonutils.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Small preview of a screenshot just taken, framed in white, kept in the aspect of the video it
 * was taken from.
 */
public class ScreenshotNotifyView extends ImageView {

    private static final long AUTO_HIDE_DELAY = 3000;

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    };

    public ScreenshotNotifyView(Context context) {
        this(context, null);
    }

    public ScreenshotNotifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 2 dp padding over a white background forms the frame around the image.
        int pad = (int) dp2px(2);
        setPadding(pad, pad, pad, pad);
        setBackgroundColor(Color.WHITE);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /**
     * Shows the image at path.
     *
     * @param width    width of the video the image was taken from
     * @param height   height of the video the image was taken from
     * @param autoHide hides the preview again after a few seconds
     */
    public void setPath(String path, int width, int height, boolean autoHide) {
        // Drops a pending hide so a new screenshot gets its own full delay instead of vanishing
        // early.
        removeCallbacks(mHideRunnable);
        int thumbW = (int) dp2px(96);
        // At density 3 thumbW is 288; a 1920x1080 video gives 288*1080/1920 = 162, and an unknown
        // size falls back to 16:9.
        int thumbH = (width > 0 && height > 0) ? thumbW * height / width : thumbW * 9 / 16;
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Without layout params, as before the view is added to a parent, the size is left to the
        // layout.
        if (lp != null) {
            lp.width = thumbW;
            lp.height = thumbH;
            setLayoutParams(lp);
        }
        setImageBitmap(decode(path, thumbW, thumbH));
        setVisibility(View.VISIBLE);
        if (autoHide) {
            postDelayed(mHideRunnable, AUTO_HIDE_DELAY);
        }
    }

    private static Bitmap decode(String path, int reqW, int reqH) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while the image halved once more still covers the thumbnail:
        // 1920x1080 for 288x162 goes 1, 2, 4 and stops since 240 < 288, so it decodes at 480x270.
        while (options.outWidth / (sample * 2) >= reqW && options.outHeight / (sample * 2) >= reqH) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Keeps the pending hide from running on a view that has left its window.
        removeCallbacks(mHideRunnable);
        super.onDetachedFromWindow();
    }

    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
