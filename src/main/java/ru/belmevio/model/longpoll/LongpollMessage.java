/*
 * Builds a VKApiMessage from one long-poll update array read by position: 1 message id, 2 flags, 3
 * peer id, 4 date, 5 title, 6 body, 7 an attachment object, 8 random id. The peer id decides
 * whether the message belongs to a user, a chat or a group, and the flags give its direction and
 * read state. The attachment object supplies service-action fields and either yields a locally
 * built sticker or marks the message raw. getMessage returns the finished message, while
 * messageId, flags and randomId are kept for toString.
 */
package ru.belmevio.model.longpoll;

import android.text.Html;

import com.vk.sdk.api.model.VKApiMessage;
import com.vk.sdk.api.model.VkApiSticker;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.belmevio.attachment.VkMessageHelper;
import ru.belmevio.utils.Logger;
import ru.belmevio.utils.ValueConverter;

public class LongpollMessage {

    private int messageId;
    private int flags;
    private int randomId;

    private VKApiMessage message;

    public LongpollMessage(JSONArray arr) {
        messageId = arr.optInt(1);
        flags = arr.optInt(2);

        VKApiMessage m = new VKApiMessage();
        m.id = messageId;
        m.user_id = arr.optInt(3);
        // The peer id is classified through VkMessageHelper; a value that matches none of the
        // three checks leaves chat, chat_id and group_id at their defaults.
        if (VkMessageHelper.isUserId(m.user_id)) {
            m.chat = false;
            m.chat_id = -1;
            m.group_id = -1;
        } else if (VkMessageHelper.isChatPeerId(m.user_id)) {
            m.chat = true;
            m.chat_id = VkMessageHelper.fromChatPeerId(m.user_id);
            m.group_id = -1;
        } else if (VkMessageHelper.isGroupId(m.user_id)) {
            m.chat = false;
            m.chat_id = -1;
            m.group_id = VkMessageHelper.fromGroupPeerId(m.user_id);
        }
        m.out = LongPollFlags.isOutbox(flags);
        // Read state comes from the unread flag only for incoming messages; outgoing ones are
        // always stored with read_state false.
        if (!m.out) {
            m.read_state = !LongPollFlags.isUnread(flags);
        } else {
            m.read_state = false;
        }
        m.date = arr.optLong(4);
        m.title = arr.optString(5);

        m.body = arr.optString(6);
        // Markup and entities in the body are turned into plain text; an empty body skips the
        // conversion and stays empty.
        m.body = m.body.length() > 0 ? Html.fromHtml(m.body).toString() : m.body;
        Logger.logInfo("---------- longpoll body.length= " + m.body.length() + " body=[" + m.body + "]");

        JSONObject att = arr.optJSONObject(7);
        Logger.logInfo("---------- longpoll attachments length=" + att.length());
        // Action fields are filled only when the attachment object has at least one key; absent
        // keys read as an empty string from optString and as 0 from optInt.
        if (att.length() > 0) {
            Logger.logInfo("---------- longpoll attachments=[" + att + "]");
            m.action = att.optString("source_act");
            m.from_id = att.optInt("from");
            Logger.logInfo("------ from_id=" + m.from_id);
            m.action_mid = att.optInt("source_mid");
            m.action_text = att.optString("source_text");
            m.action_old_text = att.optString("source_old_text");
            // Geo or forwarded content marks the message raw before any attachment type is looked
            // at; otherwise only attach1_type decides, and a type outside the switch leaves raw
            // unchanged.
            if (att.optString("geo").length() > 0 || att.optString("fwd").length() > 0) {
                m.raw = true;
            } else if (att.optString("attach1_type").length() > 0) {
                switch (att.optString("attach1_type")) {
                    case "sticker":
                        // The sticker is built from the attachment keys alone: attach1 gives its
                        // id and attach1_product_id its product id. Its image URLs are formed from
                        // the id, so id 123 gives a URL ending in /stickers/123/128b.png. Width
                        // and height are set to 0, and raw to false.
                        VkApiSticker s = new VkApiSticker();
                        s.id = ValueConverter.parseIntSafe(att.optString("attach1"));
                        s.product_id = ValueConverter.parseIntSafe(att.optString("attach1_product_id"));
                        s.photo_64 = "http://vk.com/images/stickers/" + s.id + "/64b.png";
                        s.photo_128 = "https://vk.com/images/stickers/" + s.id + "/128b.png";
                        s.photo_256 = "https://vk.com/images/stickers/" + s.id + "/256b.png";
                        s.photo_352 = "https://vk.com/images/stickers/" + s.id + "/352b.png";
                        s.width = 0;
                        s.height = 0;
                        m.attachments.add(s);
                        m.raw = false;
                        break;
                    case "photo":
                    case "doc":
                    case "audio":
                    case "video":
                    case "wall":
                    case "reply":
                    case "money":
                    case "link":
                        m.raw = true;
                        break;
                }
            }
        }
        // emoji is true only when the key holds a positive int; it is read even when the
        // attachment object is empty, in which case it gives 0 and false.
        m.emoji = att.optInt("emoji", 0) > 0;
        m.deleted = false;
        randomId = arr.optInt(8);
        m.random_id = randomId;
        message = m;
    }

    public VKApiMessage getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "LongpollMessage{" +
                "messageId=" + messageId +
                ", flags=" + flags +
                ", random_id=" + randomId +
                '}';
    }
}
