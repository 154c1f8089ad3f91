/*
 * Stores a VK API message as a Realm row and converts it both ways. fromVkMessage and toVkMessage
 * copy the same scalar and string fields one to one, pass geo through RealmGeo, and give the
 * produced object new, empty attachment and forwarded-message containers. Only the attachment and
 * forwarded-message counts cross over, so list contents never pass between the two types. Most
 * fields are public but also have getters and setters, and the converters go only through those
 * accessors.
 */
package ru.belmevio.model.entity;

import com.google.gson.annotations.SerializedName;
import com.vk.sdk.api.model.VKApiMessage;
import com.vk.sdk.api.model.VKAttachments;
import com.vk.sdk.api.model.VKList;

import io.realm.RealmList;
import io.realm.RealmObject;

@SuppressWarnings("unused")
public class Message extends RealmObject
{
	/**
	 * Message ID.
	 */
	@SerializedName("id")
	public int id;
	/**
	 * User ID.
	 */
	@SerializedName("user_id")
	public int userId;
	/**
	 * Copied between from_id and this field by both converters, with no check against userId.
	 */
	@SerializedName("from_id")
	public int fromId;
	/**
	 * Date (in UNIX-time) the message was sent.
	 */
	@SerializedName("date")
	public long date;
	/**
	 * 1 — message is read, 0 — message is unread.
	 */
	@SerializedName("read_state")
	public boolean readState;
	/**
	 * 1 — message is outbox, 0 — message is inbox.
	 */
	@SerializedName("out")
	public boolean out;
	/**
	 * Title and body are strings copied unchanged, so a null in the source stays null.
	 */
	@SerializedName("title")
	public String title;
	/**
	 * Message text.
	 */
	@SerializedName("body")
	public String body;
	/**
	 * Information about the location attached to the message, if any.
	 */
	@SerializedName("geo")
	public RealmGeo geo;
	/**
	 * Media attachments (photos, videos, audios etc.).
	 */
	@SerializedName("attachments")
	public RealmList<WallPost> attachments;
	/**
	 * Nested Message rows; neither converter reads or writes the contents of this list.
	 */
	@SerializedName("fwd_messages")
	public RealmList<Message> fwdMessages;
	/**
	 * 1 — message contains emoji, 0 — message doesn't contain emoji.
	 */
	@SerializedName("emoji")
	public boolean emoji;
	@SerializedName("deleted")
	public boolean deleted;
	/**
	 * chatId, chat, groupId and the action fields below are copied one to one in both converters,
	 * without validation.
	 */
	@SerializedName("chat_id")
	public int chatId;
	@SerializedName("chat")
	public boolean chat;
	@SerializedName("group_id")
	public int groupId;
	@SerializedName("action")
	public String action;
	@SerializedName("action_mid")
	public int actionMid;
	@SerializedName("action_email")
	public String actionEmail;
	@SerializedName("action_text")
	public String actionText;
	@SerializedName("action_old_text")
	public String actionOldText;
	/**
	 * Serialized as action_raw but mapped to VKApiMessage.raw, not to an action field, in both
	 * converters.
	 */
	@SerializedName("action_raw")
	public boolean raw;
	@SerializedName("message_type")
	private int type;
	/**
	 * Taken from attachments_count and stored apart from the attachments list, so it can be
	 * nonzero while that list is empty.
	 */
	@SerializedName("message_attachments_count")
	private int attachmentsCount;
	/**
	 * Works the same way for forwarded messages: it is filled from fwd_messages_count, independent
	 * of fwdMessages.
	 */
	@SerializedName("message_fwd_messages_count")
	private int fwdMessagesCount;

	/**
	 * Both lists start non-null and empty, so getAttachments() and getFwdMessages() can be
	 * appended to on a freshly built message without a null check.
	 */
	public Message()
	{
		setAttachments(new RealmList<WallPost>());
		setFwdMessages(new RealmList<Message>());
	}

