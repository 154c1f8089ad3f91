/*
 * Sorts a VK message into one preview category and turns that category into preview text. typeOf
 * derives the category from the message's system flag, attachments and forwarded messages, and
 * getCode gives its integer form. The two preview builders do not call typeOf: they read
 * message.type and decode it with fromCode, so that field must hold one of these codes or it
 * decodes as UNKNOWN. buildPlainPreview returns a String, while buildStyledPreview passes the same
 * localized labels through StyledTextBuilder with numbered styles.
 */
package ru.belmevio.attachment;

import android.content.Context;
import android.text.Spannable;

import com.vk.sdk.api.model.VKApiDocument;
import com.vk.sdk.api.model.VKApiMessage;
import com.vk.sdk.api.model.VKAttachments;

import ru.belmevio.R;
import ru.belmevio.utils.Logger;
import ru.belmevio.utils.StyledTextBuilder;

public enum MessageType {
    UNKNOWN(0),
    TEXT(1),
    SYSTEM_MESSAGE(2),
    PHOTO(3),
    VIDEO(4),
    AUDIO(5),
    DOC_GIF(6),
    DOC_VIDEO(7),
    DOC_GRAFFITI(8),
    DOC_PHOTO(9),
    DOC_VOICE(10),
    DOC_AUDIO(11),
    DOC_TEXT(12),
    DOC_ZIP(13),
    DOC_EBOOK(14),
    DOC_FILE(15),
    LINK(16),
    MARKET(17),
    MARKET_ALBUM(18),
    WALL(19),
    WALL_REPLY(20),
    STICKER(21),
    GIFT(22),
    FORWARD_MESSAGES(23),
    ATTACHMENTS(24);

    /**
     * fromCode returns the first constant whose code matches, so each code must stay distinct.
     */
    int code;

    MessageType(int code) {
        this.code = code;
    }

    /**
     * A code outside 0..24, such as 99 or -1, yields UNKNOWN rather than null, so the preview
     * switches always receive a constant.
     */
    public static MessageType fromCode(int value) {
        for (MessageType type : MessageType.values()) {
            if (type.code == value) {
                return type;
            }
        }
        return UNKNOWN;
    }

    /**
     * Returns the attachment count, or -1 when the list is null or empty, so 0 is never returned;
     * three attachments give 3.
     */
    public static int attachmentCount(final VKApiMessage message) {
        return message.attachments != null && message.attachments.size() > 0 ? message.attachments.size() : -1;
    }

    /**
     * Uses the same convention as attachmentCount for forwarded messages: -1 for null or empty,
     * otherwise the size.
     */
    public static int forwardCount(final VKApiMessage message) {
        return message.fwd_messages != null && message.fwd_messages.size() > 0 ? message.fwd_messages.size() : -1;
    }

