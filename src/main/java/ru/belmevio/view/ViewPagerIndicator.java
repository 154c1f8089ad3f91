/*
 * Shows one small dot View per page of a ViewPager inside this LinearLayout and highlights the dot
 * of the current page. Construction reads XML attributes first, then initDefaults fills unset
 * sizes and drawables and inflates four animators. setViewPager builds the dots and registers
 * pageChangeListener, which swaps drawables and plays the animated selected and unselected
 * animators on each page change. Dots are rebuilt on adapter count changes only through the
 * DataSetObserver from getDataSetObserver, which nothing here registers on the adapter, so a
 * caller has to do it. setViewPager needs the pager's adapter already set, otherwise it builds
 * nothing and registers no listener.
 */
package ru.belmevio.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import ru.belmevio.R;

public class ViewPagerIndicator extends LinearLayout {

	/**
	 * Sizes and margin stay -1 until an attribute gives them; initDefaults turns any negative
	 * value into 5dp.
	 */
	private int margin = -1;
	private int indicatorWidth = -1;
	private int indicatorHeight = -1;
	private int animatorResId = R.animator.scale_with_alpha;
	/**
	 * Zero means there is no separate reverse animator, so createIndicatorAnimator plays the
	 * primary animator backward instead.
	 */
	private int secondaryAnimatorResId = 0;
	private int selectedDrawableResId = R.drawable.shape_circle;
	private int unselectedDrawableResId = R.drawable.shape_circle;

	/**
	 * The first pair animate dots on page changes; the instant pair get duration 0 and put freshly
	 * built dots straight into their end state.
	 */
	private Animator selectedAnimator;
	private Animator unselectedAnimator;
	private Animator selectedInstantAnimator;
	private Animator unselectedInstantAnimator;

	/**
	 * -1 means no dot is selected, so the next onPageSelected only selects and has no old dot to
	 * unselect.
	 */
	private int selectedPosition = -1;
	private ViewPager viewPager;

