package ru.belmevio.utils;

import android.support.design.widget.TabLayout;

/**
 * Every callback is empty, so subclasses override only the ones they need.
 */
public class TabSelectionAdapter implements TabLayout.OnTabSelectedListener {

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
