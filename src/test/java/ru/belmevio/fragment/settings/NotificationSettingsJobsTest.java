/*
 * Tests notification settings by driving real screens with Robolectric and simulating incoming
 * pushes. started follows the intent each screen recorded, toggle taps a row's switch, push starts
 * MyFirebaseMessagingService with the keys of a message push, and assertChannel reads the messages
 * NotificationChannel. Effects are checked in AppPreferences and in the ShadowNotificationManager
 * captured in signIn, always under one notification id. Before a push that must be dropped,
 * inBackground is called, and settle gives it time to be handled so the null check means
 * something.
 */
package ru.belmevio.fragment.settings;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vk.sdk.VKSdk;
import com.vk.sdk.api.model.VKApiUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNotificationManager;

import ru.belmevio.R;
import ru.belmevio.activity.MainActivity;
import ru.belmevio.app.AppPreferences;
import ru.belmevio.stuff.firebase.MyFirebaseMessagingService;
import ru.belmevio.testing.StubSignIn;
import ru.belmevio.testing.UiSteps;
import ru.belmevio.utils.Navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.belmevio.testing.UiSteps.await15s;
import static ru.belmevio.testing.UiSteps.inBackground;
import static ru.belmevio.testing.UiSteps.settle;

/**
 * Notification settings reached from the main screen's menu: the switches store what the notifications use, a mute
 * duration picked in MuteDialog holds back push notifications until it is switched off, and a conversation muted from
 * its menu gets no notifications while others still do.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsJobsTest {

    /**
     * The id the message notification is posted under; every notification check looks only at this
     * one.
     */
    private static final int MESSAGE_NOTIFICATION_ID = 0xA003;

    private Application app;
    private ShadowNotificationManager notifications;

    @Before
    public void signIn() throws Exception {
        StubSignIn.signInAfresh();
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The device's default notification sound, which the screen names.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void signOut() {
        UiSteps.closeAll();
        VKSdk.logout();
    }

    @Test
    public void switchesAreStoredAndAMuteDurationHoldsBackPushes() throws Exception {
        MainActivity main = UiSteps.start(MainActivity.class, new Intent());
        shadowOf(main).clickMenuItem(R.id.action_settings);
        // Main menu, then settings, then the notifications page, each opened from the intent the
        // screen before recorded.
        Activity settings = started(main);
        settings.findViewById(R.id.vg_notifications).performClick();
        Activity page = started(settings);

        toggle(page, R.id.vg_push_sound);
        toggle(page, R.id.vg_push_vibration);
        toggle(page, R.id.vg_push_led);
        toggle(page, R.id.vg_in_app_vibration);
        // After one tap each, sound, vibration and LED read off and in-app vibration reads on, so
        // those are the opposites of their starting values.
        assertFalse(AppPreferences.isPushSoundEnabled(app));
        assertFalse(AppPreferences.isPushVibrationEnabled(app));
        assertFalse(AppPreferences.isPushLedEnabled(app));
        assertTrue(AppPreferences.isInAppVibrationEnabled(app));

        // Mute for eight hours.
        long before = System.currentTimeMillis();
        // Switching notifications off opens the duration dialog instead of storing a value at
        // once.
        toggle(page, R.id.vg_notifications);
        AlertDialog mute = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView durations = mute.getListView();
        assertEquals(5, durations.getCount());
        // Of the five durations, index 1 is picked; the range check below shows it is eight hours.
        durations.performItemClick(durations.getChildAt(1), 1, 1);
        long until = AppPreferences.getAccountNotificationsTs(app);
        // The stored value is an end time, not a length: it must lie between the times before and
        // after the tap plus 8 * 3600 * 1000 = 28,800,000 ms.
        assertTrue(until >= before + 8 * 3600 * 1000L && until <= System.currentTimeMillis() + 8 * 3600 * 1000L);
        TextView description = page.findViewById(R.id.vg_notifications).findViewById(R.id.tv_description);
        assertEquals(View.VISIBLE, description.getVisibility());
        assertTrue(description.getText().toString().startsWith(page.getString(R.string.till)));

        inBackground();
        push(2, "while muted");
        settle();
        // With the mute active, user 2's push posts nothing.
        assertNull(notifications.getNotification(MESSAGE_NOTIFICATION_ID));

        // Unmuted, the next push is shown.
        toggle(page, R.id.vg_notifications);
        // Switching back needs no dialog and sets the stored end time to -1 directly.
        assertEquals(-1L, AppPreferences.getAccountNotificationsTs(app));
        push(2, "after the mute");
        await15s("the notification", () -> notifications.getNotification(MESSAGE_NOTIFICATION_ID) != null);
        // The switches turned off earlier shape the channel: no sound, vibration or lights.
        assertChannel(false);

        // Reset, confirmed, restores the defaults.
        page.findViewById(R.id.vg_reset).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the confirmed reset runs before the preferences are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppPreferences.isPushSoundEnabled(app));
        assertTrue(AppPreferences.isPushVibrationEnabled(app));
        // Reset turns in-app vibration back off, unlike the three push switches.
        assertFalse(AppPreferences.isInAppVibrationEnabled(app));
    }

    @Test
    public void aConversationMutedFromItsMenuGetsNoNotifications() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain activity is enough to call Navigator.openUserDialog, which opens the
        // conversation with user 3 without the main list.
        Navigator.openUserDialog(host, new VKApiUser(new JSONObject("{\"id\":3,\"first_name\":\"Boris\",\"last_name\":\"B\"}")), null, null);
        Activity dialog = started(host);
        View muteIcon = dialog.findViewById(R.id.iv_mute);
        assertEquals(View.GONE, muteIcon.getVisibility());
        Fragment conversation = ((AppCompatActivity) dialog).getSupportFragmentManager().findFragmentById(R.id.container);
        // The mute action is chosen only after the conversation fragment has loaded its
        // chatSettings.
        await15s("the conversation's settings", () -> ReflectionHelpers.getField(conversation, "chatSettings") != null);
        shadowOf(dialog).clickMenuItem(R.id.action_mute);
        await15s("the mute icon", () -> muteIcon.getVisibility() == View.VISIBLE);

        inBackground();
        push(3, "to the muted conversation");
        settle();
        // Only user 3's conversation is muted, so its push posts nothing while user 2's below is
        // shown.
        assertNull(notifications.getNotification(MESSAGE_NOTIFICATION_ID));
        push(2, "to another conversation");
        await15s("the notification", () -> notifications.getNotification(MESSAGE_NOTIFICATION_ID) != null);
        // The switches are untouched in this test, so the channel sounds, vibrates and lights.
        assertChannel(true);

        shadowOf(dialog).clickMenuItem(R.id.action_unmute);
        await15s("the mute icon gone", () -> muteIcon.getVisibility() == View.GONE);
    }

    private static Activity started(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails here if the previous step started no activity.
        assertNotNull(intent);
        return UiSteps.open(intent);
    }

    /** Taps the switch of a settings row. */
    private static void toggle(Activity page, int row) {
        page.findViewById(row).findViewById(R.id.s_switch).performClick();
    }

    /** Whether the channel of the message notifications sounds, vibrates and lights, as the switches say. */
    private void assertChannel(boolean on) {
        // Looks up the message channel by its id; sound, vibration and lights must each match on.
        NotificationChannel channel = ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel("ru.belmevio.notification.messages");
        assertEquals(on, channel.getSound() != null);
        assertEquals(on, channel.shouldVibrate());
        assertEquals(on, channel.shouldShowLights());
    }

    /** A "msg" push from the user, delivered as Firebase delivers it. */
    private void push(int from, String text) {
        Bundle data = new Bundle();
        // A message push arrives as string extras: collapse_key "msg", the sender's id in uid, the
        // text and a badge count.
        data.putString("collapse_key", "msg");
        data.putString("uid", String.valueOf(from));
        data.putString("text", text);
        data.putString("badge", "1");
        // startCommand(0, 1) passes flags 0 and start id 1 with the intent carrying the extras.
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent(app, MyFirebaseMessagingService.class).putExtras(data))
                .create().startCommand(0, 1);
    }
}