	public ViewPagerIndicator(Context context) {
		super(context);
		init(context, null);
	}

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	@TargetApi(21)
	public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context, attrs);
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 5dp at density 1.5 gives
	 * 7.5 + 0.5 = 8px.
	 */
	public int dpToPx(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int newPosition) {
			//New indicator is selected
			if (viewPager.getAdapter() == null || viewPager.getAdapter().getCount() <= 0) {
				return;
			}

			// A quick swipe can arrive while the previous animation runs; end() jumps it to its
			// final values before it is retargeted, so the old dot is not left half-animated.
			if (unselectedAnimator.isRunning()) {
				unselectedAnimator.end();
				unselectedAnimator.cancel();
			}

			if (selectedAnimator.isRunning()) {
				selectedAnimator.end();
				selectedAnimator.cancel();
			}

			// Negative right after setViewPager, so the first call only selects.
			if (selectedPosition >= 0) {
				//Unselect current indicator
				View currentIndicator = getChildAt(selectedPosition);
				// getChildAt returns null for an index beyond the children, e.g. when the dots
				// were rebuilt with fewer pages.
				if (currentIndicator != null) {
					currentIndicator.setBackgroundResource(unselectedDrawableResId);
					unselectedAnimator.setTarget(currentIndicator);
					unselectedAnimator.start();
				}
			}

			//Select new indicator
			View selectedIndicator = getChildAt(newPosition);
			// If newPosition has no dot, nothing is highlighted, but selectedPosition is still
			// updated below.
			if (selectedIndicator != null) {
				selectedIndicator.setBackgroundResource(selectedDrawableResId);
				selectedAnimator.setTarget(selectedIndicator);
				selectedAnimator.start();
			}

			//Reset the selected index
			selectedPosition = newPosition;
		}

		@Override
		public void onPageScrolled(int pos, float posOffset, int posOffsetPix) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	/**
	 * Needs viewPager and its adapter to be non-null; both callers check the pager, and only
	 * setViewPager checks the adapter.
	 */
	private void rebuildIndicators() {
		//removing all
		removeAllViews();

		int count = viewPager.getAdapter().getCount();
		if (count <= 0) {
			return;
		}

		int currentItem = viewPager.getCurrentItem();
		int orientation = getOrientation();
		//Creating Indicators
		for (int i = 0; i < count; i++) {
			int backgroundResId;
			Animator animator;

			// The current page's dot snaps to the selected look through the zero-duration
			// animator; every other dot snaps to the unselected look.
			if (currentItem == i) {
				backgroundResId = selectedDrawableResId;
				animator = selectedInstantAnimator;
			} else {
				backgroundResId = unselectedDrawableResId;
				animator = unselectedInstantAnimator;
			}

			addIndicator(orientation, backgroundResId, animator);
		}
	}

	/**
	 * The same animator instance is shared by every dot given the same look, so a running one is
	 * ended before being retargeted to the new dot.
	 */
	private void addIndicator(int orientation, int backgroundDrawableResId, Animator animator) {

		if (animator.isRunning()) {
			animator.end();
			animator.cancel();
		}

		View indicator = new View(getContext());
		indicator.setBackgroundResource(backgroundDrawableResId);
		// Width and height are already pixels from attributes or dpToPx.
		addView(indicator, indicatorWidth, indicatorHeight);
		LayoutParams lp = (LayoutParams) indicator.getLayoutParams();

		// Margin goes on both sides along the layout axis, so two neighbouring dots sit 2 * margin
		// apart, e.g. 10dp with the 5dp default.
		if (orientation == HORIZONTAL) {
			lp.leftMargin = margin;
			lp.rightMargin = margin;
		} else {
			lp.topMargin = margin;
			lp.bottomMargin = margin;
		}
		indicator.setLayoutParams(lp);

		animator.setTarget(indicator);
		animator.start();
	}

	/**
	 * Runs after readAttributes, so attribute values win and only unset ones take defaults;
	 * animatorResId must be settled before the animators are inflated from it.
	 */
	private void initDefaults(Context context) {
		indicatorWidth = (indicatorWidth < 0) ? dpToPx(5) : indicatorWidth;
		indicatorHeight = (indicatorHeight < 0) ? dpToPx(5) : indicatorHeight;
		margin = (margin < 0) ? dpToPx(5) : margin;

		animatorResId = (animatorResId == 0) ? R.animator.scale_with_alpha : animatorResId;

		selectedAnimator = createAnimator(context);
		selectedInstantAnimator = createAnimator(context);
		selectedInstantAnimator.setDuration(0);

		unselectedAnimator = createIndicatorAnimator(context);
		unselectedInstantAnimator = createIndicatorAnimator(context);
		unselectedInstantAnimator.setDuration(0);

		selectedDrawableResId = (selectedDrawableResId == 0) ? R.drawable.shape_circle : selectedDrawableResId;
		// With no separate unselected drawable both states share one shape and differ only through
		// the animators.
		unselectedDrawableResId = (unselectedDrawableResId == 0) ? selectedDrawableResId : unselectedDrawableResId;
	}

	private void init(Context context, AttributeSet attrs) {
		readAttributes(context, attrs);
		initDefaults(context);
	}

	/**
	 * Orientation and centre gravity are set only here, so a view built in code without attributes
	 * keeps LinearLayout's defaults.
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		if (attrs == null) return;

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerIndicator);

		indicatorWidth = typedArray.getDimensionPixelSize(R.styleable.ViewPagerIndicator_ci_width, -1);
		indicatorHeight = typedArray.getDimensionPixelSize(R.styleable.ViewPagerIndicator_ci_height, -1);
		margin = typedArray.getDimensionPixelSize(R.styleable.ViewPagerIndicator_ci_margin, -1);
		animatorResId = typedArray.getResourceId(R.styleable.ViewPagerIndicator_ci_animator, R.animator.scale_with_alpha);
		secondaryAnimatorResId = typedArray.getResourceId(R.styleable.ViewPagerIndicator_ci_animator_reverse, 0);
		selectedDrawableResId = typedArray.getResourceId(R.styleable.ViewPagerIndicator_ci_drawable, R.drawable.shape_circle);
		unselectedDrawableResId = typedArray.getResourceId(R.styleable.ViewPagerIndicator_ci_drawable_unselected, selectedDrawableResId);
		int orientation = typedArray.getInt(R.styleable.ViewPagerIndicator_ci_orientation, -1);
		// An attribute value of 1 gives vertical; any other value, including the missing-attribute
		// -1, gives horizontal.
		setOrientation(orientation != 1 ? HORIZONTAL : VERTICAL);
		setGravity(Gravity.CENTER);

		typedArray.recycle();
	}

	private Animator createAnimator(Context context) {
		return AnimatorInflater.loadAnimator(context, animatorResId);
	}

	/**
	 * Without a reverse resource the primary animator is inflated again and run backward through
	 * ReverseInterpolator.
	 */
	private Animator createIndicatorAnimator(Context context) {
		if (secondaryAnimatorResId == 0) {
			Animator animator = AnimatorInflater.loadAnimator(context, animatorResId);
			animator.setInterpolator(new ReverseInterpolator());
			return animator;
		} else {
			return AnimatorInflater.loadAnimator(context, secondaryAnimatorResId);
		}
	}

	private class ReverseInterpolator implements Interpolator {
		@Override
		public float getInterpolation(float v) {
			// Mirrors the animation progress, e.g. 0 gives 1, 0.25 gives 0.75 and 1 gives 0, so
			// the animator plays from its end values back to its start.
			return Math.abs(1.0f - v);
		}
	}

	/**
	 * Rebuilds the dots only when the adapter's page count differs from the number of dots;
	 * changes that keep the count leave them as they are.
	 */
	private DataSetObserver dataSetObserver = new DataSetObserver() {

		@Override
		public void onChanged() {
			super.onChanged();
			if (viewPager == null) {
				return;
			}
			int newCount = viewPager.getAdapter().getCount();
			if (newCount == getChildCount()) {
				return;
			}

			// Keeps the pager's current item as selection when the old selection is still inside
			// the new count, otherwise clears it to -1.
			selectedPosition = (selectedPosition < newCount) ? viewPager.getCurrentItem() : -1;
			rebuildIndicators();
		}
	};

	public DataSetObserver getDataSetObserver() {
		return dataSetObserver;
	}


	/**
	 * Removing before adding keeps the listener from being registered twice; setViewPager has to
	 * be called first or this throws.
	 */
	@Deprecated
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
		if (viewPager == null) {
			throw new NullPointerException("can not find Viewpager , setViewPager first");
		}

		viewPager.removeOnPageChangeListener(onPageChangeListener);
		viewPager.addOnPageChangeListener(onPageChangeListener);
	}

	/**
	 * A null pager or one without an adapter is stored but gets no dots and no listener. The
	 * listener is removed before adding so repeated calls don't stack it, and the manual
	 * onPageSelected runs the animated selection on the current dot.
	 */
	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;

		if (this.viewPager == null || this.viewPager.getAdapter() == null) {
			return;
		}

		selectedPosition = -1;
		rebuildIndicators();

		this.viewPager.removeOnPageChangeListener(pageChangeListener);
		this.viewPager.addOnPageChangeListener(pageChangeListener);
		pageChangeListener.onPageSelected(this.viewPager.getCurrentItem());
	}
}
