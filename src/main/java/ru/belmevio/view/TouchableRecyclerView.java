/*
 * A RecyclerView that, when a touch starts more than 50 px from its left edge, asks its parent not
 * to intercept the gesture, and lifts that request on up or cancel; touches starting nearer the
 * left edge stay open to the parent.
 */
package ru.belmevio.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TouchableRecyclerView extends RecyclerView {

    public TouchableRecyclerView(final Context context) {
        this(context, null);
    }

    public TouchableRecyclerView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchableRecyclerView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // MotionEvent x is in pixels, so this edge band's physical width changes with screen
            // density.
            if (e.getX() > 50) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }

        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }

        return super.onTouchEvent(e);
    }
}
