/*
 * Turns one message into an ordered list of views: a geo view, then forwarded messages if
 * requested, then one view per non-graphic attachment in message order. Photos and videos get no
 * views of their own; they are gathered and shown together in a single gallery view placed at the
 * very front. Every view gets the same listener except the graffiti, market, market album and wall
 * reply views.
 */
package ru.belmevio.view.attachment.message;

import android.content.Context;
import android.view.View;

import com.vk.sdk.api.model.VKApiAudio;
import com.vk.sdk.api.model.VKApiDocument;
import com.vk.sdk.api.model.VKApiLink;
import com.vk.sdk.api.model.VKApiMessage;
import com.vk.sdk.api.model.VKApiPost;
import com.vk.sdk.api.model.VKAttachments;
import com.vk.sdk.api.model.VkApiGift;
import com.vk.sdk.api.model.VkApiSticker;

import java.util.ArrayList;
import java.util.List;

import ru.belmevio.attachment.AttachmentType;
import ru.belmevio.attachment.DocumentType;
import ru.belmevio.view.attachment.AttachmentActionListener;
import ru.belmevio.view.attachment.BaseAttachmentView;

public final class AttachmentViewFactory {

    /**
     * Example: a message with geo, a photo, an audio and a second photo yields gallery (two
     * photos), geo, audio, because the gallery is inserted at index 0 after all others are added.
     * With drawFwdMessages false, forwarded messages are skipped even when present.
     */
    public static List<View> createViews(Context context, VKApiMessage message, boolean drawFwdMessages, AttachmentActionListener listener) {
        List<View> views = new ArrayList<>();
        if (message.geo != null && !message.geo.isEmpty()) {
            views.add(new AttachmentGeoView(context).bindGeo(message.geo).setListener(listener));
        }
        // Forwarded messages are passed as message.getFwdMessages(1) into one combined view rather
        // than getting a view each.
        if (drawFwdMessages && message.fwd_messages != null && !message.fwd_messages.isEmpty()) {
            views.add(new AttachmentFwdMessagesView(context).setMessages(message.getFwdMessages(1)).setListener(listener));
        }
        // Reset to null on each pass, so a photo, a video or an attachment matching no case adds
        // nothing here.
        BaseAttachmentView view;
        List<VKAttachments.VKApiAttachment> graphicAttachments = new ArrayList<>();
        for (VKAttachments.VKApiAttachment attachment : message.attachments) {
            view = null;
            // Each cast below assumes the attachment object is the model class matching its type
            // name.
            switch (AttachmentType.fromName(attachment.getType())) {
                case PHOTO:
                case VIDEO:
                    graphicAttachments.add(attachment);
                    break;
                case AUDIO:
                    view = new AttachmentAudioView(context)
                            .setAudio((VKApiAudio) attachment);
                    break;
                case DOC:
                    VKApiDocument document = (VKApiDocument) attachment;
                    // Documents branch on their type code: graffiti images get a graffiti view,
                    // other images and videos a media view, voice audio a voice view, and other
                    // audio, archives, books and text a file view.
                    switch (DocumentType.fromCode(document.type)) {
                        case IMAGE:
                        case VIDEO:
                            if (document.isGraffiti()) {
                                view = new AttachmentDocGraffitiView(context).setDocument(document);
                            } else {
                                view = new AttachmentDocMediaView(context).setDocument(document).setListener(listener);
                            }
                            break;
                        case AUDIO:
                            if (document.isVoice()) {
                                view = new AttachmentDocVoiceView(context).setDocument(document).setListener(listener);
                            } else {
                                view = new AttachmentDocFileView(context).setDocument(document).setListener(listener);
                            }
                            break;
                        case GIF:
                            view = new AttachmentDocGifView(context).setDocument(document).setListener(listener);
                            break;
                        case ZIP:
                        case EBOOK:
                        case TEXT:
                            view = new AttachmentDocFileView(context).setDocument(document).setListener(listener);
                            break;
                        case OTHER:
                            // Requires document.preview and its photo list to be non-null.
                            if (!document.preview.photo.isEmpty()) { // documents of other types with a preview are shown as media
                                view = new AttachmentDocMediaView(context).setDocument(document).setListener(listener);
                            } else {
                                view = new AttachmentDocFileView(context).setDocument(document).setListener(listener);
                            }
                            break;
                    }
                    break;
                case GIFT:
                    view = new AttachmentGiftView(context)
                            .bindGift((VkApiGift) attachment).setListener(listener);
                    break;
                case MARKET:
                    // Market and market album views get no data and no listener here.
                    view = new AttachmentMarketView(context);
                    break;
                case STICKER:
                    view = new AttachmentStickerView(context)
                            .setSticker((VkApiSticker) attachment).setListener(listener);
                    break;
                case WALL:
                    view = new AttachmentWallView(context)
                            .setPost((VKApiPost) attachment).setListener(listener);
                    break;
                case MARKET_ALBUM:
                    view = new AttachmentMarketAlbumView(context);
                    break;
                case LINK:
                    view = new AttachmentLinkView(context)
                            .bindLink((VKApiLink) attachment).setListener(listener);
                    break;
                case WALL_REPLY:
                    view = new AttachmentWallReplyView(context);
                    break;
            }
            // Unmatched or graphic attachments leave view null and are skipped.
            if (view != null) views.add(view);
        }
        if (!graphicAttachments.isEmpty()) {
            // Inserted at index 0 so the gallery comes before the geo and forwarded-message views
            // too.
            views.add(0, new AttachmentGalleryView(context, graphicAttachments).setListener(listener));
        }
        return views;
    }
}
