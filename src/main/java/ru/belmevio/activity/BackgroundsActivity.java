/*
 * Hosts one BackgroundsFragment, created with no arguments, in the container of the empty layout.
 * createFragment builds the fragment, puts it into R.id.container with a replace transaction and
 * returns it to the superclass. Views need no setup here, so setupViews is empty.
 */
package ru.belmevio.activity;

import android.os.Bundle;

import ru.belmevio.R;
import ru.belmevio.fragment.BackgroundsFragment;
import ru.belmevio.fragment.BaseFragment;
import ru.belmevio.stuff.analytics.Analytics;

public class BackgroundsActivity extends ThemeSwipableActivity {

    @Override
    protected void setupViews(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_empty;
    }

    protected BackgroundsFragment createEnterTransition() {
        BackgroundsFragment fragment = BackgroundsFragment.createFragment(BackgroundsFragment.class, null);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
        return fragment;
    }

    @Override
    protected BaseFragment createFragment() {
        return createEnterTransition();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration comes before super.onCreate, so analytics sees the activity before any of
        // the superclass's creation steps run.
        Analytics.getInstance().register(this);
        super.onCreate(savedInstanceState);
    }
}
