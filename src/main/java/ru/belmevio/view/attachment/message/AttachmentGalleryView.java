/*
 * Shows a message's photo and video attachments as a gallery grid, choosing one of ten layouts by
 * how many attachments there are. The constructor stores the list, inflates the matching layout,
 * binds its AttachmentGalleryItem cells and fills them in list order, so cell n shows the n-th
 * attachment. Taps and long presses on a cell are mapped back to a list index through the cell's
 * id; a tap hands the whole list and the index to the listener, a long press hands over only that
 * attachment. Each also logs an analytics event labelled by the cell's bound type.
 */
package ru.belmevio.view.attachment.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.Optional;

import com.vk.sdk.api.model.VKApiPhoto;
import com.vk.sdk.api.model.VKApiVideo;
import com.vk.sdk.api.model.VKAttachments;

import java.util.List;

import ru.belmevio.R;
import ru.belmevio.attachment.AttachmentType;
import ru.belmevio.stuff.analytics.Analytics;
import ru.belmevio.view.attachment.BaseAttachmentView;

public class AttachmentGalleryView extends BaseAttachmentView {

    /**
     * The caller's list reference is kept as is; bindItems, both click handlers and getAttachments
     * read it, so later changes to the list show up in click callbacks but not in the cells
     * already bound.
     */
    private List<VKAttachments.VKApiAttachment> attachments;

    public AttachmentGalleryView(Context context, List<VKAttachments.VKApiAttachment> attachments) {
        this(context, null, attachments);
    }

    public AttachmentGalleryView(Context context, AttributeSet attrs, List<VKAttachments.VKApiAttachment> attachments) {
        this(context, attrs, 0, attachments);
    }

    public AttachmentGalleryView(Context context, AttributeSet attrs, int defStyleAttr, List<VKAttachments.VKApiAttachment> attachments) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Stored before the switch because the switch and bindItems both read this.attachments.
        this.attachments = attachments;
        final int viewId;

        // Counts 1 to 9 each get their own layout; every other count, including 10 and above,
        // falls to view_attachment_gallery_10.
        switch (this.attachments.size()) {
            case 1:
                viewId = R.layout.view_attachment_gallery_1;
                break;
            case 2:
                viewId = R.layout.view_attachment_gallery_2;
                break;
            case 3:
                viewId = R.layout.view_attachment_gallery_3;
                break;
            case 4:
                viewId = R.layout.view_attachment_gallery_4;
                break;
            case 5:
                viewId = R.layout.view_attachment_gallery_5;
                break;
            case 6:
                viewId = R.layout.view_attachment_gallery_6;
                break;
            case 7:
                viewId = R.layout.view_attachment_gallery_7;
                break;
            case 8:
                viewId = R.layout.view_attachment_gallery_8;
                break;
            case 9:
                viewId = R.layout.view_attachment_gallery_9;
                break;
            default:
                viewId = R.layout.view_attachment_gallery_10;
        }