	/**
	 * A null message throws NullPointerException at the first getter call; geo goes through
	 * RealmGeo.toVkGeo, and every other field is read through its getter.
	 */
	public static VKApiMessage toVkMessage(final Message message)
	{
		VKApiMessage vkApiMessage = new VKApiMessage();
		vkApiMessage.id = message.getId();
		vkApiMessage.user_id = message.getUserId();
		vkApiMessage.from_id = message.getFromId();
		vkApiMessage.date = message.getDate();
		vkApiMessage.read_state = message.getReadState();
		vkApiMessage.out = message.getOut();
		vkApiMessage.title = message.getTitle();
		vkApiMessage.body = message.getBody();
		vkApiMessage.geo = RealmGeo.toVkGeo(message.getGeo());
		// Both containers start empty because the row's attachments and fwdMessages are not
		// copied; the counts set below still carry the stored numbers.
		vkApiMessage.attachments = new VKAttachments();
		vkApiMessage.fwd_messages = new VKList<VKApiMessage>();
		vkApiMessage.emoji = message.getEmoji();
		vkApiMessage.deleted = message.getDeleted();
		vkApiMessage.chat_id = message.getChatId();
		vkApiMessage.chat = message.getChat();
		vkApiMessage.group_id = message.getGroupId();
		vkApiMessage.action = message.getAction();
		vkApiMessage.action_mid = message.getActionMid();
		vkApiMessage.action_email = message.getActionEmail();
		vkApiMessage.action_text = message.getActionText();
		vkApiMessage.action_old_text = message.getActionOldText();
		vkApiMessage.raw = message.getRaw();
		// type and the two counts are copied last. For example, a row stored with attachmentsCount
		// 3 yields attachments_count 3 beside an empty VKAttachments.
		vkApiMessage.type = message.getType();
		vkApiMessage.attachments_count = message.getAttachmentsCount();
		vkApiMessage.fwd_messages_count = message.getFwdMessagesCount();
		return vkApiMessage;
	}

	/**
	 * Builds a new unmanaged row from the API object; a null argument throws NullPointerException.
	 */
	public static Message fromVkMessage(final VKApiMessage apiMessage)
	{
		Message message = new Message();
		message.setId(apiMessage.id);
		message.setUserId(apiMessage.user_id);
		message.setFromId(apiMessage.from_id);
		message.setDate(apiMessage.date);
		message.setReadState(apiMessage.read_state);
		message.setOut(apiMessage.out);
		message.setTitle(apiMessage.title);
		message.setBody(apiMessage.body);
		// Geo is the only nested object that is converted, through RealmGeo.fromVkGeo.
		message.setGeo(RealmGeo.fromVkGeo(apiMessage.geo));
		// Replaces the constructor's empty lists with new empty ones. apiMessage.attachments and
		// fwd_messages are never read, so only the counts survive the conversion.
		message.setAttachments(new RealmList<WallPost>());
		message.setFwdMessages(new RealmList<Message>());
		message.setEmoji(apiMessage.emoji);
		message.setDeleted(apiMessage.deleted);
		message.setChatId(apiMessage.chat_id);
		message.setChat(apiMessage.chat);
		message.setGroupId(apiMessage.group_id);
		message.setAction(apiMessage.action);
		message.setActionMid(apiMessage.action_mid);
		message.setActionEmail(apiMessage.action_email);
		message.setActionText(apiMessage.action_text);
		message.setActionOldText(apiMessage.action_old_text);
		message.setRaw(apiMessage.raw);
		// type, attachmentsCount and fwdMessagesCount are private and are set only through setType,
		// setAttachmentsCount and setFwdMessagesCount.
		message.setType(apiMessage.type);
		message.setAttachmentsCount(apiMessage.attachments_count);
		message.setFwdMessagesCount(apiMessage.fwd_messages_count);
		return message;
	}

	/**
	 * Returns the stored count, which need not equal getFwdMessages().size() after either
	 * conversion.
	 */
	public int getFwdMessagesCount()
	{
		return fwdMessagesCount;
	}

