/*
 * Represents one dialog search result whose type string decides which single nested model it
 * carries: a user for "profile", a community for "group", "event" or "page", and a chat for
 * "chat". The other two references stay null. parse builds that model from the same JSON object
 * that holds type and id. The Parcel round trip writes type and id first and then only the chosen
 * model, and the Parcel constructor repeats the same type test to know whether a nested object
 * follows.
 */
package com.vk.sdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class VkApiDialogSearch implements Parcelable, Identifiable {

    public String type;
    public VKApiUser user;
    public VKApiCommunity community;
    public VKApiChat chat;
    public int id;

    public VkApiDialogSearch() {
    }

    /**
     * Reads in the exact order writeToParcel wrote: type first, because it decides whether a
     * nested object follows id.
     */
    public VkApiDialogSearch(Parcel in) {
        type = in.readString();
        id = in.readInt();
        if (type.equals("profile")) {
            user = in.readParcelable(VKApiUser.class.getClassLoader());
        } else if (type.equals("group") || type.equals("event") || type.equals("page")) {
            community = in.readParcelable(VKApiCommunity.class.getClassLoader());
        } else if (type.equals("chat")) {
            chat = in.readParcelable(VKApiChat.class.getClassLoader());
        }
    }

    public VkApiDialogSearch(JSONObject from) {
        parse(from);
    }

    @Override
    public int getId() {
        return id;
    }

    public VkApiDialogSearch parse(JSONObject from) {
        type = from.optString("type");
        id = from.optInt("id");
        // A missing type key gives an empty string, which matches no branch and leaves all three
        // models null.
        if (type.equals("profile")) {
            // The nested model is parsed from the whole result object, not a sub-object, so its
            // fields sit at the same level as type and id.
            user = new VKApiUser(from);
        } else if (type.equals("group") || type.equals("event") || type.equals("page")) {
            community = new VKApiCommunity(from);
        } else if (type.equals("chat")) {
            chat = new VKApiChat(from);
        }
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeInt(id);
        VKApiModel vkModel;
        if (type.equals("profile")) {
            vkModel = user;
        } else if (type.equals("group") || type.equals("event") || type.equals("page")) {
            vkModel = community;
        } else if (type.equals("chat")) {
            vkModel = chat;
        } else {
            // Unknown types stop after id, which matches the Parcel constructor reading nothing
            // more for them.
            return;
        }

        // writeParcelable stores the object's class name with it, and readParcelable uses that
        // with the supplied class loader to rebuild it.
        dest.writeParcelable(vkModel, flags);
    }

    public static Parcelable.Creator<VkApiDialogSearch> CREATOR = new Parcelable.Creator<VkApiDialogSearch>() {
        public VkApiDialogSearch createFromParcel(Parcel in) {
            return new VkApiDialogSearch(in);
        }

        public VkApiDialogSearch[] newArray(int size) {
            return new VkApiDialogSearch[size];
        }
    };
}
