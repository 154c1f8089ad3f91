/*
 * An image view measured the same way: the width is the size in the parent's width spec whatever
 * its mode, and the height is that width divided by a width-to-height ratio from XML.
 */
package ru.belmevio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import ru.belmevio.R;

@Deprecated
public class ProportionalImageView extends AppCompatImageView {

    /**
     * Comes from the aspectRatio attribute, 1.77 when absent.
     */
    private float aspectRatio;

    /**
     * No single-argument constructor exists, so this view is built with attributes, as from XML.
     */
    public ProportionalImageView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProportionalImageView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = null;
        try {
            a = context.obtainStyledAttributes(attrs, R.styleable.ProportionalImageView, defStyleAttr, 0);
            aspectRatio = a.getFloat(R.styleable.ProportionalImageView_aspectRatio, 1.77f);
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (width / aspectRatio);
        // Replaces the size super picked from the image; width 720 at ratio 1.77 gives height 406.
        setMeasuredDimension(width, height);
    }

}