    /**
     * The checks run in a fixed order: null, then the system flag, then attachments, then
     * forwarded messages, then plain text. A system message with attachments is SYSTEM_MESSAGE,
     * and a message with both attachments and forwards is classified by its attachments alone.
     */
    public static MessageType typeOf(VKApiMessage msg) {
        if (msg == null) {
            return UNKNOWN;
        }
        if (msg.isSystem()) {
            return SYSTEM_MESSAGE;
        }
        if (msg.attachments != null && msg.attachments.size() > 0) {
            // Only a single attachment gets a specific type; two or more collapse into ATTACHMENTS
            // below.
            if (msg.attachments.size() == 1) {
                VKAttachments.VKApiAttachment att = msg.attachments.get(0);
                if (att != null) {
                    // Names this switch does not handle, such as GEO or UNKNOWN, leave it and end
                    // at return UNKNOWN.
                    switch (AttachmentType.fromName(att.getType())) {
                        case PHOTO:
                            return PHOTO;
                        case VIDEO:
                            return VIDEO;
                        case AUDIO:
                            return AUDIO;
                        case DOC:
                            // Assumes a "doc" attachment object is a VKApiDocument; any other
                            // class makes this cast throw ClassCastException.
                            VKApiDocument doc = (VKApiDocument) msg.attachments.get(0);
                            // The document's numeric type picks the subtype. For example, type 3
                            // decodes to GIF and returns DOC_GIF, while an unlisted code decodes
                            // to UNKNOWN, matches no case and reaches the break.
                            switch (DocumentType.fromCode(doc.type)) {
                                case GIF:
                                    return DOC_GIF;
                                case VIDEO:
                                    return DOC_VIDEO;
                                case IMAGE:
                                    // Graffiti is tested inside the image case, so a graffiti
                                    // document with the image type code becomes DOC_GRAFFITI; any
                                    // other image becomes DOC_PHOTO.
                                    if (doc.isGraffiti()) {
                                        return DOC_GRAFFITI;
                                    }
                                    return DOC_PHOTO;
                                case AUDIO:
                                    // Within the audio type code, only isVoice separates voice
                                    // recordings from other audio documents.
                                    if (doc.isVoice()) {
                                        return DOC_VOICE;
                                    } else {
                                        return DOC_AUDIO;
                                    }
                                case TEXT:
                                    return DOC_TEXT;
                                case ZIP:
                                    return DOC_ZIP;
                                case EBOOK:
                                    return DOC_EBOOK;
                                case OTHER:
                                    return DOC_FILE;
                            }
                            // Reached only for an unrecognized document type; control then falls
                            // to return UNKNOWN.
                            break;
                        case LINK:
                            return LINK;
                        case MARKET:
                            return MARKET;
                        case MARKET_ALBUM:
                            return MARKET_ALBUM;
                        case WALL:
                            return WALL;
                        case WALL_REPLY:
                            return WALL_REPLY;
                        case STICKER:
                            return STICKER;
                        case GIFT:
                            return GIFT;
                    }
                }
                return UNKNOWN;
            }
            return ATTACHMENTS;
        }

        // Forwarded messages count only when there are no attachments, because any attachment
        // returned earlier.
        if (msg.fwd_messages != null && msg.fwd_messages.size() > 0) {
            return FORWARD_MESSAGES;
        }
        return TEXT;
    }

    public int getCode() {
        return code;
    }

    /**
     * Builds a one-line preview, prefixed by the R.string.you label and a colon for outgoing
     * messages. For the counted categories, the plural resource gets the count as both the plural
     * selector and the formatted number, so a count of 2 gives the form for 2 with "2" filled in.
     * TEXT, UNKNOWN and any undecodable code fall to default and show the raw body.
     */
    public static String buildPlainPreview(Context ctx, VKApiMessage message) {
        String from = message.out ? (ctx.getString(R.string.you) + ": ") : "";
        Logger.logInfo("----- type: " + message.type + " body: " + message.body);
        switch (fromCode(message.type)) {
            case FORWARD_MESSAGES:
                // The number shown comes from the stored fwd_messages_count field, not from the
                // size of fwd_messages; attachments likewise use attachments_count.
                return from + ctx.getResources().getQuantityString(
                        R.plurals.fwd_message_plurals,
                        message.fwd_messages_count,
                        message.fwd_messages_count
                );
            case ATTACHMENTS:
                return from + ctx.getResources().getQuantityString(
                        R.plurals.attachment_plurals,
                        message.attachments_count,
                        message.attachments_count
                );
            case SYSTEM_MESSAGE:
                return from + ctx.getString(R.string.system_message);
            case PHOTO:
                return from + ctx.getString(R.string.attachment_photo);
            case VIDEO:
                return from + ctx.getString(R.string.attachment_video);
            case AUDIO:
                return from + ctx.getString(R.string.attachment_audio);
            case DOC_GIF:
                return from + ctx.getString(R.string.attachment_doc_gif);
            case DOC_VIDEO:
                return from + ctx.getString(R.string.attachment_doc_video);
            case DOC_GRAFFITI:
                return from + ctx.getString(R.string.attachment_doc_graffiti);
            case DOC_PHOTO:
                return from + ctx.getString(R.string.attachment_doc_photo);
            case DOC_VOICE:
                return from + ctx.getString(R.string.attachment_doc_voice);
            case DOC_AUDIO:
                return from + ctx.getString(R.string.attachment_doc_audio);
            case DOC_TEXT:
                return from + ctx.getString(R.string.attachment_doc_txt);
            case DOC_ZIP:
                return from + ctx.getString(R.string.attachment_doc_zip);
            case DOC_EBOOK:
                return from + ctx.getString(R.string.attachment_doc_ebook);
            case DOC_FILE:
                return from + ctx.getString(R.string.attachment_doc_file);
            case STICKER:
                return from + ctx.getString(R.string.attachment_sticker);
            case LINK:
                return from + ctx.getString(R.string.attachment_link);
            case MARKET:
                return from + ctx.getString(R.string.attachment_market);
            case MARKET_ALBUM:
                return from + ctx.getString(R.string.attachment_market_album);
            case WALL:
                return from + ctx.getString(R.string.attachment_wall);
            case WALL_REPLY:
                return from + ctx.getString(R.string.attachment_wall_reply);
            case GIFT:
                return from + ctx.getString(R.string.attachment_gift);
            case TEXT:
            default:
                return from + message.body;
        }
    }

