/*
 * Tests the profile screens by the path a user takes: openProfile starts MainActivity, runs the
 * LongpollService it asked for, taps the named conversation, waits for its history request, then
 * taps the title area and waits for the collapsing toolbar to show the name. toggle and stored
 * work as a pair: toggle waits, by reflection, for the page's private settings field before
 * clicking a switch, and stored reads what RealmRepository saved for a peer id. Chat membership
 * and title are checked against the server by calling messages.getChat for chat 1 directly.
 * Because switches persist in the local store, signOut writes defaults back for the peers used
 * here.
 */
package ru.belmevio.fragment.profile;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;

import com.vk.sdk.VKSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import ru.belmevio.R;
import ru.belmevio.activity.MainActivity;
import ru.belmevio.activity.dialog.DialogActivity;
import ru.belmevio.activity.dialog.DialogGroupActivity;
import ru.belmevio.model.RealmRepository;
import ru.belmevio.model.persistant.StateBag;
import ru.belmevio.service.LongpollService;
import ru.belmevio.testing.StubSignIn;
import ru.belmevio.testing.UiSteps;
import vkstub.VkStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.belmevio.testing.UiSteps.await;
import static ru.belmevio.testing.UiSteps.row;
import static ru.belmevio.testing.UiSteps.rows;

