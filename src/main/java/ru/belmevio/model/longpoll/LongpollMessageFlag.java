/*
 * Holds a flag-change update read by position: 0 the update type, 1 the message id, 2 the flags, 3
 * an extra value. optInt returns 0 for a missing position, so a short array yields zeros rather
 * than an exception.
 */
package ru.belmevio.model.longpoll;

import org.json.JSONArray;

public class LongpollMessageFlag {

    private int type;
    private int messageId;
    private int flags;
    private int extra;

    public LongpollMessageFlag(JSONArray arr) {
        type = arr.optInt(0);
        messageId = arr.optInt(1);
        flags = arr.optInt(2);
        extra = arr.optInt(3);
    }

    public int getType() {
        return type;
    }

    public int getMessageId() {
        return messageId;
    }

    public int getFlags() {
        return flags;
    }

    public int getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "LongpollMessageFlag{" +
                "type=" + type +
                ", message_id=" + messageId +
                ", flags=" + flags +
                '}';
    }
}
