package ru.belmevio.view.view_pager_bottom_sheet_lib;

import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * A {@link BottomSheetBehavior} whose nested scrolling child is looked up in the current page of
 * a {@link ViewPager} inside the sheet, so the sheet drags with the list that is on screen rather
 * than with the first scrolling view of any page. {@link #updateScrollingChild()} repeats the
 * lookup after the page changes.
 */
public class ViewPagerBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    private WeakReference<V> viewRef;
    private BottomSheetBehavior.BottomSheetCallback sheetCallback;
    private BottomSheetCallback callback;

    public ViewPagerBottomSheetBehavior() {
        super();
        // The sheet callback (set by the dialog or its fragment) and the pager callback are kept
        // apart, so setting one does not drop the other.
        super.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (sheetCallback != null) {
                    sheetCallback.onStateChanged(bottomSheet, newState);
                }
                if (callback != null) {
                    callback.onStateChanged(bottomSheet, newState);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                if (sheetCallback != null) {
                    sheetCallback.onSlide(bottomSheet, slideOffset);
                }
                if (callback != null) {
                    callback.onSlide(bottomSheet, slideOffset);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> ViewPagerBottomSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof ViewPagerBottomSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with ViewPagerBottomSheetBehavior");
        }
        return (ViewPagerBottomSheetBehavior<V>) behavior;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        boolean result = super.onLayoutChild(parent, child, layoutDirection);
        viewRef = new WeakReference<>(child);
        setScrollingChild(findScrollingChild(child));
        return result;
    }

    @Override
    public void setBottomSheetCallback(BottomSheetBehavior.BottomSheetCallback callback) {
        this.sheetCallback = callback;
    }

    public void setBottomSheetCallback(BottomSheetCallback callback) {
        this.callback = callback;
    }

    /**
     * Looks the scrolling child up again, in the page that is current now. Does nothing before
     * the sheet's first layout.
     */
    public void updateScrollingChild() {
        V view = viewRef != null ? viewRef.get() : null;
        if (view != null) {
            setScrollingChild(findScrollingChild(view));
        }
    }

    /**
     * Depth-first: the view itself if it scrolls nested, else inside a pager only its current
     * page, else each child in order.
     */
    private View findScrollingChild(View view) {
        if (view == null) {
            return null;
        }
        if (ViewCompat.isNestedScrollingEnabled(view)) {
            return view;
        }
        if (view instanceof ViewPager) {
            return findScrollingChild(getCurrentPage((ViewPager) view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0, count = group.getChildCount(); i < count; i++) {
                View scrollingChild = findScrollingChild(group.getChildAt(i));
                if (scrollingChild != null) {
                    return scrollingChild;
                }
            }
        }
        return null;
    }

    /**
     * The pager keeps each page's position in its layout params, in a field it does not expose.
     */
    private static View getCurrentPage(ViewPager pager) {
        int currentItem = pager.getCurrentItem();
        Field position = getField(ViewPager.LayoutParams.class, "position");
        try {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View child = pager.getChildAt(i);
                ViewPager.LayoutParams params = (ViewPager.LayoutParams) child.getLayoutParams();
                if (!params.isDecor && currentItem == position.getInt(params)) {
                    return child;
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    /**
     * BottomSheetBehavior keeps the child it follows in a package-private field, read by its touch
     * and nested scroll handling.
     */
    private void setScrollingChild(View scrollingChild) {
        try {
            getField(BottomSheetBehavior.class, "nestedScrollingChildRef").set(this, new WeakReference<>(scrollingChild));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field getField(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Callback for state changes and slides of the sheet.
     */
    public abstract static class BottomSheetCallback {

        public abstract void onStateChanged(@NonNull View bottomSheet, int newState);

        public abstract void onSlide(@NonNull View bottomSheet, float slideOffset);
    }
}
