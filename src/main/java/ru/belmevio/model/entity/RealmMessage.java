/*
 * Deprecated Realm model of a message whose fields mirror API JSON names through Gson annotations,
 * keyed by a String id and holding lists of forwarded messages and attachments.
 */
package ru.belmevio.model.entity;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

@Deprecated
public class RealmMessage extends RealmObject {

    @SerializedName("id")
    @PrimaryKey
    private String id;

    @SerializedName("user_id")
    private int userId;

    @SerializedName("date")
    private long date;

    @SerializedName("read_state")
    private int readState;

    @SerializedName("out")
    private int out;

    @SerializedName("peer_id")
    private int peerId;

    @SerializedName("status")
    private int status;

    @SerializedName("title")
    private String title;

    @SerializedName("body")
    private String body;

    @SerializedName("emoji")
    private int emoji;

    @SerializedName("deleted")
    private int deleted;

    @SerializedName("action")
    private String action;

    @SerializedName("action_text")
    private String actionText;

    @SerializedName("action_email")
    private String actionEmail;

    @SerializedName("action_mid")
    private int actionMid;

    /**
     * Forwarded messages are a list of this same type, so a message can nest other messages to any
     * depth.
     */
    @SerializedName("fwd_messages")
    private RealmList<RealmMessage> fwdMessages;

    @SerializedName("attachments")
    private RealmList<WallPost> attachments;

    private double latitude;

    private double longitude;

    public RealmMessage() {}
}
