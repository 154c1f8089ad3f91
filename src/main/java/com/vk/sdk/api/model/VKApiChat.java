/*
 * Holds one chat, read from a JSON object by parse or restored from a Parcel. writeToParcel and
 * the Parcel constructor move the same eight fields in the same order, so a field added to one
 * must be added to the other at the same position. The JSON constructor only delegates to parse,
 * and CREATOR is what Android uses to rebuild instances and arrays from a Parcel.
 */
package com.vk.sdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Chat object describes a user's chat, with its photo links.
 */
public class VKApiChat extends VKApiModel implements Identifiable, Parcelable {

    public int id;
    public String type;
    public String title;
    public int admin_id;
    public int[] users;

    /**
     * Chat photo links, null when the chat has no photo.
     */
    public String photo_50;
    public String photo_100;
    public String photo_200;

    public VKApiChat(JSONObject from) {
        parse(from);
    }

    public VKApiChat parse(JSONObject source) {
        id = source.optInt("id");
        type = source.optString("type");
        title = source.optString("title");
        admin_id = source.optInt("admin_id");
        // When users is absent, the array keeps its previous value, which is null on a new object.
        // Otherwise it is rebuilt with one slot per entry, e.g. [3, 7] gives {3, 7}, and optInt
        // turns an entry that is not a number into 0.
        JSONArray users = source.optJSONArray("users");
        if (users != null) {
            this.users = new int[users.length()];
            for (int i = 0; i < this.users.length; i++) {
                this.users[i] = users.optInt(i);
            }
        }
        // The null fallback keeps a missing link null rather than an empty string.
        photo_50 = source.optString("photo_50", null);
        photo_100 = source.optString("photo_100", null);
        photo_200 = source.optString("photo_200", null);
        return this;
    }

    public VKApiChat(Parcel in) {
        this.id = in.readInt();
        this.type = in.readString();
        this.title = in.readString();
        this.admin_id = in.readInt();
        // createIntArray pairs with writeIntArray, so a null users array comes back as null.
        this.users = in.createIntArray();
        this.photo_50 = in.readString();
        this.photo_100 = in.readString();
        this.photo_200 = in.readString();
    }

    public VKApiChat() {
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.type);
        dest.writeString(this.title);
        dest.writeInt(this.admin_id);
        dest.writeIntArray(this.users);
        dest.writeString(this.photo_50);
        dest.writeString(this.photo_100);
        dest.writeString(this.photo_200);
    }

    public static Creator<VKApiChat> CREATOR = new Creator<VKApiChat>() {
        public VKApiChat createFromParcel(Parcel source) {
            return new VKApiChat(source);
        }

        public VKApiChat[] newArray(int size) {
            return new VKApiChat[size];
        }
    };
}
