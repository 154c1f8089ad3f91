package ru.belmevio.activity;

import android.os.Bundle;

import ru.belmevio.app.AppPreferences;
import ru.belmevio.fragment.BaseFragment;
import ru.belmevio.utils.ThemeUtils;

/**
 * Base activity that shows itself in the theme the user chose.
 */
public abstract class ThemeActivity<T extends BaseFragment> extends BaseActivity<T> {

    /**
     * The theme is set before super.onCreate, which already inflates the layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtils.applyTheme(AppPreferences.getTheme(this), this);
        super.onCreate(savedInstanceState);
    }
}
