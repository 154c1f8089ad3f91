package ru.belmevio.activity;

import android.os.Bundle;

import ru.belmevio.app.AppPreferences;
import ru.belmevio.fragment.BaseFragment;
import ru.belmevio.utils.ThemeUtils;

/**
 * Swipeable activity shown in the swipeable variant of the theme the user chose.
 */
public abstract class ThemeSwipableActivity<T extends BaseFragment> extends SwipeableActivity<T> {

    /**
     * The theme is set before super.onCreate, which already inflates the layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtils.applySwipeableTheme(AppPreferences.getTheme(this), this);
        super.onCreate(savedInstanceState);
    }
}
