/*
 * Realm model for one conversation, plus static converters to and from the VK SDK's VKApiDialog.
 * fromVkDialog builds the stored row: it derives the primary key from the chat or from the
 * message's user, copies counts and photo URLs, hands the nested message, user and community to
 * their own converters, and takes the row's date from the message. toVkDialog goes back through
 * the same three converters but sets no id and no date on the result. In this class the key is
 * written only through setPeerId, which forwards to setId.
 */
package ru.belmevio.model.entity;

import com.google.gson.annotations.SerializedName;
import com.vk.sdk.api.model.VKApiDialog;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmDialog extends RealmObject {

    /**
     * Holds the peer id computed in fromVkDialog, so there is one row per peer: a one-to-one
     * dialog keeps its user id, while a chat is shifted to 2000000000 plus its chat id.
     */
    @SerializedName("id")
    @PrimaryKey
    private int id;

    @SerializedName("unread")
    private int unread;

    @SerializedName("message")
    private Message message;

    @SerializedName("admin_id")
    private int adminId;

    @SerializedName("chat_id")
    private int chatId;

    @SerializedName("users_count")
    private int usersCount;

    @SerializedName("photo_50")
    private String photo50;

    @SerializedName("photo_100")
    private String photo100;

    @SerializedName("photo_200")
    private String photo200;

    @SerializedName("user")
    private User user;

    @SerializedName("group")
    private CommunityEntity group;

    @SerializedName("date")
    private long date;

    /**
     * The argument must be non-null, because its getters are called directly; the nested message,
     * user and group are converted by Message, User and CommunityEntity, which handle their own
     * nulls.
     */
    public static VKApiDialog toVkDialog(RealmDialog dialog) {
        VKApiDialog result = new VKApiDialog();

        result.unread = dialog.getUnread();
        result.message = Message.toVkMessage(dialog.getMessage());
        result.admin_id = dialog.getAdminId();
        result.chat_id = dialog.getChatId();
        result.users_count = dialog.getUsersCount();
        result.photo_50 = dialog.getPhoto50();
        result.photo_100 = dialog.getPhoto100();
        result.photo_200 = dialog.getPhoto200();
        result.user = User.toVkUser(dialog.getUser());
        result.community = CommunityEntity.toVkCommunity(dialog.getGroup());

        return result;
    }

    /**
     * dialog.message must be non-null, because it supplies the date and, for non-chat dialogs, the
     * peer id. For example, a chat with chat_id 7 gets id 2000000007, and a dialog whose message
     * has user_id 42 gets id 42. The chat sum uses int arithmetic, so chat_id must stay below
     * 147483648 for the result to stay positive.
     */
    public static RealmDialog fromVkDialog(VKApiDialog dialog) {
        RealmDialog result = new RealmDialog();

        // chats are addressed by their chat id offset by 2000000000
        result.setPeerId(dialog.isChat() ? dialog.chat_id + 2000000000 : dialog.message.user_id);
        result.setUnread(dialog.unread);
        result.setMessage(Message.fromVkMessage(dialog.message));
        result.setAdminId(dialog.admin_id);
        result.setChatId(dialog.chat_id);
        result.setUsersCount(dialog.users_count);
        result.setPhoto50(dialog.photo_50);
        result.setPhoto100(dialog.photo_100);
        result.setPhoto200(dialog.photo_200);
        result.setUser(User.fromVkUser(dialog.user));
        result.setGroup(CommunityEntity.fromVkCommunity(dialog.community));
        // The row's date comes from the message's date, not from any date field of the dialog.
        result.setDate(dialog.message.date);

        return result;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public int getAdminId() {
        return adminId;
    }

    public void setAdminId(int adminId) {
        this.adminId = adminId;
    }

    public int getChatId() {
        return chatId;
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    public int getUsersCount() {
        return usersCount;
    }

    public void setUsersCount(int usersCount) {
        this.usersCount = usersCount;
    }

    public String getPhoto50() {
        return photo50;
    }

    public void setPhoto50(String photo50) {
        this.photo50 = photo50;
    }

    public String getPhoto100() {
        return photo100;
    }

    public void setPhoto100(String photo100) {
        this.photo100 = photo100;
    }

    public String getPhoto200() {
        return photo200;
    }

    public void setPhoto200(String photo200) {
        this.photo200 = photo200;
    }

    /**
     * Only forwards to setId, so the peer id and the primary key are the same value.
     */
    public void setPeerId(int peerId) {
        setId(peerId);
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public CommunityEntity getGroup() {
        return group;
    }

    public void setGroup(CommunityEntity group) {
        this.group = group;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
