/*
 * Shows one of three settings pages under a custom toolbar, chosen by an integer passed in the
 * launch extras under TYPE_KEY. readExtras stores that integer, and createFragment maps it to a
 * title, an analytics event and a fragment placed in the container. The toolbar's back area
 * finishes the activity. Because createFragment writes to tvTitle, it needs the views to be bound
 * first.
 */
package ru.belmevio.activity.settings;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import ru.belmevio.R;
import ru.belmevio.activity.ThemeSwipableActivity;
import ru.belmevio.fragment.BaseFragment;
import ru.belmevio.fragment.settings.SettingsMainFragment;
import ru.belmevio.fragment.settings.SettingsNotificationsFragment;
import ru.belmevio.fragment.settings.SettingsThemeFragment;
import ru.belmevio.stuff.analytics.Analytics;

public class SettingsActivity extends ThemeSwipableActivity<BaseFragment> {

    /**
     * Extras key for the page number; prefixing it with the class name keeps it from clashing with
     * other keys in the same bundle.
     */
    public static final String TYPE_KEY = SettingsActivity.class.getName() + "type";

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.vg_back) ViewGroup vgBack;
    @BindView(R.id.tv_title) TextView tvTitle;

    /**
     * Page selector read from the extras: 1 is the main page, 2 notifications, 3 theme.
     */
    private int type;

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        // The built-in title and up arrow are turned off because the layout supplies its own title
        // view and back area.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        vgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void readExtras(Bundle extras) {
        // A missing key throws instead of falling back. The default of 1 in getInt then applies
        // only when the stored value is not an int, since Bundle returns the default on a type
        // mismatch.
        if (!extras.containsKey(TYPE_KEY))
            throw new IllegalArgumentException("Type is not set");
        type = extras.getInt(TYPE_KEY, 1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected BaseFragment createFragment() {
        BaseFragment baseFragment = null;

        // Any value other than 1, 2 or 3 leaves baseFragment null, so no transaction runs and null
        // is returned. For example, type 4 gives an empty container with the title left as the
        // layout set it.
        switch (type) {
            case 1:
                // The main page is tracked as a whole screen, while pages 2 and 3 are tracked as
                // named sections of it.
                Analytics.getInstance().trackScreen(this);
                tvTitle.setText(R.string.settings);

                baseFragment = SettingsMainFragment.createFragment(SettingsMainFragment.class, null);
                break;
            case 2:
                Analytics.getInstance().trackScreenSection(this, "notifications");
                tvTitle.setText(R.string.settings_notifications);

                baseFragment = SettingsNotificationsFragment.createFragment(SettingsNotificationsFragment.class, null);
                break;
            case 3:
                Analytics.getInstance().trackScreenSection(this, "theme");
                tvTitle.setText(R.string.settings_theme);

                baseFragment = SettingsThemeFragment.createFragment(SettingsThemeFragment.class, null);
                break;
        }

        if (baseFragment != null)
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, baseFragment)
                    .commit();

        return baseFragment;
    }
}
