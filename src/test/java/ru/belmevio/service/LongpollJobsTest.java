/*
 * Exercises the long-poll path through the real screens. startMain opens MainActivity, takes the
 * LongpollService start it requested and builds the service from that intent, then waits until the
 * dialog list is filled and the service has fetched its long-poll server. open taps a list row to
 * start the conversation screen. Server-side events from VkStubServer are then checked in the
 * views, found by the recursive text search find, and on the event bus. The longpoll controller
 * field is shared with teardown, which destroys the service before the screens close and the user
 * signs out.
 */
package ru.belmevio.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vk.sdk.VKSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import ru.belmevio.R;
import ru.belmevio.activity.MainActivity;
import ru.belmevio.app.AppPreferences;
import ru.belmevio.model.longpoll.LongpollMessageRead;
import ru.belmevio.model.longpoll.LongpollTyping;
import ru.belmevio.testing.StubSignIn;
import ru.belmevio.testing.UiSteps;
import ru.belmevio.utils.rx.bus.EventBusHolder;
import vkstub.VkStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.belmevio.testing.UiSteps.await15s;

/**
 * The long poll as MainActivity starts it: LongpollService takes its server from the stand-in, and what happens on
 * the server (a message, an edit, a read, a deletion, typing, going offline) reaches the open conversation and the
 * conversation list through the event bus; a new message also gives the in-app alert. A "failed" answer makes the
 * service fetch a new server and go on.
 */
@RunWith(RobolectricTestRunner.class)
public class LongpollJobsTest {

    /**
     * Id of the message notification; the tests only check whether it is present.
     */
    private static final int MESSAGE_NOTIFICATION_ID = 0xA003;

    private VkStubServer server;
    /**
     * Kept so teardown can destroy the service. It stays null when a test never reached startMain.
     */
    private ServiceController<LongpollService> longpoll;
    private MainActivity main;

    @Before
    public void signIn() throws Exception {
        server = StubSignIn.signInWithNoSavedList();
    }

    @After
    public void stop() {
        // Destroying the service first ends its polling before the screens close and the session
        // is dropped.
        if (longpoll != null) longpoll.destroy();
        UiSteps.closeAll();
        VKSdk.logout();
    }

    /** The main screen with the long poll it starts, once the service holds its server. */
    private RecyclerView startMain() throws Exception {
        main = UiSteps.start(MainActivity.class, new Intent());
        // MainActivity requests the service but Robolectric does not run it. The recorded intent
        // is checked to be the long poll and then handed to buildService.
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(LongpollService.class.getName(), started.getComponent().getClassName());
        // create followed by startCommand with flags 0 and start id 1 mirrors the system's first
        // start.
        longpoll = Robolectric.buildService(LongpollService.class, started).create().startCommand(0, 1);
        RecyclerView dialogs = main.findViewById(R.id.rv_dialogs);
        // Events are pushed only after both waits, so the poll is already running when they happen
        // on the server.
        await15s("the conversation list", () -> shows(dialogs, "Coffee tomorrow?"));
        await15s("the long poll server", () -> !server.calls("messages.getLongPollServer").isEmpty());
        return dialogs;
    }

    /** Taps the list row showing the text and opens the conversation it starts. */
    private AppCompatActivity open(RecyclerView dialogs, String text) throws Exception {
        // find returns the TextView that holds the text. Climbing parents to the RecyclerView's
        // direct child gives the row view, which is the one clicked.
        View row = find(dialogs, text);
        while (row.getParent() != dialogs) row = (View) row.getParent();
        row.performClick();
        // The click's activity start is recorded on the main activity's shadow and created here.
        AppCompatActivity dialog = UiSteps.open(shadowOf(main).getNextStartedActivity());
        await15s("the history", () -> shows(dialog.findViewById(R.id.rv_messages), text));
        return dialog;
    }

