package ru.belmevio.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * Адаптер для {@link android.support.v4.view.ViewPager} с постраничным выводом информации и кешированием фрагментов
 */
public abstract class CachedFragmentPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Fragments keyed by page position. An entry lives from the instantiateItem override that adds
     * it until the destroyItem override that removes it.
     */
    private final SparseArray<Fragment> fragments = new SparseArray<>();
    private Fragment currentFragment;

    public CachedFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The fragment from super is cached under its position and becomes the current one.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        currentFragment = fragment;
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cache entry is removed first, then super handles the object.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // object is cast without a check, so anything other than a Fragment throws
        // ClassCastException.
        final Fragment fragment = (Fragment) object;
        if (fragment != currentFragment) {
            currentFragment = fragment;
        }
        super.setPrimaryItem(container, position, object);
    }

    public Fragment getCurrentFragment() { return currentFragment; }
}