    /**
     * Produces the same content as buildPlainPreview as styled text. The outgoing prefix uses
     * style 2, a TEXT body uses style 1, and every category label uses style 3.
     */
    public static Spannable buildStyledPreview(Context ctx, VKApiMessage mesage) {
        final StyledTextBuilder spb = new StyledTextBuilder(ctx);
        if (mesage.out) {
            spb.append(ctx.getString(R.string.you) + ": ", 2);
        }

        String attachement = "";
        // Every constant has a case here, so the empty initial label is always replaced unless the
        // method has already returned.
        switch (fromCode(mesage.type)) {
            case FORWARD_MESSAGES:
                attachement = ctx.getResources().getQuantityString(
                        R.plurals.fwd_message_plurals,
                        mesage.fwd_messages_count,
                        mesage.fwd_messages_count
                );
                break;
            case ATTACHMENTS:
                attachement = ctx.getResources().getQuantityString(
                        R.plurals.attachment_plurals,
                        mesage.attachments_count,
                        mesage.attachments_count
                );
                break;
            case PHOTO:
                attachement = ctx.getString(R.string.attachment_photo);
                break;
            case VIDEO:
                attachement = ctx.getString(R.string.attachment_video);
                break;
            case SYSTEM_MESSAGE:
                attachement = ctx.getString(R.string.system_message);
                break;
            case AUDIO:
                attachement = ctx.getString(R.string.attachment_audio);
                break;
            case DOC_GIF:
                attachement = ctx.getString(R.string.attachment_doc_gif);
                break;
            case DOC_VIDEO:
                attachement = ctx.getString(R.string.attachment_doc_video);
                break;
            case DOC_GRAFFITI:
                attachement = ctx.getString(R.string.attachment_doc_graffiti);
                break;
            case DOC_PHOTO:
                attachement = ctx.getString(R.string.attachment_doc_photo);
                break;
            case DOC_VOICE:
                attachement = ctx.getString(R.string.attachment_doc_voice);
                break;
            case DOC_AUDIO:
                attachement = ctx.getString(R.string.attachment_doc_audio);
                break;
            case DOC_TEXT:
                attachement = ctx.getString(R.string.attachment_doc_txt);
                break;
            case DOC_ZIP:
                attachement = ctx.getString(R.string.attachment_doc_zip);
                break;
            case DOC_EBOOK:
                attachement = ctx.getString(R.string.attachment_doc_ebook);
                break;
            case DOC_FILE:
                attachement = ctx.getString(R.string.attachment_doc_file);
                break;
            case STICKER:
                attachement = ctx.getString(R.string.attachment_sticker);
                break;
            case LINK:
                attachement = ctx.getString(R.string.attachment_link);
                break;
            case MARKET:
                attachement = ctx.getString(R.string.attachment_market);
                break;
            case MARKET_ALBUM:
                attachement = ctx.getString(R.string.attachment_market_album);
                break;
            case GIFT:
                attachement = ctx.getString(R.string.attachment_gift);
                break;
            case WALL:
                attachement = ctx.getString(R.string.attachment_wall);
                break;
            case WALL_REPLY:
                attachement = ctx.getString(R.string.attachment_wall_reply);
                break;
            // Unlike the plain preview, UNKNOWN shows no body: the result holds only the outgoing
            // prefix, or nothing appended for incoming messages.
            case UNKNOWN:
                return spb.build();
            case TEXT:
                spb.append(mesage.body, 1);
                return spb.build();
        }
        // This is the shared tail for all label categories: the chosen label is appended after the
        // optional prefix.
        spb.append(attachement, 3);
        return spb.build();
    }

    /**
     * Returns the localized typing label with style 4; it does not depend on any message.
     */
    public static Spannable typingIndicator(Context ctx) {
        final StyledTextBuilder spb = new StyledTextBuilder(ctx);
        spb.append(ctx.getString(R.string.typing), 4);
        return spb.build();
    }
}