/**
 * The profiles, opened as the user does: a conversation from the main screen's list, then a tap on its
 * header; signed in to the stand-in server (user 1, Ivan).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    private VkStubServer server;

    @Before
    public void signIn() throws Exception {
        server = StubSignIn.signInWithNoSavedList();
    }

    @After
    public void signOut() {
        UiSteps.closeAll();
        // The per-peer switches go back to their defaults for the tests that follow.
        for (int peer : new int[]{2, -1, 2000000001}) {
            // Notifications on and spy mode off, the same values the tests pass as defaults to
            // getBoolean.
            RealmRepository.saveChat(new StateBag().setId(peer).putBoolean("notifications_enabled", true)
                    .putBoolean("spy_mode_enabled", false)).blockingAwait();
        }
        VKSdk.logout();
    }

    /** The profile behind the header of a conversation in the main screen's list, once its title shows. */
    private Activity openProfile(String conversation) {
        MainActivity main = UiSteps.start(MainActivity.class, new Intent());
        // Robolectric only records the service start MainActivity asks for, so this runs it.
        UiSteps.runStarted(LongpollService.class);
        await("the conversation list", () -> rows(main.findViewById(R.id.rv_dialogs)).toString().contains(conversation));
        row(main.findViewById(R.id.rv_dialogs), conversation).performClick();
        Activity screen = UiSteps.open(shadowOf(main).getNextStartedActivity());
        // A getHistory request shows the conversation screen has loaded before its title area is
        // tapped.
        await("the conversation", () -> !server.calls("messages.getHistory").isEmpty());
        screen.findViewById(R.id.vg_title).performClick();
        Activity profile = UiSteps.open(shadowOf(screen).getNextStartedActivity());
        CollapsingToolbarLayout header = profile.findViewById(R.id.toolbar_collapsing);
        await("the profile", () -> conversation.equals(String.valueOf(header.getTitle())));
        return profile;
    }

    /** Flips the switch once the profile's stored settings have loaded. */
    private static void toggle(Activity profile, int setting) {
        Fragment page = ((AppCompatActivity) profile).getSupportFragmentManager().findFragmentById(R.id.container);
        // The field stays null until the stored settings load; only then is the switch clicked.
        await("the settings", () -> ReflectionHelpers.getField(page, "settings") != null);
        profile.findViewById(setting).findViewById(R.id.s_switch).performClick();
    }

    /** The switches stored for the peer, none before its profile first saves them. */
    private static StateBag stored(int peer) {
        // An error from loadChat, as for a peer with nothing saved, becomes an empty StateBag,
        // whose getBoolean then returns the default the caller gives.
        return RealmRepository.loadChat(peer).onErrorReturnItem(new StateBag()).blockingGet();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles 100 ms so the work started by the positive button runs before the caller checks
        // its effect.
        UiSteps.idleFor(100);
    }

    private Map<?, ?> chat() {
        // Asks the server for chat 1, the chat whose profile is tested, without going through the
        // app.
        return (Map<?, ?>) server.call("messages.getChat", "chat_id", "1");
    }

    private boolean member(int userId) {
        // Member ids come back as JSON numbers, so each is compared through intValue.
        for (Object id : (List<?>) chat().get("users")) if (((Number) id).intValue() == userId) return true;
        return false;
    }

    @Test
    public void userProfileShowsTheUserKeepsItsSwitchesAndWrites() {
        Activity profile = openProfile("Anna Smirnova");
        assertTrue(UiSteps.text(profile.findViewById(R.id.tv_collapsing_description)).contains(profile.getString(R.string.online)));

        toggle(profile, R.id.vg_notifications);
        toggle(profile, R.id.vg_spy_mode);
        // Notifications are now off and spy mode on; the defaults given to getBoolean are the
        // opposite, so a value not yet saved keeps the wait going.
        await("the stored switches", () -> !stored(2).getBoolean("notifications_enabled", true)
                && stored(2).getBoolean("spy_mode_enabled", false));
        // Turning spy mode on explains it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        profile.findViewById(R.id.fab).performClick();
        // A user profile's write button starts DialogActivity; the community's starts
        // DialogGroupActivity.
        assertEquals(DialogActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void communityProfileShowsTheCommunityKeepsItsSwitchesAndWrites() {
        Activity profile = openProfile("Messenger app");
        assertEquals(profile.getString(R.string.community), UiSteps.text(profile.findViewById(R.id.tv_collapsing_description)));

        toggle(profile, R.id.vg_notifications);
        await("the stored switch", () -> !stored(-1).getBoolean("notifications_enabled", true));

        profile.findViewById(R.id.fab).performClick();
        assertEquals(DialogGroupActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chatProfileAddsRemovesRenamesAndLeaves() {
        Activity profile = openProfile("Weekend trip");
        RecyclerView participants = profile.findViewById(R.id.rv_participants);
        await("the participants", () -> rows(participants).toString().contains("Boris Kuznetsov"));

        // Add: the add row opens the user picker, whose pick comes back to the profile.
        participants.getChildAt(0).performClick();
        // Peeked before the picker is opened, because getNextStartedActivity removes the request
        // from the queue while receiveResult needs the same intent.
        Intent pick = shadowOf(profile).peekNextStartedActivityForResult().intent;
        Activity picker = UiSteps.open(shadowOf(profile).getNextStartedActivity());
        RecyclerView users = picker.findViewById(R.id.rv_users);
        await("the friends", () -> rows(users).toString().contains("Clara Orlova"));
        row(users, "Clara Orlova").performClick();
        assertTrue(picker.isFinishing());
        // Robolectric does not pass results between activities, so the picker's result code and
        // intent are delivered to the profile by hand.
        shadowOf(profile).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        await("Clara in the list", () -> rows(participants).toString().contains("Clara Orlova"));
        // User 4 is now in chat 1 on the server, not just in the shown list.
        assertTrue(member(4));

        // Remove her: the user invited her, so her row offers it.
        row(participants, "Clara Orlova").findViewById(R.id.iv_remove).performClick();
        await("Clara gone", () -> !rows(participants).toString().contains("Clara Orlova"));
        assertFalse(member(4));

        shadowOf(profile).clickMenuItem(R.id.action_change_title);
        ((EditText) UiSteps.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class)).setText("Hiking");
        confirm();
        await("the new title", () -> "Hiking".equals(chat().get("title"))
                && "Hiking".equals(String.valueOf(((CollapsingToolbarLayout) profile.findViewById(R.id.toolbar_collapsing)).getTitle())));

        shadowOf(profile).clickMenuItem(R.id.action_delete_dialog_chat);
        confirm();
        // Leaving finishes the profile at once, while the server call may land later, so the
        // signed-in user 1's membership is awaited.
        assertTrue(profile.isFinishing());
        await("leaving the chat", () -> !member(1));
    }
}
