/*
 * ViewPager whose pages are its own child views from the layout XML instead of adapter-created
 * ones. After inflation it wraps those children in an adapter that hands them back by index, takes
 * page titles from their content descriptions, and sets a transformer that crossfades pages in
 * place. Its height follows the current page, and touch input is ignored, so pages only change
 * from code.
 */
package ru.belmevio.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class XmlViewPager extends ViewPager {
	private SparseArray<String> titles = new SparseArray<>();

	public XmlViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override protected void onFinishInflate() {
		super.onFinishInflate();

		// Count is captured once after inflation; children added later are not pages.
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			// String.valueOf turns a missing content description into the text "null".
			titles.put(i, String.valueOf(getChildAt(i).getContentDescription()));
		}

		// Keeps every page attached, which matters since destroyItem does nothing and
		// instantiateItem only returns existing children.
		setOffscreenPageLimit(count - 1);

		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return count;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titles.get(position);
			}

			@Override public Object instantiateItem(ViewGroup container, int position) {
				return container.getChildAt(position);
			}

			@Override public void destroyItem(
					ViewGroup container, int position, Object object) {
			}

			@Override public void setPrimaryItem(ViewGroup container, int position, Object object) {
				container.requestLayout();
			}

			@Override public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});

		setPageTransformer(false, new PageTransformer() {
			@Override public void transformPage(View page, float position) {
				// Translation cancels the horizontal scroll so all pages sit on top of each other,
				// and alpha fades between them, e.g. position 0.3 gives alpha 0.7.
				page.setTranslationX(page.getWidth() * -position);
				if (position <= -1.0F || position >= 1.0F) {
					page.setAlpha(0.0F);
				} else if (position == 0.0F) {
					page.setAlpha(1.0F);
				} else {
					page.setAlpha(1.0F - Math.abs(position));
				}
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measures the current page with unbounded height, then forces the pager to exactly that
		// height, so its size follows the shown page.
		View myChildView = getChildAt(getCurrentItem());
		if (myChildView != null) {
			myChildView.measure(widthMeasureSpec,
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int height = myChildView.getMeasuredHeight();
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Returning false in both touch methods ignores swipes and taps on the pager itself.
	 */
	@Override public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
