/*
 * Shows the dialog list as a DialogsFragment under a toolbar with a custom back view. setupViews
 * installs the toolbar as the action bar with its up arrow and title hidden, leaving closing to
 * vg_back. createFragment builds the fragment without arguments and puts it into R.id.container.
 * There is no readExtras override, so the intent's extras are not checked or passed on here.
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
import ru.belmevio.fragment.dialogs.DialogsFragment;
import ru.belmevio.stuff.analytics.Analytics;

/**
 * Activity, отображающий список диалогов
 */
public class DialogsActivity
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

        // Built-in up navigation and title are turned off because the vg_back group in the layout
        // takes their place.
        super.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        super.getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The back group closes the screen by finishing the activity.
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
    protected int getLayoutId()
    {
        return R.layout.activity_dialogs;
    }

    protected DialogsFragment createEnterTransition()
    {
        // A null argument Bundle is passed, so nothing from the intent reaches the fragment.
        DialogsFragment fragment = DialogsFragment.createFragment(DialogsFragment.class, null);

        // commit() schedules the replace, so the returned fragment may not be attached yet.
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
