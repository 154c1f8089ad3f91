/*
 * Hooks a ViewPager up to the bottom sheet that contains it, so that after each page selection the
 * sheet's ViewPagerBottomSheetBehavior re-resolves which child scrolls. attach searches the
 * ancestor chain for the sheet, then registers a page listener that holds the behavior and defers
 * the update with post.
 */
package ru.belmevio.view.view_pager_bottom_sheet_lib;

import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Links a {@link ViewPager} to the enclosing view that uses a {@link ViewPagerBottomSheetBehavior},
 * so the behavior is notified each time another page gets selected.
 */
public final class ViewPagerBottomSheetAttacher {

    /**
     * Climbs from the given view through its parents, starting with the view itself, and returns
     * the first whose CoordinatorLayout params carry a ViewPagerBottomSheetBehavior; returns null
     * once a parent is not a View.
     */
    private static View findBottomSheet(View view) {
        while (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof CoordinatorLayout.LayoutParams) {
                CoordinatorLayout.LayoutParams cp = (CoordinatorLayout.LayoutParams) params;
                if (cp.getBehavior() instanceof ViewPagerBottomSheetBehavior) {
                    return view;
                }
            }
            ViewParent parent = view.getParent();
            view = parent != null && parent instanceof View ? (View) parent : null;
        }
        return null;
    }

    /**
     * Does nothing when no such ancestor exists; calling it twice adds a second listener.
     */
    public static void attach(ViewPager pager) {
        View view = findBottomSheet(pager);
        if (view != null) {
            pager.addOnPageChangeListener(new BottomSheetPageListener(pager, view));
        }
    }

    private static class BottomSheetPageListener extends ViewPager.SimpleOnPageChangeListener {

        private final ViewPager pager;
        private final ViewPagerBottomSheetBehavior<View> bottomSheet;

        private BottomSheetPageListener(ViewPager pager, View view) {
            this.pager = pager;
            bottomSheet = ViewPagerBottomSheetBehavior.from(view);
            bottomSheet.setBottomSheetCallback(new ViewPagerBottomSheetBehavior.BottomSheetCallback() {

                @Override
                public void onStateChanged(View bottomSheet, int newState) {}

                @Override
                public void onSlide(View bottomSheet, float slideOffset) {}
            });
        }


        @Override
        public void onPageSelected(int position) {
            pager.post(new Runnable() {
                @Override
                public void run() {
                    bottomSheet.updateScrollingChild();
                }
            });
        }
    }
}
