/*
 * Drawable that paints a filled anti-aliased circle. Its drawn radius can change on its own, while
 * a base radius fixes the intrinsic size and the dirty rectangle. The base radius is set at
 * construction and radius is varied afterwards; each appearance setter calls invalidateSelf so the
 * host redraws.
 */
package ru.belmevio.dependencies.DilatingDotProgressBar;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Core implementation of the dilating dot.
 */
class DilatingDotDrawable extends Drawable {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static final String TAG = "a";
    private float radius;
    /**
     * Starts at the origin; setBaseRadius sets its right and bottom edges, and onBoundsChange
     * moves its top-left to the bounds' corner.
     */
    final Rect dirtyBounds = new Rect(0, 0, 0, 0);
    private float baseRadius;

    public DilatingDotDrawable(int color, float initialRadius, float baseRadius) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        this.radius = initialRadius;
        setBaseRadius(baseRadius);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidateSelf();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    public void setBaseRadius(float radius) {
        this.baseRadius = radius;
        // Two pixels are added to the diameter: a base radius of 10 yields 22, the same value
        // getIntrinsicWidth and getIntrinsicHeight return.
        final int size = (int) (radius * 2) + 2;

        // Update the dirty rect to reflect the change in base radius.
        dirtyBounds.bottom = size;
        dirtyBounds.right = size;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float cx = b.centerX();
        float cy = b.centerY();
        // Drawing at radius - 1 around the bounds' centre keeps the anti-aliased edge inside the
        // padded square.
        canvas.drawCircle(cx, cy, radius - 1, paint);
    }

    @Override
    public Rect getDirtyBounds() {
        return dirtyBounds;
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) (baseRadius * 2) + 2;
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) (baseRadius * 2) + 2;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        dirtyBounds.offsetTo(bounds.left, bounds.top);
    }

    @Override
    public void setAlpha(int alpha) {
        // An unchanged alpha skips invalidateSelf, which avoids a needless redraw.
        if (alpha != paint.getAlpha()) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
        invalidateSelf();
    }
}
