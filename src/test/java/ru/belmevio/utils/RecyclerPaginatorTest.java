/*
 * Lays out a RecyclerView with a fixed adapter, drives RecyclerPaginator with scrollBy, and counts
 * how often its bottom and top callbacks fire. The boolean passed with each listener chooses
 * between firing only at the very end and firing within three rows of it. attach and detach bind
 * the paginator to scrolling and unbind it. Positions are asserted alongside the counts, which
 * pins down the visible range at each step.
 */
package ru.belmevio.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 50 rows of 100 px in a 1000 px list: ten rows show at a time. */
@RunWith(RobolectricTestRunner.class)
public class RecyclerPaginatorTest {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Incremented by the lambdas given as listeners; JUnit creates a new test instance for every
     * test, so each test starts from zero.
     */
    private int bottomCalls, topCalls;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 50;
            }
        });
        // Measuring and laying out once with exact sizes gives the list its 500 x 1000 px
        // viewport, so scrollBy has real rows to move over.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 500, 1000);
    }

    private void scroll(int dy) {
        recyclerView.scrollBy(0, dy);
    }

    @Test
    public void loadMoreFiresOnlyWhenTheLastRowShows() {
        RecyclerPaginator paginator = new RecyclerPaginator(recyclerView)
                .setBottomListener(false, () -> bottomCalls++)
                .attach();

        // 3750 px puts row 37.5 at the top, so rows 37 to 47 are visible and the last row, 49, is
        // still off screen.
        scroll(3750);
        assertEquals(47, layoutManager.findLastVisibleItemPosition());
        assertEquals(0, bottomCalls);

        // Another 200 px would pass the end, so the list stops with row 49 at the bottom, and that
        // fires the callback once.
        scroll(200);
        assertEquals(49, layoutManager.findLastVisibleItemPosition());
        assertEquals(1, bottomCalls);

        // Scrolling back up near the end does not ask for more.
        scroll(-30);
        assertEquals(1, bottomCalls);
        assertTrue(paginator.isAtBottom());
    }

    @Test
    public void earlyLoadFiresWithinThreeRowsOfTheEndAndStopsOnceListenerIsCleared() {
        RecyclerPaginator paginator = new RecyclerPaginator(recyclerView)
                .setBottomListener(true, () -> bottomCalls++)
                .attach();

        // 3650 px shows rows 36 to 46, four rows short of the end, so the early listener has not
        // fired yet.
        scroll(3650);
        assertEquals(46, layoutManager.findLastVisibleItemPosition());
        assertEquals(0, bottomCalls);
        // Another 100 px brings row 47 into view, within three rows of the last one, and the early
        // listener fires.
        scroll(100);
        assertEquals(1, bottomCalls);

        // After the last page the caller clears the listener: no more calls, no crash.
        paginator.setBottomListener(false, null);
        scroll(200);
        assertEquals(1, bottomCalls);

        // The restored listener is never called because detach stops the paginator from seeing the
        // scrolls that follow.
        paginator.setBottomListener(true, () -> bottomCalls++);
        paginator.detach();
        scroll(-500);
        scroll(500);
        assertEquals(1, bottomCalls);
    }

    @Test
    public void topListenerFiresOnlyWhenScrollingUpToTheTop() {
        new RecyclerPaginator(recyclerView)
                .setTopListener(false, () -> topCalls++)
                .attach();

        scroll(1000);
        assertEquals(0, topCalls);
        // After scrolling down 1000 px, going up 750 px leaves row 2 as the first visible row; the
        // non-early top listener waits for row 0.
        scroll(-750);
        assertEquals(2, layoutManager.findFirstVisibleItemPosition());
        assertEquals(0, topCalls);
        // Reaching row 0 while scrolling up fires the top listener once; the earlier scroll down
        // from row 0 did not fire it.
        scroll(-250);
        assertEquals(0, layoutManager.findFirstVisibleItemPosition());
        assertEquals(1, topCalls);
    }

    @Test
    public void earlyTopListenerFiresWithinThreeRowsOfTheTop() {
        new RecyclerPaginator(recyclerView)
                .setTopListener(true, () -> topCalls++)
                .attach();

        scroll(1000);
        // Scrolling down 1000 px and then up 550 px leaves the top at 450 px with row 4 first; 100
        // px more brings row 3, which counts as within three rows of the top.
        scroll(-550);
        assertEquals(4, layoutManager.findFirstVisibleItemPosition());
        assertEquals(0, topCalls);
        scroll(-100);
        assertEquals(3, layoutManager.findFirstVisibleItemPosition());
        assertEquals(1, topCalls);
    }
}
