/*
 * Hosts one GifFragment in the container of the empty layout. The fragment gets the launching
 * intent's extras as its arguments, so it receives whatever the caller put in the intent.
 */
package ru.belmevio.activity;

import android.os.Bundle;

import ru.belmevio.R;
import ru.belmevio.fragment.BaseFragment;
import ru.belmevio.fragment.GifFragment;
import ru.belmevio.stuff.analytics.Analytics;

public class GifActivity extends SwipeableActivity {

    @Override
    protected void setupViews(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_empty;
    }

    protected GifFragment createEnterTransition() {
        GifFragment fragment = GifFragment.createFragment(GifFragment.class, getIntent().getExtras());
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
