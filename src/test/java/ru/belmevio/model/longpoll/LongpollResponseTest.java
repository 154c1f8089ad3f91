package ru.belmevio.model.longpoll;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The events of a long-poll answer other than new messages (LongpollMessageTest has those), each read by the model
 * LongpollService picks for its code: flags (1-3), edits (5), reads (6 incoming, 7 outgoing), online and offline
 * (8, 9) and typing (61 in a dialog, 62 in a chat).
 */
@RunWith(RobolectricTestRunner.class)
public class LongpollResponseTest {

    private static final String ANSWER = "{\"ts\":1017,\"updates\":["
            + "[2,17,131200,2000000001],[3,18,1,2],[5,21,0,2,1500000000,\"new text\",{},0],[6,2,16],[7,2,18],"
            + "[8,-4,7],[9,-4,0],[61,2,1],[62,3,1]]}";

    @Test
    public void flagEventsCarryTheMessageItsFlagsAndItsPeer() throws Exception {
        LongpollMessageFlag deleted = new LongpollMessageFlag(event(0));
        assertEquals(2, deleted.getType());
        assertEquals(17, deleted.getMessageId());
        assertEquals(2000000001, deleted.getExtra());
        assertTrue(LongPollFlags.isDeletedFlagSet(deleted.getFlags()));

        LongpollMessageFlag read = new LongpollMessageFlag(event(1));
        assertEquals(3, read.getType());
        assertTrue(LongPollFlags.isUnread(read.getFlags()));
        assertFalse(LongPollFlags.isDeletedFlagSet(read.getFlags()));
        assertFalse(LongPollFlags.isOutbox(read.getFlags()));
    }

    @Test
    public void editsAndReadsNameTheirMessageAndPeer() throws Exception {
        LongpollMessageEdit edit = new LongpollMessageEdit(event(2));
        assertEquals(21, edit.getMessageId());
        assertEquals(2, edit.getPeerId());

        LongpollMessageRead incoming = new LongpollMessageRead(event(3));
        assertFalse(incoming.getOut());
        assertEquals(2, incoming.getPeerId());
        assertEquals(16, incoming.getLocalId());
        LongpollMessageRead outgoing = new LongpollMessageRead(event(4));
        assertTrue(outgoing.getOut());
        assertEquals(18, outgoing.getLocalId());
    }

    @Test
    public void statusNamesTheUserAndTypingNamesTheConversation() throws Exception {
        LongpollUserStatus online = new LongpollUserStatus(event(5));
        assertEquals(4, online.getUserId());
        assertTrue(online.isOnline());
        assertEquals(7, online.getPlatform());
        assertFalse(new LongpollUserStatus(event(6)).isOnline());

        assertEquals(2, new LongpollTyping(event(7), false).getPeerId());
        // Someone typing in chat 1 types in that chat's conversation, not in the dialog with them.
        assertEquals(2000000001, new LongpollTyping(event(8), true).getPeerId());
    }

    /** The n-th event of the answer, as LongpollService hands it to the model. */
    private static JSONArray event(int n) throws Exception {
        return new JSONObject(ANSWER).getJSONArray("updates").getJSONArray(n);
    }
}
