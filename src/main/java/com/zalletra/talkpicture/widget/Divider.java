/*
 * An item decoration that adds spacing around RecyclerView items. In a grid, only items narrower
 * than the full row are spaced: outer edges get the full gap and inner sides get half, so two
 * neighbours add up to one gap. The first spanCount positions get a top gap, and every spaced item
 * gets a bottom gap. In a linear list, each item gets a bottom gap and the first item also gets a
 * top gap.
 */
package com.zalletra.talkpicture.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView空间间距Decoration
 */

public class Divider extends RecyclerView.ItemDecoration {

    /**
     * Gap in pixels used for every side.
     */
    private int spacing;


    public Divider() {
        this(8, 8);
    }


    public Divider(int verSpacing, int horSpacing) {
        this.spacing = verSpacing;

    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }


    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Adapter position of this child. It decides the first-row and first-item top gaps.
        int position = parent.getChildAdapterPosition(view);

        int itemCount = parent.getAdapter().getItemCount();

        if (parent.getLayoutManager() instanceof GridLayoutManager) {

            GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
            int spanSize = layoutManager.getSpanCount();

            int itemSpanSize = layoutManager.getSpanSizeLookup().getSpanSize(position);
            int itemSpanIndex = layoutManager.getSpanSizeLookup().getSpanIndex(position, spanSize);
            // Items that span all columns get no offsets at all.
            if (itemSpanSize < spanSize) {

                // Positions below the span count form the first row and get the top gap.
                if (position < spanSize) {
                    outRect.top = spacing;
                }
                // With a spacing of 8 and 3 columns, the left item gets 8 on the left and 4 on the
                // right, the middle item 4 and 4, and the right item 4 and 8.
                if (itemSpanIndex == 0) {
                    outRect.left = spacing;
                    outRect.right = spacing / 2;
                } else if (itemSpanIndex + itemSpanSize >= spanSize) {
                    outRect.left = spacing / 2;
                    outRect.right = spacing;
                } else {
                    outRect.left = spacing / 2;
                    outRect.right = spacing / 2;
                }

                outRect.bottom = spacing;
            }
        } else if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            // Every list item gets a bottom gap, and only position 0 also gets a top gap, so no
            // two gaps stack between rows.
            outRect.bottom = spacing;
            if (position == 0) {
                outRect.top = spacing;
            }
        }

    }

}
