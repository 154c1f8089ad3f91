/*
 * An image view that keeps its drawable wrapped for tinting and tints it with a color state list
 * and a Porter-Duff mode, both settable from XML or setters. Each image or tint setter stores its
 * input and calls applyTint, which mutates the wrapped drawable, sets tint list and mode, and
 * shows it, so changing either re-applies both.
 */
package ru.belmevio.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import ru.belmevio.R;

public class TintableImageView extends AppCompatImageView {

    /**
     * fromIndex and getIndex use declaration order, so reordering these constants changes which
     * mode a stored index selects.
     */
    private enum TintMode {
        ADD(PorterDuff.Mode.ADD),
        CLEAR(PorterDuff.Mode.CLEAR),
        DARKEN(PorterDuff.Mode.DARKEN),
        DST(PorterDuff.Mode.DST),
        DST_ATOP(PorterDuff.Mode.DST_ATOP),
        DST_IN(PorterDuff.Mode.DST_IN),
        DST_OUT(PorterDuff.Mode.DST_OUT),
        DST_OVER(PorterDuff.Mode.DST_OVER),
        LIGHTEN(PorterDuff.Mode.LIGHTEN),
        MULTIPLY(PorterDuff.Mode.MULTIPLY),
        OVERLAY(PorterDuff.Mode.OVERLAY),
        SCREEN(PorterDuff.Mode.SCREEN),
        SRC(PorterDuff.Mode.SRC),
        SRC_ATOP(PorterDuff.Mode.SRC_ATOP),
        SRC_IN(PorterDuff.Mode.SRC_IN),
        SRC_OUT(PorterDuff.Mode.SRC_OUT),
        SRC_OVER(PorterDuff.Mode.SRC_OVER),
        XOR(PorterDuff.Mode.XOR);

        private PorterDuff.Mode mode;

        TintMode(final PorterDuff.Mode m) {
            this.mode = m;
        }

        /**
         * An out-of-range index returns null rather than throwing.
         */
        public static TintMode fromIndex(final int index) {
            if (index >= 0 && index < values().length) {
                return values()[index];
            }
            return null;
        }

        public int getIndex() {
            return ordinal();
        }

        public PorterDuff.Mode getMode() {
            return mode;
        }
    }

    /**
     * Wrapped drawable from the last non-null image setter; while null, applyTint does nothing.
     */
    private Drawable tintDrawable;
    /**
     * While null the drawable is shown untinted.
     */
    private ColorStateList tintList = null;
    /**
     * Replaced from XML in the constructor; SRC_IN when the attribute is absent.
     */
    private TintMode tintMode = TintMode.SRC_IN;

    public TintableImageView(final Context context) {
        this(context, null);
    }

    public TintableImageView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TintableImageView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        tintDrawable = null;
        TypedArray a = null;
        try {
            a = context.obtainStyledAttributes(attrs, R.styleable.TintableImageView, defStyleAttr, 0);

            // -1 marks the attribute as missing.
            int drawableId = a.getResourceId(R.styleable.TintableImageView_drawable, -1);
            if (drawableId != -1) {
                // tintList is still null here, so the image is first shown untinted.
                setTintedImageResource(drawableId);
            }

            // The fallback index is SRC_IN's ordinal.
            tintMode = TintMode.fromIndex(a.getInt(R.styleable.TintableImageView_drawableTintMode, TintMode.SRC_IN.getIndex()));
            ColorStateList colorStateList = a.getColorStateList(R.styleable.TintableImageView_drawableTint);
            // setTint re-runs applyTint, tinting the image set above now that the mode is read.
            if (colorStateList != null) {
                setTint(colorStateList);
            }
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
    }

    private void applyTint() {
        if (tintDrawable != null) {
            if (tintList != null) {
                // mutate gives this drawable its own state, so the tint does not spread to other
                // users of the same resource.
                tintDrawable = tintDrawable.mutate();
                DrawableCompat.setTintList(tintDrawable, tintList);
                DrawableCompat.setTintMode(tintDrawable, tintMode.getMode());
            }
            setImageDrawable(tintDrawable);
        }
    }

    /**
     * Only the shown image is cleared; tintDrawable stays, so a later setTint shows it again.
     */
    public void clearImage() {
        setImageDrawable(null);
    }

    public void setTintedImageDrawable(final Drawable drawable) {
        // Null is ignored and the current image stays.
        if (drawable != null) {
            // The wrapper is what DrawableCompat tints below.
            tintDrawable = DrawableCompat.wrap(drawable);
            applyTint();
        }
    }

    public void setTintedImageResource(final int resId) {
        setTintedImageDrawable(AppCompatResources.getDrawable(getContext(), resId));
    }

    @Keep
    public void setTint(final int color) {
        // A single color becomes a state list with that color for every state.
        setTint(ColorStateList.valueOf(color));
    }

    @Keep
    public void setTint(final ColorStateList colorStateList) {
        tintList = colorStateList;
        applyTint();
    }

}
