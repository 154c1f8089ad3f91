/*
 * Feeds single type-4 long-poll updates, written as JSON arrays, through LongpollMessage and
 * checks the VKApiMessage it builds. The array holds type, message id, flags, peer, date, a title,
 * body, an extras object and random id. The tests trace how peer ids split into chat, group and
 * user fields, how flags set out and read state, and how the body is HTML-unescaped. Stickers are
 * built in place, while other attachments or forwards mark the message raw. parse wraps each
 * update in a full response the way the service receives it.
 */
package ru.belmevio.model.longpoll;

import com.vk.sdk.api.model.VKApiMessage;
import com.vk.sdk.api.model.VkApiSticker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LongpollMessageTest {

    @Test
    public void anUnreadIncomingChatMessageKeepsItsPeerAndPlainBody() throws Exception {
        // Flags 1 mean unread and incoming; peer 2000000005 is chat 5; the sender comes from the
        // extras' "from".
        VKApiMessage m = parse("[4,1001,1,2000000005,1500000000,\" ... \",\"Tom &amp; Jerry &lt;3\",{\"from\":\"77\"},555]");

        assertEquals(1001, m.id);
        assertFalse(m.out);
        assertFalse(m.read_state);
        assertTrue(m.chat);
        assertEquals(5, m.chat_id);
        // A peer that is not a group gives group_id -1.
        assertEquals(-1, m.group_id);
        // user_id keeps the full peer id, not the chat number.
        assertEquals(2000000005, m.user_id);
        assertEquals(77, m.from_id);
        assertEquals("Tom & Jerry <3", m.body);
        assertEquals(1500000000L, m.date);
        assertEquals(555, m.random_id);
    }

    @Test
    public void flagsTellOutgoingFromReadIncoming() throws Exception {
        // Flags 3 give an outgoing message that is still unread; peer 123 is no chat, so chat_id
        // is -1.
        VKApiMessage outgoing = parse("[4,1002,3,123,1500000000,\"\",\"hi\",{},1]");
        assertTrue(outgoing.out);
        assertFalse(outgoing.read_state);
        assertFalse(outgoing.chat);
        assertEquals(-1, outgoing.chat_id);

        // Flags 0 give a read incoming message; peer -50 yields group_id 50.
        VKApiMessage read = parse("[4,1003,0,-50,1500000000,\"\",\"hi\",{},2]");
        assertFalse(read.out);
        assertTrue(read.read_state);
        assertEquals(50, read.group_id);
    }

    @Test
    public void aStickerIsBuiltLocallyWhileOtherAttachmentsAreLoadedInFull() throws Exception {
        VKApiMessage sticker = parse("[4,1004,1,123,1500000000,\"\",\"\","
                + "{\"attach1_type\":\"sticker\",\"attach1\":\"9876\",\"attach1_product_id\":\"12\"},3]");
        // A sticker needs no further loading, so the message is not marked raw.
        assertFalse(sticker.raw);
        assertEquals(1, sticker.attachments.size());
        VkApiSticker s = (VkApiSticker) sticker.attachments.get(0);
        assertEquals(9876, s.id);
        assertEquals(12, s.product_id);
        // The 128 px image link is built from the sticker id alone.
        assertEquals("https://vk.com/images/stickers/9876/128b.png", s.photo_128);

        VKApiMessage photo = parse("[4,1005,1,123,1500000000,\"\",\"\",{\"attach1_type\":\"photo\",\"attach1\":\"1_2\"},4]");
        // Any other attachment type leaves the attachments empty and marks the message raw, to be
        // loaded in full.
        assertTrue(photo.raw);
        assertEquals(0, photo.attachments.size());

        VKApiMessage forwarded = parse("[4,1006,1,123,1500000000,\"\",\"\",{\"fwd\":\"0_0\",\"attach1_type\":\"sticker\"},5]");
        // A "fwd" entry makes the message raw even though its attachment is a sticker.
        assertTrue(forwarded.raw);
    }

    @Test
    public void aServiceActionIsCarried() throws Exception {
        VKApiMessage m = parse("[4,1007,1,2000000005,1500000000,\"\",\"\","
                + "{\"from\":\"77\",\"source_act\":\"chat_title_update\",\"source_text\":\"New title\"},6]");

        // A "source_act" entry makes this a system message carrying the action and its text.
        assertTrue(m.isSystem());
        assertEquals("chat_title_update", m.action);
        assertEquals("New title", m.action_text);
    }

    /** One update of a long poll response, handed to the model as LongpollService.parseUpdate does for type 4. */
    private static VKApiMessage parse(String update) throws Exception {
        JSONObject response = new JSONObject("{\"ts\":1,\"updates\":[" + update + "]}");
        JSONArray event = response.getJSONArray("updates").getJSONArray(0);
        // Fails early if an update other than a new message is passed in.
        assertEquals(4, event.getInt(0));
        return new LongpollMessage(event).getMessage();
    }
}
