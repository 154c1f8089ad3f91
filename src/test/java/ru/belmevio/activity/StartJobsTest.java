/*
 * Robolectric tests of the app's start and sign-in paths against VkStubServer. They check what the
 * process and the welcome screen schedule, and browsing without an account. They also drive
 * sign-in through the VK SDK's own login dialog, walk the three main pages, log out from settings,
 * and sign the user out when the server refuses the token. Every test gets a fresh server and an
 * emptied conversation store; tests that need an account call StubSignIn.signIn themselves before
 * launchSignedIn. Teardown closes all activities and logs the SDK out.
 */
package ru.belmevio.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.VKServiceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import ru.belmevio.R;
import ru.belmevio.app.AppPreferences;
import ru.belmevio.fragment.BaseFragment;
import ru.belmevio.model.holders.IndexedBackgroundHolder;
import ru.belmevio.model.RealmRepository;
import ru.belmevio.receiver.network.NetworkStateChangeJob;
import ru.belmevio.service.AppConfigCheckService;
import ru.belmevio.testing.StubSignIn;
import ru.belmevio.testing.UiSteps;
import ru.belmevio.utils.PersistenceHelper;
import ru.belmevio.utils.rx.bus.EventBusHolder;
import vkstub.VkStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.belmevio.testing.UiSteps.launch;

