/*
 * Stand-in for EasyRecyclerView (com.jude.easyrecyclerview): leaves a fixed space between the
 * items of a linear list. setPaddingStart(true) also leaves it before the first item, and
 * setPaddingEdgeSide(true) leaves it on both sides across the list (top and bottom of a
 * horizontal list, left and right of a vertical one).
 */
package com.jude.easyrecyclerview.decoration;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;
    private boolean mPaddingEdgeSide;
    private boolean mPaddingStart;

    public SpaceDecoration(int space) {
        mSpace = space;
    }

    public void setPaddingEdgeSide(boolean paddingEdgeSide) {
        mPaddingEdgeSide = paddingEdgeSide;
    }

    public void setPaddingStart(boolean paddingStart) {
        mPaddingStart = paddingStart;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        boolean horizontal = parent.getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) parent.getLayoutManager()).getOrientation() == RecyclerView.HORIZONTAL;
        // Space before every item but the first, and before the first too when asked.
        int before = (position > 0 || mPaddingStart) ? mSpace : 0;
        int side = mPaddingEdgeSide ? mSpace : 0;
        if (horizontal) {
            outRect.set(before, side, 0, side);
        } else {
            outRect.set(side, before, side, 0);
        }
    }
}
