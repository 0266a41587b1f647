/*
 * Spaces the LAN device cards evenly. The first card gets mSpace above it and every card gets
 * mSpace below, so with 16 px each gap, including both outer edges, is 16 px.
 */
package com.dalvafen.device.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 局域网设备卡片之间的间距（像素）
 */
public class LanDevicesDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;

    public LanDevicesDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = parent.getChildAdapterPosition(view) == 0 ? mSpace : 0;
        outRect.bottom = mSpace;
    }
}
