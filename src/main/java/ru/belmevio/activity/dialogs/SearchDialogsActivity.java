/*
 * Hosts SearchDialogsFragment in R.id.container below a toolbar with a custom back view.
 * setupViews turns the toolbar into the action bar, hides its up arrow and title, and makes
 * vg_back finish the activity. createFragment creates the fragment with no arguments and swaps it
 * in. The intent's extras are neither read nor forwarded, and the activity reports itself to
 * analytics before base creation.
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
import ru.belmevio.fragment.dialogs.SearchDialogsFragment;
import ru.belmevio.stuff.analytics.Analytics;

/**
 * Activity, отображающий диалог поиска списка диалогов
 */
public class SearchDialogsActivity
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
        // Title and up arrow are suppressed because vg_back in the layout replaces them.
        super.getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The back group ends the screen through finish().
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
        return R.layout.activity_dialogs_search;
    }

    protected SearchDialogsFragment createEnterTransition()
    {
        // Created with a null argument Bundle, so the fragment gets no input from this activity.
        SearchDialogsFragment fragment = SearchDialogsFragment.createFragment(SearchDialogsFragment.class, null);

        // commit() only schedules the transaction, so the fragment may not be attached when it is
        // returned.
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
