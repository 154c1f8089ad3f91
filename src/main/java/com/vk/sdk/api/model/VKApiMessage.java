/*
 * Holds one message parsed from JSON, with its attachments, forwarded messages and geo, and
 * derives chat and group_id from chat_id and user_id during parse. getFwdMessages flattens the
 * forward tree into a list tagged with depth, copy makes a shallow duplicate, and isSystem
 * recognises service messages by a non-empty action. The Parcel constructor and writeToParcel list
 * the fields in the same order, which differs from the declaration order. parse leaves type,
 * attachments_count and fwd_messages_count untouched, so only copy and the Parcel carry those
 * three.
 */
package com.vk.sdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A message object describes a private message, with the peer, chat, action and counter fields
 * the app reads.
 */
public class VKApiMessage extends VKApiModel implements Identifiable, Parcelable {

    public int id;
    public int user_id;
    public int from_id;
    public long date;
    public boolean read_state;
    public boolean out;
    public String title;
    public String body;
    public VkApiGeo geo = new VkApiGeo();
    public VKAttachments attachments = new VKAttachments();
    public VKList<VKApiMessage> fwd_messages = new VKList<>();
    public boolean emoji;
    public boolean deleted;
    public int random_id;

    /**
     * Chat id for chat messages, -1 otherwise.
     */
    public int chat_id = -1;
    public boolean chat;
    /**
     * Community id for messages of a community dialog, -1 otherwise.
     */
    public int group_id = -1;

    public String action;
    public int action_mid;
    public String action_email;
    public String action_text;
    public String action_old_text;

    /**
     * Set for a long-poll message whose content still has to be loaded with messages.getById.
     */
    public boolean raw;

    public int type;
    public int attachments_count;
    public int fwd_messages_count;

    public VKApiMessage(JSONObject from) throws JSONException {
        parse(from);
    }

    public VKApiMessage parse(JSONObject source) throws JSONException {
        id = source.optInt("id");
        user_id = source.optInt("user_id");
        from_id = source.optInt("from_id");
        date = source.optLong("date");
        read_state = ParseUtils.parseBoolean(source, "read_state");
        out = ParseUtils.parseBoolean(source, "out");
        title = source.optString("title");
        body = source.optString("body");
        // geo and fwd_messages are replaced with new objects built from the JSON values, which may
        // be absent. attachments, by contrast, is filled in place on the existing VKAttachments
        // instance.
        geo = new VkApiGeo(source.optJSONObject("geo"));
        attachments.fill(source.optJSONArray("attachments"));
        fwd_messages = new VKList<VKApiMessage>(source.optJSONArray("fwd_messages"), VKApiMessage.class);
        emoji = ParseUtils.parseBoolean(source, "emoji");
        deleted = ParseUtils.parseBoolean(source, "deleted");
        random_id = source.optInt("random_id");
        // Without chat_id the id stays -1 and chat is false; chat_id 3, for example, makes chat
        // true.
        chat_id = source.optInt("chat_id", -1);
        chat = chat_id > 0;
        // A negative user_id marks a community sender: user_id -42 gives group_id 42, and any
        // user_id of 0 or above gives -1.
        group_id = user_id < 0 ? -user_id : -1;
        action = source.optString("action");
        action_mid = source.optInt("action_mid");
        action_email = source.optString("action_email");
        action_text = source.optString("action_text");
        action_old_text = source.optString("action_old_text");
        // A freshly parsed message has its full content, so raw is cleared.
        raw = false;
        return this;
    }

    public VKApiMessage(Parcel in) {
        this.id = in.readInt();
        this.user_id = in.readInt();
        this.date = in.readLong();
        this.read_state = in.readByte() != 0;
        this.out = in.readByte() != 0;
        this.title = in.readString();
        this.body = in.readString();
        this.attachments = in.readParcelable(VKAttachments.class.getClassLoader());
        this.fwd_messages = in.readParcelable(VKList.class.getClassLoader());
        this.emoji = in.readByte() != 0;
        this.deleted = in.readByte() != 0;
        // from_id is read here, after deleted, because writeToParcel writes it at this position;
        // moving only one side shifts every later field.
        this.from_id = in.readInt();
        this.random_id = in.readInt();
        this.chat_id = in.readInt();
        this.chat = in.readByte() != 0;
        this.group_id = in.readInt();
        this.geo = in.readParcelable(VkApiGeo.class.getClassLoader());
        this.action = in.readString();
        this.action_mid = in.readInt();
        this.action_email = in.readString();
        this.action_text = in.readString();
        this.action_old_text = in.readString();
        this.raw = in.readByte() != 0;
        this.type = in.readInt();
        this.attachments_count = in.readInt();
        this.fwd_messages_count = in.readInt();
    }

