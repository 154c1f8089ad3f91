/*
 * A selection indicator: a container with a GradientDrawable background, plus a background image
 * and a mark image that are shown only while selected. The constructor reads the mark and
 * background colors from XML, then calls setSelected(false), so a new view starts with both images
 * gone. setSelected sets the container stroke to 5 scaled units in the mark color and toggles the
 * two images.
 */
package ru.belmevio.view.attachment_pick;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.belmevio.R;
import ru.belmevio.utils.AndroidUtils;
import ru.belmevio.view.TintableImageView;

public class IndicatorView extends FrameLayout {

    @BindView(R.id.iv_background) TintableImageView ivBackground;
    @BindView(R.id.container) FrameLayout container;
    @BindView(R.id.iv_mark) TintableImageView ivMark;

    /**
     * Taken from the container's layout background and cast to GradientDrawable, so that
     * background must be a shape drawable or the constructor throws ClassCastException.
     */
    private GradientDrawable containerBackground;

    /**
     * Mark attribute color, used both for tinting the mark and for the container stroke.
     */
    private int markColor;
    private int backgroundColor;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_indicator_view, this, true);
        ButterKnife.bind(this);

        TypedArray a = null;
        try {
            // If a color is absent, its field stays 0.
            a = context.obtainStyledAttributes(attrs, R.styleable.IndicatorView, defStyleAttr, 0);

            // -1 means absent here, so the field keeps its default of 0.
            int markColor = a.getColor(R.styleable.IndicatorView_markColor, -1);
            if (markColor != -1) {
                this.markColor = markColor;
                ivMark.setTint(this.markColor);
            }

            // Must be fetched before setSelected(false) below, which strokes it; otherwise that
            // call would meet a null field.
            containerBackground = (GradientDrawable) container.getBackground();
            int backgroundColor = a.getColor(R.styleable.IndicatorView_backgroundColor, -1);
            if (backgroundColor != -1) {
                this.backgroundColor = backgroundColor;
                ivBackground.setTint(this.backgroundColor);
            }

            // Applies the unselected look at construction: both images GONE and the stroke set.
            setSelected(false);
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            // The stroke width is 5 units converted by AndroidUtils.scaleToPixels, drawn in
            // markColor.
            containerBackground.setStroke(AndroidUtils.scaleToPixels(5.0F), markColor);
            ivBackground.setVisibility(View.VISIBLE);
            ivMark.setVisibility(View.VISIBLE);
        } else {
            containerBackground.setStroke(AndroidUtils.scaleToPixels(5.0F), markColor);
            ivBackground.setVisibility(View.GONE);
            ivMark.setVisibility(View.GONE);
        }
    }
}
