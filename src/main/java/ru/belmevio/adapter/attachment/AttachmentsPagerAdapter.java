/*
 * Supplies a three-tab pager of photo, video and document attachment fragments, each built from
 * its own argument bundle, with localized tab titles. The Context is held through a WeakReference,
 * which does not keep it alive, and titles are looked up from it each time one is requested.
 */
package ru.belmevio.adapter.attachment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import ru.belmevio.R;
import ru.belmevio.adapter.CachedFragmentPagerAdapter;
import ru.belmevio.fragment.attachments.DocAttachmentsFragment;
import ru.belmevio.fragment.attachments.PhotoAttachmentsFragment;
import ru.belmevio.fragment.attachments.VideoAttachmentsFragment;

public class AttachmentsPagerAdapter extends CachedFragmentPagerAdapter {

    private WeakReference<Context> contextRef;

    /**
     * This empty list is always replaced by the constructor's argument.
     */
    private List<Bundle> bundles = new ArrayList<>();

    public AttachmentsPagerAdapter(Context context, FragmentManager fragmentManager, List<Bundle> bundles) {
        super(fragmentManager);
        this.contextRef = new WeakReference<>(context);
        this.bundles = bundles;
    }

    @Override
    public Fragment getItem(int position) {
        // Each tab index selects the bundle at the same index. The list passed in must therefore
        // hold at least three bundles, in photo, video, document order.
        switch (position) {
            case 0:
                return PhotoAttachmentsFragment.createFragment(PhotoAttachmentsFragment.class, bundles.get(0));
            case 1:
                return VideoAttachmentsFragment.createFragment(VideoAttachmentsFragment.class, bundles.get(1));
            case 2:
                return DocAttachmentsFragment.createFragment(DocAttachmentsFragment.class, bundles.get(2));
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return contextRef.get().getString(R.string.attachments_photo);
            case 1:
                return contextRef.get().getString(R.string.attachments_video);
            case 2:
                return contextRef.get().getString(R.string.attachments_doc);
            default:
                // Positions beyond the three tabs get an empty title.
                return "";
        }
    }

}
