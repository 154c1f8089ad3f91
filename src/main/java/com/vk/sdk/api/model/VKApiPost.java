/*
 * Holds one wall post parsed from JSON. Plain fields come from the top level, counters and flags
 * from the nested comments, likes and reposts objects, and reposted originals from copy_history
 * into a list typed as VKApiPost. As an attachment the post is referenced by to_id and id, both in
 * toAttachmentString and in getUrl. The Parcel constructor and writeToParcel share one field
 * order, which must be kept in step.
 */
package com.vk.sdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A post object describes a wall post, and gives the link of its page.
 */
public class VKApiPost extends VKAttachments.VKApiAttachment implements Identifiable, Parcelable {

    public int id;
    public int to_id;
    public int from_id;
    public long date;
    public String text;
    public int reply_owner_id;
    public int reply_post_id;
    public boolean friends_only;
    public int comments_count;
    public boolean can_post_comment;
    public int likes_count;
    public boolean user_likes;
    public boolean can_like;
    public boolean can_publish;
    public int reposts_count;
    public boolean user_reposted;
    public String post_type;
    public VKAttachments attachments = new VKAttachments();
    public VKApiPlace geo;
    public int signer_id;
    public VKList<VKApiPost> copy_history;

    public VKApiPost(JSONObject from) throws JSONException {
        parse(from);
    }

    public VKApiPost parse(JSONObject source) throws JSONException {
        id = source.optInt("id");
        to_id = source.optInt("to_id");
        from_id = source.optInt("from_id");
        date = source.optLong("date");
        text = source.optString("text");
        reply_owner_id = source.optInt("reply_owner_id");
        reply_post_id = source.optInt("reply_post_id");
        friends_only = ParseUtils.parseBoolean(source, "friends_only");
        // Each nested block is optional. When one is missing, its counters and flags keep their
        // current values, which are 0 and false on a new object.
        JSONObject comments = source.optJSONObject("comments");
        if (comments != null) {
            comments_count = comments.optInt("count");
            can_post_comment = ParseUtils.parseBoolean(comments, "can_post");
        }
        JSONObject likes = source.optJSONObject("likes");
        if (likes != null) {
            likes_count = likes.optInt("count");
            user_likes = ParseUtils.parseBoolean(likes, "user_likes");
            can_like = ParseUtils.parseBoolean(likes, "can_like");
            can_publish = ParseUtils.parseBoolean(likes, "can_publish");
        }
        JSONObject reposts = source.optJSONObject("reposts");
        if (reposts != null) {
            reposts_count = reposts.optInt("count");
            user_reposted = ParseUtils.parseBoolean(reposts, "user_reposted");
        }
        post_type = source.optString("post_type");
        // attachments is filled in place on the instance created with the post, not replaced.
        attachments.fill(source.optJSONArray("attachments"));
        JSONObject geo = source.optJSONObject("geo");
        // geo stays null when the JSON has no geo object; writeParcelable and readParcelable carry
        // that null through the Parcel.
        if (geo != null) {
            this.geo = new VKApiPlace().parse(geo);
        }
        signer_id = source.optInt("signer_id");
        // copy_history is always replaced with a new VKList built from the copy_history array,
        // with VKApiPost as the element type; the array itself may be absent.
        copy_history = new VKList<VKApiPost>(source.optJSONArray("copy_history"), VKApiPost.class);
        return this;
    }

    public VKApiPost(Parcel in) {
        this.id = in.readInt();
        this.to_id = in.readInt();
        this.from_id = in.readInt();
        this.date = in.readLong();
        this.text = in.readString();
        this.reply_owner_id = in.readInt();
        this.reply_post_id = in.readInt();
        this.friends_only = in.readByte() != 0;
        this.comments_count = in.readInt();
        this.can_post_comment = in.readByte() != 0;
        this.likes_count = in.readInt();
        this.user_likes = in.readByte() != 0;
        this.can_like = in.readByte() != 0;
        this.can_publish = in.readByte() != 0;
        this.reposts_count = in.readInt();
        this.user_reposted = in.readByte() != 0;
        this.post_type = in.readString();
        this.attachments = in.readParcelable(VKAttachments.class.getClassLoader());
        this.geo = in.readParcelable(VKApiPlace.class.getClassLoader());
        this.signer_id = in.readInt();
        this.copy_history = in.readParcelable(VKList.class.getClassLoader());
    }

    public VKApiPost() {
    }

    @Override
    public int getId() {
        return id;
    }

    /**
     * The post's page, e.g. owner -1 and post 5 give "https://vk.com/wall-1_5".
     */
    public String getUrl() {
        // String concatenation keeps the minus sign of a negative to_id, which gives the wall-1_5
        // form.
        return "https://vk.com/wall" + to_id + "_" + id;
    }

    @Override
    public CharSequence toAttachmentString() {
        // Example: to_id -1 and id 5 give the post type prefix followed by -1_5. Unlike documents,
        // no access key is appended.
        return new StringBuilder(VKAttachments.TYPE_POST).append(to_id).append('_').append(id);
    }

    @Override
    public String getType() {
        return VKAttachments.TYPE_POST;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.to_id);
        dest.writeInt(this.from_id);
        dest.writeLong(this.date);
        dest.writeString(this.text);
        dest.writeInt(this.reply_owner_id);
        dest.writeInt(this.reply_post_id);
        // Each boolean is parceled as one byte, 1 for true, and read back with != 0 at the same
        // position.
        dest.writeByte(friends_only ? (byte) 1 : (byte) 0);
        dest.writeInt(this.comments_count);
        dest.writeByte(can_post_comment ? (byte) 1 : (byte) 0);
        dest.writeInt(this.likes_count);
        dest.writeByte(user_likes ? (byte) 1 : (byte) 0);
        dest.writeByte(can_like ? (byte) 1 : (byte) 0);
        dest.writeByte(can_publish ? (byte) 1 : (byte) 0);
        dest.writeInt(this.reposts_count);
        dest.writeByte(user_reposted ? (byte) 1 : (byte) 0);
        dest.writeString(this.post_type);
        dest.writeParcelable(attachments, flags);
        dest.writeParcelable(this.geo, flags);
        dest.writeInt(this.signer_id);
        dest.writeParcelable(this.copy_history, flags);
    }

    public static Creator<VKApiPost> CREATOR = new Creator<VKApiPost>() {
        public VKApiPost createFromParcel(Parcel source) {
            return new VKApiPost(source);
        }

        public VKApiPost[] newArray(int size) {
            return new VKApiPost[size];
        }
    };
}
