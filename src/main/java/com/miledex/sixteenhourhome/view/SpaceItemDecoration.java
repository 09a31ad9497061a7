/*
 * RecyclerView decoration that gives every item the same top and bottom offsets. Horizontal
 * offsets are spread so that, in a GridLayoutManager, every column edge and gap gets mSpace. Other
 * layout managers count as one column, so each item gets mSpace on both sides.
 */
package com.miledex.sixteenhourhome.view;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表/网格间距：space 为左右间距（网格各列与两边等距），top、bottom 为每项上下间距。
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;
    private final int mTop;
    private final int mBottom;

    public SpaceItemDecoration(int space, int top, int bottom) {
        mSpace = space;
        mTop = top;
        mBottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = 1;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) manager).getSpanCount();
        }
        int position = parent.getChildAdapterPosition(view);
        // A position below zero is RecyclerView.NO_POSITION, which happens for example while an
        // item is being removed; such items are treated as column 0.
        int column = position < 0 ? 0 : position % spanCount;
        // 每列分到的左右间距之和相同，列与列之间、列与两边都是 space
        outRect.left = mSpace - column * mSpace / spanCount;
        outRect.right = (column + 1) * mSpace / spanCount;
        outRect.top = mTop;
        outRect.bottom = mBottom;
    }
}
