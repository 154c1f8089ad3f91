/*
 * Holds the attachments of a post, comment or message as one list, built from API JSON, from
 * Parcels or from given attachments. JSON entries go through the parser field, which reads each
 * entry's "type" and parses the object stored under the key of that same name into the matching
 * model class. writeToParcel stores each attachment's type before the attachment, and the Parcel
 * constructor reads that type back to choose the class loader, so both must list the same types.
 * toAttachmentsString and getAttachmentId turn attachments back into the ids the API takes.
 */
package com.vk.sdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.sdk.util.VKStringJoiner;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list of attachments of a post, comment or message. Besides the SDK's types it reads stickers
 * and gifts.
 */
public class VKAttachments extends VKList<VKAttachments.VKApiAttachment> implements Parcelable {

    /**
     * Each TYPE_ value does three jobs: it is the "type" string of a JSON entry, the key of that
     * entry's nested object, and the tag written to a Parcel. TYPE_POST is "wall", not "post".
     */
    public static final String TYPE_PHOTO = "photo";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_AUDIO = "audio";
    public static final String TYPE_DOC = "doc";
    public static final String TYPE_POST = "wall";
    public static final String TYPE_POSTED_PHOTO = "posted_photo";
    public static final String TYPE_LINK = "link";
    public static final String TYPE_NOTE = "note";
    public static final String TYPE_APP = "app";
    public static final String TYPE_POLL = "poll";
    public static final String TYPE_WIKI_PAGE = "page";
    public static final String TYPE_ALBUM = "album";
    public static final String TYPE_STICKER = "sticker";
    public static final String TYPE_GIFT = "gift";

    public VKAttachments() {
        super();
    }

    public VKAttachments(VKApiAttachment... data) {
        super(Arrays.asList(data));
    }

    public VKAttachments(List<? extends VKApiAttachment> data) {
        super(data);
    }

    public VKAttachments(JSONObject from) {
        super();
        // Instance field initializers run right after super(), so parser is already set when fill
        // uses it.
        fill(from);
    }

    public VKAttachments(JSONArray from) {
        super();
        fill(from);
    }

    public void fill(JSONObject from) {
        // Both fill methods hand every JSON entry to the same parser, so a type added there is
        // read from objects and arrays alike.
        super.fill(from, parser);
    }

    public void fill(JSONArray from) {
        super.fill(from, parser);
    }

    public String toAttachmentsString() {
        // Joins each attachment's toAttachmentString with commas in list order; a sticker with id
        // 7 followed by a gift with id 5 gives "sticker7,gift5".
        ArrayList<CharSequence> attachments = new ArrayList<>();
        for (VKApiAttachment attach : this) {
            attachments.add(attach.toAttachmentString());
        }
        return VKStringJoiner.join(attachments, ",");
    }

