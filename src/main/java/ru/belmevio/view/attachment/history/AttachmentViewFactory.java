/*
 * Builds the history-list view for one VK attachment and attaches the action listener to it. The
 * attachment's type name is mapped to AttachmentType, and the attachment is cast to the model
 * class that type implies. Documents are split further by DocumentType into file views and media
 * views. Null is returned for any type or document kind that has no view, so callers must handle
 * it.
 */
package ru.belmevio.view.attachment.history;

import android.content.Context;
import android.view.View;

import com.vk.sdk.api.model.VKApiAudio;
import com.vk.sdk.api.model.VKApiDocument;
import com.vk.sdk.api.model.VKApiLink;
import com.vk.sdk.api.model.VKApiPhoto;
import com.vk.sdk.api.model.VKApiVideo;
import com.vk.sdk.api.model.VKAttachments;

import ru.belmevio.attachment.AttachmentType;
import ru.belmevio.attachment.DocumentType;
import ru.belmevio.view.attachment.AttachmentActionListener;

public final class AttachmentViewFactory {

    public static View createView(Context context, VKAttachments.VKApiAttachment attachment, AttachmentActionListener callback) {
        // The casts below assume getType agrees with the runtime class; a mismatch throws
        // ClassCastException.
        AttachmentType type = AttachmentType.fromName(attachment.getType());

        switch (type) {
            case PHOTO: {
                return new AttachmentPhotoView(context)
                        .setPhoto((VKApiPhoto) attachment)
                        .setListener(callback);
            }
            case VIDEO: {
                return new AttachmentVideoView(context)
                        .setVideo((VKApiVideo) attachment)
                        .setListener(callback);
            }
            case AUDIO: {
                return new AttachmentAudioView(context)
                        .setAudio((VKApiAudio) attachment)
                        .setListener(callback);
            }
            case DOC: {
                VKApiDocument doc = (VKApiDocument) attachment;
                switch (DocumentType.fromCode(doc.type)) {
                    case TEXT:
                    case AUDIO:
                    case EBOOK:
                    case ZIP:
                        // Voice documents skip this return and break out to the final return,
                        // which also builds a file view.
                        if (!doc.isVoice()) {
                            return new AttachmentDocFileView(context)
                                    .setDocument(doc)
                                    .setListener(callback);
                        }
                        break;
                    case VIDEO:
                    case GIF:
                    case IMAGE:
                        // Graffiti documents also break out, so they end up as a file view rather
                        // than a media view.
                        if (doc.isGraffiti()) {
                            break;
                        }

                        return new AttachmentDocMediaView(context)
                                .setDocument(doc)
                                .setListener(callback);
                    case OTHER:
                        // OTHER documents with at least one preview photo are shown as media; with
                        // an empty photo list they get a file view.
                        if (!doc.preview.photo.isEmpty()) {
                            return new AttachmentDocMediaView(context)
                                    .setDocument(doc)
                                    .setListener(callback);
                        } else {
                            return new AttachmentDocFileView(context)
                                    .setDocument(doc)
                                    .setListener(callback);
                        }
                    // Any other document kind yields no view.
                    default:
                        return null;
                }
                return new AttachmentDocFileView(context)
                        .setDocument(doc)
                        .setListener(callback);
            }
            case LINK: {
                return new AttachmentLinkView(context)
                        .setLink((VKApiLink) attachment)
                        .setListener(callback);
            }
            default: {
                // Every attachment type other than photo, video, audio, doc and link gets null.
                return null;
            }
        }
    }
}
