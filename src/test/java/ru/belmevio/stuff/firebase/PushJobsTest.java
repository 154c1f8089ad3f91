/*
 * Drives the push path with Robolectric services built by hand. MyFirebaseInstanceIDService stores
 * a new token. MainActivity then schedules FcmRegisterService on a repeating alarm, and running
 * that service registers the token on the test server and cancels the alarm. Pushes enter through
 * MyFirebaseMessagingService with the data bundle Firebase would deliver. The notification's reply
 * and read actions are replayed into MessagingService from their saved intents, and results are
 * polled with await15s.
 */
package ru.belmevio.stuff.firebase;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.vk.sdk.VKSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Map;

import ru.belmevio.activity.MainActivity;
import ru.belmevio.app.AppPreferences;
import ru.belmevio.service.messaging.MessagingService;
import ru.belmevio.testing.StubSignIn;
import vkstub.VkStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.belmevio.testing.UiSteps.await15s;
import static ru.belmevio.testing.UiSteps.inBackground;
import static ru.belmevio.testing.UiSteps.newest;
import static ru.belmevio.testing.UiSteps.settle;

/**
 * Push: the Firebase token is registered on the server with the device id once the main screen has the phone-state
 * permission; a push message becomes a message notification only while the app is in the background, and the
 * notification's inline reply and "read" act on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    /**
     * Notification id under which incoming messages are posted.
     */
    private static final int MESSAGE_NOTIFICATION_ID = 0xA003;
    /**
     * Device id the shadow TelephonyManager reports; the server's device table is keyed by it.
     */
    private static final String IMEI = "358240051111110";

    private Application app;
    private VkStubServer server;
    private ShadowNotificationManager notifications;

    @Before
    public void signIn() throws Exception {
        server = StubSignIn.signInAfresh();
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void signOut() {
        VKSdk.logout();
    }

    @Test
    public void aNewTokenIsRegisteredWithTheDeviceIdAndTheRetriesStop() throws Exception {
        // The permission is granted before MainActivity starts, since registration waits for the
        // main screen to have it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
        // Firebase hands the app a new token.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        String token = FirebaseInstanceId.getInstance().getToken();
        // The token is stored at once but not yet registered.
        assertEquals(token, AppPreferences.getFcmToken(app));
        assertFalse(AppPreferences.isFcmTokenRegistered(app));

        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Registration is scheduled to repeat every 60000 ms until it succeeds.
        assertEquals(60000L, alarm.interval);
        Intent register = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(FcmRegisterService.class.getName(), register.getComponent().getClassName());

        Robolectric.buildService(FcmRegisterService.class, register).create().startCommand(0, 1);
        // Success sets the registered flag and sends the token with message pushes switched on in
        // the settings. No alarm is left behind afterwards.
        await15s("registration", () -> AppPreferences.isFcmTokenRegistered(app));
        Map<String, String> device = server.devices().get(IMEI);
        assertEquals(token, device.get("token"));
        assertTrue(device.get("settings"), device.get("settings").contains("\"msg\":\"on\""));
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void aPushIsNotifiedOnlyInTheBackgroundAndItsReplyIsSent() throws Exception {
        // With the app not in the background the push posts nothing. settle lets pending work run
        // before the absence is asserted.
        push("Did you read the plan?");
        settle();
        assertNull(notifications.getNotification(MESSAGE_NOTIFICATION_ID));

        inBackground();
        push("Did you read the plan?");
        Notification notification = shown();
        NotificationCompat.MessagingStyle.Message shown = NotificationCompat.MessagingStyle
                .extractMessagingStyleFromNotification(notification).getMessages().get(0);
        assertEquals("Did you read the plan?", shown.getText().toString());
        assertTrue(shown.getSender().toString(), shown.getSender().toString().startsWith("Boris"));

        // The user answers from the notification.
        Intent reply = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        Bundle typed = new Bundle();
        typed.putCharSequence("text", "Yes, all of it");
        // addResultsToIntent fills the reply intent under the key text, as the system does when
        // the user types in the notification.
        RemoteInput.addResultsToIntent(notification.actions[0].getRemoteInputs(), reply, typed);
        // MessagingService sends the reply to user 3 and then cancels the notification.
        Robolectric.buildService(MessagingService.class, reply).create().startCommand(0, 1);
        await15s("the reply on the server", () -> "Yes, all of it".equals(newest(server, 3).get("body")));
        await15s("the notification cancelled", () -> notifications.getNotification(MESSAGE_NOTIFICATION_ID) == null);
    }

    @Test
    public void markingReadFromTheNotificationReadsTheConversationOnTheServer() throws Exception {
        inBackground();
        // The message is put on the server first, so the conversation has something unread to
        // mark.
        server.receiveMessage(3, 3, "Are you coming?");
        push("Are you coming?");
        Notification notification = shown();
        // history reports the unread count; once the conversation is read the unread key is gone
        // rather than 0.
        assertEquals(1, ((Number) history(3).get("unread")).intValue());

        // actions[1] is the read action; actions[0] is the reply used in the previous test.
        Intent read = shadowOf(notification.actions[1].actionIntent).getSavedIntent();
        Robolectric.buildService(MessagingService.class, read).create().startCommand(0, 1);
        await15s("read on the server", () -> !history(3).containsKey("unread"));
        await15s("the notification cancelled", () -> notifications.getNotification(MESSAGE_NOTIFICATION_ID) == null);
    }

    /** Firebase delivers a "msg" push from Boris (user 3) as it delivers it: the service started with its data. */
    private void push(String text) {
        Bundle data = new Bundle();
        data.putString("from", "sender-id");
        // collapse_key msg marks a message push; uid 3 names Boris as the sender.
        data.putString("collapse_key", "msg");
        data.putLong("google.sent_time", System.currentTimeMillis());
        data.putString("uid", "3");
        data.putString("msg_id", "99");
        data.putString("text", text);
        data.putString("badge", "1");
        // com.google.firebase.MESSAGING_EVENT is the action the Firebase library delivers messages
        // to its messaging service with.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setClass(app, MyFirebaseMessagingService.class).putExtras(data);
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    private Notification shown() throws Exception {
        await15s("the notification", () -> notifications.getNotification(MESSAGE_NOTIFICATION_ID) != null);
        return notifications.getNotification(MESSAGE_NOTIFICATION_ID);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> history(int peer) {
        // The history comes back as an untyped map, hence the unchecked cast.
        return (Map<String, Object>) server.call("messages.getHistory", "peer_id", String.valueOf(peer));
    }
}
