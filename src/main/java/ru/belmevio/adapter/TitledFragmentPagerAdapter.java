/*
 * Builds a pager over fragments added in order, each with a title. If showTitles is false, no
 * titles are reported.
 */
package ru.belmevio.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Адаптер для {@link android.support.v4.view.ViewPager} с поддержкой заголовков
 */
public class TitledFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * Kept in step with titles: each addFragment appends to both lists, so the same index pairs a
     * fragment with its title.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    private final boolean showTitles;

    public TitledFragmentPagerAdapter(FragmentManager fm, boolean showTitles) {
        super(fm);
        this.showTitles = showTitles;
    }

    @Override
    public Fragment getItem(int position) { return fragments.get(position); }

    public TitledFragmentPagerAdapter addFragment(Fragment fragment) {
        // An empty title keeps the two lists the same length.
        addFragment(fragment, "");
        return this;
    }

    public TitledFragmentPagerAdapter addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);

        return this;
    }

    @Override
    public int getCount() { return fragments.size(); }

    /**
     * A false showTitles returns null for every page, even pages added with a title.
     */
    @Override
    public CharSequence getPageTitle(int position) { return showTitles ? titles.get(position) : null; }
}