    /**
     * The id messages.send takes in "attachment", e.g. "photo1_2" or "doc1_2_key". Types that
     * cannot be attached to a message (stickers, gifts, links, ...) give null.
     */
    public static String getAttachmentId(VKApiAttachment attachment) {
        // Only photos, videos, audio, documents and wall posts yield an id, and its text is
        // whatever that subclass's toAttachmentString builds.
        switch (attachment.getType()) {
            case TYPE_PHOTO:
            case TYPE_VIDEO:
            case TYPE_AUDIO:
            case TYPE_DOC:
            case TYPE_POST:
                return attachment.toAttachmentString().toString();
            default:
                return null;
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The count comes first so the Parcel constructor knows how many type-and-item pairs
        // follow.
        dest.writeInt(size());
        for (VKApiAttachment attachment : this) {
            // The type tag precedes each item because readParcelable needs a class loader, which
            // the reader picks by this tag.
            dest.writeString(attachment.getType());
            dest.writeParcelable(attachment, 0);
        }
    }

    public VKAttachments(Parcel parcel) {
        // Reads back what writeToParcel wrote: the count, then per item the type tag and the item,
        // loaded with the class loader of the class that tag names.
        int size = parcel.readInt();
        for (int i = 0; i < size; i++) {
            String type = parcel.readString();
            if (TYPE_PHOTO.equals(type)) {
                add((VKApiAttachment) parcel.readParcelable(VKApiPhoto.class.getClassLoader()));
            } else if (TYPE_VIDEO.equals(type)) {
                add((VKApiAttachment) parcel.readParcelable(VKApiVideo.class.getClassLoader()));
            } else if (TYPE_AUDIO.equals(type)) {
                add((VKApiAttachment) parcel.readParcelable(VKApiAudio.class.getClassLoader()));
            } else if (TYPE_DOC.equals(type)) {
                add((VKApiAttachment) parcel.readParcelable(VKApiDocument.class.getClassLoader()));
            } else if (TYPE_POST.equals(type)) {
                add((VKApiAttachment) parcel.readParcelable(VKApiPost.class.getClassLoader()));
            } else if (TYPE_POSTED_PHOTO.equals(type)) {
                add((VKApiAttachment) parcel.readParcelable(VKApiPostedPhoto.class.getClassLoader()));
            } else if (TYPE_LINK.equals(type)) {
                add((VKApiAttachment) parcel.readParcelable(VKApiLink.class.getClassLoader()));
            } else if (TYPE_NOTE.equals(type)) {
                add((VKApiAttachment) parcel.readParcelable(VKApiNote.class.getClassLoader()));
            } else if (TYPE_APP.equals(type)) {
                add((VKApiAttachment) parcel.readParcelable(VKApiApplicationContent.class.getClassLoader()));
            } else if (TYPE_POLL.equals(type)) {
                add((VKApiAttachment) parcel.readParcelable(VKApiPoll.class.getClassLoader()));
            } else if (TYPE_WIKI_PAGE.equals(type)) {
                add((VKApiAttachment) parcel.readParcelable(VKApiWikiPage.class.getClassLoader()));
            } else if (TYPE_ALBUM.equals(type)) {
                add((VKApiAttachment) parcel.readParcelable(VKApiPhotoAlbum.class.getClassLoader()));
            } else if (TYPE_STICKER.equals(type)) {
                add((VKApiAttachment) parcel.readParcelable(VkApiSticker.class.getClassLoader()));
            } else if (TYPE_GIFT.equals(type)) {
                add((VKApiAttachment) parcel.readParcelable(VkApiGift.class.getClassLoader()));
            }
        }
    }

    /**
     * Lets Android rebuild the list from a Parcel through the Parcel constructor.
     */
    public static Creator<VKAttachments> CREATOR = new Creator<VKAttachments>() {
        public VKAttachments createFromParcel(Parcel source) {
            return new VKAttachments(source);
        }

        public VKAttachments[] newArray(int size) {
            return new VKAttachments[size];
        }
    };

    /**
     * An abstract class for all attachments
     */
    @SuppressWarnings("unused")
    public abstract static class VKApiAttachment extends VKApiModel implements Identifiable {

        /**
         * @return string in format {@code <type><owner_id>_<media_id>}
         */
        public abstract CharSequence toAttachmentString();

        /**
         * @return type of this attachment
         */
        public abstract String getType();
    }

    /**
     * Parser that's used for parsing photo sizes.
     */
    private final Parser<VKApiAttachment> parser = new Parser<VKApiAttachment>() {
        // An entry looks like {"type": "photo", "photo": {...}}: optString yields an empty string
        // when "type" is absent, which matches no branch, and getJSONObject throws a JSONException
        // when the nested object under the type's key is missing.
        @Override
        public VKApiAttachment parseObject(JSONObject attachment) throws Exception {
            String type = attachment.optString("type");
            if (TYPE_PHOTO.equals(type)) {
                return new VKApiPhoto().parse(attachment.getJSONObject(TYPE_PHOTO));
            } else if (TYPE_VIDEO.equals(type)) {
                return new VKApiVideo().parse(attachment.getJSONObject(TYPE_VIDEO));
            } else if (TYPE_AUDIO.equals(type)) {
                return new VKApiAudio().parse(attachment.getJSONObject(TYPE_AUDIO));
            } else if (TYPE_DOC.equals(type)) {
                return new VKApiDocument().parse(attachment.getJSONObject(TYPE_DOC));
            } else if (TYPE_POST.equals(type)) {
                return new VKApiPost().parse(attachment.getJSONObject(TYPE_POST));
            } else if (TYPE_POSTED_PHOTO.equals(type)) {
                return new VKApiPostedPhoto().parse(attachment.getJSONObject(TYPE_POSTED_PHOTO));
            } else if (TYPE_LINK.equals(type)) {
                return new VKApiLink().parse(attachment.getJSONObject(TYPE_LINK));
            } else if (TYPE_NOTE.equals(type)) {
                return new VKApiNote().parse(attachment.getJSONObject(TYPE_NOTE));
            } else if (TYPE_APP.equals(type)) {
                return new VKApiApplicationContent().parse(attachment.getJSONObject(TYPE_APP));
            } else if (TYPE_POLL.equals(type)) {
                return new VKApiPoll().parse(attachment.getJSONObject(TYPE_POLL));
            } else if (TYPE_WIKI_PAGE.equals(type)) {
                return new VKApiWikiPage().parse(attachment.getJSONObject(TYPE_WIKI_PAGE));
            } else if (TYPE_ALBUM.equals(type)) {
                return new VKApiPhotoAlbum().parse(attachment.getJSONObject(TYPE_ALBUM));
            } else if (TYPE_STICKER.equals(type)) {
                return new VkApiSticker().parse(attachment.getJSONObject(TYPE_STICKER));
            } else if (TYPE_GIFT.equals(type)) {
                return new VkApiGift().parse(attachment.getJSONObject(TYPE_GIFT));
            }
            // Types not listed above give null rather than an exception.
            return null;
        }
    };
}