/**
 * Against the stand-in server: the process start, the welcome screen, browsing without an account, signing
 * in through the VK SDK's own login screen, the main screen's pages and logging out; and a token the server refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * Replaced in freshServer before each test; refusedTokenSignsOutAndTheNextStartShowsWelcome
     * calls expireTokens on it.
     */
    private VkStubServer server;

    @Before
    public void freshServer() {
        // Unlike signInAfresh, this leaves the SDK without a token, so each test decides whether
        // it starts signed in.
        server = StubSignIn.freshServer();
        server.setLongPollHoldMillis(300);
        // No conversations saved by an earlier test: the main screen shows what the server holds.
        RealmRepository.replaceDialogs(new ArrayList<>(), true).blockingAwait();
    }

    @After
    public void signOut() {
        UiSteps.closeAll();
        VKSdk.logout();
    }

    /** The launcher, signed in, hands over to the main screen; returns it once its conversations have arrived. */
    private static MainActivity launchSignedIn() {
        // Robolectric does not start activities on its own, so the MainActivity intent queued by
        // the signed-in launcher is opened by hand.
        Activity welcome = launch();
        MainActivity main = UiSteps.open(shadowOf(welcome).getNextStartedActivity());
        RecyclerView dialogs = main.findViewById(R.id.rv_dialogs);
        // The row texts serve as the failure message, so a wrong count shows what was listed; 6
        // rows is the complete list for the server's conversations.
        assertTrue(String.valueOf(UiSteps.rows(dialogs)), UiSteps.idleUntil(() -> UiSteps.rows(dialogs).size() == 6));
        return main;
    }

    @Test
    public void processStartSchedulesTheNetworkChangeJob() {
        // Nothing is launched here: Robolectric creates the application before the test, so this
        // checks that process start alone has put job 1000 into JobScheduler.
        JobInfo job = ((JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(1000);
        assertNotNull(job);
        assertEquals(NetworkStateChangeJob.class.getName(), job.getService().getClassName());
        // NETWORK_TYPE_ANY lets the job run once any network connection is present.
        assertEquals(JobInfo.NETWORK_TYPE_ANY, job.getNetworkType());
    }

    @Test
    public void welcomeCountsTheLaunchAndSchedulesUpdateChecks() {
        Context app = RuntimeEnvironment.getApplication();
        // Read before launch, so the test depends only on the increment and not on counts left by
        // earlier tests.
        int launches = AppPreferences.getLaunchesCount(app);

        Activity welcome = launch();

        assertTrue(welcome.findViewById(R.id.vg_goto_login).isShown());
        assertEquals(launches + 1, AppPreferences.getLaunchesCount(app));
        assertTrue(PersistenceHelper.getFirstLaunchDate(app) > 0);
        // Takes the next alarm from the shadow AlarmManager; it must be the repeating one that
        // starts AppConfigCheckService.
        ShadowAlarmManager.ScheduledAlarm check = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AppConfigCheckService.class.getName(), shadowOf(check.operation).getSavedIntent().getComponent().getClassName());
        // 8 × 3600 × 1000 = 28,800,000 ms, a repeat interval of eight hours.
        assertEquals(8 * 3600 * 1000L, check.getIntervalMs());
    }

    @Test
    public void withoutAccountOtherTabsAskToSignIn() {
        Activity welcome = launch();
        welcome.findViewById(R.id.vg_goto_stickers).performClick();
        // The sticker button leads to MainUnauthorizedActivity, which is opened from its queued
        // intent.
        MainUnauthorizedActivity unauthorized = UiSteps.open(shadowOf(welcome).getNextStartedActivity());

        unauthorized.findViewById(R.id.bottom_dialogs).performClick();
        // Idles the main looper so the page change caused by the tab tap has taken effect before
        // the pager is read.
        ShadowLooper.idleMainLooper();
        // The conversations tab switches the pager to page 0; its vg_login button then starts the
        // SDK's login activity.
        assertEquals(0, ((ViewPager) unauthorized.findViewById(R.id.vp_pager)).getCurrentItem());
        unauthorized.findViewById(R.id.vg_login).performClick();

        ShadowActivity.IntentForResult auth = shadowOf(unauthorized).getNextStartedActivityForResult();
        assertEquals(VKServiceActivity.class.getName(), auth.intent.getComponent().getClassName());
    }

    @Test
    public void signInThroughVkLoginOpensMainWithTheIssuedToken() throws Exception {
        Activity welcome = launch();
        welcome.findViewById(R.id.vg_goto_login).performClick();
        ShadowActivity.IntentForResult auth = shadowOf(welcome).getNextStartedActivityForResult();
        // The SDK's login activity is opened from the captured for-result intent, so its dialog
        // and WebView exist.
        VKServiceActivity login = UiSteps.open(auth.intent);

        // The SDK's login dialog loads VK's authorize page; the stand-in answers with the redirect to blank.html that
        // carries the token, which the dialog's web client turns into the login's result.
        WebView web = findWebView(ShadowDialog.getLatestDialog());
        // Redirects are turned off so the server's redirect comes back as is and its Location
        // header can be read. That URL is then passed to the dialog's WebView client, which
        // Robolectric's WebView would not reach on its own.
        HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        c.setInstanceFollowRedirects(false);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, c.getHeaderField("Location"));
        // Lets the login activity process the token URL and finish with its result.
        ShadowLooper.idleMainLooper();
        assertTrue(login.isFinishing());
        // Robolectric does not route results between activities, so the login's result code and
        // data are handed to the welcome screen with the original request intent.
        shadowOf(welcome).receiveResult(auth.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

        // The SDK now holds the token from the redirect, issued for user 1.
        assertEquals(1, Integer.parseInt(VKAccessToken.currentToken().userId));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = UiSteps.open(next);
        RecyclerView dialogs = main.findViewById(R.id.rv_dialogs);
        assertTrue(String.valueOf(UiSteps.rows(dialogs)), UiSteps.idleUntil(() -> UiSteps.rows(dialogs).size() == 6));
    }

    private static WebView findWebView(Dialog dialog) {
        // Searches the dialog's whole view tree for its first WebView.
        return (WebView) UiSteps.find(dialog.getWindow().getDecorView(), WebView.class);
    }

    @Test
    public void mainScreenShowsThreePagesOfTheUsersData() throws Exception {
        // freshServer leaves no token, so the signed-in start needs this first.
        StubSignIn.signIn();
        MainActivity main = launchSignedIn();
        assertEquals(main.getString(R.string.messages), main.getSupportActionBar().getTitle());
        // The second row of the loaded list must be Anna's conversation; each row's text begins
        // with the contact's name.
        assertTrue(UiSteps.rows(main.findViewById(R.id.rv_dialogs)).get(1).startsWith("Anna Smirnova"));

        main.findViewById(R.id.bottom_users).performClick();
        RecyclerView users = main.findViewById(R.id.rv_users);
        // containsAll checks presence only, so the order of friends and any extra rows do not
        // matter.
        assertTrue(UiSteps.idleUntil(() -> UiSteps.rows(users).containsAll(Arrays.asList(
                "Anna Smirnova", "Boris Kuznetsov", "Clara Orlova", "Dmitry Volkov", "Elena Sokolova"))));
        assertEquals(main.getString(R.string.friends), main.getSupportActionBar().getTitle());
        // A background refresh of the friends ends with the page's own title.
        EventBusHolder.getInstance().post(new IndexedBackgroundHolder(8060, BaseFragment.LoadState.DEFAULT));
        // The posted bus event is handled on the main looper, so the looper is idled before the
        // title is read again.
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.friends), main.getSupportActionBar().getTitle());

        main.findViewById(R.id.bottom_stickers).performClick();
        ShadowLooper.idleMainLooper();
        // The stickers tab maps to pager page 2, the same page the welcome screen's sticker button
        // opens.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.vp_pager)).getCurrentItem());
        assertTrue(main.findViewById(R.id.vg_categories).isShown());
        assertEquals(main.getString(R.string.stickers), main.getSupportActionBar().getTitle());
    }

    @Test
    public void logoutFromSettingsReturnsToWelcome() throws Exception {
        StubSignIn.signIn();
        MainActivity main = launchSignedIn();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Activity settings = UiSteps.open(shadowOf(main).getNextStartedActivity());

        // clickMenuItem returns true only when the settings screen handled action_logout.
        assertTrue(shadowOf(settings).clickMenuItem(R.id.action_logout));
        ShadowLooper.idleMainLooper();

        assertFalse(VKSdk.isLoggedIn());
        assertTrue(settings.isFinishing());
        // Logout finishes both settings and main, and main's next started activity is the welcome
        // screen.
        assertTrue(main.isFinishing());
        Activity welcome = UiSteps.open(shadowOf(main).getNextStartedActivity());
        assertTrue(welcome instanceof WelcomeActivity);
        assertFalse(welcome.isFinishing());
    }

    @Test
    public void refusedTokenSignsOutAndTheNextStartShowsWelcome() throws Exception {
        StubSignIn.signIn();
        MainActivity main = launchSignedIn();
        // From here on the server refuses the token the list was loaded with.
        server.expireTokens();

        // The user pulls the list down: the refresh reaches the server with the refused token.
        SwipeRefreshLayout refresh = main.findViewById(R.id.srl_refresh);
        // setRefreshing(true) shows the spinner but does not call the listener. The listener is
        // therefore read from SwipeRefreshLayout's private mListener field and called, as a real
        // pull would call it.
        refresh.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // Waits until the refresh has ended and the SDK has dropped its token.
        assertTrue(UiSteps.idleUntil(() -> !refresh.isRefreshing() && !VKSdk.isLoggedIn()));

        // The SDK drops the token; the list keeps the conversations it showed, and the next start shows the welcome screen.
        assertEquals(6, UiSteps.rows(main.findViewById(R.id.rv_dialogs)).size());
        assertEquals(main.getString(R.string.messages), main.getSupportActionBar().getTitle());
        // With no token left, a fresh launch must stay on the welcome screen instead of forwarding
        // to MainActivity.
        Activity again = launch();
        assertTrue(again instanceof WelcomeActivity);
        assertFalse(again.isFinishing());
    }
}
