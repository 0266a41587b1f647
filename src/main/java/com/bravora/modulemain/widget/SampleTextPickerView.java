package com.bravora.modulemain.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.bravora.commonutils.weight.TextPickerView;

/**
 * The text wheel picker of the video backup time dialog; it picks numbers in a range like the
 * common picker it extends.
 */
public class SampleTextPickerView extends TextPickerView {

    public SampleTextPickerView(Context context) {
        super(context);
    }

    /**
     * Both constructors only pass through. The layout inflater uses this two-argument one.
     */
    public SampleTextPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
