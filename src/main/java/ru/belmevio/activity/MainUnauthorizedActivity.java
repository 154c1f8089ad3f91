/*
 * Sets up the unauthorized main screen: a four-page pager driven only by the bottom bar, opened on
 * page 2.
 */
package ru.belmevio.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;

import ru.belmevio.R;
import ru.belmevio.adapter.pager.BoutiquePagerAdapter;
import ru.belmevio.fragment.BaseFragment;
import ru.belmevio.stuff.analytics.Analytics;
import ru.belmevio.view.BottomNavigationViewEx;
import ru.belmevio.view.ExtendedViewPager;

/**
 * Main screen without an account: the same bottom bar as MainActivity over BoutiquePagerAdapter,
 * where only the sticker boutique (page 2) works and the other pages ask to sign in.
 */
public class MainUnauthorizedActivity extends AuthActivity<BaseFragment> {

    /**
     * These fields are filled by MainUnauthorizedActivity_ViewBinding when the layout is bound.
     */
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.vp_pager) ExtendedViewPager vpPager;
    @BindView(R.id.bottom_navigation) BottomNavigationViewEx bottomNavigation;

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        vpPager.setAdapter(new BoutiquePagerAdapter(getSupportFragmentManager()));
        // Pages change only through the bottom navigation.
        vpPager.setSwipeEnabled(false);
        vpPager.setAnimationEnabled(false);
        // With a limit of 3 on each side, every page from 0 to 3 stays created whichever page is
        // shown.
        vpPager.setOffscreenPageLimit(3);
        // Opens on the boutique, the page reached from the welcome screen's stickers button.
        vpPager.setCurrentItem(2);
        bottomNavigation.enableAnimation(false);
        bottomNavigation.enableShiftingMode(false);
        bottomNavigation.enableItemShiftingMode(false);
        // Marks the boutique item as selected so the bar matches the pager's starting page.
        bottomNavigation.setCurrentItem(2);
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Each item maps to pages 0 to 3; returning true makes the bar show the tapped
                // item as selected, and any other id returns false and leaves the selection as it
                // was.
                switch(item.getItemId()) {
                    case R.id.bottom_dialogs: vpPager.setCurrentItem(0); return true;
                    case R.id.bottom_users: vpPager.setCurrentItem(1); return true;
                    case R.id.bottom_stickers: vpPager.setCurrentItem(2); return true;
                    case R.id.bottom_cloud: vpPager.setCurrentItem(3); return true;
                }
                return false;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected BaseFragment createFragment() {
        // No single fragment: every page comes from BoutiquePagerAdapter.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracked before super.onCreate and on every creation, recreation included, unlike the
        // launch count in WelcomeActivity.
        Analytics.getInstance().track(this);
        super.onCreate(savedInstanceState);
    }
}
