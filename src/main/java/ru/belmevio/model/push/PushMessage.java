/*
 * Represents one push notification as a user id, a message id, preview text, a badge count and a
 * date. It is built either from a VKApiMessage, with the text produced by
 * MessageType.buildPlainPreview and the date scaled by 1000, or from a push data map whose keys
 * select the fields. PushMessageBase adds a shared offset field.
 */
package ru.belmevio.model.push;

import android.content.Context;

import com.vk.sdk.api.model.VKApiMessage;

import java.util.Map;

import ru.belmevio.attachment.MessageType;
import ru.belmevio.utils.ValueConverter;

public class PushMessage extends PushMessageBase {

    public int userId;
    public int messageId;
    public String text;
    public int badge;
    public long date;

    public PushMessage() {
    }

    /**
     * message.date is a long, so multiplying it by 1000 cannot overflow int. For example,
     * 1500000000 becomes 1500000000000. badge is always 1.
     */
    public PushMessage(Context context, VKApiMessage message) {
        userId = message.user_id;
        messageId = message.id;
        text = MessageType.buildPlainPreview(context, message);
        badge = 1;
        date = message.date * 1000;
    }

    /**
     * Keys other than uid, msg_id, text and badge are ignored, and a key that is absent leaves its
     * field at 0 or null. The date comes from the caller, not from the map. Numeric values go
     * through ValueConverter.parseIntSafe, for example uid "42" gives userId 42.
     */
    public PushMessage(Map<String, String> data, long date) {
        for (Map.Entry<String, String> entry : data.entrySet()) {
            if (entry.getKey().equals("uid")) {
                userId = ValueConverter.parseIntSafe(entry.getValue());
            } else if (entry.getKey().equals("msg_id")) {
                messageId = ValueConverter.parseIntSafe(entry.getValue());
            } else if (entry.getKey().equals("text")) {
                text = entry.getValue();
            } else if (entry.getKey().equals("badge")) {
                badge = ValueConverter.parseIntSafe(entry.getValue());
            }
        }
        this.date = date;
    }

    @Override
    public String toString() {
        return "PushMessage {uid=" + userId + ", message_id=" + messageId + ", text=[" + text + "], badge=" + badge + ", date=" + date + "}";
    }
}
