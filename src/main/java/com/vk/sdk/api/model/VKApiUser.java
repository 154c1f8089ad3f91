/*
 * Holds one user profile on top of the owner fields of VKApiOwner. parse lets the superclass read
 * its part first, then reads names, online flags, photo links, status and last-seen data. Fields
 * start with placeholder values (DELETED names, camera images) that stay in place when a JSON key
 * is missing. The three square photo links are also collected into the photo size list. The Parcel
 * constructor reads the superclass part first, then the same fields writeToParcel writes, in the
 * same order.
 */
package com.vk.sdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * User object describes a user profile, with the status, friendship and last-seen fields the app
 * reads.
 */
public class VKApiUser extends VKApiOwner implements Parcelable {

    public final static String FIELD_ONLINE = "online";
    public final static String FIELD_ONLINE_MOBILE = "online_mobile";
    public final static String FIELD_PHOTO_50 = "photo_50";
    public final static String FIELD_PHOTO_100 = "photo_100";
    public final static String FIELD_PHOTO_200 = "photo_200";
    public final static String FIELD_PHOTO_400_ORIGIN = "photo_400_orig";
    public final static String FIELD_PHOTO_MAX = "photo_max";
    public final static String FIELD_PHOTO_MAX_ORIGIN = "photo_max_orig";
    public final static String FIELD_PHOTO_BIG = "photo_big";

    /**
     * Joined with commas, this gives online,online_mobile,photo_50,photo_100,photo_200.
     */
    public final static String FIELDS_DEFAULT = TextUtils.join(",", new String[]{
            FIELD_ONLINE, FIELD_ONLINE_MOBILE, FIELD_PHOTO_50, FIELD_PHOTO_100, FIELD_PHOTO_200
    });

    public String first_name = "DELETED";
    public String last_name = "DELETED";
    public boolean online;
    public boolean online_mobile;
    public String photo_50 = "http://vk.com/images/camera_c.gif";
    public String photo_100 = "http://vk.com/images/camera_b.gif";
    public String photo_200 = "http://vk.com/images/camera_a.gif";
    public String photo_200_orig = "http://vk.com/images/camera_a.gif";
    public String photo_400_orig = "";
    public String photo_max = "http://vk.com/images/camera_b.gif";
    public String photo_max_orig = "http://vk.com/images/camera_a.gif";
    public String photo_big = "";
    public VKPhotoSizes photo = new VKPhotoSizes();

    /**
     * "deleted" or "banned" for a deactivated profile, "" otherwise.
     */
    public String deactivated = "";
    public String domain = "";
    public boolean is_friend;
    /**
     * 1 female, 2 male, 0 not set.
     */
    public int sex;
    /**
     * last_seen.time (seconds) and last_seen.platform.
     */
    public long last_time;
    public int last_platform;
    /**
     * Chat members only: who invited this user.
     */
    public int invited_by;

    private String full_name;

    public VKApiUser(JSONObject from) {
        parse(from);
    }

