/*
 * A frame layout whose measured height follows its width: the width is the size in the parent's
 * width spec, and the height is that width divided by a ratio read once from XML in the
 * constructor.
 */
package ru.belmevio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import ru.belmevio.R;

public class ProportionalFrameLayout extends FrameLayout {

    /**
     * Width divided by height, fixed after construction and read on every measure pass.
     */
    private float aspectRatio;

    public ProportionalFrameLayout(final Context context) {
        this(context, null);
    }

    public ProportionalFrameLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProportionalFrameLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = null;
        try {
            a = context.obtainStyledAttributes(attrs, R.styleable.ProportionalFrameLayout, defStyleAttr, 0);
            // The aspectRatio attribute is the width-to-height ratio; without it the ratio is 1.77.
            aspectRatio = a.getFloat(R.styleable.ProportionalFrameLayout_aspectRatio, 1.77f);
        } finally {
            // The styled attribute array is recycled in finally, so it is released even if reading
            // throws.
            if (a != null) {
                a.recycle();
            }
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // super runs first so the children get measured under the parent's specs; only this
        // layout's own size is replaced below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The int cast truncates: width 1080 at ratio 1.77 gives 610.17, measured as 610.
        int height = (int) (width / aspectRatio);
        setMeasuredDimension(width, height);
    }

}
