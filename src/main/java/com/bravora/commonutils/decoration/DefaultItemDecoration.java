package com.bravora.commonutils.decoration;

import android.content.Context;

/**
 * Full-width divider below every row but the last, with its height and colour given as
 * resources.
 */
public class DefaultItemDecoration extends CommonItemDecoration {

    public DefaultItemDecoration(Context context, int heightDimenRes, int colorRes) {
        // Both resources are resolved once, here. The insets are 0, so the line spans the list's
        // padded width.
        super(context, context.getResources().getColor(colorRes),
                context.getResources().getDimensionPixelSize(heightDimenRes), 0, 0);
    }
}
