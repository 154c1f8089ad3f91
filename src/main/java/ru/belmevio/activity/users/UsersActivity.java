/*
 * Shows a DefaultUsersFragment on a screen with a custom toolbar and a back area.
 * ThemeSwipableActivity drives the overridden hooks: getLayoutId returns activity_users,
 * setupViews sets up the toolbar and the click that finishes the activity, and createFragment
 * returns the fragment that createEnterTransition has put into R.id.container.
 */
package ru.belmevio.activity.users;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import ru.belmevio.R;
import ru.belmevio.activity.ThemeSwipableActivity;
import ru.belmevio.fragment.BaseFragment;
import ru.belmevio.fragment.users.DefaultUsersFragment;
import ru.belmevio.stuff.analytics.Analytics;

/**
 * Окно пользователей
 * @see ru.belmevio.fragment.users.DefaultUsersFragment
 */
public class UsersActivity extends ThemeSwipableActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.vg_back)
    ViewGroup vgBack;

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        // Must come before the getSupportActionBar calls, which otherwise would not return this
        // toolbar.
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
    protected int getLayoutId() { return R.layout.activity_users; }

    protected DefaultUsersFragment createEnterTransition() {
        // The transaction is committed, not run at once, so the returned fragment may not be
        // attached yet when createFragment returns it.
        DefaultUsersFragment fragment = DefaultUsersFragment.createFragment(DefaultUsersFragment.class, null);

        // Execute a transaction, replacing any existing fragment
        // with this one inside the frame.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commit();

        return fragment;
    }

    @Override
    protected BaseFragment createFragment() { return createEnterTransition(); }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Comes before super.onCreate, so it precedes all the base class's creation work.
        Analytics.getInstance().attach(this);

        super.onCreate(savedInstanceState);
    }

}
