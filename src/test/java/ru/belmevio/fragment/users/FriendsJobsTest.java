/*
 * Drives the app's friend screens under Robolectric against the VkStubServer that each test signs
 * into, asserting on visible RecyclerView rows read through UiSteps. Every test begins with
 * openMain, then clicks through to the friends tab, the search screen, a chat's profile or
 * settings. Each next activity is opened from the intent the previous one started. Results of
 * activities started for a result are handed back by hand with receiveResult, and server writes
 * are checked by querying the server itself. signOut closes the opened activities and logs out of
 * VKSdk after every test.
 */
package ru.belmevio.fragment.users;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.vk.sdk.VKSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.belmevio.R;
import ru.belmevio.activity.MainActivity;
import ru.belmevio.activity.dialog.DialogActivity;
import ru.belmevio.activity.users.PickUserActivity;
import ru.belmevio.activity.users.SearchUsersActivity;
import ru.belmevio.activity.users.ShareAppUsersActivity;
import ru.belmevio.app.AppPreferences;
import ru.belmevio.model.RealmRepository;
import ru.belmevio.testing.StubSignIn;
import ru.belmevio.testing.UiSteps;
import vkstub.VkStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signed in to the stand-in server as Ivan, whose friends are Anna, Boris, Clara, Dmitry and Elena: the
 * friends tab, searching friends, picking a friend into a chat and sharing the app with friends.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsJobsTest {

    /**
     * Set by signIn before each test; tests change users' online state on it and read chat members
     * and sent messages back from it.
     */
    private VkStubServer server;

    @Before
    public void signIn() throws Exception {
        server = StubSignIn.signInAfresh();
        // The server's long-poll hold is set to 300 ms.
        server.setLongPollHoldMillis(300);
    }

    @After
    public void signOut() {
        UiSteps.closeAll();
        VKSdk.logout();
    }

    /**
     * Starts MainActivity with an empty intent and waits until the dialogs list shows exactly six
     * rows, so later steps such as the "Weekend trip" row find a loaded list.
     */
    private static MainActivity openMain() {
        MainActivity main = UiSteps.start(MainActivity.class, new Intent());
        RecyclerView dialogs = main.findViewById(R.id.rv_dialogs);
        // The message argument is evaluated before the wait starts, so on failure it shows the
        // rows as they were at launch, not at timeout.
        assertTrue(String.valueOf(UiSteps.rows(dialogs)), UiSteps.idleUntil(() -> UiSteps.rows(dialogs).size() == 6));
        return main;
    }

    @Test
    public void friendsTabListsFriendsByNameAndOpensTheirConversation() {
        MainActivity main = openMain();
        main.findViewById(R.id.bottom_users).performClick();
        RecyclerView users = main.findViewById(R.id.rv_users);
        // Waiting for the last friend by name means the whole friends list has loaded before its
        // order is checked.
        assertTrue(UiSteps.idleUntil(() -> UiSteps.rows(users).contains("Elena Sokolova")));
        // The favourites strip (first names, server's hint order), then friends by name.
        List<String> rows = UiSteps.rows(users);
        // The favourites strip is a single row of first names joined by " | ", in the order the
        // server's hints gave, not by name.
        assertTrue(rows.toString(), rows.contains("Anna | Clara | Boris | Elena | Dmitry"));
        // Only neighbouring pairs are compared: Anna before Boris before Clara, and Dmitry before
        // Elena; Clara against Dmitry is not checked.
        assertTrue(rows.toString(), rows.indexOf("Anna Smirnova") < rows.indexOf("Boris Kuznetsov")
                && rows.indexOf("Boris Kuznetsov") < rows.indexOf("Clara Orlova") && rows.indexOf("Dmitry Volkov") < rows.indexOf("Elena Sokolova"));

        UiSteps.row(users, "Clara Orlova").performClick();
        Activity clara = UiSteps.open(shadowOf(main).getNextStartedActivity());
        assertTrue(clara instanceof DialogActivity);
        // The toolbar text only has to start with the name, so text after it does not fail the
        // check.
        assertTrue(UiSteps.text(clara.findViewById(R.id.toolbar)).startsWith("Clara Orlova"));
    }

    @Test
    public void pullingTheOnlineListWithNoFriendOnlineEmptiesIt() throws Exception {
        // No friends saved by an earlier test: Anna shows once the first refresh has ended.
        RealmRepository.replaceUsers(new ArrayList<>(), true).blockingAwait();
        // Users 4 and 6 are offline before the screen opens, so with the online-only filter the
        // first load still lists Anna.
        server.setOnline(4, false);
        server.setOnline(6, false);
        AppPreferences.setUsersOnlineOnly(true, RuntimeEnvironment.getApplication());
        MainActivity main = openMain();
        main.findViewById(R.id.bottom_users).performClick();
        RecyclerView users = main.findViewById(R.id.rv_users);
        assertTrue(UiSteps.idleUntil(() -> UiSteps.rows(users).contains("Anna Smirnova")));

        // Anna goes offline only after the first load, so the refresh below is what must drop her
        // row.
        server.setOnline(2, false);
        // The users list's direct parent is expected to be the SwipeRefreshLayout; any other
        // parent makes this cast throw.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) users.getParent();
        // A pull gesture both shows the spinner and calls the listener; setting refreshing first
        // means the wait below passes only once the app's refresh handler clears it.
        refresh.setRefreshing(true);
        // The listener is read from the private mListener field so onRefresh can be called
        // directly, as a swipe would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        assertTrue(UiSteps.idleUntil(() -> !refresh.isRefreshing()));
        String rows = UiSteps.rows(users).toString();
        // Neither the friend who went offline nor the signed-in user's own name may be left in the
        // list.
        assertFalse(rows, rows.contains("Anna Smirnova") || rows.contains("Ivan Petrov"));
    }

    @Test
    public void searchFindsFriendsAsTyped() {
        MainActivity main = openMain();
        main.findViewById(R.id.bottom_users).performClick();
        // Idling lets the users tab set up its menu before action_search is clicked.
        ShadowLooper.idleMainLooper();
        shadowOf(main).clickMenuItem(R.id.action_search);
        Activity search = UiSteps.open(shadowOf(main).getNextStartedActivity());
        assertTrue(search instanceof SearchUsersActivity);
        RecyclerView found = search.findViewById(R.id.rv_users);
        // All five friends must be listed before typing, so the filter is shown to narrow a loaded
        // list.
        assertTrue(UiSteps.idleUntil(() -> UiSteps.rows(found).size() == 5));

        ((EditText) search.findViewById(R.id.ed_search)).setText("ele");

        // "ele" must match "Elena" despite the capital E, and no other friend, leaving exactly one
        // row.
        assertTrue(UiSteps.idleUntil(() -> UiSteps.rows(found).size() == 1 && UiSteps.rows(found).get(0).contains("Elena Sokolova")));
        found.getChildAt(0).performClick();
        Activity elena = UiSteps.open(shadowOf(search).getNextStartedActivity());
        assertTrue(UiSteps.text(elena.findViewById(R.id.toolbar)).startsWith("Elena Sokolova"));
    }

    @Test
    public void friendPickedInChatProfileJoinsTheChat() {
        MainActivity main = openMain();
        UiSteps.row(main.findViewById(R.id.rv_dialogs), "Weekend trip").performClick();
        Activity chat = UiSteps.open(shadowOf(main).getNextStartedActivity());
        // Clicking the chat's title area opens its profile screen.
        chat.findViewById(R.id.vg_title).performClick();
        Activity profile = UiSteps.open(shadowOf(chat).getNextStartedActivity());
        RecyclerView participants = profile.findViewById(R.id.rv_participants);
        assertTrue(UiSteps.idleUntil(() -> UiSteps.rows(participants).contains("Boris Kuznetsov")));
        // The first row adds a participant.
        participants.getChildAt(0).performClick();

        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        Activity picker = UiSteps.open(pick.intent);
        assertTrue(picker instanceof PickUserActivity);
        RecyclerView friends = picker.findViewById(R.id.rv_users);
        assertTrue(UiSteps.idleUntil(() -> UiSteps.rows(friends).size() == 5));
        UiSteps.row(friends, "Clara Orlova").performClick();
        // Picking a friend finishes the picker at once, without a confirm step.
        assertTrue(picker.isFinishing());
        // Robolectric does not deliver results between activities, so the picker's result code and
        // intent are passed to the profile here.
        shadowOf(profile).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // Polls the server's member list of chat 1 until user 4, the friend picked as Clara, is in
        // it.
        assertTrue(UiSteps.idleUntil(() -> {
            for (Object u : (List<?>) server.call("messages.getChatUsers", "chat_id", "1")) if (((Number) ((Map<?, ?>) u).get("id")).intValue() == 4) return true;
            return false;
        }));
        // The profile must then show the new member as well, not only the server.
        assertTrue(UiSteps.idleUntil(() -> UiSteps.rows(participants).toString().contains("Clara Orlova")));
    }

    @Test
    public void sharingTheAppSendsThePromoPostToPickedFriends() {
        MainActivity main = openMain();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Activity settings = UiSteps.open(shadowOf(main).getNextStartedActivity());
        // Tapping the share row starts ShareAppUsersActivity for a result.
        settings.findViewById(R.id.vg_share).performClick();

        ShadowActivity.IntentForResult share = shadowOf(settings).getNextStartedActivityForResult();
        Activity picker = UiSteps.open(share.intent);
        assertTrue(picker instanceof ShareAppUsersActivity);
        RecyclerView friends = picker.findViewById(R.id.rv_users);
        assertTrue(UiSteps.idleUntil(() -> UiSteps.rows(friends).size() == 5));
        UiSteps.row(friends, "Dmitry Volkov").performClick();
        // Idling lets the picker apply the selection before the send action is clicked.
        ShadowLooper.idleMainLooper();
        // clickMenuItem returns true only if the activity handled action_send.
        assertTrue(shadowOf(picker).clickMenuItem(R.id.action_send));

        assertTrue(UiSteps.idleUntil(picker::isFinishing));
        // Default 0 means a missing extra fails the check as well as a wrong count.
        assertEquals(1, shadowOf(picker).getResultIntent().getIntExtra("shares_sent_count", 0));
        // The newest message UiSteps.newest reads from the server for 5 must be the share just
        // sent.
        Map<?, ?> sent = UiSteps.newest(server, 5);
        // Sender 1 is the signed-in account.
        assertEquals(1, ((Number) sent.get("from_id")).intValue());
        Map<?, ?> wall = (Map<?, ?>) ((Map<?, ?>) ((List<?>) sent.get("attachments")).get(0)).get("wall");
        // The share is the first attachment, a wall post identified by both its to_id and its id.
        assertEquals(-149154038, ((Number) wall.get("to_id")).intValue());
        assertEquals(10, ((Number) wall.get("id")).intValue());
    }
}
