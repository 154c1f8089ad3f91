/*
 * Tests the periodic update check under Robolectric: setup signs in and puts the app in the
 * background, then each test launches or schedules the check and fires its alarm by hand through
 * alarmGoesOff, which replays the alarm's saved PendingIntent as a service start. The check reads
 * versions from VkStubServer, which the tests change between runs. Its effects are read from the
 * shadow notification manager and from PersistenceHelper. The service works asynchronously, so
 * each result is polled with await rather than asserted right after the start.
 */
package ru.belmevio.service;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.vk.sdk.VKSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import io.reactivex.observers.TestObserver;

import java.util.List;

import ru.belmevio.activity.MainActivity;
import ru.belmevio.api.model.StickerPack;
import ru.belmevio.stuff.StickerPackLoader;
import ru.belmevio.testing.StubSignIn;
import ru.belmevio.testing.UiSteps;
import ru.belmevio.utils.PersistenceHelper;
import vkstub.VkStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.belmevio.testing.UiSteps.await;

/**
 * The app and sticker update check: the start schedules it (in an hour, then every 8 hours); run by its alarm
 * while the app is in the background, it compares the config server's code_version and stickers_version with its own.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConfigCheckServiceTest {

    /**
     * Notification ids of the two notices. The tests only look them up in the shadow manager, so
     * they must match the ids the service posts under.
     */
    private static final int APP_UPDATE = 40961;
    private static final int STICKERS_UPDATE = 40962;

    /**
     * Read when the test instance is created, so each test sees the application of its own run.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Both shadows are taken in setup after sign-in, so that they wrap the system services of the
     * current application.
     */
    private ShadowNotificationManager notifications;
    private ShadowAlarmManager alarms;

    @Before
    public void signedInInTheBackground() throws Exception {
        StubSignIn.signInAfresh();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // No process of the app is in the foreground.
        UiSteps.inBackground();
    }

    @After
    public void signOut() {
        UiSteps.closeAll();
        VKSdk.logout();
    }

    /** What the system does when the check's alarm goes off: it starts the service with the alarm's intent. */
    private void alarmGoesOff() {
        // peekNextScheduledAlarm only reads the alarm and leaves it scheduled. Calling this twice
        // therefore fires the same repeating alarm again, as the system would after each interval.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The saved intent is the one the PendingIntent was built from, so the service receives
        // exactly the action and extras the scheduler put in.
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        UiSteps.startService(intent);
    }

    @Test
    public void scheduledCheckStoresTheStickersVersionThenNotifiesANewerOneAndDropsCachedPackLists() throws Exception {
        long launched = System.currentTimeMillis();
        UiSteps.launch();
        // Launching the app is what schedules the check. The assertions pin its shape: a
        // wall-clock alarm that wakes the device, first due no sooner than 3600000 ms after
        // launch, then repeating every 8 × 3600000 = 28800000 ms.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertTrue(alarm.triggerAtTime >= launched + 3600000L);
        assertEquals(8 * 3600000L, alarm.interval);

        // The first check stores the server's stickers version without a notice.
        alarmGoesOff();
        // The server is at stickers version 1 here. The first run stores 1 and, having no earlier
        // version to compare with, posts no stickers notice.
        await("stickers version stored", () -> PersistenceHelper.getStickersVersion(app) == 1);
        assertNull(notifications.getNotification(STICKERS_UPDATE));

        // A pack list is cached before the server's version rises, so the test can see the newer
        // version drop it.
        List<StickerPack> animals = StickerPackLoader.loadPacks(app, "animals").blockingGet();
        PersistenceHelper.saveStickerPacks(app, "animals", animals).blockingAwait();
        VkStubServer.start().setStickersVersion(2);
        alarmGoesOff();
        await("stickers update notice", () -> notifications.getNotification(STICKERS_UPDATE) != null);
        assertEquals(2, PersistenceHelper.getStickersVersion(app));
        // loadStickerPacks answers asynchronously, so await polls until either a value or an error
        // arrives. The IllegalStateException shows the cached list is gone.
        TestObserver<List<StickerPack>> cached = PersistenceHelper.loadStickerPacks(app, "animals").test();
        await("cache read", () -> cached.valueCount() + cached.errorCount() > 0);
        cached.assertError(IllegalStateException.class);

        // The notice's tap intent must name MainActivity with action start_index and type
        // index_stickers. A stickers update alone posts no app-update notice.
        Intent open = shadowOf(notifications.getNotification(STICKERS_UPDATE).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("start_index", open.getAction());
        assertEquals("index_stickers", open.getType());
        assertNull(notifications.getNotification(APP_UPDATE));
    }

    @Test
    public void aNewerCodeVersionOnlyNotifiesAnAppUpdateAndEqualVersionsChangeNothing() throws Exception {
        // Storing version 1 beforehand makes this run a comparison rather than a first store.
        // scheduleUpdateChecks is called directly instead of launching the app.
        PersistenceHelper.setStickersVersion(app, 1);
        AppConfigCheckService.scheduleUpdateChecks(app);

        // Code version 30 and stickers version 2 are both newer. Yet only the app notice appears
        // and the stored stickers version stays 1, so a newer code version stops the stickers
        // step.
        VkStubServer.start().setCodeVersion(30);
        VkStubServer.start().setStickersVersion(2);
        alarmGoesOff();
        await("app update notice", () -> notifications.getNotification(APP_UPDATE) != null);
        Notification update = notifications.getNotification(APP_UPDATE);
        // The app notice opens the store's details page for the app's own package name.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(update.contentIntent).getSavedIntent().getDataString());
        assertNull(notifications.getNotification(STICKERS_UPDATE));
        assertEquals(1, PersistenceHelper.getStickersVersion(app));

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Notifications were cleared first, so the size check below counts only what this second
        // run posts. With code 29 and stickers 1 the versions are the equal ones the test's name
        // refers to.
        VkStubServer.start().setCodeVersion(29);
        VkStubServer.start().setStickersVersion(1);
        alarmGoesOff();
        // Nothing is expected to happen.
        UiSteps.idleFor(2000);
        // Nothing can be awaited when nothing should happen. The fixed 2000 ms idle gives the
        // service time to act before the absence is asserted.
        assertEquals(0, notifications.size());
        assertEquals(1, PersistenceHelper.getStickersVersion(app));
    }
}
