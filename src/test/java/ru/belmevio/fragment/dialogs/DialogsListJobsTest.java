/*
 * Drives the main screen's conversation list with Robolectric against a VkStubServer and asserts
 * on rows read back as text through UiSteps.rows. Every test first calls openMain, which waits
 * until the list holds the expected number of rows and the action bar title shows the messages
 * string, so later checks read a loaded page. The server object works both ways: receiveMessage
 * pushes long-poll events, calls(method) returns the parameters of each request the app made, and
 * call runs a method directly. After each test every screen is closed and the SDK logged out.
 */
package ru.belmevio.fragment.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.vk.sdk.VKSdk;
import com.vk.sdk.api.model.VKApiDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import ru.belmevio.R;
import ru.belmevio.activity.MainActivity;
import ru.belmevio.activity.dialog.ChatActivity;
import ru.belmevio.activity.dialog.DialogActivity;
import ru.belmevio.activity.dialogs.SearchDialogsActivity;
import ru.belmevio.model.RealmRepository;
import ru.belmevio.service.LongpollService;
import ru.belmevio.testing.StubSignIn;
import ru.belmevio.testing.UiSteps;
import vkstub.VkStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's conversation list, signed in to the stand-in server (user 1, Ivan): the list as the
 * server holds it, a message arriving through the long poll, opening a conversation and searching; and a user with
 * no conversations.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsListJobsTest {

    /**
     * Set before each test and used both to inject messages and to read back which API requests
     * the app sent.
     */
    private VkStubServer server;

    @Before
    public void signIn() throws Exception {
        server = StubSignIn.signInWithNoSavedList();
    }

    @After
    public void signOut() {
        UiSteps.closeAll();
        VKSdk.logout();
    }

    /**
     * Starts MainActivity with an empty intent and idles until the row count equals rows and the
     * title reads the messages string together; assertTrue fails the test if idleUntil gives up
     * first.
     */
    private static MainActivity openMain(int rows) {
        MainActivity main = UiSteps.start(MainActivity.class, new Intent());
        RecyclerView list = main.findViewById(R.id.rv_dialogs);
        assertTrue(UiSteps.idleUntil(() -> UiSteps.rows(list).size() == rows
                && main.getString(R.string.messages).equals(main.getSupportActionBar().getTitle())));
        return main;
    }

    /**
     * Reads the list again on every call, so a lambda given to idleUntil sees the rows as they
     * change.
     */
    private static List<String> rows(Activity activity) {
        return UiSteps.rows(activity.findViewById(R.id.rv_dialogs));
    }

    @Test
    public void listShowsEachConversationWithItsLastMessageAndUnreadCount() {
        MainActivity main = openMain(6);

        List<String> rows = rows(main);
        // A row reads as fields joined by " | ": title, a time matched loosely by .*, the last
        // message and, when there are unread messages, their count; the literal pipes and question
        // mark are escaped.
        assertTrue(rows.get(0), rows.get(0).matches("Weekend trip \\| .* \\| Bring the tent \\| 1"));
        assertTrue(rows.get(1), rows.get(1).matches("Anna Smirnova \\| .* \\| Coffee tomorrow\\? \\| 1"));
        // No trailing count: this conversation has nothing unread, so the row ends at its message.
        assertTrue(rows.get(3), rows.get(3).matches("Clara Orlova \\| .* \\| See you at work"));
        assertTrue(rows.get(5), rows.get(5).startsWith("Messenger app | "));
    }

    @Test
    public void messageFromLongPollMovesItsConversationUpAndIsSaved() throws Exception {
        MainActivity main = openMain(6);
        // Robolectric only records the start of a service, so the LongpollService intent is
        // checked and then started by hand.
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(LongpollService.class.getName(), service.getComponent().getClassName());
        UiSteps.startService(service);
        // Waits until the app has asked for a long-poll server, so the messages pushed next can
        // reach it.
        assertTrue(UiSteps.idleUntil(() -> !server.calls("messages.getLongPollServer").isEmpty()));

        // The conversation with user 4, shown read in row 3, moves to row 0 with an unread count
        // of 1.
        server.receiveMessage(4, 4, "Lunch at noon?");
        assertTrue(UiSteps.idleUntil(() -> rows(main).get(0).matches("Clara Orlova \\| .* \\| Lunch at noon\\? \\| 1")));
        server.receiveMessage(4, 4, "Or at one?");
        assertTrue(UiSteps.idleUntil(() -> rows(main).get(0).contains("Or at one?")));

        // Each message is counted once and the row keeps its place among six.
        UiSteps.idleFor(1000);
        // A full second of idling first gives any repeated event time to show before the count is
        // read.
        assertTrue(rows(main).get(0), rows(main).get(0).endsWith("Or at one? | 2"));
        assertEquals(6, rows(main).size());
        // The Realm store is polled as well: the saved dialog whose last message is the newest
        // text must belong to user 4.
        assertTrue(UiSteps.idleUntil(() -> {
            for (VKApiDialog d : RealmRepository.loadDialogs().blockingGet()) if ("Or at one?".equals(d.message.body)) return d.message.user_id == 4;
            return false;
        }));

        // Messages at once from a friend with no row yet give one row with the newest and all of them unread.
        server.receiveMessage(5, 5, "One");
        server.receiveMessage(5, 5, "Two");
        server.receiveMessage(5, 5, "Three");
        // Three messages from user 5 give count 3 and the newest text "Three"; the second idle
        // lets a possible duplicate row appear before the size is checked at 7.
        assertTrue(UiSteps.idleUntil(() -> rows(main).get(0).matches("Dmitry Volkov \\| .* \\| Three \\| 3")));
        UiSteps.idleFor(1000);
        assertEquals(7, rows(main).size());
    }

    @Test
    public void tappingConversationsOpensTheirScreensWithHistory() {
        MainActivity main = openMain(6);
        RecyclerView list = main.findViewById(R.id.rv_dialogs);

        // Row 1 is a one-to-one conversation and opens DialogActivity; row 0 is a group chat and
        // opens ChatActivity.
        list.getChildAt(1).performClick();
        Activity anna = UiSteps.open(shadowOf(main).getNextStartedActivity());
        assertTrue(anna instanceof DialogActivity);
        RecyclerView history = anna.findViewById(R.id.rv_messages);
        // History loads after the screen opens, so at least four rows are awaited before their
        // texts are read.
        assertTrue(UiSteps.idleUntil(() -> UiSteps.rows(history).size() >= 4));
        assertTrue(UiSteps.text(anna.findViewById(R.id.toolbar)).startsWith("Anna Smirnova"));
        String shown = UiSteps.rows(history).toString();
        assertTrue(shown, shown.contains("Hi! How are you?") && shown.contains("Hi Anna! All good, and you?") && shown.contains("Coffee tomorrow?"));

        list.getChildAt(0).performClick();
        Activity chat = UiSteps.open(shadowOf(main).getNextStartedActivity());
        assertTrue(chat instanceof ChatActivity);
        RecyclerView chatHistory = chat.findViewById(R.id.rv_messages);
        assertTrue(UiSteps.idleUntil(() -> UiSteps.rows(chatHistory).toString().contains("Bring the tent")));
        assertTrue(UiSteps.text(chat.findViewById(R.id.toolbar)).startsWith("Weekend trip"));
    }

    @Test
    public void searchFindsConversationsByNameAndOpensThem() {
        MainActivity main = openMain(6);
        // Search is a menu action starting SearchDialogsActivity, which lists eight conversations
        // before anything is typed, two more than the main page.
        shadowOf(main).clickMenuItem(R.id.action_search);
        Activity search = UiSteps.open(shadowOf(main).getNextStartedActivity());
        assertTrue(search instanceof SearchDialogsActivity);
        RecyclerView found = search.findViewById(R.id.rv_dialogs);
        assertTrue(UiSteps.idleUntil(() -> UiSteps.rows(found).size() == 8));

        ((EditText) search.findViewById(R.id.ed_search)).setText("bor");

        assertTrue(UiSteps.idleUntil(() -> UiSteps.rows(found).equals(java.util.Collections.singletonList("Boris Kuznetsov"))));
        // get(1) is the second searchDialogs request; the first one filled the initial eight rows.
        assertEquals("bor", server.calls("messages.searchDialogs").get(1).get("q"));
        found.getChildAt(0).performClick();
        // The result was tapped in the search screen, so the started intent is read from search,
        // not main.
        Activity boris = UiSteps.open(shadowOf(search).getNextStartedActivity());
        assertTrue(boris instanceof DialogActivity);
        assertTrue(UiSteps.text(boris.findViewById(R.id.toolbar)).startsWith("Boris Kuznetsov"));
    }

    @Test
    public void searchClearedWhileItRunsShowsAllConversationsAgain() {
        MainActivity main = openMain(6);
        shadowOf(main).clickMenuItem(R.id.action_search);
        Activity search = UiSteps.open(shadowOf(main).getNextStartedActivity());
        RecyclerView found = search.findViewById(R.id.rv_dialogs);
        assertTrue(UiSteps.idleUntil(() -> UiSteps.rows(found).size() == 8));

        // The field is emptied before the search for "bor" answers, so the empty text is searched next.
        EditText field = search.findViewById(R.id.ed_search);
        field.setText("bor");
        field.setText("");

        // Three requests in all: the initial listing, "bor", then the empty text; eight rows show
        // that the last answer, not the older "bor" one, fills the list.
        assertTrue(UiSteps.idleUntil(() -> server.calls("messages.searchDialogs").size() == 3 && UiSteps.rows(found).size() == 8));
        assertEquals("", server.calls("messages.searchDialogs").get(2).get("q"));
    }

    @Test
    public void conversationsGoneFromTheServerLeaveAnEmptyList() {
        openMain(6);
        // Deletes every conversation on the server: a message carrying chat_id gives peer
        // 2000000000 plus that id, so chat 1 becomes 2000000001; otherwise the peer is the
        // message's user_id.
        for (Object item : (List<?>) ((Map<?, ?>) server.call("messages.getDialogs")).get("items")) {
            Map<?, ?> message = (Map<?, ?>) ((Map<?, ?>) item).get("message");
            Object chat = message.get("chat_id");
            server.call("messages.deleteDialog", "peer_id", String.valueOf(chat != null ? 2000000000 + ((Number) chat).intValue() : message.get("user_id")));
        }

        // The next start shows the six saved conversations at once, then the server's empty first page.
        MainActivity main = UiSteps.start(MainActivity.class, new Intent());
        // The wait also requires the Realm store to be empty, so the empty server page replaces
        // the saved list rather than leaving it in place.
        assertTrue(UiSteps.idleUntil(() -> server.calls("messages.getDialogs").size() == 2 && rows(main).isEmpty()
                && main.getString(R.string.messages).equals(main.getSupportActionBar().getTitle())
                && RealmRepository.loadDialogs().blockingGet().isEmpty()));
        // The adapter's count is checked too, so no item remains beyond the rows drawn on screen.
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.rv_dialogs)).getAdapter().getItemCount());
    }
}
