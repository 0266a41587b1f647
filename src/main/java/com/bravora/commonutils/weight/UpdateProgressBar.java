/*
 * A ProgressBar subclass with no behaviour of its own: each constructor passes its arguments
 * straight to the matching ProgressBar constructor.
 */
package com.bravora.commonutils.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Progress indicator of an update row in the settings list.
 */
public class UpdateProgressBar extends ProgressBar {

    public UpdateProgressBar(Context context) {
        super(context);
    }

    public UpdateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UpdateProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
