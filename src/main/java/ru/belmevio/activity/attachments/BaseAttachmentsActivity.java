/*
 * Shows a tabbed, swipeable pager of attachment pages for one peer, closed through a custom back
 * view instead of the action bar arrow. readExtras takes the type and peer id from the given
 * Bundle and throws when either is missing. setupViews depends on those fields and packs both
 * values into the arguments handed to AttachmentsPagerAdapter. Tabs and pager are linked both
 * ways, and each concrete subclass picks the type by writing it into its intent before creation.
 */
package ru.belmevio.activity.attachments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import ru.belmevio.R;
import ru.belmevio.activity.ThemeSwipableActivity;
import ru.belmevio.adapter.attachment.AttachmentsPagerAdapter;
import ru.belmevio.fragment.BaseFragment;
import ru.belmevio.utils.TabSelectionAdapter;
import ru.belmevio.view.ExtendedViewPager;

/**
 * Activity, отображающий фрагмент вложений диалога
 */
public abstract class BaseAttachmentsActivity
    extends ThemeSwipableActivity
{
    /**
     * Keys carry the class name as a prefix so they do not clash with other extras; there is no
     * separator, e.g. "ru.belmevio.activity.attachments.BaseAttachmentsActivitytype".
     */
    public static final String typeKey = BaseAttachmentsActivity.class.getName() + "type";
    public static final String peerIdKey = BaseAttachmentsActivity.class.getName() + "peer_id";

    /**
     * Attachment kind from the extras; after readExtras returns it is never -1.
     */
    private int type;
    /**
     * Peer id from the extras; null until readExtras runs, and setupViews unboxes it, so
     * readExtras must come first or putInt fails.
     */
    private Integer peerId;

    @BindView(R.id.tl_tabs)
    TabLayout tlTabs;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.vg_back)
    ViewGroup vgBack;
    @BindView(R.id.vp_pager)
    ExtendedViewPager vpPager;

    @Override
    protected void setupViews(Bundle savedInstanceState)
    {
        super.setSupportActionBar(toolbar);

        // The toolbar becomes the action bar, but its up arrow and title are hidden because
        // vg_back handles closing.
        super.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        super.getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Tapping the back group finishes the activity, standing in for the hidden up arrow.
        vgBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        // One Bundle carries both values under the same keys used for this activity's extras.
        Bundle args = new Bundle();
        args.putInt(typeKey, type);
        args.putInt(peerIdKey, peerId);

        // The list gets three entries that are all the same Bundle object, so every entry has
        // identical type and peer id, and a change to one shows in all three.
        List<Bundle> arguments = new ArrayList<Bundle>();

        arguments.add(args);
        arguments.add(args);
        arguments.add(args);

        AttachmentsPagerAdapter adapter = new AttachmentsPagerAdapter(
            this,
            super.getSupportFragmentManager(),
            arguments
        );

        vpPager.setAdapter(adapter);
        // Swiping between pages is switched on explicitly on the custom pager.
        vpPager.setSwipeEnabled(true);

        tlTabs.setupWithViewPager(vpPager);
        // setupWithViewPager already keeps tabs and pages in step; this listener also moves the
        // pager to the selected tab's position.
        tlTabs.addOnTabSelectedListener(new TabSelectionAdapter()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                vpPager.setCurrentItem(tab.getPosition());
            }
        });
    }

    @Override
    protected void readExtras(Bundle savedInstanceState)
    {
        // getInt returns the default -1 for an absent key, so -1 means missing. For example, type
        // 2 passes, while no type, or a stored -1, throws.
        type = savedInstanceState.getInt(typeKey, -1);

        if (type == -1)
        {
            throw new IllegalArgumentException("Argument is invalid or missing");
        }

        // Same check for the peer id, which is read as an int and boxed into the Integer field.
        peerId = savedInstanceState.getInt(peerIdKey, -1);

        if (peerId == -1)
        {
            throw new IllegalArgumentException("Argument is invalid or missing");
        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_attachments;
    }

    /**
     * No single fragment is supplied; the content comes from the pager built in setupViews.
     */
    @Override
    protected BaseFragment createFragment()
    {
        return null;
    }
}
