package ru.belmevio.model.entity;

import com.google.gson.annotations.SerializedName;
import com.vk.sdk.api.model.VKApiMessage;
import com.vk.sdk.api.model.VKAttachments;
import com.vk.sdk.api.model.VKList;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Realm copy of a VK message. fwdMessages holds rows of this same Message type, so forwarded
 * messages can nest.
 */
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
	@SerializedName("fwd_messages")
	public RealmList<Message> fwdMessages;
	/**
	 * 1 — message contains emoji, 0 — message doesn't contain emoji.
	 */
	@SerializedName("emoji")
	public boolean emoji;
	@SerializedName("deleted")
	public boolean deleted;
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
	@SerializedName("action_raw")
	public boolean raw;
	@SerializedName("message_type")
	private int type;
	@SerializedName("message_attachments_count")
	private int attachmentsCount;
	@SerializedName("message_fwd_messages_count")
	private int fwdMessagesCount;

	/**
	 * Both lists start non-null and empty, so l() and m() can be appended to on a freshly built
	 * message without a null check.
	 */
	public Message()
	{
		setAttachments(new RealmList<WallPost>());
		setFwdMessages(new RealmList<Message>());
	}

	/**
	 * Copies field by field into a new VKApiMessage. A null argument throws NullPointerException
	 * on the first read.
	 */
	public static VKApiMessage toVkMessage(final Message message)
	{
		VKApiMessage vkApiMessage = new VKApiMessage();
		vkApiMessage.id = message.b();
		vkApiMessage.user_id = message.c();
		vkApiMessage.from_id = message.d();
		vkApiMessage.date = message.e();
		vkApiMessage.read_state = message.f();
		vkApiMessage.out = message.h();
		vkApiMessage.title = message.i();
		vkApiMessage.body = message.j();
		vkApiMessage.geo = RealmGeo.toVkGeo(message.k());
		// The result always gets empty attachment and forwarded-message containers; the stored
		// lists are not converted.
		vkApiMessage.attachments = new VKAttachments();
		vkApiMessage.fwd_messages = new VKList<VKApiMessage>();
		vkApiMessage.emoji = message.n();
		vkApiMessage.deleted = message.o();
		vkApiMessage.chat_id = message.p();
		vkApiMessage.chat = message.q();
		vkApiMessage.group_id = message.r();
		vkApiMessage.action = message.s();
		vkApiMessage.action_mid = message.t();
		vkApiMessage.action_email = message.u();
		vkApiMessage.action_text = message.v();
		vkApiMessage.action_old_text = message.w();
		vkApiMessage.raw = message.x();
		// The type and count fields are copied as stored, so the counts can be non-zero even
		// though the lists above are empty.
		vkApiMessage.type = message.y();
		vkApiMessage.attachments_count = message.z();
		vkApiMessage.fwd_messages_count = message.A();
		return vkApiMessage;
	}

	/**
	 * Builds a new unmanaged row from the API object; a null argument throws NullPointerException.
	 * The setters are overloaded by argument type, so c(int) sets fromId, c(String) sets action
	 * and c(boolean) sets emoji. Changing an argument's type silently retargets the call.
	 */
	public static Message fromVkMessage(final VKApiMessage apiMessage)
	{
		Message message = new Message();
		message.setId(apiMessage.id);
		message.b(apiMessage.user_id);
		message.c(apiMessage.from_id);
		// a(long) stores the date and a(boolean) stores the read state; the overload, not the
		// name, picks the field.
		message.a(apiMessage.date);
		message.a(apiMessage.read_state);
		message.b(apiMessage.out);
		message.a(apiMessage.title);
		message.b(apiMessage.body);
		message.a(RealmGeo.fromVkGeo(apiMessage.geo));
		// Both lists are reset to empty whatever the API message holds, replacing the ones the
		// constructor just made.
		message.setAttachments(new RealmList<WallPost>());
		message.setFwdMessages(new RealmList<Message>());
		message.c(apiMessage.emoji);
		message.d(apiMessage.deleted);
		message.d(apiMessage.chat_id);
		message.e(apiMessage.chat);
		message.e(apiMessage.group_id);
		message.c(apiMessage.action);
		message.f(apiMessage.action_mid);
		message.d(apiMessage.action_email);
		message.e(apiMessage.action_text);
		message.f(apiMessage.action_old_text);
		message.f(apiMessage.raw);
		// type, attachmentsCount and fwdMessagesCount are private and are set only through g(int),
		// h(int) and i(int).
		message.g(apiMessage.type);
		message.h(apiMessage.attachments_count);
		message.i(apiMessage.fwd_messages_count);
		return message;
	}

	/**
	 * Returns the stored forwarded-message count, which is kept apart from fwdMessages and is not
	 * derived from its size.
	 */
	public int A()
	{
		return fwdMessagesCount;
	}

	public void setId(final int value)
	{
		this.id = value;
	}

	public void a(final long value)
	{
		this.date = value;
	}

	public void setAttachments(final RealmList<WallPost> value)
	{
		this.attachments = value;
	}

	public void a(final String value)
	{
		this.title = value;
	}

	public void a(final RealmGeo value)
	{
		this.geo = value;
	}

	public void a(final boolean value)
	{
		this.readState = value;
	}

	public int b()
	{
		return this.id;
	}

	public void b(final int value)
	{
		this.userId = value;
	}

	public void setFwdMessages(final RealmList<Message> value)
	{
		this.fwdMessages = value;
	}

	public void b(final String value)
	{
		this.body = value;
	}

	public void b(final boolean value)
	{
		this.out = value;
	}

	public int c()
	{
		return this.userId;
	}

	public void c(final int value)
	{
		this.fromId = value;
	}

	public void c(final String value)
	{
		this.action = value;
	}

	public void c(final boolean value)
	{
		this.emoji = value;
	}

	public int d()
	{
		return this.fromId;
	}

	public void d(final String value)
	{
		this.actionEmail = value;
	}

	public void d(final boolean value)
	{
		this.deleted = value;
	}

	public void d(final int value)
	{
		this.chatId = value;
	}

	public long e()
	{
		return this.date;
	}

	public void e(final String value)
	{
		this.actionText = value;
	}

	public void e(final boolean value)
	{
		this.chat = value;
	}

	public void e(final int value)
	{
		this.groupId = value;
	}

	public void f(final String value)
	{
		this.actionOldText = value;
	}

	public void f(final boolean value)
	{
		this.raw = value;
	}

	public void f(final int value)
	{
		this.actionMid = value;
	}

	public void g(final int value)
	{
		this.type = value;
	}

	public boolean f()
	{
		return this.readState;
	}

	public void h(final int value)
	{
		this.attachmentsCount = value;
	}

	public boolean h()
	{
		return this.out;
	}

	public String i()
	{
		return this.title;
	}

	public void i(final int value)
	{
		this.fwdMessagesCount = value;
	}

	public String j()
	{
		return this.body;
	}

	public RealmGeo k()
	{
		return this.geo;
	}

	public RealmList<WallPost> l()
	{
		return this.attachments;
	}

	public RealmList<Message> m()
	{
		return this.fwdMessages;
	}

	public boolean n()
	{
		return this.emoji;
	}

	public boolean o()
	{
		return this.deleted;
	}

	public int p()
	{
		return this.chatId;
	}

	public boolean q()
	{
		return this.chat;
	}

	public int r()
	{
		return this.groupId;
	}

	public String s()
	{
		return this.action;
	}

	public int t()
	{
		return this.actionMid;
	}

	public String u()
	{
		return this.actionEmail;
	}

	public String v()
	{
		return this.actionText;
	}

	public String w()
	{
		return this.actionOldText;
	}

	public boolean x()
	{
		return this.raw;
	}

	public int y()
	{
		return this.type;
	}

	public int z()
	{
		return this.attachmentsCount;
	}
}
