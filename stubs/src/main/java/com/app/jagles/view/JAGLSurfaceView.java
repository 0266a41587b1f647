// Stand-in for the camera SDK com.app.jagles (JAGLSurfaceView), which no registry serves: a device these
// machines don't have, simulated in memory (see com.app.jagles.sim). It never reaches a network address.
package com.app.jagles.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.bravora.commonutils.weight.GLSurfaceViewOrg;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the camera SDK's video surface (a GL view that decodes and draws the cameras'
 * video). There is no video here: once a channel has a frame, the surface is cleared to a plain
 * grey; before that it stays black. A captured picture is a plain grey image of the frame's size.
 *
 * It keeps the SDK's own member, {@link #setViewAspect(float)}, and tells each of its
 * {@link Listener}s (the render pipes bound to it) about its size and the taps and scrolls on it.
 */
public class JAGLSurfaceView extends GLSurfaceViewOrg {

    public interface Listener {
        void onSizeChanged(int width, int height);

        void onSingleTap(float x, float y);

        void onDoubleTap(float x, float y);

        void onScroll(float dx, float dy);

        /** The finger left the surface (ends a scroll). */
        void onTouchUp();
    }

    public static final int FRAME_COLOR = 0xFF808080;

    private float mAspect;
    private volatile boolean mHasFrame;
    private final List<Listener> mListeners = new CopyOnWriteArrayList<>();
    private final GestureDetector mGestureDetector;

    public JAGLSurfaceView(Context context) {
        this(context, null);
    }

    public JAGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRenderer(new Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                GLES20.glViewport(0, 0, width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                float c = mHasFrame ? 0.5f : 0f;
                GLES20.glClearColor(c, c, c, 1f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
        });
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                for (Listener listener : mListeners) {
                    listener.onSingleTap(e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                for (Listener listener : mListeners) {
                    listener.onDoubleTap(e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                for (Listener listener : mListeners) {
                    listener.onScroll(distanceX, distanceY);
                }
                return true;
            }
        });
    }

    /** Width over height of the picture; true when it changed (the caller then lays out again). */
    public boolean setViewAspect(float aspect) {
        if (aspect == mAspect) {
            return false;
        }
        mAspect = aspect;
        return true;
    }

    public float getViewAspect() {
        return mAspect;
    }

    public void addListener(Listener listener) {
        mListeners.add(listener);
        if (getWidth() > 0 && getHeight() > 0) {
            listener.onSizeChanged(getWidth(), getHeight());
        }
    }

    public void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    /** Shows a frame (a plain grey picture). */
    public void showFrame() {
        mHasFrame = true;
        requestRender();
    }

    public void clearFrames() {
        mHasFrame = false;
        requestRender();
    }

    public boolean hasFrame() {
        return mHasFrame;
    }

    /** The picture shown for a frame of that size. */
    public Bitmap capture(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(FRAME_COLOR);
        return bitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mAspect > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
                && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int width = getMeasuredWidth();
            int height = (int) (width / mAspect);
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(width, height);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            for (Listener listener : mListeners) {
                listener.onSizeChanged(w, h);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            for (Listener listener : mListeners) {
                listener.onTouchUp();
            }
        }
        return handled || super.onTouchEvent(event);
    }
}