	public void setId(final int value)
	{
		this.id = value;
	}

	public void setDate(final long value)
	{
		this.date = value;
	}

	/**
	 * Replaces the list reference; after passing null, appending through getAttachments() throws
	 * NullPointerException.
	 */
	public void setAttachments(final RealmList<WallPost> value)
	{
		this.attachments = value;
	}

	public void setTitle(final String value)
	{
		this.title = value;
	}

	public void setGeo(final RealmGeo value)
	{
		this.geo = value;
	}

	public void setReadState(final boolean value)
	{
		this.readState = value;
	}

	public int getId()
	{
		return this.id;
	}

	public void setUserId(final int value)
	{
		this.userId = value;
	}

	/**
	 * Follows the same rule as setAttachments: a null here makes later appends through
	 * getFwdMessages() throw.
	 */
	public void setFwdMessages(final RealmList<Message> value)
	{
		this.fwdMessages = value;
	}

	public void setBody(final String value)
	{
		this.body = value;
	}

	public void setOut(final boolean value)
	{
		this.out = value;
	}

	public int getUserId()
	{
		return this.userId;
	}

	public void setFromId(final int value)
	{
		this.fromId = value;
	}

	public void setAction(final String value)
	{
		this.action = value;
	}

	public void setEmoji(final boolean value)
	{
		this.emoji = value;
	}

	public int getFromId()
	{
		return this.fromId;
	}

	public void setActionEmail(final String value)
	{
		this.actionEmail = value;
	}

	public void setDeleted(final boolean value)
	{
		this.deleted = value;
	}

	public void setChatId(final int value)
	{
		this.chatId = value;
	}

	/**
	 * Returns the long exactly as copied from the API date field; neither converter changes its
	 * unit.
	 */
	public long getDate()
	{
		return this.date;
	}

	public void setActionText(final String value)
	{
		this.actionText = value;
	}

	public void setChat(final boolean value)
	{
		this.chat = value;
	}

	public void setGroupId(final int value)
	{
		this.groupId = value;
	}

	public void setActionOldText(final String value)
	{
		this.actionOldText = value;
	}

	public void setRaw(final boolean value)
	{
		this.raw = value;
	}

	public void setActionMid(final int value)
	{
		this.actionMid = value;
	}

	public void setType(final int value)
	{
		this.type = value;
	}

	public boolean getReadState()
	{
		return this.readState;
	}

	public void setAttachmentsCount(final int value)
	{
		this.attachmentsCount = value;
	}

	public boolean getOut()
	{
		return this.out;
	}

	public String getTitle()
	{
		return this.title;
	}

	public void setFwdMessagesCount(final int value)
	{
		this.fwdMessagesCount = value;
	}

	public String getBody()
	{
		return this.body;
	}

	public RealmGeo getGeo()
	{
		return this.geo;
	}

	public RealmList<WallPost> getAttachments()
	{
		return this.attachments;
	}

	public RealmList<Message> getFwdMessages()
	{
		return this.fwdMessages;
	}

	public boolean getEmoji()
	{
		return this.emoji;
	}

	public boolean getDeleted()
	{
		return this.deleted;
	}

	public int getChatId()
	{
		return this.chatId;
	}

	public boolean getChat()
	{
		return this.chat;
	}

	public int getGroupId()
	{
		return this.groupId;
	}

	public String getAction()
	{
		return this.action;
	}

	public int getActionMid()
	{
		return this.actionMid;
	}

	public String getActionEmail()
	{
		return this.actionEmail;
	}

	public String getActionText()
	{
		return this.actionText;
	}

	public String getActionOldText()
	{
		return this.actionOldText;
	}

	public boolean getRaw()
	{
		return this.raw;
	}

	/**
	 * Returns the raw int from message_type; nothing here maps it to named kinds.
	 */
	public int getType()
	{
		return this.type;
	}

	/**
	 * Returns the stored count only; it is not derived from getAttachments().size().
	 */
	public int getAttachmentsCount()
	{
		return this.attachmentsCount;
	}
}
