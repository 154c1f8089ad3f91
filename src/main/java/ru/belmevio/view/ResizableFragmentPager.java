/*
 * A ViewPager that, once made resizable, takes its height from the current fragment's view. That
 * view is measured at the pager's width with unbounded height, and its height becomes an exact
 * spec for the pager. A listener then requests layout on every page selection so the height
 * follows the page. Resizing needs a CachedFragmentPagerAdapter as adapter, since onMeasure casts
 * to it.
 */
package ru.belmevio.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import ru.belmevio.adapter.CachedFragmentPagerAdapter;

@Deprecated
public class ResizableFragmentPager extends ViewPager {

    private boolean resizable = false;

    public ResizableFragmentPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int newHeightMeasureSpec = heightMeasureSpec;

        if (resizable) {
            Fragment f = ((CachedFragmentPagerAdapter) getAdapter()).getCurrentFragment();
            // Before the fragment has a view, the incoming height spec is kept.
            if (f != null && f.getView() != null) {
                View view = f.getView();
                // Unbounded height lets the page report its full content height.
                view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

                int height = view.getMeasuredHeight();
                newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        }

        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }

    public void setResizable(final boolean pResizable) {
        this.resizable = pResizable;

        if (resizable) {
            // requestLayout re-runs onMeasure, which moves the height to the newly selected page.
            addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(final int position) {
                    requestLayout();
                }
            });
        }
    }

}
