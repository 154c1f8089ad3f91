/*
 * Parses a message-edit update by position: 1 message id, 2 mask, 3 peer id, 4 timestamp, 5 text.
 * Missing positions read as 0 or an empty string. Only the message id and the peer id have
 * getters.
 */
package ru.belmevio.model.longpoll;

import org.json.JSONArray;

public class LongpollMessageEdit {

    private int messageId;
    private int mask;
    private int peerId;
    private int ts;
    private String text;

    public LongpollMessageEdit(JSONArray arr) {
        messageId = arr.optInt(1);
        mask = arr.optInt(2);
        peerId = arr.optInt(3);
        ts = arr.optInt(4);
        text = arr.optString(5);
    }

    public int getMessageId() {
        return messageId;
    }

    public int getPeerId() {
        return peerId;
    }

    @Override
    public String toString() {
        return "LongpollMessageEdit {" +
                "messageId=" + messageId +
                ", mask=" + mask +
                ", peerId=" + peerId +
                ", ts=" + ts +
                '}';
    }
}
