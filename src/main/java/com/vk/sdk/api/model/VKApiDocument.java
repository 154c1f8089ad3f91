/*
 * Represents one document attachment parsed from JSON. Scalar fields come straight from the
 * object, the two thumbnail links are also registered in the photo size list, and the Preview
 * class parses the nested preview into photo sizes, graffiti and voice data. isVoice and
 * isGraffiti look only at the preview. isImage and isGif look at the extension and remember a
 * positive answer in flags that travel through the Parcel. Parcel writing and reading must keep
 * one field order, including the nested Preview, which parcels itself the same way.
 */
package com.vk.sdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A document object describes a document file, with its numeric type and its preview (photo
 * sizes, graffiti, voice message).
 */
public class VKApiDocument extends VKAttachments.VKApiAttachment implements Parcelable, Identifiable {

    public int id;
    public int owner_id;
    public String title;
    public long size;
    public String ext;
    public String url;
    public String photo_100;
    public String photo_130;
    public VKPhotoSizes photo = new VKPhotoSizes();
    public String access_key;
    public long date = 0;

    /**
     * 1 text, 2 archive, 3 gif, 4 image, 5 audio, 6 video, 7 e-book, 8 other.
     */
    public int type;
    public Preview preview = new Preview();

    private boolean mIsGif;
    private boolean mIsImage;

    public VKApiDocument(JSONObject from) throws JSONException {
        parse(from);
    }

    public VKApiDocument parse(JSONObject jo) {
        id = jo.optInt("id");
        owner_id = jo.optInt("owner_id");
        title = jo.optString("title");
        size = jo.optLong("size");
        ext = jo.optString("ext");
        url = jo.optString("url");
        access_key = jo.optString("access_key");
        // The JSON value is multiplied by 1000, e.g. 1500 becomes 1500000; a missing date stays 0.
        date = jo.optLong("date", 0) * 1000;

        photo_100 = jo.optString("photo_100");
        // A thumbnail is added to photo only when its link is non-empty. optString gives an empty
        // string for a missing key, so a document without thumbnails adds nothing. sort runs after
        // both adds.
        if (!TextUtils.isEmpty(photo_100)) {
            photo.add(VKApiPhotoSize.create(photo_100, 100, 75));
        }
        photo_130 = jo.optString("photo_130");
        if (!TextUtils.isEmpty(photo_130)) {
            photo.add(VKApiPhotoSize.create(photo_130, 130, 100));
        }
        photo.sort();

        type = jo.optInt("type");
        // Preview is always replaced with a new object, even when the JSON has no preview. In that
        // case Preview.parse keeps an empty photo list and null graffiti and audio_msg, so preview
        // is non-null after parse.
        preview = new Preview(jo.optJSONObject("preview"));
        return this;
    }

    public VKApiDocument(Parcel in) {
        this.id = in.readInt();
        this.owner_id = in.readInt();
        this.title = in.readString();
        this.size = in.readLong();
        this.ext = in.readString();
        this.url = in.readString();
        this.date = in.readLong();
        this.photo_100 = in.readString();
        this.photo_130 = in.readString();
        this.photo = in.readParcelable(VKPhotoSizes.class.getClassLoader());
        this.access_key = in.readString();
        // The flags are restored from bytes (non-zero means true) at the position where
        // writeToParcel puts them.
        this.mIsImage = in.readByte() != 0;
        this.mIsGif = in.readByte() != 0;
        this.type = in.readInt();
        this.preview = in.readParcelable(Preview.class.getClassLoader());
    }

    public VKApiDocument() {
    }

    public boolean isImage() {
        // The flag is sticky: once an image extension has been seen, or the flag came back true
        // from a Parcel, later calls return true even if ext changes. The comparison is
        // case-sensitive, so an upper-case extension does not count.
        mIsImage = mIsImage ||
                "jpg".equals(ext) ||
                "jpeg".equals(ext) ||
                "png".equals(ext) ||
                "bmp".equals(ext);
        return mIsImage;
    }

