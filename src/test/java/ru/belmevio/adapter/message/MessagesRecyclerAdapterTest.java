/*
 * Tests MessagesRecyclerAdapter under Robolectric by building VKApiMessage and VKApiUser values in
 * memory and feeding them through addMessages, addOrReplaceMessage, addPendingMessage and
 * removeMessage. Each test then checks the rows that result: their view types, the day dividers,
 * the user ids sent for loading, holder creation and binding, and the voice playlist. A fresh
 * adapter is made before each test, and its user load listener records every id batch into
 * userRequests, so a test can count how many load calls a page caused. Times come from at(), so
 * divider placement follows local calendar days.
 */
package ru.belmevio.adapter.message;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;

import com.vk.sdk.api.model.VKApiDocument;
import com.vk.sdk.api.model.VKApiMessage;
import com.vk.sdk.api.model.VKApiUser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import ru.belmevio.R;
import ru.belmevio.service.messaging.MessageRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MessagesRecyclerAdapterTest {

    /**
     * ME is the sender of the outgoing messages (out = true). VERA never sends anything; she
     * appears only as the user invited in twoDayChat.
     */
    private static final int ME = 1, ANNA = 11, BORIS = 12, VERA = 13;

    private MessagesRecyclerAdapter adapter;
    /**
     * Each element is the id array from one listener call. JUnit makes a new instance for each
     * test method, so the list starts empty in every test.
     */
    private final List<Integer[]> userRequests = new ArrayList<>();

    @Before
    public void setUp() {
        adapter = new MessagesRecyclerAdapter();
        // The listener is set before any message is added, so the load request caused by the first
        // page is captured too.
        adapter.setUserLoadListener(ids -> userRequests.add(ids));
    }

    /** Seconds of the given day (0 = 10 March 2024) at the given local time. */
    private static long at(int day, int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        // Clearing first drops the current time's fields, milliseconds included, so the same
        // arguments always give the same seconds.
        cal.clear();
        // The day is added to the day of the month; for the days 0 and 1 used here that is 10 and
        // 11 March.
        cal.set(2024, Calendar.MARCH, 10 + day, hour, minute, 0);
        return cal.getTimeInMillis() / 1000L;
    }

    /**
     * from_id and user_id both hold the sender, and the body "text <id>" gives every message some
     * text.
     */
    private static VKApiMessage message(int id, int fromId, boolean out, long date) {
        VKApiMessage m = new VKApiMessage();
        m.id = id;
        m.from_id = fromId;
        m.user_id = fromId;
        m.out = out;
        m.date = date;
        m.body = "text " + id;
        return m;
    }

    /**
     * The action chat_invite_user with action_mid set is the message that shows as view type 21,
     * and its invited id must also reach the user load request.
     */
    private static VKApiMessage invite(int id, int fromId, int invited, long date) {
        VKApiMessage m = message(id, fromId, false, date);
        m.action = "chat_invite_user";
        m.action_mid = invited;
        return m;
    }

    /**
     * photo_100 is null, so binding with avatars on has no photo address to load.
     */
    private static VKApiUser user(int id, String first, String last) {
        VKApiUser u = new VKApiUser();
        u.id = id;
        u.first_name = first;
        u.last_name = last;
        u.photo_100 = null;
        return u;
    }

    private int[] viewTypes() {
        // One entry per adapter position, so a whole row sequence can be compared as a single
        // string and a failure prints the full list.
        int[] types = new int[adapter.getItemCount()];
        for (int i = 0; i < types.length; i++) types[i] = adapter.getItemViewType(i);
        return types;
    }

    /** Each divider is stamped with the time of the message it heads, so its label is that day. */
    private void assertDividersCarryTheDayBelowThem() {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // 32 is the type the holder test below casts to DividerViewHolder.
            if (adapter.getItemViewType(i) == 32) {
                // This reads position i + 1, so the check expects every divider to have a row
                // below it.
                assertEquals("divider at " + i, adapter.getItemTime(i + 1), adapter.getItemTime(i));
            }
        }
    }

    /** A history page comes newest first, as VK returns it. */
    private List<VKApiMessage> twoDayChat() {
        // Wrapped in an ArrayList because the list from Arrays.asList alone is fixed-size. Day 1
        // holds ids 5 and 4, and day 0 holds ids 3, 2 and 1.
        return new ArrayList<>(Arrays.asList(
                message(5, BORIS, false, at(1, 9, 5)),
                invite(4, ANNA, VERA, at(1, 9, 0)),
                message(3, ME, true, at(0, 10, 10)),
                message(2, BORIS, false, at(0, 10, 5)),
                message(1, ANNA, false, at(0, 10, 0))));
    }

    @Test
    public void historyPageGetsViewTypesPerSenderAndOneDividerPerDay() {
        adapter.addMessages(twoDayChat(), true);

        // The rows are shown oldest first. The five messages are fewer than a full page of 40, so
        // the list opens with a divider: divider(day 0), Anna 1 → 19, Boris 2 → 19, Me 3 → 17,
        // divider(day 1), invite 4 → 21, Boris 5 → 19. That makes 7 rows.
        assertEquals(Arrays.toString(new int[]{32, 19, 19, 17, 32, 21, 19}), Arrays.toString(viewTypes()));
        assertDividersCarryTheDayBelowThem();
        // The count is 5 and not 7, because the two dividers are not messages.
        assertEquals(5, adapter.countMessages());

        // Senders and the invited user are asked for once, in one call.
        assertEquals(1, userRequests.size());
        // Compared as sets, so the order of ids inside the one request does not matter. ME is
        // included because message 3 was sent by ME.
        assertEquals(new HashSet<>(Arrays.asList(ME, ANNA, BORIS, VERA)),
                new HashSet<>(Arrays.asList(userRequests.get(0))));
    }

    /**
     * All messages are from BORIS on one day at 08:00 plus i minutes, listed newest first. For
     * example, page(3, 0, 10) gives ids 12, 11, 10 at 08:02, 08:01, 08:00.
     */
    private static List<VKApiMessage> page(int count, int day, int firstId) {
        List<VKApiMessage> page = new ArrayList<>();
        for (int i = count - 1; i >= 0; i--) page.add(message(firstId + i, BORIS, false, at(day, 8, i)));
        return page;
    }

    @Test
    public void olderPagesOnTopGetDividersOnlyAtDayChangeAndHistoryStart() {
        // Full pages of 40: more history may follow, so no leading divider.
        adapter.addMessages(page(40, 1, 100), true);
        // No leading divider was added: the count is exactly the 40 messages.
        assertEquals(40, adapter.getItemCount());
        // The day-0 page goes on top of day 1: 40 messages plus one divider where the day changes
        // to day 1, so 41 rows are added.
        assertEquals(41, adapter.addMessages(page(40, 0, 50), true));
        // A short page ends the history: it starts with a divider, and its day is the same.
        assertEquals(4, adapter.addMessages(page(3, 0, 10), true));

        int[] types = viewTypes();
        // 40 + 41 + 4 = 85 rows.
        assertEquals(85, types.length);
        for (int i = 0; i < types.length; i++) {
            // Position 0 is the history-start divider. The short page fills 1 to 3 and the day-0
            // page fills 4 to 43, so the day-1 divider sits at 44 and day 1 fills 45 to 84.
            assertEquals("position " + i, (i == 0 || i == 44) ? 32 : 19, types[i]);
        }
        assertDividersCarryTheDayBelowThem();
    }

    @Test
    public void liveMessagesAddDividerOnNewDayAndConfirmationReplacesPendingRow() {
        // Live messages are appended at the bottom. The first one gets a divider because the list
        // is empty, the same-day second one gets none, and the day-1 third one gets a new divider.
        adapter.addOrReplaceMessage(message(1, ANNA, false, at(0, 10, 0)));
        adapter.addOrReplaceMessage(message(2, BORIS, false, at(0, 11, 0)));
        adapter.addOrReplaceMessage(message(3, ANNA, false, at(1, 9, 0)));
        assertEquals(Arrays.toString(new int[]{32, 19, 19, 32, 19}), Arrays.toString(viewTypes()));
        assertDividersCarryTheDayBelowThem();

        // The 777 passed here is matched later against the confirmed message's random_id.
        MessageRequest request = new MessageRequest(ANNA, 777, "hi", null, null, false);
        // The returned value is the item count after appending, so the pending row sits at size -
        // 1.
        int size = adapter.addPendingMessage(request);
        // Adding the same request again is refused with -1, and no second row appears.
        assertEquals(-1, adapter.addPendingMessage(request));
        int pendingIndex = size - 1;
        // 5 is the type the holder test casts to RequestMessageViewHolder.
        assertEquals(5, adapter.getItemViewType(pendingIndex));

        // The confirmed message is dated at the request's creation time, so no new day divider is
        // added.
        VKApiMessage sent = message(4, ME, true, request.getCreationTime());
        sent.random_id = 777;
        // random_id 777 matches the pending row, so the message replaces that row in place and its
        // index is returned. The item count stays the same and the row turns into an outgoing 17.
        assertEquals(pendingIndex, adapter.addOrReplaceMessage(sent));
        assertEquals(size, adapter.getItemCount());
        assertEquals(17, adapter.getItemViewType(pendingIndex));
        // No pending row with 777 is left once the replacement is done, so -1 is returned.
        assertEquals(-1, adapter.markPendingSent(777));
    }

    @Test
    public void confirmationAfterAnOlderPageAndADeletionReplacesThePendingRow() {
        adapter.addOrReplaceMessage(message(20, ANNA, false, at(1, 9, 0)));
        adapter.addOrReplaceMessage(message(21, ANNA, false, at(1, 9, 5)));
        MessageRequest request = new MessageRequest(ANNA, 779, "hi", null, null, false);
        adapter.addPendingMessage(request);
        // An older page is added above the pending row, and message 21 is then removed from above
        // it. Both shift the pending row's position before the confirmation arrives.
        adapter.addMessages(page(3, 0, 1), true);
        adapter.removeMessage(21);

        VKApiMessage sent = message(22, ME, true, request.getCreationTime());
        sent.random_id = 779;
        int index = adapter.addOrReplaceMessage(sent);
        // Despite those shifts, the confirmation lands in the last row, where the pending request
        // was.
        assertEquals(adapter.getItemCount() - 1, index);
        assertEquals(17, adapter.getItemViewType(index));
        // Messages 20, 1, 2, 3 and 22 make 5; 21 was removed.
        assertEquals(5, adapter.countMessages());
    }

    @Test
    public void everyViewTypeCreatesAndBindsItsHolder() {
        // The app theme is applied so that the inflated layouts can resolve their theme
        // attributes.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Vk);
        RecyclerView parent = new RecyclerView(context);
        parent.setLayoutManager(new LinearLayoutManager(context));

        // Cached names let the invite row's text name the inviter and the invited user, as checked
        // for type 21 below.
        adapter.cacheUsers(Arrays.asList(user(ME, "Me", "Self"), user(ANNA, "Anna", "A"),
                user(BORIS, "Boris", "B"), user(VERA, "Vera", "V")));
        adapter.addMessages(twoDayChat(), true);
        // The pending request and the top progress row add types 5 and 256, so every case in the
        // switch is reached.
        adapter.addPendingMessage(new MessageRequest(ANNA, 778, "pending", null, null, false));
        adapter.showTopProgress();

        // Each position is created and bound with avatars off and then on. The other-sender holder
        // has ivImage only when avatars are shown.
        for (boolean avatars : new boolean[]{false, true}) {
            adapter.setShowAvatars(avatars);
            for (int position = 0; position < adapter.getItemCount(); position++) {
                int type = adapter.getItemViewType(position);
                RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, type);
                assertNotNull("view type " + type, holder);
                adapter.onBindViewHolder(holder, position);
                switch (type) {
                    case 19:
                        MessagesRecyclerAdapter.MessageOtherViewHolder other = (MessagesRecyclerAdapter.MessageOtherViewHolder) holder;
                        if (avatars) assertNotNull(other.ivImage); else assertNull(other.ivImage);
                        break;
                    case 17:
                        assertTrue(holder instanceof MessagesRecyclerAdapter.MessageSelfViewHolder);
                        break;
                    case 21:
                        String text = ((MessagesRecyclerAdapter.MessageSystemViewHolder) holder).tvText.getText().toString();
                        // The invite message was sent by Anna and invites Vera, so both full names
                        // from the cache must appear.
                        assertTrue(text, text.contains("Anna A") && text.contains("Vera V"));
                        break;
                    case 32:
                        assertTrue(((DividerViewHolder) holder).tvText.getText().length() > 0);
                        break;
                    case 5:
                        assertTrue(holder instanceof MessagesRecyclerAdapter.RequestMessageViewHolder);
                        break;
                    case 256:
                        assertTrue(holder instanceof MessagesRecyclerAdapter.ProgressViewHolder);
                        break;
                }
            }
        }
    }

    /** A message forwarding one voice message of the given document id. */
    private static VKApiMessage forwardOfVoice(int docId) throws Exception {
        // The document JSON has a preview.audio_msg with a duration, which is what marks the
        // document as voice here. The forwarded message's own id is 0.
        VKApiMessage fwd = message(0, ANNA, false, at(0, 9, 0));
        fwd.attachments.add(new VKApiDocument(new JSONObject("{\"id\":" + docId + ",\"owner_id\":" + ANNA
                + ",\"preview\":{\"audio_msg\":{\"duration\":2}}}")));
        return fwd;
    }

    @Test
    public void voicePlaylistStartedInAForwardGoesOnToTheNextForwardedVoice() throws Exception {
        VKApiMessage m = message(1, BORIS, false, at(0, 10, 0));
        // One message carries two forwarded voice documents, 21 and 22, in that order.
        m.fwd_messages.add(forwardOfVoice(21));
        m.fwd_messages.add(forwardOfVoice(22));
        adapter.addMessages(new ArrayList<>(Arrays.asList(m)), true);

        // Starting from the first forward's document, the playlist also takes the next forwarded
        // voice document, so there are two entries with 22 second.
        List<VKApiDocument> playlist = adapter.collectDocuments(21);
        assertEquals(2, playlist.size());
        assertEquals(22, playlist.get(1).getId());
    }
}
