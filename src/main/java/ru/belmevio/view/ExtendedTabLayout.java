/*
 * Tab strip that holds back ordinary child views and, once attached to a pager, shows them as
 * custom tabs in place of the tabs the base setup builds. Every addView overload routes through
 * addPendingView, so TabItem children reach the base layout while other children wait in
 * pendingViews until setupWithViewPager.
 */
package ru.belmevio.view;

import android.content.Context;
import android.support.design.widget.TabItem;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ExtendedTabLayout extends TabLayout {

	private List<View> pendingViews = new ArrayList<>();

	public ExtendedTabLayout(Context context) {
		this(context, null);
	}

	public ExtendedTabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ExtendedTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Index and layout params given to addView are dropped; pending views keep their insertion
	 * order, which becomes the tab order.
	 */
	private void addPendingView(View view) {
		if (view instanceof TabItem) {
			super.addView(view);
		}
		else {
			pendingViews.add(view);
		}
	}

	@Override
	public void addView(View view) {
		addPendingView(view);
	}

	@Override
	public void addView(View view, int index) {
		addPendingView(view);
	}

	@Override
	public void addView(View view, int index, ViewGroup.LayoutParams params) {
		addPendingView(view);
	}

	@Override
	public void addView(View view, ViewGroup.LayoutParams params) {
		addPendingView(view);
	}

	@Override
	public void setupWithViewPager(ViewPager viewPager, boolean autoRefresh) {
		super.setupWithViewPager(viewPager, autoRefresh);

		// With no pending views the tabs built by the base setup are kept; otherwise they are
		// replaced, one per non-null pending view, each added unselected.
		int pendingCount = pendingViews.size();
		if (pendingCount > 0) {
			removeAllTabs();

			Tab tab;
			View view;
			for (int i = 0; i < pendingCount; i++) {
				view = pendingViews.get(i);
				if (view != null) {
					tab = newTab();
					tab.setCustomView(view);

					addTab(tab, false);

					((View)view.getParent()).setBackgroundResource(android.R.color.transparent);
				}
			}
		}
	}
}
