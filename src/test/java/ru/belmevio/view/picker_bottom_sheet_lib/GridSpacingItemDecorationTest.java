package ru.belmevio.view.picker_bottom_sheet_lib;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

/** The photo picker's grid: columns are set apart by the spacing and inset by it at both edges, rows below by it. */
@RunWith(RobolectricTestRunner.class)
public class GridSpacingItemDecorationTest {

    @Test
    public void columnsAreSpacedEvenlyAndInsetAtBothEdges() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 3));
        GridSpacingItemDecoration spacing = new GridSpacingItemDecoration(3, 30, true);
        grid.addItemDecoration(spacing);
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View cell = new View(parent.getContext());
                cell.setLayoutParams(new GridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 90));
                return new RecyclerView.ViewHolder(cell) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 6;
            }
        });
        activity.setContentView(grid, new ViewGroup.LayoutParams(330, 1000));
        ShadowLooper.idleMainLooper();
        assertEquals(6, grid.getChildCount());

        Rect[] offsets = new Rect[6];
        for (int i = 0; i < 6; i++) {
            offsets[i] = new Rect();
            spacing.getItemOffsets(offsets[i], grid.getChildAt(i), grid, new RecyclerView.State());
        }
        // Left inset, the two gaps between columns and the right inset are each 30 px; every cell has 30 below.
        assertEquals(30, offsets[0].left);
        assertEquals(30, offsets[0].right + offsets[1].left);
        assertEquals(30, offsets[1].right + offsets[2].left);
        assertEquals(30, offsets[2].right);
        assertEquals(offsets[0], offsets[3]);
        for (Rect r : offsets) assertEquals(30, r.bottom);
        // The cells share the width evenly: each takes the same 40 px of the spacing.
        for (Rect r : offsets) assertEquals(40, r.left + r.right);

        // A cell on its way out has no adapter position and no spacing.
        View leaving = grid.getChildAt(5);
        grid.getAdapter().notifyItemRemoved(5);
        Rect none = new Rect(1, 1, 1, 1);
        spacing.getItemOffsets(none, leaving, grid, new RecyclerView.State());
        assertEquals(new Rect(), none);
    }
}
