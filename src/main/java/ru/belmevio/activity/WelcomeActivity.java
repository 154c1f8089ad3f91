package ru.belmevio.activity;

import android.os.Bundle;

import com.vk.sdk.VKSdk;

import ru.belmevio.R;
import ru.belmevio.app.AppPreferences;
import ru.belmevio.fragment.WelcomeFragment;
import ru.belmevio.service.AppConfigCheckService;
import ru.belmevio.stuff.analytics.Analytics;
import ru.belmevio.utils.Navigator;
import ru.belmevio.utils.PersistenceHelper;

/**
 * Launcher screen. A signed-in user goes straight on to the main screen; anyone else gets
 * WelcomeFragment, which leads either to the sticker boutique or to sign-in.
 */
public class WelcomeActivity extends AuthActivity<WelcomeFragment> {

    @Override
    protected void setupViews(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_empty;
    }

    @Override
    protected WelcomeFragment createFragment() {
        WelcomeFragment fragment = WelcomeFragment.createFragment(WelcomeFragment.class, null);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
        return fragment;
    }

    /**
     * Browsing without an account: the unauthorized main screen replaces this one.
     */
    public void openNextScreen() {
        Navigator.openUnauthorized(this);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Analytics.getInstance().track(this);
        // Start-up chores run on a fresh start only, so recreation does not count a launch.
        if (savedInstanceState == null) {
            AppPreferences.incrementLaunchesCount(this);
            // The first launch date is kept once set.
            if (PersistenceHelper.getFirstLaunchDate(this) == 0)
                PersistenceHelper.setFirstLaunchDate(this, System.currentTimeMillis());
            AppConfigCheckService.scheduleUpdateChecks(this);
        }
        super.onCreate(savedInstanceState);
        if (VKSdk.isLoggedIn())
            openMain();
    }
}
