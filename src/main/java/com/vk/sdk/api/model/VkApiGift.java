/*
 * Models a gift attachment that is read from the gift object of an attachment entry and copied
 * field by field to and from a Parcel.
 */
package com.vk.sdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A gift attachment: its id and the image links by size.
 */
public class VkApiGift extends VKAttachments.VKApiAttachment implements Parcelable {
    public int id;
    public String thumb_48;
    public String thumb_96;
    public String thumb_256;

    public VkApiGift() {
    }

    /**
     * Read order must match writeToParcel.
     */
    public VkApiGift(Parcel in) {
        id = in.readInt();
        thumb_48 = in.readString();
        thumb_96 = in.readString();
        thumb_256 = in.readString();
    }

    public VkApiGift(JSONObject from) {
        parse(from);
    }

    @Override
    public VkApiGift parse(JSONObject from) {
        // Missing keys do not throw: optInt gives 0 and optString gives an empty string.
        id = from.optInt("id");
        thumb_48 = from.optString("thumb_48");
        thumb_96 = from.optString("thumb_96");
        thumb_256 = from.optString("thumb_256");
        return this;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getType() {
        return VKAttachments.TYPE_GIFT;
    }

    @Override
    public CharSequence toAttachmentString() {
        // Builds "gift" followed by the id, with no owner part; id 12 gives "gift12".
        return new StringBuilder(VKAttachments.TYPE_GIFT).append(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go out in the order the Parcel constructor reads them: id, then the 48, 96 and
        // 256 thumbnails.
        dest.writeInt(id);
        dest.writeString(thumb_48);
        dest.writeString(thumb_96);
        dest.writeString(thumb_256);
    }

    /**
     * Used by readParcelable in VKAttachments to rebuild a gift.
     */
    public static Parcelable.Creator<VkApiGift> CREATOR = new Parcelable.Creator<VkApiGift>() {
        public VkApiGift createFromParcel(Parcel in) {
            return new VkApiGift(in);
        }

        public VkApiGift[] newArray(int size) {
            return new VkApiGift[size];
        }
    };
}
