/*
 * Shows the user's local sticker packs under a custom toolbar whose back area finishes the
 * activity. The packs come from a LocalStickerPacksFragment that is built from the launch intent's
 * extras and placed in the layout's container. Each creation of the activity is reported to
 * analytics before the base class setup runs.
 */
package ru.belmevio.activity.stickers;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import ru.belmevio.R;
import ru.belmevio.activity.ThemeSwipableActivity;
import ru.belmevio.fragment.BaseFragment;
import ru.belmevio.fragment.stickers.LocalStickerPacksFragment;
import ru.belmevio.stuff.analytics.Analytics;

public class LocalStickerPacksActivity extends ThemeSwipableActivity {

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.vg_back) ViewGroup vgBack;
    @BindView(R.id.tv_title) TextView tvTitle;

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        // The bound toolbar becomes the action bar with its own title and up arrow hidden, since
        // tvTitle and vgBack take those roles; this needs the views bound before setupViews runs.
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
    protected int getLayoutId() {
        return R.layout.activity_sticker_packs_my;
    }

    /**
     * Replaces whatever is in R.id.container with a fragment built from the intent extras and
     * returns it, so createFragment passes the same instance on.
     */
    protected LocalStickerPacksFragment createEnterTransition() {
        LocalStickerPacksFragment localStickerPacksFragment = LocalStickerPacksFragment.createFragment(LocalStickerPacksFragment.class, getIntent().getExtras());

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, localStickerPacksFragment)
                .commit();

        return localStickerPacksFragment;
    }

    @Override
    protected BaseFragment createFragment() {
        return createEnterTransition();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracking runs before super.onCreate, so the screen is recorded ahead of the base class
        // setup.
        Analytics.getInstance().trackScreen(this);
        super.onCreate(savedInstanceState);
    }
}