    public VKApiUser parse(JSONObject from) {
        super.parse(from);

        // Each optString falls back to the field's current value, so a missing first_name keeps
        // DELETED and a missing photo keeps its placeholder link.
        first_name = from.optString("first_name", first_name);
        last_name = from.optString("last_name", last_name);
        online = ParseUtils.parseBoolean(from, FIELD_ONLINE);
        online_mobile = ParseUtils.parseBoolean(from, FIELD_ONLINE_MOBILE);

        // addSquarePhoto records the link in photo and returns it, so a placeholder link is
        // registered too when the key is missing. photo_400_orig and the links below it are not
        // added to photo.
        photo_50 = addSquarePhoto(from.optString(FIELD_PHOTO_50, photo_50), 50);
        photo_100 = addSquarePhoto(from.optString(FIELD_PHOTO_100, photo_100), 100);
        photo_200 = addSquarePhoto(from.optString(FIELD_PHOTO_200, photo_200), 200);

        photo_400_orig = from.optString(FIELD_PHOTO_400_ORIGIN, photo_400_orig);
        photo_max = from.optString(FIELD_PHOTO_MAX, photo_max);
        photo_max_orig = from.optString(FIELD_PHOTO_MAX_ORIGIN, photo_max_orig);
        photo_big = from.optString(FIELD_PHOTO_BIG, photo_big);

        photo.sort();

        // Unlike the fields above, these use optString without a fallback, so a missing key gives
        // an empty string.
        deactivated = from.optString("deactivated");
        domain = from.optString("domain");
        is_friend = ParseUtils.parseBoolean(from, "is_friend");
        sex = from.optInt("sex");
        JSONObject lastSeen = from.optJSONObject("last_seen");
        // Without last_seen, last_time and last_platform keep their earlier values, which are 0 on
        // a new object.
        if (lastSeen != null) {
            last_time = lastSeen.optLong("time");
            last_platform = lastSeen.optInt("platform");
        }
        invited_by = from.optInt("invited_by");
        return this;
    }

    protected String addSquarePhoto(String url, int size) {
        // An empty url is returned unchanged but not added; an empty photo_50 in the JSON, for
        // example, leaves photo without a 50 entry.
        if (!TextUtils.isEmpty(url)) {
            photo.add(VKApiPhotoSize.create(url, size));
        }
        return url;
    }

    public VKApiUser(Parcel in) {
        // The superclass reads its fields first, matching the call to super.writeToParcel at the
        // start of writeToParcel.
        super(in);
        this.first_name = in.readString();
        this.last_name = in.readString();
        this.online = in.readByte() != 0;
        this.online_mobile = in.readByte() != 0;
        this.photo_50 = in.readString();
        this.photo_100 = in.readString();
        this.photo_200 = in.readString();
        this.photo = in.readParcelable(VKPhotoSizes.class.getClassLoader());
        // The cached full name travels in the Parcel at this position, between photo and
        // photo_400_orig.
        this.full_name = in.readString();
        this.photo_400_orig = in.readString();
        this.photo_max = in.readString();
        this.photo_max_orig = in.readString();
        this.photo_big = in.readString();
        this.deactivated = in.readString();
        this.domain = in.readString();
        this.is_friend = in.readByte() != 0;
        this.sex = in.readInt();
        this.last_time = in.readLong();
        this.last_platform = in.readInt();
        this.invited_by = in.readInt();
    }

    public VKApiUser() {
    }

    @Override
    public String toString() {
        // The name is built once and reused on later calls; first_name A and last_name B give "A
        // B". parse does not clear the cached value.
        if (full_name == null) {
            full_name = first_name + ' ' + last_name;
        }
        return full_name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.first_name);
        dest.writeString(this.last_name);
        dest.writeByte(online ? (byte) 1 : (byte) 0);
        dest.writeByte(online_mobile ? (byte) 1 : (byte) 0);
        dest.writeString(this.photo_50);
        dest.writeString(this.photo_100);
        dest.writeString(this.photo_200);
        dest.writeParcelable(this.photo, flags);
        dest.writeString(this.full_name);
        dest.writeString(this.photo_400_orig);
        dest.writeString(this.photo_max);
        dest.writeString(this.photo_max_orig);
        dest.writeString(this.photo_big);
        dest.writeString(this.deactivated);
        dest.writeString(this.domain);
        dest.writeByte(is_friend ? (byte) 1 : (byte) 0);
        dest.writeInt(this.sex);
        dest.writeLong(this.last_time);
        dest.writeInt(this.last_platform);
        dest.writeInt(this.invited_by);
    }

    public static Creator<VKApiUser> CREATOR = new Creator<VKApiUser>() {
        public VKApiUser createFromParcel(Parcel source) {
            return new VKApiUser(source);
        }

        public VKApiUser[] newArray(int size) {
            return new VKApiUser[size];
        }
    };
}