        // Order matters: the cells exist only after inflation, ButterKnife.bind then fills the
        // vgAttachment fields, and bindItems reads those fields.
        inflater.inflate(viewId, this, true);
        ButterKnife.bind(this);
        bindItems();
    }

    /**
     * Bound as required fields, so each id must exist in whichever gallery layout was inflated, or
     * ButterKnife.bind throws.
     */
    @BindView(R.id.vg_attachment_0)
    AttachmentGalleryItem vgAttachment0;
    @BindView(R.id.vg_attachment_1)
    AttachmentGalleryItem vgAttachment1;
    @BindView(R.id.vg_attachment_2)
    AttachmentGalleryItem vgAttachment2;
    @BindView(R.id.vg_attachment_3)
    AttachmentGalleryItem vgAttachment3;
    @BindView(R.id.vg_attachment_4)
    AttachmentGalleryItem vgAttachment4;
    @BindView(R.id.vg_attachment_5)
    AttachmentGalleryItem vgAttachment5;
    @BindView(R.id.vg_attachment_6)
    AttachmentGalleryItem vgAttachment6;
    @BindView(R.id.vg_attachment_7)
    AttachmentGalleryItem vgAttachment7;
    @BindView(R.id.vg_attachment_8)
    AttachmentGalleryItem vgAttachment8;
    @BindView(R.id.vg_attachment_9)
    AttachmentGalleryItem vgAttachment9;

    /**
     * Maps list index 0 to 9 onto the matching cell field; a switch is used because the cells are
     * separate fields, not an array.
     */
    private AttachmentGalleryItem getItemView(int index) {
        switch (index) {
            case 0:
                return vgAttachment0;
            case 1:
                return vgAttachment1;
            case 2:
                return vgAttachment2;
            case 3:
                return vgAttachment3;
            case 4:
                return vgAttachment4;
            case 5:
                return vgAttachment5;
            case 6:
                return vgAttachment6;
            case 7:
                return vgAttachment7;
            case 8:
                return vgAttachment8;
            case 9:
                return vgAttachment9;
            default:
                return vgAttachment9;
        }
    }

    /**
     * Walks the list in order and binds each attachment to the cell at the same index. Only PHOTO
     * and VIDEO types are bound, each cast to its model class; any other type leaves its cell
     * unbound, so that cell's getType stays empty and clicks on it send no analytics event.
     */
    private void bindItems() {
        for (int i = 0; i < attachments.size(); i++) {
            VKAttachments.VKApiAttachment attachment = attachments.get(i);
            AttachmentGalleryItem view = getItemView(i);

            switch (AttachmentType.fromName(attachment.getType())) {
                case PHOTO:
                    view.bindPhoto((VKApiPhoto) attachment);
                    break;
                case VIDEO:
                    view.bindVideo((VKApiVideo) attachment);
                    break;
            }
        }
    }

    /**
     * Returns the same list object the constructor received, not a copy.
     */
    public List<VKAttachments.VKApiAttachment> getAttachments() {
        return attachments;
    }

    @Optional
    @OnClick({R.id.vg_attachment_0, R.id.vg_attachment_1, R.id.vg_attachment_2,
            R.id.vg_attachment_3, R.id.vg_attachment_4, R.id.vg_attachment_5,
            R.id.vg_attachment_6, R.id.vg_attachment_7, R.id.vg_attachment_8,
            R.id.vg_attachment_9})
    void  onClick(View view) {
        // The cast holds because each listed id belongs to an AttachmentGalleryItem cell, the type
        // its @BindView field already requires.
        AttachmentGalleryItem attachment = (AttachmentGalleryItem) view;

        // The analytics label comes from the type the cell recorded in bindPhoto or bindVideo, not
        // from the list.
        if ("photo".equals(attachment.getType())) {
            Analytics.getInstance().sendEvent("message_attachments", "photo", "click", null);
        } else if ("video".equals(attachment.getType())) {
            Analytics.getInstance().sendEvent("message_attachments", "video", "click", null);
        }

        // The tapped cell's id is turned back into its list index; for example, tapping
        // vg_attachment_3 calls onAttachmentsSelected(3, attachments), handing over the whole list
        // along with the position.
        switch (view.getId()) {
            case R.id.vg_attachment_0:
                // With no listener, the tap only logs the analytics event.
                if (listener != null) {
                    listener.onAttachmentsSelected(0, attachments);
                }
                break;
            case R.id.vg_attachment_1:
                if (listener != null) {
                    listener.onAttachmentsSelected(1, attachments);
                }
                break;
            case R.id.vg_attachment_2:
                if (listener != null) {
                    listener.onAttachmentsSelected(2, attachments);
                }
                break;
            case R.id.vg_attachment_3:
                if (listener != null) {
                    listener.onAttachmentsSelected(3, attachments);
                }
                break;
            case R.id.vg_attachment_4:
                if (listener != null) {
                    listener.onAttachmentsSelected(4, attachments);
                }
                break;
            case R.id.vg_attachment_5:
                if (listener != null) {
                    listener.onAttachmentsSelected(5, attachments);
                }
                break;
            case R.id.vg_attachment_6:
                if (listener != null) {
                    listener.onAttachmentsSelected(6, attachments);
                }
                break;
            case R.id.vg_attachment_7:
                if (listener != null) {
                    listener.onAttachmentsSelected(7, attachments);
                }
                break;
            case R.id.vg_attachment_8:
                if (listener != null) {
                    listener.onAttachmentsSelected(8, attachments);
                }
                break;
            case R.id.vg_attachment_9:
                if (listener != null) {
                    listener.onAttachmentsSelected(9, attachments);
                }
                break;
        }
    }

    /**
     * Mirrors onClick, but logs a long_click event and passes only the pressed attachment instead
     * of the list and an index.
     */
    @Optional
    @OnLongClick({R.id.vg_attachment_0, R.id.vg_attachment_1, R.id.vg_attachment_2,
            R.id.vg_attachment_3, R.id.vg_attachment_4, R.id.vg_attachment_5,
            R.id.vg_attachment_6, R.id.vg_attachment_7, R.id.vg_attachment_8,
            R.id.vg_attachment_9})
    boolean onLongClick(View view) {
        AttachmentGalleryItem attachment = (AttachmentGalleryItem) view;
        if ("photo".equals(attachment.getType())) {
            Analytics.getInstance().sendEvent("message_attachments", "photo", "long_click", null);
        } else if ("video".equals(attachment.getType())) {
            Analytics.getInstance().sendEvent("message_attachments", "video", "long_click", null);
        }

        // Cell n's id reads attachments.get(n); for example, a long press on vg_attachment_1
        // passes the second attachment.
        switch (view.getId()) {
            case R.id.vg_attachment_0:
                if (listener != null) {
                    listener.onAttachmentLongClick(attachments.get(0));
                }
                break;
            case R.id.vg_attachment_1:
                if (listener != null) {
                    listener.onAttachmentLongClick(attachments.get(1));
                }
                break;
            case R.id.vg_attachment_2:
                if (listener != null) {
                    listener.onAttachmentLongClick(attachments.get(2));
                }
                break;
            case R.id.vg_attachment_3:
                if (listener != null) {
                    listener.onAttachmentLongClick(attachments.get(3));
                }
                break;
            case R.id.vg_attachment_4:
                if (listener != null) {
                    listener.onAttachmentLongClick(attachments.get(4));
                }
                break;
            case R.id.vg_attachment_5:
                if (listener != null) {
                    listener.onAttachmentLongClick(attachments.get(5));
                }
                break;
            case R.id.vg_attachment_6:
                if (listener != null) {
                    listener.onAttachmentLongClick(attachments.get(6));
                }
                break;
            case R.id.vg_attachment_7:
                if (listener != null) {
                    listener.onAttachmentLongClick(attachments.get(7));
                }
                break;
            case R.id.vg_attachment_8:
                if (listener != null) {
                    listener.onAttachmentLongClick(attachments.get(8));
                }
                break;
            case R.id.vg_attachment_9:
                if (listener != null) {
                    listener.onAttachmentLongClick(attachments.get(9));
                }
                break;
        }
        // Returning true consumes the long press, so Android does not also deliver a normal click
        // to onClick for the same touch.
        return true;
    }
}
