/*
 * Draws the overlay for a gallery of attachments. It has a close button, a menu button, a
 * "position / count" title and, for video attachments, a duration label with a tappable preview.
 * The constructor inflates the layout, binds the views and wires the clicks. Each user action is
 * then passed to the one AttachmentGalleryListener set through setListener, and dropped while none
 * is set. Setters return this so a caller can chain setCount, setPosition and bindAttachment. Each
 * page change needs bindAttachment again so the video group is shown or hidden.
 */
package ru.belmevio.view.fresco;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vk.sdk.api.model.VKApiPhoto;
import com.vk.sdk.api.model.VKApiVideo;
import com.vk.sdk.api.model.VKAttachments;

import ru.belmevio.R;
import ru.belmevio.attachment.AttachmentType;
import ru.belmevio.utils.DateFormatter;

public class AttachmentGalleryOverlay extends RelativeLayout {

    /**
     * Zero-based index of the shown item and the total number of items. Both feed the title, so
     * the title is right only once both have been set.
     */
    private int position = 0, count = 0;
    private AttachmentGalleryListener listener;

    @BindView(R.id.iv_close) ImageView ivClose;
    @BindView(R.id.iv_menu) ImageView ivMenu;
    @BindView(R.id.tv_title) TextView tvTitle;
    @BindView(R.id.vg_video) ViewGroup vgVideo;
    @BindView(R.id.iv_video) ImageView ivVideo;
    @BindView(R.id.tv_video) TextView tvVideo;

    public AttachmentGalleryOverlay(Context context) {
        this(context, null);
    }

    public AttachmentGalleryOverlay(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttachmentGalleryOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Passing true attaches the inflated views as children of this overlay, which
        // ButterKnife.bind then finds by id.
        LayoutInflater.from(getContext()).inflate(R.layout.view_gallery_overlay_for_attachment, this, true);

        ButterKnife.bind(this);

        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        ivMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(v);
            }
        });
        ivVideo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onVideoClick();
                }
            }
        });
    }

    private void showMenu(View root) {
        // Anchors the popup to the tapped menu button with gravity 0 and styles it from the
        // theme's defaultPopupMenuStyle attribute.
        final PopupMenu popup = new PopupMenu(getContext(), root, 0, R.attr.defaultPopupMenuStyle, 0);
        popup.inflate(R.menu.popup_gallery_attachment);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_copy_link:
                        if (listener != null) {
                            listener.onCopyLink();
                        }
                        break;
                    case R.id.action_download:
                        if (listener != null) {
                            listener.onDownload();
                        }
                        break;
                }
                // Returning false reports the click as not handled; the listener call above has
                // already run by then.
                return false;
            }
        });
        popup.show();
    }

    /**
     * Stores the index and redraws the title one-based: position 2 with count 7 shows "3 / 7".
     */
    public AttachmentGalleryOverlay setPosition(int position) {
        this.position = position;

        tvTitle.setText((position + 1) + " / " + count);

        return this;
    }

    /**
     * A video shows the group with its duration formatted by DateFormatter and returns early. A
     * photo, a null attachment or any other type falls through to hide the group, so an overlay
     * reused for the next item never keeps a previous video's label.
     */
    public AttachmentGalleryOverlay bindAttachment(final VKAttachments.VKApiAttachment attachment) {
        if (attachment != null) {
            switch (AttachmentType.fromName(attachment.getType())) {
                case PHOTO:
                    VKApiPhoto photo = (VKApiPhoto) attachment;
                    break;
                case VIDEO:
                    VKApiVideo video = (VKApiVideo) attachment;
                    vgVideo.setVisibility(VISIBLE);
                    tvVideo.setText(DateFormatter.formatDuration(video.duration));
                    return this;
            }
        }

        vgVideo.setVisibility(GONE);

        return this;
    }

    public AttachmentGalleryOverlay setListener(AttachmentGalleryListener listener) {
        this.listener = listener;

        return this;
    }

    /**
     * Redraws the title with the stored position, so calling this before setPosition shows "1 /
     * count" from the default index 0.
     */
    public AttachmentGalleryOverlay setCount(int count) {
        this.count = count;

        tvTitle.setText((position + 1) + " / " + count);

        return this;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Callbacks for the overlay's close button, menu items and video preview; the overlay invokes
     * each one only from a click handler.
     */
    public interface AttachmentGalleryListener {
        void onClose();
        void onDownload();
        void onCopyLink();
        void onVideoClick();
    }

}
