/*
 * Drives NotificationHelper under Robolectric against three conversations that setUp saves to the
 * local Realm store: user 41, chat 42 and community 43. Each test builds a PushMessage with push()
 * and passes it to show(). show() calls showNotification and polls the shadow notification manager
 * until a new notification object appears under the fixed message id. shown() then reads that
 * notification's first MessagingStyle message. The assertions inspect the content and action
 * intents that Robolectric recorded for each PendingIntent, and the VK session is logged out after
 * every test.
 */
package ru.belmevio.utils;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.vk.sdk.VKSdk;
import com.vk.sdk.api.model.VKApiCommunity;
import com.vk.sdk.api.model.VKApiDialog;
import com.vk.sdk.api.model.VKApiUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;

import ru.belmevio.activity.MainActivity;
import ru.belmevio.activity.dialog.ChatActivity;
import ru.belmevio.activity.dialog.DialogActivity;
import ru.belmevio.activity.dialog.DialogGroupActivity;
import ru.belmevio.fragment.dialog.BaseDialogFragment;
import ru.belmevio.model.RealmRepository;
import ru.belmevio.model.push.PushMessage;
import ru.belmevio.service.messaging.MessagingService;
import ru.belmevio.testing.StubSignIn;
import ru.belmevio.testing.UiSteps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Message notifications: a push is routed by its peer kind (user, chat 2000000000+id, community -id) to that
 * conversation, every message shows under the one message notification (the newest replaces the previous one), and
 * its reply/read actions address the message's peer.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    /**
     * Every message notification is expected under this single id, so show() looks only here and a
     * new message must replace whatever is already posted under it.
     */
    private static final int MESSAGE_NOTIFICATION_ID = 0xA003;

    private Application context;
    /**
     * Shadow of the system NotificationManager, used to read posted notifications and to count
     * them.
     */
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        // The saved names are what the tests later expect as sender: "Ann Lee" for user 41, "Team"
        // for chat 42 and "Club" for community 43. blockingAwait makes each save finish before any
        // push is shown.
        RealmRepository.saveUser(new VKApiUser(new JSONObject("{\"id\":41,\"first_name\":\"Ann\",\"last_name\":\"Lee\"}"))).blockingAwait();
        RealmRepository.saveDialogs(new VKApiDialog(new JSONObject("{\"message\":{\"id\":3,\"chat_id\":42,\"title\":\"Team\",\"body\":\"\",\"users_count\":3}}"))).blockingAwait();
        RealmRepository.saveCommunity(new VKApiCommunity(new JSONObject("{\"id\":43,\"name\":\"Club\"}"))).blockingAwait();
    }

    @After
    public void signOut() {
        // Clears the sign-in stored by the background test so it does not carry over into the next
        // test.
        VKSdk.logout();
    }

    /**
     * The peer id goes into userId, so this one field carries user, chat and community peers
     * alike; badge 1 and a fixed date keep every push otherwise the same.
     */
    private static PushMessage push(int peerId, String text) {
        PushMessage push = new PushMessage();
        push.userId = peerId;
        push.text = text;
        push.badge = 1;
        push.date = 1500000000000L;
        return push;
    }

    /** Shows the push and waits (bounded) for the notification built after the local lookup. */
    private Notification show(PushMessage push) throws Exception {
        // The currently posted notification, if any, is kept so that a replacement can be told
        // apart from it by identity.
        Notification before = notifications.getNotification(MESSAGE_NOTIFICATION_ID);
        NotificationHelper.showNotification(context, push);
        // Up to 200 rounds of draining the main looper and sleeping 10 ms, about two seconds in
        // all, give the lookup time to post; if nothing new appears, the test fails and names the
        // push.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            Notification now = notifications.getNotification(MESSAGE_NOTIFICATION_ID);
            if (now != null && now != before) return now;
            Thread.sleep(10);
        }
        throw new AssertionError("no notification for " + push);
    }

    private static NotificationCompat.MessagingStyle.Message shown(Notification notification) {
        // Only the first message is read, which for these single-push notifications is the push's
        // own text and sender.
        return NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(notification).getMessages().get(0);
    }

    @Test
    public void eachMessageReplacesTheOneNotificationAndOpensItsConversation() throws Exception {
        Notification user = show(push(41, "hello"));
        assertEquals("hello", shown(user).getText().toString());
        assertEquals("Ann Lee", shown(user).getSender().toString());
        // getSavedIntent returns the Intent that Robolectric recorded when the PendingIntent was
        // created, so its target and extras can be checked without firing it.
        Intent open = shadowOf(user.contentIntent).getSavedIntent();
        assertEquals(DialogActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(41, ((VKApiUser) open.getParcelableExtra(BaseDialogFragment.userArgKey)).id);

        // 2000000042 is 2000000000 plus chat id 42, so this push routes to the saved chat "Team";
        // the size of 1 shows it replaced the user's notification rather than adding a second one.
        Notification chat = show(push(2000000042, "to the team"));
        assertEquals(1, notifications.size());
        assertEquals("Team", shown(chat).getSender().toString());
        open = shadowOf(chat.contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(42, ((VKApiDialog) open.getParcelableExtra(BaseDialogFragment.chatArgKey)).chat_id);

        // Reply and mark-read go to MessagingService for the peer of the message shown.
        Intent reply = shadowOf(chat.actions[0].actionIntent).getSavedIntent();
        assertEquals(MessagingService.class.getName(), reply.getComponent().getClassName());
        assertEquals("ru.belmevio.messaging.reply.message", reply.getAction());
        assertEquals(2000000042, reply.getIntExtra("peer_id", 0));
        // The reply action's remote input stores the typed reply under the key "text".
        assertEquals("text", chat.actions[0].getRemoteInputs()[0].getResultKey());
        Intent read = shadowOf(chat.actions[1].actionIntent).getSavedIntent();
        assertEquals("ru.belmevio.messaging.read.messages", read.getAction());
        assertEquals(2000000042, read.getIntExtra("peer_id", 0));

        // Cancelling removes the single message notification and leaves the shadow manager empty.
        NotificationHelper.cancelMessageNotification(context);
        assertEquals(0, notifications.size());
    }

    @Test
    public void theNotificationShowsThePushUnreadCount() throws Exception {
        PushMessage push = push(41, "three unread");
        // A badge of 3 must come out as the notification's number field.
        push.badge = 3;
        assertEquals(3, show(push).number);
    }

    @Test
    public void inTheBackgroundMainActivityGetsTheConversationAndOpensIt() throws Exception {
        // A stored token for user 40 lets MainActivity act as signed in when it is launched from
        // the notification.
        StubSignIn.storeToken("push-token", 40);
        // The app's process is running but not in the foreground.
        UiSteps.inBackground();

        // The negative peer -43 routes to community 43. In the background, the content intent
        // targets MainActivity with action start_dialog and type group, not the conversation
        // screen itself.
        Notification community = show(push(-43, "news"));
        assertEquals("Club", shown(community).getSender().toString());
        Intent open = shadowOf(community.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("start_dialog", open.getAction());
        assertEquals("group", open.getType());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        // Advancing the main looper by 300 ms lets MainActivity run the posted or delayed work
        // that starts the conversation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent dialog = shadowOf(main).getNextStartedActivity();
        assertNotNull(dialog);
        assertEquals(DialogGroupActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals(43, ((VKApiCommunity) dialog.getParcelableExtra(BaseDialogFragment.groupArgKey)).id);
        // Exactly one activity is started, and MainActivity stays open beneath it.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }
}
