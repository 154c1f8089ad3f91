/*
 * Supplies the three main pages: dialogs at 0, default users at 1 and the sticker pack boutique at
 * 2, each fragment created without arguments.
 */
package ru.belmevio.adapter.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import ru.belmevio.fragment.dialogs.DialogsFragment;
import ru.belmevio.fragment.stickers.StickerPacksBoutiqueFragment;
import ru.belmevio.fragment.users.DefaultUsersFragment;

public class MainPagerAdapter extends FragmentStatePagerAdapter {

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // The case order fixes the order in which the pages appear as the user swipes.
        switch (position) {
            case 0:
                return DialogsFragment.createFragment(DialogsFragment.class, null);
            case 1:
                return  DefaultUsersFragment.createFragment(DefaultUsersFragment.class, null);
            case 2:
                return StickerPacksBoutiqueFragment.createFragment(StickerPacksBoutiqueFragment.class, null);
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // Must match the cases in getItem; any position beyond them gets null.
        return 3;
    }

}