    public VKApiMessage() {
    }

    @Override
    public int getId() {
        return id;
    }

    /**
     * A service message (chat created, title changed, user invited or kicked, ...) carries an
     * action.
     */
    public boolean isSystem() {
        return action != null && action.length() > 0;
    }

    /**
     * Forwarded messages of every depth, depth first. The direct forwards get the given level,
     * their own forwards level + 1, and so on.
     */
    public List<FwdMessage> getFwdMessages(int level) {
        // Example: a message with forwards B and D, where B forwards C, gives (0, B), (1, C), (0,
        // D) for getFwdMessages(0).
        List<FwdMessage> result = new ArrayList<>();
        // The check matters for messages restored from a Parcel, where readParcelable can return
        // null. After parse, or on a new object, the list is always set, and an empty list gives
        // an empty result.
        if (fwd_messages != null) {
            for (VKApiMessage message : fwd_messages) {
                result.add(new FwdMessage(level, message));
                result.addAll(message.getFwdMessages(level + 1));
            }
        }
        return result;
    }

    /**
     * Field by field copy. Attachments, forwards and geo are shared with this message.
     */
    public VKApiMessage copy() {
        VKApiMessage message = new VKApiMessage();
        message.id = id;
        message.user_id = user_id;
        message.from_id = from_id;
        message.date = date;
        message.read_state = read_state;
        message.out = out;
        message.title = title;
        message.body = body;
        message.geo = geo;
        message.attachments = attachments;
        message.fwd_messages = fwd_messages;
        message.emoji = emoji;
        message.deleted = deleted;
        message.random_id = random_id;
        message.chat_id = chat_id;
        message.chat = chat;
        message.group_id = group_id;
        message.action = action;
        message.action_mid = action_mid;
        message.action_email = action_email;
        message.action_text = action_text;
        message.action_old_text = action_old_text;
        message.raw = raw;
        message.type = type;
        message.attachments_count = attachments_count;
        message.fwd_messages_count = fwd_messages_count;
        return message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.user_id);
        dest.writeLong(this.date);
        dest.writeByte(read_state ? (byte) 1 : (byte) 0);
        dest.writeByte(out ? (byte) 1 : (byte) 0);
        dest.writeString(this.title);
        dest.writeString(this.body);
        dest.writeParcelable(attachments, flags);
        dest.writeParcelable(this.fwd_messages, flags);
        dest.writeByte(emoji ? (byte) 1 : (byte) 0);
        dest.writeByte(deleted ? (byte) 1 : (byte) 0);
        dest.writeInt(this.from_id);
        dest.writeInt(this.random_id);
        dest.writeInt(this.chat_id);
        dest.writeByte(chat ? (byte) 1 : (byte) 0);
        dest.writeInt(this.group_id);
        dest.writeParcelable(this.geo, flags);
        dest.writeString(this.action);
        dest.writeInt(this.action_mid);
        dest.writeString(this.action_email);
        dest.writeString(this.action_text);
        dest.writeString(this.action_old_text);
        // raw, type and the two counters are written last and read last, so they survive a Parcel
        // round trip even though parse never sets the last three.
        dest.writeByte(raw ? (byte) 1 : (byte) 0);
        dest.writeInt(this.type);
        dest.writeInt(this.attachments_count);
        dest.writeInt(this.fwd_messages_count);
    }

    public static Creator<VKApiMessage> CREATOR = new Creator<VKApiMessage>() {
        public VKApiMessage createFromParcel(Parcel source) {
            return new VKApiMessage(source);
        }

        public VKApiMessage[] newArray(int size) {
            return new VKApiMessage[size];
        }
    };
}
