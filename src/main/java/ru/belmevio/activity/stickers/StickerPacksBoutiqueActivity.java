/*
 * Shows the sticker pack boutique under a custom toolbar whose back area finishes the activity. A
 * StickerPacksBoutiqueFragment built from the launch intent's extras fills the container, and each
 * creation of the activity is reported to analytics. The toolbar menu adds a shortcut that opens
 * the user's local sticker packs through Navigator.
 */
package ru.belmevio.activity.stickers;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import ru.belmevio.R;
import ru.belmevio.activity.ThemeSwipableActivity;
import ru.belmevio.fragment.BaseFragment;
import ru.belmevio.fragment.stickers.StickerPacksBoutiqueFragment;
import ru.belmevio.stuff.analytics.Analytics;
import ru.belmevio.utils.Navigator;

public class StickerPacksBoutiqueActivity extends ThemeSwipableActivity {

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.vg_back) ViewGroup vgBack;
    @BindView(R.id.tv_title) TextView tvTitle;

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        // The toolbar must become the action bar here so that the menu inflated in
        // onCreateOptionsMenu appears on it; its title and up arrow are hidden because the layout
        // supplies tvTitle and vgBack.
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
        return R.layout.activity_sticker_packs_boutique;
    }

    /**
     * Replaces whatever is in R.id.container with a fragment built from the intent extras and
     * returns it, so createFragment passes the same instance on.
     */
    protected StickerPacksBoutiqueFragment createEnterTransition() {
        StickerPacksBoutiqueFragment stickerPacksBoutiqueFragment = StickerPacksBoutiqueFragment.createFragment(StickerPacksBoutiqueFragment.class, getIntent().getExtras());

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, stickerPacksBoutiqueFragment)
                .commit();

        return stickerPacksBoutiqueFragment;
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_stickers_boutique, menu);
        // Returning true lets the inflated menu be displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the my-packs item is handled here, by opening the local packs screen and returning
        // true; every other id is left to the superclass.
        switch (item.getItemId()) {
            case R.id.action_my_packs:
                Navigator.openLocalStickerPacks(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
