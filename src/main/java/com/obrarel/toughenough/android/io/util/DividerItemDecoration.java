/*
 * Draws a divider between the rows of a vertical RecyclerView. getItemOffsets reserves the space
 * for it, and onDraw paints into that space under each row. Both methods use the same show-first
 * and show-last rules, so a change to one must be made in the other too.
 */
package com.obrarel.toughenough.android.io.util;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a divider drawable between the rows of a vertical RecyclerView, and optionally above the
 * first row and below the last one.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable mDivider;
    private final boolean mShowFirst;
    private final boolean mShowLast;

    public DividerItemDecoration(Drawable divider, boolean showFirst, boolean showLast) {
        mDivider = divider;
        mShowFirst = showFirst;
        mShowLast = showLast;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view being removed has no adapter position, so it gets no offsets.
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Each row but the first has the divider above it; the first only when showFirst is set.
        if (position > 0 || mShowFirst) {
            outRect.top = mDivider.getIntrinsicHeight();
        }
        // Comparing with state's item count, not with the visible children, means only the true
        // last row gets the bottom divider.
        if (mShowLast && position == state.getItemCount() - 1) {
            outRect.bottom = mDivider.getIntrinsicHeight();
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Only the attached children are visited, so dividers are drawn just for rows on screen.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (position > 0 || mShowFirst) {
                // The divider sits in the gap just above the child's margin. With top 100, margin
                // 0 and divider height 2, its bounds run from 98 to 100.
                int bottom = child.getTop() - params.topMargin;
                mDivider.setBounds(left, bottom - mDivider.getIntrinsicHeight(), right, bottom);
                mDivider.draw(c);
            }
            if (mShowLast && position == state.getItemCount() - 1) {
                // Below the last row the divider starts under its bottom margin and fills the
                // space reserved in getItemOffsets.
                int top = child.getBottom() + params.bottomMargin;
                mDivider.setBounds(left, top, right, top + mDivider.getIntrinsicHeight());
                mDivider.draw(c);
            }
        }
    }
}
