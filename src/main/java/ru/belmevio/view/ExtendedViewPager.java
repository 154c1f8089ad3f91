package ru.belmevio.view;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

import ru.belmevio.utils.Logger;

/**
 * A view pager with switches for swipes and scroll animation, a scalable scroll duration, and a
 * single-tap listener that reports the current page.
 */
public class ExtendedViewPager extends ViewPager {

	/**
	 * A scroller whose scroll animation duration is scaled by a factor.
	 */
	private class DurationScroller extends Scroller {

		private double durationFactor = 1;


		public DurationScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}


		public void setDurationFactor(double durationFactor) {
			this.durationFactor = durationFactor;
		}


		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// Durations are scaled and truncated; for example, 250 ms at factor 1.5 becomes 375
			// ms.
			super.startScroll(startX, startY, dx, dy, (int)(duration * durationFactor));
		}
	}


	public interface OnItemClickListener {
		void onItemClick(int index);
	}


	private class TapListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Reports the currently shown page, not a position taken from the tap.
			if (itemClickListener != null) {
				itemClickListener.onItemClick(getCurrentItem());
			}

			return true;
		}
	}


	private boolean animationEnabled = true;

	/**
	 * An item click listener to raise click events from the view pager.
	 */
	private OnItemClickListener itemClickListener;

	/**
	 * A scroller to replace the default one.
	 */
	private DurationScroller scroller;

	/**
	 * A flag determining whether we're able to swipe items.
	 */
	private boolean swipeEnabled = true;


	public ExtendedViewPager(Context context) {
		this(context, null);
	}

	public ExtendedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

		initGestureDetector();

		replaceScroller();
	}


	private void initGestureDetector() {
		final GestureDetectorCompat gestureDetector = new GestureDetectorCompat(getContext(), new TapListener());

		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gestureDetector.onTouchEvent(event);

				// Returning false lets the pager still handle the event, so the detector only
				// observes.
				return false;
			}
		});
	}


	/**
	 * Replaces the default view pager scroller with a duration scroller.
	 */
	private void replaceScroller() {
		try {
			// Relies on the private ViewPager fields mScroller and sInterpolator. If they cannot
			// be reached, scroller stays null and setScrollDurationFactor does nothing.
			Field pagerScroller = ViewPager.class.getDeclaredField("mScroller");
			pagerScroller.setAccessible(true);
			Field pagerInterpolator = ViewPager.class.getDeclaredField("sInterpolator");
			pagerInterpolator.setAccessible(true);

			scroller = new DurationScroller(getContext(), (Interpolator)pagerInterpolator.get(null));
			pagerScroller.set(this, scroller);
		}
		catch (Exception e) {
			Logger.logError("------------------- extended scroller initialization error [" + e.getMessage() + "]");
		}
	}


	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		// The smoothScroll argument is ignored; animationEnabled decides instead.
		super.setCurrentItem(item, animationEnabled);
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		return swipeEnabled && super.canScrollHorizontally(direction);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev == null) return false;

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// A press starting more than 100 px from the left edge stops parents from
			// intercepting. Presses nearer the edge stay available to them.
			if (ev.getX() > 100) getParent().requestDisallowInterceptTouchEvent(true);
		}

		// With swipes disabled, the pager never intercepts, so touches reach its children.
		return swipeEnabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev == null) return false;

		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			// Releases the request made on ACTION_DOWN once the gesture ends.
			getParent().requestDisallowInterceptTouchEvent(false);
		}

		return swipeEnabled && super.onTouchEvent(ev);
	}

	/**
	 * Sets the flag determining whether we're able to animate item scrolls.
	 *
	 * @param animationEnabled <b>true</b> if we're able to animate item scrolls,
	 *                         <b>false</b> otherwise.
	 */
	public void setAnimationEnabled(boolean animationEnabled) {
		this.animationEnabled = animationEnabled;
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item, animationEnabled);
	}

	/**
	 * Registers an item click listener to handle item clicks in the view pager.
	 *
	 * @param itemClickListener The item click listener to register.
	 */
	public void setOnItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setScrollDurationFactor(double scrollFactor) {
		if (scroller != null) {
			scroller.setDurationFactor(scrollFactor);
		}
	}

	/**
	 * Allows to enable or disable item swipes.
	 *
	 * @param swipeEnabled <b>true</b> if we should enable item swipes or
	 *                     <b>false</b> to disable swipes.
	 */
	public void setSwipeEnabled(boolean swipeEnabled) {
		this.swipeEnabled = swipeEnabled;
	}
}