    @Test
    public void serverEventsReachTheOpenConversationAndTheList() throws Exception {
        RecyclerView dialogs = startMain();
        Map<String, String> poll = server.calls("messages.getLongPollServer").get(0);
        // The service asks for the long-poll server with need_pts set to 1.
        assertEquals("1", poll.get("need_pts"));
        AppCompatActivity dialog = open(dialogs, "Coffee tomorrow?");
        RecyclerView messages = dialog.findViewById(R.id.rv_messages);
        TextView status = dialog.findViewById(R.id.tv_description);
        final List<Object> events = new ArrayList<>();
        // Seen right after the conversation handled the event (its typing dots animate until they stop by themselves).
        final List<Boolean> typingShown = new ArrayList<>();
        // Subscribing after open records only events caused by this test's actions. observeOn
        // keeps the list on the main thread, where the await lambdas read it.
        EventBusHolder.getInstance().toObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            events.add(o);
            if (o instanceof LongpollTyping) typingShown.add(dialog.findViewById(R.id.vg_typing).getVisibility() == View.VISIBLE);
        });

        server.receiveMessage(2, 2, "Are you there?");
        // One incoming message must appear both in the open conversation and in the list row.
        await15s("the new message", () -> shows(messages, "Are you there?") && shows(dialogs, "Are you there?"));

        server.typing(2);
        await15s("typing", () -> !typingShown.isEmpty());
        // The first sample is the one that counts; later typing events could find the dots already
        // stopped.
        assertTrue(typingShown.get(0));

        // Anna starts online. Going offline only has to change the subtitle away from the online
        // string, whatever text replaces it.
        assertEquals(dialog.getString(R.string.online), status.getText().toString());
        server.setOnline(2, false);
        await15s("offline", () -> !status.getText().toString().equals(dialog.getString(R.string.online)));

        // The user's own message, sent from elsewhere, then edited, read by Anna and deleted.
        String id = String.valueOf(server.call("messages.send", "peer_id", "2", "message", "draft"));
        await15s("the own message", () -> shows(messages, "draft"));
        server.call("messages.edit", "peer_id", "2", "message_id", id, "message", "final words");
        await15s("the edit", () -> shows(messages, "final words") && !shows(messages, "draft"));
        server.readByPeer(2);
        // Nothing visible is checked for a read of the user's own messages. Instead the collected
        // bus events are searched for a LongpollMessageRead with out set and peer 2.
        await15s("the read", () -> {
            for (Object o : events) {
                if (o instanceof LongpollMessageRead && ((LongpollMessageRead) o).getOut() && ((LongpollMessageRead) o).getPeerId() == 2) return true;
            }
            return false;
        });
        server.call("messages.delete", "message_ids", id);
        await15s("the deletion", () -> !shows(messages, "final words"));

        // One loop ran throughout on the one server.
        assertEquals(1, server.calls("messages.getLongPollServer").size());
    }

    @Test
    public void aNewMessageVibratesInItsOpenConversationAndNotifiesForAnother() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // In-app vibration is switched on before the screens start, so the setting is in place
        // when the message arrives.
        AppPreferences.setInAppVibrationEnabled(true, app);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        RecyclerView dialogs = startMain();
        AppCompatActivity dialog = open(dialogs, "Coffee tomorrow?");

        server.receiveMessage(2, 2, "Tomorrow at ten");
        // A message in the open conversation vibrates for 120 ms and posts no notification.
        await15s("the vibration", () -> shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds() == 120);
        assertNull(shadowOf(manager).getNotification(MESSAGE_NOTIFICATION_ID));

        // Boris's message belongs to another conversation, so it posts the notification while the
        // open dialog stays open.
        server.receiveMessage(3, 3, "Did you read the plan?");
        await15s("the notification", () -> shadowOf(manager).getNotification(MESSAGE_NOTIFICATION_ID) != null);
        NotificationCompat.MessagingStyle.Message shown = NotificationCompat.MessagingStyle
                .extractMessagingStyleFromNotification(shadowOf(manager).getNotification(MESSAGE_NOTIFICATION_ID)).getMessages().get(0);
        assertEquals("Did you read the plan?", shown.getText().toString());
        // Only the start of the sender's name is asserted.
        assertTrue(shown.getSender().toString().startsWith("Boris"));
        assertFalse(dialog.isFinishing());
    }

    @Test
    public void aFailedAnswerFetchesANewServerAndPollingGoesOn() throws Exception {
        RecyclerView dialogs = startMain();
        // Failure codes 1, 2 and 3 are sent in turn, and each must add one server fetch. After
        // code n the count is n + 1, so 4 after code 3, and a message sent afterwards must still
        // reach the list.
        for (int code = 1; code <= 3; code++) {
            final int servers = code + 1;
            server.failLongPoll(code);
            await15s("a new server after failed " + code, () -> server.calls("messages.getLongPollServer").size() == servers);
            final String text = "after failed " + code;
            server.receiveMessage(4, 4, text);
            await15s(text, () -> shows(dialogs, text));
        }
    }

    /**
     * True when find locates a visible TextView containing the text anywhere under root.
     */
    private static boolean shows(View root, String text) {
        return find(root, text) != null;
    }

    /**
     * Depth-first search that returns the first visible TextView whose text contains the given
     * text. A hidden view excludes its whole subtree. Matching by contains lets a row whose text
     * holds more than the searched words still match.
     */
    private static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }
}
