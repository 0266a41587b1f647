package com.bravora.commonutils.weight;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * Base of the video surface: the camera SDK's render view extends it, and the display screens
 * hand it to their presenters, which key their players by its hashCode.
 */
public class GLSurfaceViewOrg extends GLSurfaceView {

    public GLSurfaceViewOrg(Context context) {
        super(context);
    }

    /**
     * This constructor is needed for inflation from layouts. Neither constructor adds anything to
     * GLSurfaceView.
     */
    public GLSurfaceViewOrg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
