/*
 * Same page-driven height as ResizableFragmentPager, but the page view comes straight from a
 * ViewHolderPagerAdapter's getView; when resizing is off or that view is null, the parent's height
 * spec is used unchanged.
 */
package ru.belmevio.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import ru.belmevio.adapter.ViewHolderPagerAdapter;

public class ResizableViewPager extends ViewPager {

    private boolean resizable = false;

    public ResizableViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int newHeightMeasureSpec = heightMeasureSpec;

        if (resizable) {
            View v = ((ViewHolderPagerAdapter) getAdapter()).getView();
            if (v != null) {
                // Measured at the pager's width with unbounded height, so a page 300 px tall makes
                // the pager exactly 300 px tall.
                v.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

                int height = v.getMeasuredHeight();
                newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        }

        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }

    public void setResizable(final boolean pResizable) {
        this.resizable = pResizable;

        if (resizable) {
            // Each page selection re-runs onMeasure, which is what moves the height to the new
            // page.
            addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(final int position) {
                    requestLayout();
                }
            });
        }
    }

}
