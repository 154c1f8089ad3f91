/*
 * Floating action button whose hide and show play a view animation picked by a layout attribute: a
 * scale around a pivot or a slide loaded from resources. Both switch on animationType and set the
 * final visibility right after starting the animation, not when it ends. Each animation listener
 * toggles the shared animating flag that isAnimating returns. showAnimated also slides the button
 * to a given translation, which show resets to zero.
 */
package ru.belmevio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;

import ru.belmevio.R;

public class ExtendedFloatingActionButton extends FloatingActionButton {

	/**
	 * Attribute integers map by ordinal: 0 is FADE and 1 is SCROLL.
	 */
	private enum AnimationType {
		FADE,
		SCROLL;

		public static AnimationType fromIndex(int index) {
			if (index > AnimationType.values().length) {
				return null;
			}
			return AnimationType.values()[index];
		}
	}

	private boolean animationsEnabled = true;

	private AnimationType animationType;

	/**
	 * True between an animation's start and end callbacks; the translation from animateTranslation
	 * does not set it.
	 */
	private boolean animating = false;

	public ExtendedFloatingActionButton(Context context) {
		this(context, null);
	}

	public ExtendedFloatingActionButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ExtendedFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		TypedArray typedArray = null;
		try {
			typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExtendedFloatingActionButton, defStyleAttr, 0);

			// The animationType attribute selects the animation type; the default 0 picks FADE.
			animationType = AnimationType.fromIndex(typedArray.getInt(R.styleable.ExtendedFloatingActionButton_animationType, 0));
		}
		finally {
			if (typedArray != null) {
				typedArray.recycle();
			}
		}
	}

	/**
	 * Moves the button to the absolute translation (tx, ty) over 200 ms with a property animator,
	 * running alongside any scale or slide.
	 */
	private void animateTranslation(float tx, float ty) {
		animate().setInterpolator(getInterpolator()).setDuration(200).translationX(tx).translationY(ty);
	}

	/**
	 * Picks fast_out_slow_in on Lollipop and later, and accelerate_decelerate before it.
	 */
	private Interpolator getInterpolator() {
		return AnimationUtils.loadInterpolator(getContext(),
			Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
				android.R.interpolator.fast_out_slow_in : android.R.interpolator.accelerate_decelerate);
	}

	public boolean isAnimating() {
		return animating;
	}

	@Override
	public void hide() {
		if (!animationsEnabled) return;

		// Only a visible button animates out; a hidden one is just set INVISIBLE below.
		if (getVisibility() == VISIBLE) {
			Animation animation;
			switch (animationType) {
				case FADE:
					// The pivot follows the current translation, so pivot (28, 28) with
					// translation (0, -40) shrinks toward (28, -12).
					float cx = getPivotX() + getTranslationX();
					float cy = getPivotY() + getTranslationY();
					animation = new ScaleAnimation(1, 0, 1, 0, cx, cy);
					animation.setDuration(200);
					animation.setInterpolator(getInterpolator());
					animation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							animating = true;
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							animating = false;
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
							// ignored
						}
					});

					startAnimation(animation);
					break;

				case SCROLL:
					// The resource slide gives the motion, but its duration and curve are
					// overridden here to 500 ms and the shared interpolator.
					animation = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_down);
					animation.setDuration(500);
					animation.setInterpolator(getInterpolator());
					animation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							animating = true;
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							animating = false;
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
							// ignored
						}
					});

					startAnimation(animation);
					break;
			}
		}

		setVisibility(INVISIBLE);
	}

	@Override
	public void show() {
		showAnimated(0, 0);
	}

	/**
	 * The slide to (translationX, translationY) runs even when the button is already visible; only
	 * the entrance animation is skipped then.
	 */
	public void showAnimated(float translationX, float translationY) {
		if (!animationsEnabled) return;

		animateTranslation(translationX, translationY);

		if (getVisibility() != VISIBLE) {
			Animation animation;
			switch (animationType) {
				case FADE:
					float cx = getPivotX() + translationX;
					float cy = getPivotY() + translationY;
					// If either pivot sum is zero, for example pivotX 28 with translationX -28,
					// the scale falls back to the view's center; otherwise it grows from the
					// shifted pivot.
					if (cx != 0 && cy != 0) {
						animation = new ScaleAnimation(0, 1, 0, 1, cx, cy);
					}
					else {
						animation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					}

					animation.setDuration(200);
					animation.setInterpolator(getInterpolator());
					animation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							animating = true;
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							animating = false;
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
							// ignored
						}
					});

					startAnimation(animation);
					break;

				case SCROLL:
					animation = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_up);
					animation.setDuration(500);
					animation.setInterpolator(getInterpolator());
					animation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							animating = true;
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							animating = false;
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
							// ignored
						}
					});

					startAnimation(animation);
					break;
			}
		}

		setVisibility(VISIBLE);
	}
}
