package com.bradelor.moduleperson.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * <p>文件描述：按视频比例显示的 SurfaceView</p>
 * Once the video size is known, measures itself to the largest size that fits the space it is
 * given and keeps the video's aspect ratio.
 */
public class SimpleSurfaceView extends SurfaceView {

    private int mVideoWidth;
    private int mVideoHeight;

    public SimpleSurfaceView(Context context) {
        super(context);
    }

    public SimpleSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Until both sizes are above 0 the view takes the default size.
     */
    public void setVideoWidth(int videoWidth) {
        mVideoWidth = videoWidth;
        requestLayout();
    }

    public void setVideoHeight(int videoHeight) {
        mVideoHeight = videoHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For AT_MOST and EXACTLY this is the spec's size; only UNSPECIFIED uses the video size.
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            // Compares aspect ratios without dividing, e.g. video 1920x1080 in 1080x1920:
            // 1920*1920 > 1080*1080, so height = 1080*1080/1920 = 607.
            if (mVideoWidth * height > width * mVideoHeight) {
                height = width * mVideoHeight / mVideoWidth;
            } else {
                width = height * mVideoWidth / mVideoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }
}
