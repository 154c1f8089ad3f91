/*
 * Sets grid item offsets from each item's span index so that horizontal gaps between columns are
 * equal. Every positioned item gets a bottom offset of spacing. The layout params are cast to
 * GridLayoutManager.LayoutParams, so the RecyclerView must use a GridLayoutManager.
 */
package ru.belmevio.view.picker_bottom_sheet_lib;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A negative position means the view has no adapter position, for example while it is
        // being removed. Such views get all four offsets zeroed.
        int position = parent.getChildAdapterPosition(view); // item position
        if (position >= 0) {
            int viewType = parent.getAdapter().getItemViewType(position);

            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();

            // Splits spacing so every gap between columns equals spacing. With spanCount 3 and
            // spacing 30, with includeEdge set: span 0 gets 30/10, span 1 gets 20/20, span 2 gets 10/30.
            if (includeEdge) {
                outRect.left = spacing - lp.getSpanIndex() * spacing / spanCount;
                outRect.right = (lp.getSpanIndex() + 1) * spacing / spanCount;
            } else {
                // Without edges, the outer sides get nothing. With spanCount 3 and spacing 30:
                // span 0 gets 0/20, span 1 gets 10/10, span 2 gets 20/0. Each inner gap is still
                // 30. Integer division can lose a pixel when spacing is not a multiple of
                // spanCount.
                outRect.left = lp.getSpanIndex() * spacing / spanCount;
                outRect.right = spacing - (lp.getSpanIndex() + 1) * spacing / spanCount;
            }
            // top is not assigned in this branch, so vertical separation comes only from each
            // item's bottom offset.
            outRect.bottom = spacing;
        } else {
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            outRect.bottom = 0;
        }
    }
}
