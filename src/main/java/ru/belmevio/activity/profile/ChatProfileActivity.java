/*
 * Hosts a chat profile screen: the activity uses an empty layout, puts a ChatProfileFragment built
 * from the launching intent's extras into the container view, and reports the screen to analytics
 * when it is created.
 */
package ru.belmevio.activity.profile;

import android.os.Bundle;

import ru.belmevio.R;
import ru.belmevio.activity.ThemeSwipableActivity;
import ru.belmevio.fragment.BaseFragment;
import ru.belmevio.fragment.profile.ChatProfileFragment;
import ru.belmevio.stuff.analytics.Analytics;

public class ChatProfileActivity extends ThemeSwipableActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_empty;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {

    }

    /**
     * Builds the fragment from the intent extras as they stand and swaps it into R.id.container,
     * replacing any fragment already there; the same instance is returned so createFragment can
     * pass it on.
     */
    protected ChatProfileFragment createEnterTransition() {
        ChatProfileFragment chatProfileFragment = ChatProfileFragment.createFragment(ChatProfileFragment.class, getIntent().getExtras());

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, chatProfileFragment)
                .commit();

        return chatProfileFragment;
    }

    @Override
    protected BaseFragment createFragment() {
        return createEnterTransition();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracking runs before super.onCreate, so the screen is recorded ahead of any setup the
        // base class does.
        Analytics.getInstance().trackScreen(this);
        super.onCreate(savedInstanceState);
    }
}
