/*
 * Hosts a SelfDialogFragment in the empty container layout. readExtras keeps the given Bundle, or
 * an empty one for null, sets dialog type 1, and stores the current user id from VkMessageHelper
 * as the user id. createFragment builds the fragment from that Bundle and replaces R.id.container
 * with it. Analytics tracking happens before base creation.
 */
package ru.belmevio.activity.dialog;

import android.os.Bundle;

import ru.belmevio.R;
import ru.belmevio.activity.ThemeSwipableActivity;
import ru.belmevio.fragment.BaseFragment;
import ru.belmevio.fragment.dialog.BaseDialogFragment;
import ru.belmevio.fragment.dialog.SelfDialogFragment;
import ru.belmevio.attachment.VkMessageHelper;
import ru.belmevio.stuff.analytics.Analytics;

public class DialogSelfActivity
        extends ThemeSwipableActivity
{
    private Bundle arguments;

    @Override
    protected void setupViews(Bundle savedInstanceState) {}

    @Override
    protected void readExtras(Bundle savedInstanceState)
    {
        // Replacing null with an empty Bundle gives both putInt calls a target.
        arguments = savedInstanceState == null? new Bundle() : savedInstanceState;
        arguments.putInt(BaseDialogFragment.typeArgKey, 1);
        // Any user id passed in is overwritten, so this screen always shows the current user's own
        // id.
        arguments.putInt(BaseDialogFragment.userIdArgKey, VkMessageHelper.getCurrentUserId());
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_empty;
    }

    /**
     * Depends on readExtras having set arguments beforehand.
     */
    protected SelfDialogFragment createEnterTransition()
    {
        SelfDialogFragment fragment = SelfDialogFragment.createFragment(SelfDialogFragment.class, arguments);

        // commit() queues the replace, so the fragment returned here may not be attached yet.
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
