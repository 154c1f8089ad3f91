/*
 * Supplies a four-page pager. Page 2 shows the sticker pack boutique, while pages 0, 1 and 3 show
 * UnauthorizedFragment, each fragment created without arguments.
 */
package ru.belmevio.adapter.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import ru.belmevio.fragment.UnauthorizedFragment;
import ru.belmevio.fragment.stickers.StickerPacksBoutiqueFragment;

/**
 * As a FragmentStatePagerAdapter, it may destroy pages that are out of view and call getItem again
 * for their positions.
 */
public class BoutiquePagerAdapter extends FragmentStatePagerAdapter {

    public BoutiquePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return UnauthorizedFragment.createFragment(UnauthorizedFragment.class, null);
            case 1:
                return UnauthorizedFragment.createFragment(UnauthorizedFragment.class, null);
            case 2:
                return StickerPacksBoutiqueFragment.createFragment(StickerPacksBoutiqueFragment.class, null);
            case 3:
                return UnauthorizedFragment.createFragment(UnauthorizedFragment.class, null);
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // Must match the cases in getItem; any position beyond them gets null.
        return 4;
    }

}
