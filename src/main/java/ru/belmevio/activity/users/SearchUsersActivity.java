/*
 * Shows a SearchUsersFragment on a screen with a custom toolbar and a back area that closes the
 * activity. ThemeSwipableActivity calls the overridden hooks: getLayoutId chooses
 * activity_users_search, setupViews wires the views, and createFragment delegates to
 * createEnterTransition, which places the fragment in R.id.container.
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
import ru.belmevio.fragment.users.SearchUsersFragment;
import ru.belmevio.stuff.analytics.Analytics;

public class SearchUsersActivity extends ThemeSwipableActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.vg_back)
    ViewGroup vgBack;

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        // setSupportActionBar has to come before getSupportActionBar, which would otherwise not
        // return this toolbar.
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
    protected int getLayoutId() { return R.layout.activity_users_search; }

    protected SearchUsersFragment createEnterTransition() {
        // The fragment gets no arguments.
        SearchUsersFragment fragment = SearchUsersFragment.createFragment(SearchUsersFragment.class, null);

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
        // Attached before super.onCreate runs, so it precedes the base class's creation steps.
        Analytics.getInstance().attach(this);

        super.onCreate(savedInstanceState);
    }

}
