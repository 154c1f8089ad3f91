/*
 * Wraps one VK attachment as a RecyclerView row of view type 1. The attachment adapter checks that
 * view type before it reads the attachment.
 */
package ru.belmevio.adapter.attachment;

import com.vk.sdk.api.model.VKAttachments;

import ru.belmevio.adapter.AdapterItem;

public class AttachmentItem extends AdapterItem {

    private VKAttachments.VKApiAttachment attachment;

    public AttachmentItem() {
    }

    static AttachmentItem fromAttachment(VKAttachments.VKApiAttachment attachment) {
        AttachmentItem item = new AttachmentItem();
        item.viewType = 1;
        item.attachment = attachment;
        return item;
    }

    public VKAttachments.VKApiAttachment getAttachment() {
        return attachment;
    }

}
