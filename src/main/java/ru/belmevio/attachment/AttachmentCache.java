/*
 * Caches uploaded attachments keyed by the Uri of their local source, backed by a plain HashMap,
 * so a file is not uploaded twice.
 */
package ru.belmevio.attachment;

import android.net.Uri;

import com.vk.sdk.api.model.VKAttachments;

import java.util.HashMap;
import java.util.Map;

public class AttachmentCache {

    private Map<Uri, VKAttachments.VKApiAttachment> attachments;

    public AttachmentCache() {
        attachments = new HashMap<>();
    }

    public VKAttachments.VKApiAttachment getAttachment(Uri uri) {
        // An unknown uri gives null.
        if(hasAttachment(uri)) {
            return attachments.get(uri);
        }
        return null;
    }

    public void putAttachment(Uri uri, VKAttachments.VKApiAttachment attachment) {
        // The first attachment stored for a uri wins; later puts for the same uri are ignored.
        if(!hasAttachment(uri))
            attachments.put(uri, attachment);
    }

    public boolean hasAttachment(Uri uri) {
        return attachments.containsKey(uri);
    }
}
