/*
 * Hosts a GroupDialogFragment in the empty container layout. readExtras reuses the supplied
 * Bundle, or a fresh one when none is given, and writes dialog type 4 into it. createFragment
 * creates the fragment with that Bundle and replaces the content of R.id.container. The activity
 * tracks itself with analytics before base creation.
 */
package ru.belmevio.activity.dialog;

import android.os.Bundle;

import ru.belmevio.R;
import ru.belmevio.activity.ThemeSwipableActivity;
import ru.belmevio.fragment.BaseFragment;
import ru.belmevio.fragment.dialog.BaseDialogFragment;
import ru.belmevio.fragment.dialog.GroupDialogFragment;
import ru.belmevio.stuff.analytics.Analytics;

public class DialogGroupActivity
        extends ThemeSwipableActivity
{
    private Bundle arguments;

    @Override
    protected void setupViews(Bundle savedInstanceState) {}

    @Override
    protected void readExtras(Bundle savedInstanceState)
    {
        // A null Bundle becomes an empty one so the type can still be written; an existing
        // typeArgKey value is overwritten with 4.
        arguments = savedInstanceState == null? new Bundle() : savedInstanceState;
        arguments.putInt(BaseDialogFragment.typeArgKey, 4);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_empty;
    }

    /**
     * Needs arguments from readExtras; if it has not run, the fragment is built from null.
     */
    protected GroupDialogFragment createEnterTransition()
    {
        GroupDialogFragment fragment = GroupDialogFragment.createFragment(GroupDialogFragment.class, arguments);

        // commit() schedules the replace for later, so the fragment returned may not yet be in the
        // container.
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
