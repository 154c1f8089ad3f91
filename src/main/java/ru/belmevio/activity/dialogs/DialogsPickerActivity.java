/*
 * Hosts DialogsPickerFragment for a Forward object read from the extras, under a toolbar with a
 * custom back view. readExtras takes the parcelable under forwardKey and throws when it is absent.
 * createFragment puts that Forward, under the same key, into a fresh Bundle for the fragment and
 * replaces R.id.container with it. The toolbar setup matches the other list screens, with the up
 * arrow and title hidden and vg_back finishing the activity.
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
import ru.belmevio.fragment.dialogs.DialogsPickerFragment;
import ru.belmevio.model.persistant.Forward;
import ru.belmevio.stuff.analytics.Analytics;

/**
 * Activity, отображающий диалог выбора диалога для чего-то
 */
public class DialogsPickerActivity
    extends ThemeSwipableActivity
{
    /**
     * Used both to read the Forward from the extras and to pass it to the fragment; the class-name
     * prefix keeps it apart from other extras.
     */
    public static final String forwardKey = DialogsPickerActivity.class.getName() + "forward";

    /**
     * Set by readExtras and non-null afterwards; createEnterTransition passes it on unchanged.
     */
    private Forward forward;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.vg_back)
    ViewGroup vgBack;

    @Override
    protected void setupViews(Bundle savedInstanceState)
    {
        super.setSupportActionBar(toolbar);

        super.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // Up arrow and title are hidden so that only vg_back offers the way out.
        super.getSupportActionBar().setDisplayShowTitleEnabled(false);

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
    protected void readExtras(Bundle savedInstanceState)
    {
        // getParcelable returns null for an absent key, and the check below turns that into an
        // IllegalArgumentException.
        forward = (Forward) savedInstanceState.getParcelable(forwardKey);

        if (forward == null)
        {
            throw new IllegalArgumentException("Missing or invalid arguments");
        }
    }

    @Override
    public void finish()
    {
        // Simply delegates to the platform finish; the vg_back listener ends up here.
        super.finish();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_dialogs_picker;
    }

    protected DialogsPickerFragment createEnterTransition()
    {
        // A fresh Bundle holds only the Forward, so no other extras reach the fragment.
        Bundle arguments = new Bundle();
        arguments.putParcelable(forwardKey, forward);

        DialogsPickerFragment fragment = DialogsPickerFragment.createFragment(DialogsPickerFragment.class, arguments);

        // commit() queues the replace, so the returned fragment may not be attached yet.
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
