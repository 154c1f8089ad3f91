package ru.belmevio.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.k;
import android.support.v4.app.o;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * Адаптер для {@link android.support.v4.view.ViewPager} с постраничным выводом информации и кешированием фрагментов
 */
public abstract class CachedFragmentPagerAdapter extends o {
    /**
     * Fragments keyed by page position. An entry lives from the a override that adds it until the
     * one that removes it.
     */
    private final SparseArray<Fragment> fragments = new SparseArray<>();
    private Fragment currentFragment;

    public CachedFragmentPagerAdapter(k fm) {
        super(fm);
    }

    @Override
    public Object a(ViewGroup container, int position) {
        // The fragment from super is cached under its position and becomes the current one.
        Fragment fragment = (Fragment) super.a(container, position);
        fragments.put(position, fragment);
        currentFragment = fragment;
        return fragment;
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        // The cache entry is removed first, then super handles the object.
        fragments.remove(position);
        super.a(container, position, object);
    }

    @Override
    public void b(ViewGroup container, int position, Object object) {
        // object is cast without a check, so anything other than a Fragment throws
        // ClassCastException.
        final Fragment fragment = (Fragment) object;
        if (fragment != currentFragment) {
            currentFragment = fragment;
        }
    }

    public Fragment getCurrentFragment() { return currentFragment; }
}
