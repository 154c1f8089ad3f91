/*
 * Builds a dialog from its JSON entry. The last message is parsed into a VKApiMessage, and the
 * chat fields are taken from that same message object, while user and community stay null until
 * set from outside. isChat, isGroup and isUser classify the dialog from chat_id and the message's
 * user_id, and getId reports the last message's id. Parcel writing and reading cover all ten
 * fields in one fixed order.
 */
package com.vk.sdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog object describes a dialog: its last message, and for a chat the chat id, admin, member
 * count and photos. user and community are filled in by the caller for private and community
 * dialogs.
 */
public class VKApiDialog extends VKApiModel implements Identifiable, Parcelable {

    public int unread;
    public VKApiMessage message;

    public int chat_id;
    public int admin_id;
    public int users_count;
    public String photo_50;
    public String photo_100;
    public String photo_200;

    public VKApiUser user;
    public VKApiCommunity community;

    public VKApiDialog(JSONObject from) throws JSONException {
        parse(from);
    }

    public VKApiDialog parse(JSONObject from) throws JSONException {
        unread = from.optInt("unread");
        // admin_id, users_count and the photos are read from the nested message object, not from
        // the dialog object itself. chat_id comes from the parsed message, so it is -1 when the
        // message has no chat_id.
        JSONObject messageObject = from.optJSONObject("message");
        message = new VKApiMessage(messageObject);
        chat_id = message.chat_id;
        admin_id = messageObject.optInt("admin_id");
        users_count = messageObject.optInt("users_count");
        photo_50 = messageObject.optString("photo_50", null);
        photo_100 = messageObject.optString("photo_100", null);
        photo_200 = messageObject.optString("photo_200", null);
        return this;
    }

    public VKApiDialog(Parcel in) {
        this.unread = in.readInt();
        this.message = in.readParcelable(VKApiMessage.class.getClassLoader());
        this.chat_id = in.readInt();
        this.admin_id = in.readInt();
        this.users_count = in.readInt();
        this.photo_50 = in.readString();
        this.photo_100 = in.readString();
        this.photo_200 = in.readString();
        this.user = in.readParcelable(VKApiUser.class.getClassLoader());
        this.community = in.readParcelable(VKApiCommunity.class.getClassLoader());
    }

    public VKApiDialog() {
    }

    @Override
    public int getId() {
        return message.getId();
    }

    public boolean isChat() {
        // Because the message's chat_id defaults to -1, only a positive id counts as a chat.
        return chat_id > 0;
    }

    /**
     * A community dialog has the negated community id as the message's user_id.
     */
    public boolean isGroup() {
        return !isChat() && message != null && message.user_id < 0;
    }

    public boolean isUser() {
        // Example: a user_id of 15 gives a user dialog and -15 a community one (isGroup). A
        // user_id of 0, or of 2000000000 and above, gives neither.
        return !isChat() && message != null && message.user_id > 0 && message.user_id < 2000000000;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.unread);
        dest.writeParcelable(this.message, flags);
        dest.writeInt(this.chat_id);
        dest.writeInt(this.admin_id);
        dest.writeInt(this.users_count);
        dest.writeString(this.photo_50);
        dest.writeString(this.photo_100);
        dest.writeString(this.photo_200);
        // user and community may be null; writeParcelable writes a null marker and readParcelable
        // then returns null, so this order must match the constructor.
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.community, flags);
    }

    public static Creator<VKApiDialog> CREATOR = new Creator<VKApiDialog>() {
        public VKApiDialog createFromParcel(Parcel source) {
            return new VKApiDialog(source);
        }

        public VKApiDialog[] newArray(int size) {
            return new VKApiDialog[size];
        }
    };
}
