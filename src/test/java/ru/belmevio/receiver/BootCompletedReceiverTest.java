/*
 * Checks system-driven scheduling with Robolectric shadows. The boot broadcast is sent and the
 * main looper idled, then the next scheduled alarm is inspected. For the network job, connectivity
 * is faked through ShadowConnectivityManager and the job's onStopJob and onStartJob are called
 * directly, as the system would. The main looper is idled after each call so UI updates posted by
 * the job run before MainActivity's no-internet view is checked. signOut logs out after each test
 * because the network test signs in.
 */
package ru.belmevio.receiver;

import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.vk.sdk.VKSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import ru.belmevio.R;
import ru.belmevio.activity.MainActivity;
import ru.belmevio.receiver.network.NetworkStateChangeJob;
import ru.belmevio.service.AppConfigCheckService;
import ru.belmevio.testing.StubSignIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's system-driven parts: after a reboot BootCompletedReceiver schedules the update checks again, and the
 * network job the app schedules at its start tells the open screens of network changes, whose no-connection view
 * follows them.
 */
@RunWith(RobolectricTestRunner.class)
public class BootCompletedReceiverTest {

    @After
    public void signOut() {
        VKSdk.logout();
    }

    @Test
    public void afterABootTheUpdateChecksAreScheduledAgain() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // No alarm exists before the broadcast, so the one found afterwards comes from the boot
        // handling.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // Taken before the broadcast, so the lower bound on the trigger time below is
        // conservative.
        long now = System.currentTimeMillis();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the broadcast to the receiver.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AppConfigCheckService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // A repeat every 8 hours: 8 × 3600 × 1000 = 28,800,000 ms.
        assertEquals(8 * 3600 * 1000L, alarm.interval);
        // The first check fires no sooner than one hour (3,600,000 ms) after the boot.
        assertTrue(alarm.triggerAtTime >= now + 3600 * 1000L);
    }

    @Test
    public void networkChangesReachTheOpenScreenThroughTheNetworkJob() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<JobInfo> jobs = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
        // The job is already pending before the test does anything, so it is scheduled at
        // application start.
        assertEquals(1, jobs.size());
        assertEquals(NetworkStateChangeJob.class.getName(), jobs.get(0).getService().getClassName());
        assertEquals(JobInfo.NETWORK_TYPE_ANY, jobs.get(0).getNetworkType());

        // Signing in first lets MainActivity open on its signed-in screens.
        StubSignIn.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.bottom_stickers).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View noInternet = main.findViewById(R.id.vg_no_internet);
        assertEquals(View.GONE, noInternet.getVisibility());
        // Robolectric creates the job service without the system scheduler, so its callbacks are
        // called by hand below.
        NetworkStateChangeJob job = Robolectric.buildService(NetworkStateChangeJob.class).create().get();

        // The connection drops: the system stops the job, whose network constraint no longer holds.
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // The original mobile network info is kept so it can be restored when the connection comes
        // back.
        NetworkInfo mobile = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        connectivity.setActiveNetworkInfo(null);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        // Under the JobService contract, returning true from onStopJob asks for the job to be
        // rescheduled, so it runs again once a network returns.
        assertTrue(job.onStopJob(null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, noInternet.getVisibility());

        // It comes back: the system runs the job again.
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        connectivity.setActiveNetworkInfo(mobile);
        // Returning true from onStartJob keeps the job running, ready for the next network change.
        assertTrue(job.onStartJob(null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, noInternet.getVisibility());
    }
}
