/*
 * Shows a ShareAppUsersFragment on a screen whose visible title is a separate text view, not the
 * action bar title. The fragment gets the launching intent's extras as its arguments.
 * ThemeSwipableActivity calls getLayoutId, setupViews and createFragment. The public updateTitle
 * rewrites tvTitle from a selected count and a limit.
 */
package ru.belmevio.activity.users;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import ru.belmevio.R;
import ru.belmevio.activity.ThemeSwipableActivity;
import ru.belmevio.fragment.BaseFragment;
import ru.belmevio.fragment.users.pick.ShareAppUsersFragment;
import ru.belmevio.stuff.analytics.Analytics;

/**
 * Выбор пользователей для шаринга в приложении
 * @see ru.belmevio.fragment.users.pick.ShareAppUsersFragment
 */
public class ShareAppUsersActivity extends ThemeSwipableActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.vg_back)
    ViewGroup vgBack;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Обновляем заголовок
     * @param selected выбранное количество
     * @param limit лимит
     */
    public void updateTitle(int selected, int limit) {
        // A limit above 1 uses the two-placeholder string. For example, selected 2 and limit 5 put
        // 2 in place of @one and 5 in place of @two. A limit of 1, 0 or less shows only the
        // selected count.
        if(limit > 1) {
            tvTitle.setText(getString(R.string.users_picked_multi)
                    .replace("@one", String.valueOf(selected)).replace("@two", String.valueOf(limit)));
        } else {
            tvTitle.setText(getString(R.string.users_picked)
                    .replace("@one", String.valueOf(selected)));
        }
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        // The action bar's own title is hidden, so the only title on screen is whatever
        // updateTitle writes into tvTitle.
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
    protected int getLayoutId() { return R.layout.activity_users_share_app; }

    protected ShareAppUsersFragment createEnterTransition() {
        // Unlike the other user screens, the intent extras become the fragment's arguments. The
        // extras may be null if the intent carried none.
        ShareAppUsersFragment fragment = ShareAppUsersFragment.createFragment(ShareAppUsersFragment.class, getIntent().getExtras());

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
        // Attached before super.onCreate, ahead of the base class's creation steps.
        Analytics.getInstance().attach(this);

        super.onCreate(savedInstanceState);
    }

}
