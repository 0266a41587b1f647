/*
 * Subclass of RecyclerView that adds no behaviour of its own, so layouts can name it in place of
 * RecyclerView. Each constructor passes its arguments straight to the matching RecyclerView
 * constructor.
 */
package com.bravora.commonutils.weight;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The app's list widget, used in layouts wherever a RecyclerView is needed.
 */
public class JARecyclerView extends RecyclerView {

    public JARecyclerView(@NonNull Context context) {
        super(context);
    }

    /**
     * This two-argument form is the one layout inflation calls.
     */
    public JARecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public JARecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
