package com.bravora.commonutils.weight;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The app's ViewPager, used in layouts for paged banners.
 */
public class JAViewPager extends ViewPager {

    public JAViewPager(Context context) {
        super(context);
    }

    /**
     * Inflation from a layout uses this constructor; attributes go to ViewPager unchanged.
     */
    public JAViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