    public boolean isGif() {
        mIsGif = mIsGif || "gif".equals(ext);
        return mIsGif;
    }

    /**
     * A voice message is a document whose preview carries audio_msg.
     */
    public boolean isVoice() {
        return preview != null && preview.audio_msg != null;
    }

    /**
     * A graffiti is a document whose preview carries graffiti.
     */
    public boolean isGraffiti() {
        return preview != null && preview.graffiti != null;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return title;
    }

    @Override
    public CharSequence toAttachmentString() {
        // Example: owner_id 5, id 7 and access_key ab give the doc type prefix followed by 5_7_ab.
        // Without an access key the result ends at 5_7.
        StringBuilder result = new StringBuilder(VKAttachments.TYPE_DOC).append(owner_id).append('_').append(id);
        if (!TextUtils.isEmpty(access_key)) {
            result.append('_');
            result.append(access_key);
        }
        return result;
    }

    @Override
    public String getType() {
        return VKAttachments.TYPE_DOC;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.owner_id);
        dest.writeString(this.title);
        dest.writeLong(this.size);
        dest.writeString(this.ext);
        dest.writeString(this.url);
        dest.writeLong(this.date);
        dest.writeString(this.photo_100);
        dest.writeString(this.photo_130);
        dest.writeParcelable(this.photo, flags);
        dest.writeString(this.access_key);
        dest.writeByte(mIsImage ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsGif ? (byte) 1 : (byte) 0);
        dest.writeInt(this.type);
        dest.writeParcelable(this.preview, flags);
    }

    public static Creator<VKApiDocument> CREATOR = new Creator<VKApiDocument>() {
        public VKApiDocument createFromParcel(Parcel source) {
            return new VKApiDocument(source);
        }

        public VKApiDocument[] newArray(int size) {
            return new VKApiDocument[size];
        }
    };

    /**
     * The "preview" object of a document. photo is never null (empty when there is no photo
     * preview); graffiti and audio_msg are null unless present.
     */
    public static class Preview extends VKApiModel implements Parcelable {
        public VKPhotoSizes photo = new VKPhotoSizes();
        public VkApiGraffiti graffiti;
        public VkApiAudioMessage audio_msg;

        public Preview() {
        }

        public Preview(JSONObject from) {
            parse(from);
        }

        /**
         * Read order must match writeToParcel: photo, graffiti, audio_msg.
         */
        public Preview(Parcel in) {
            photo = in.readParcelable(VKPhotoSizes.class.getClassLoader());
            graffiti = in.readParcelable(VkApiGraffiti.class.getClassLoader());
            audio_msg = in.readParcelable(VkApiAudioMessage.class.getClassLoader());
        }

        @Override
        public Preview parse(JSONObject from) {
            // A null object, as when the document JSON has no preview, leaves all three fields at
            // their defaults.
            if (from == null) {
                return this;
            }
            JSONObject photoObject = from.optJSONObject("photo");
            if (photoObject != null) {
                // Only the sizes array of the photo object is used, and it fills the photo list
                // created with this Preview.
                photo.fill(photoObject.optJSONArray("sizes"));
            }
            JSONObject graffitiObject = from.optJSONObject("graffiti");
            if (graffitiObject != null) {
                graffiti = new VkApiGraffiti().parse(graffitiObject);
            }
            JSONObject audioObject = from.optJSONObject("audio_msg");
            if (audioObject != null) {
                audio_msg = new VkApiAudioMessage().parse(audioObject);
            }
            return this;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(photo, flags);
            dest.writeParcelable(graffiti, flags);
            dest.writeParcelable(audio_msg, flags);
        }

        public static Creator<Preview> CREATOR = new Creator<Preview>() {
            public Preview createFromParcel(Parcel source) {
                return new Preview(source);
            }

            public Preview[] newArray(int size) {
                return new Preview[size];
            }
        };
    }
}
