package ru.belmevio.dependencies.DilatingDotProgressBar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

import ru.belmevio.R;
import ru.belmevio.utils.ThemeUtils;

/**
 * A row of three dots that grow and shrink one after another while the bar is shown.
 */
public class DilatingDotsProgressBar extends View {
    private static final int NUMBER_DOTS = 3;
    private static final float DOT_RADIUS_DP = 3f;
    private static final float HORIZONTAL_SPACING_DP = 4f;
    /**
     * A dot grows to this multiple of its radius at the peak of its animation.
     */
    private static final float DOT_SCALE_MULTIPLIER = 1.75f;
    private static final int ANIMATION_DURATION_MS = 300;
    /**
     * Each dot starts this share of the duration after the one before it.
     */
    private static final double START_DELAY_FACTOR = 0.35;

    private final List<DilatingDotDrawable> drawables = new ArrayList<>();
    private final List<ValueAnimator> animations = new ArrayList<>();
    private final float dotRadius;
    private final float dotMaxRadius;
    private final float horizontalSpacing;
    private boolean shouldAnimate = false;

    public DilatingDotsProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DOT_RADIUS_DP, getResources().getDisplayMetrics());
        horizontalSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HORIZONTAL_SPACING_DP, getResources().getDisplayMetrics());
        dotMaxRadius = dotRadius * DOT_SCALE_MULTIPLIER;
        initDots(ThemeUtils.resolveColorAttr(R.attr.colorVk, context));
    }

    /**
     * Each dot sits in a box as tall as its largest size, one radius-and-spacing step to the right
     * of the previous dot. The last dot's animation restarts the round while the bar is shown.
     */
    private void initDots(int color) {
        final int widthBetweenDotCenters = (int) (dotRadius * 2) + (int) horizontalSpacing;
        int left = (int) (dotMaxRadius - dotRadius);
        int right = (int) (left + dotRadius * 2) + 2;
        final int bottom = (int) (dotMaxRadius * 2) + 2;

        for (int i = 0; i < NUMBER_DOTS; i++) {
            final DilatingDotDrawable dot = new DilatingDotDrawable(color, dotRadius, dotMaxRadius);
            dot.setCallback(this);
            dot.setBounds(left, 0, right, bottom);
            drawables.add(dot);

            final ValueAnimator growAnimator = ValueAnimator.ofFloat(dotRadius, dotMaxRadius, dotRadius);
            growAnimator.setDuration(ANIMATION_DURATION_MS);
            growAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            growAnimator.setStartDelay(i * (int) (START_DELAY_FACTOR * ANIMATION_DURATION_MS));
            growAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    dot.setRadius((float) animation.getAnimatedValue());
                }
            });
            if (i == NUMBER_DOTS - 1) {
                growAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (shouldAnimate) {
                            startAnimations();
                        }
                    }
                });
            }
            animations.add(growAnimator);

            left += widthBetweenDotCenters;
            right += widthBetweenDotCenters;
        }
    }

    /**
     * Makes the bar visible and starts the dots at once.
     */
    public void showNow() {
        setVisibility(View.VISIBLE);
        startAnimations();
    }

    /**
     * Stops the dots and removes the bar from the layout at once.
     */
    public void hideNow() {
        setVisibility(View.GONE);
        stopAnimations();
    }

    private void startAnimations() {
        shouldAnimate = true;
        for (ValueAnimator animation : animations) {
            animation.start();
        }
    }

    private void stopAnimations() {
        shouldAnimate = false;
        for (ValueAnimator animation : animations) {
            animation.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimations();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shouldAnimate) {
            for (DilatingDotDrawable dot : drawables) {
                dot.draw(canvas);
            }
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return drawables.contains(who) || super.verifyDrawable(who);
    }

    /**
     * Wide enough for all dots at full size, and as tall as one dot at full size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final float width = ((dotRadius * 2) + horizontalSpacing) * NUMBER_DOTS - horizontalSpacing
                + (dotMaxRadius - dotRadius) * 2;
        setMeasuredDimension((int) width + 2, (int) (dotMaxRadius * 2) + 2);
    }
}
