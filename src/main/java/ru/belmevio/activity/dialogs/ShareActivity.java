/*
 * Hosts ShareFragment under a toolbar with a custom back view, handing it the activity's intent
 * extras as its arguments. setupViews installs the toolbar with its up arrow and title hidden and
 * makes vg_back finish the activity. createFragment builds the fragment and replaces
 * R.id.container with it. No extras are validated in this class.
 */
package ru.belmevio.activity.dialogs;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import ru.belmevio.R;
import ru.belmevio.activity.ThemeSwipableActivity;
import ru.belmevio.fragment.BaseFragment;
import ru.belmevio.fragment.dialogs.ShareFragment;
import ru.belmevio.stuff.analytics.Analytics;

/**
 * Activity, отображающий диалог шаринга диалога для чего-то
 */
public class ShareActivity
    extends ThemeSwipableActivity
{
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.vg_back)
    ViewGroup vgBack;

    @Override
    protected void setupViews(Bundle savedInstanceState)
    {
        super.setSupportActionBar(toolbar);

        super.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // Built-in up arrow and title are off; vg_back below is the only close control.
        super.getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The back group finishes the activity when tapped.
        vgBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
    }

    @Override
    public void finish()
    {
        // Only delegates to the platform finish, which the vg_back listener reaches.
        super.finish();
    }

    @Override
    protected int getLayoutId()
    {
        // Shares the picker's layout, which must contain toolbar, vg_back and container, because
        // binding and the fragment transaction look up those ids.
        return R.layout.activity_dialogs_picker;
    }

    /**
     * getExtras returns null when the intent carries no extras, and then the fragment is created
     * with null arguments.
     */
    protected ShareFragment createEnterTransition()
    {
        // The intent's extras, which carry the Share under SHARE_ARG_KEY, become its arguments.
        ShareFragment fragment = ShareFragment.createFragment(ShareFragment.class, getIntent().getExtras());

        // commit() queues the replace, so the returned fragment may not yet be attached.
        super.getSupportFragmentManager().beginTransaction()
            .replace(R.id.container, fragment)
            .commit();

        return fragment;
    }

    @Override
    protected BaseFragment createFragment()
    {
        return createEnterTransition();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Analytics.getInstance().track(this);
        super.onCreate(savedInstanceState);
    }
}
