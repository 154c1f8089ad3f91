/*
 * A RecyclerView that can cap its width at a maxWidth dimension from XML by rewriting the width
 * spec before normal measuring; with no positive cap the parent's spec passes through unchanged.
 */
package ru.belmevio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import ru.belmevio.R;

public class RecyclerViewEx extends RecyclerView {

    /**
     * Cap in pixels; 0 means no cap.
     */
    private float maxWidth = 0.0f;

    public RecyclerViewEx(final Context context) {
        this(context, null);
    }

    public RecyclerViewEx(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewEx(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = null;
        try {
            a = context.obtainStyledAttributes(attrs, R.styleable.RecyclerViewEx, defStyleAttr, 0);
            maxWidth = a.getDimension(R.styleable.RecyclerViewEx_maxWidth, 0.0f);
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // With an UNSPECIFIED parent the cap alone is the limit, otherwise the smaller of cap and
        // offered size: cap 600 under EXACTLY 1080 gives 600.
        int limit = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? (int) maxWidth : Math.min((int) maxWidth, MeasureSpec.getSize(widthMeasureSpec));
        // AT_MOST replaces the parent's mode too, so even an EXACTLY spec no longer forces the
        // width.
        super.onMeasure(maxWidth > 0 ? MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST) : widthMeasureSpec, heightMeasureSpec);
    }

}
