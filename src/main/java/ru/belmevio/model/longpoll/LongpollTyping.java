/*
 * Parses a typing update. The peer id is read from position 1; when isChat is true, position 2 is
 * taken as a chat id, and its converted chat peer id replaces the peer id read earlier.
 */
package ru.belmevio.model.longpoll;

import org.json.JSONArray;

import ru.belmevio.attachment.VkMessageHelper;

public class LongpollTyping {

    private boolean chat;
    private int peerId;
    private int chatId;

    public LongpollTyping(JSONArray arr, boolean isChat) {
        chat = false;
        peerId = arr.optInt(1);
        if (isChat) {
            chat = true;
            chatId = arr.optInt(2);
            peerId = VkMessageHelper.toChatPeerId(chatId);
        }
    }

    public int getPeerId() {
        return peerId;
    }

    @Override
    public String toString() {
        return "LongpollTyping{" +
                "peer_id=" + peerId +
                ", chat=" + chat +
                ", peer_id=" + chatId +
                '}';
    }
}
