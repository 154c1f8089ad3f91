/*
 * Models a sticker attachment with its pack's product id, four image links and its size, read from
 * the sticker object of an attachment entry and copied field by field to and from a Parcel.
 */
package com.vk.sdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A sticker attachment: its id, the id of its pack and the image links by size.
 */
public class VkApiSticker extends VKAttachments.VKApiAttachment implements Parcelable {
    public int id;
    public int product_id;
    public String photo_64;
    public String photo_128;
    public String photo_256;
    public String photo_352;
    public int width;
    public int height;

    public VkApiSticker() {
    }

    /**
     * Read order must match writeToParcel.
     */
    public VkApiSticker(Parcel in) {
        id = in.readInt();
        product_id = in.readInt();
        photo_64 = in.readString();
        photo_128 = in.readString();
        photo_256 = in.readString();
        photo_352 = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    public VkApiSticker(JSONObject from) {
        parse(from);
    }

    @Override
    public VkApiSticker parse(JSONObject from) {
        // Every key is optional here: absent numbers become 0, so width and height may be 0, and
        // absent links become empty strings.
        id = from.optInt("id");
        product_id = from.optInt("product_id");
        photo_64 = from.optString("photo_64");
        photo_128 = from.optString("photo_128");
        photo_256 = from.optString("photo_256");
        photo_352 = from.optString("photo_352");
        width = from.optInt("width");
        height = from.optInt("height");
        return this;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getType() {
        return VKAttachments.TYPE_STICKER;
    }

    @Override
    public CharSequence toAttachmentString() {
        // Only the sticker id is used: id 7 gives "sticker7", and product_id plays no part.
        return new StringBuilder(VKAttachments.TYPE_STICKER).append(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Two ints, four strings, two ints: the Parcel constructor must read the same sequence, or
        // later fields pick up the wrong values.
        dest.writeInt(id);
        dest.writeInt(product_id);
        dest.writeString(photo_64);
        dest.writeString(photo_128);
        dest.writeString(photo_256);
        dest.writeString(photo_352);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    /**
     * Used by readParcelable in VKAttachments to rebuild a sticker from the Parcel.
     */
    public static Parcelable.Creator<VkApiSticker> CREATOR = new Parcelable.Creator<VkApiSticker>() {
        public VkApiSticker createFromParcel(Parcel in) {
            return new VkApiSticker(in);
        }

        public VkApiSticker[] newArray(int size) {
            return new VkApiSticker[size];
        }
    };
}
