package com.bravora.modulemain.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravora.modulemain.R;

/**
 * What the service map shows where it found no service point: an icon above the line of text
 * that the layout puts in it (the screen fills that text).
 */
public class NoMapDataLayout extends LinearLayout {

    public NoMapDataLayout(Context context) {
        this(context, null);
    }

    public NoMapDataLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Vertical and centred, so the icon and the text below it stack in the middle.
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Added here, before the inflater adds the layout's children, so the icon comes first.
        ImageView icon = new ImageView(context);
        icon.setImageResource(R.mipmap.outlet_map_icon);
        // Wrap content keeps the icon at its own size.
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
