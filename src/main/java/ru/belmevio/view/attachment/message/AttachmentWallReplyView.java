/*
 * Displays a wall reply attachment as a static layout with no model bound and no click handling;
 * the factory adds one for each wall reply attachment in a message.
 */
package ru.belmevio.view.attachment.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import butterknife.ButterKnife;

import ru.belmevio.R;
import ru.belmevio.view.attachment.BaseAttachmentView;

public class AttachmentWallReplyView extends BaseAttachmentView {
    public AttachmentWallReplyView(Context context) {
        this(context, null);
    }

    public AttachmentWallReplyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttachmentWallReplyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The third argument, true, attaches the inflated layout as children of this view.
        LayoutInflater.from(getContext()).inflate(R.layout.view_attachment_wall_reply, this, true);
        ButterKnife.bind(this);
        setClickable(false);
    }
}
