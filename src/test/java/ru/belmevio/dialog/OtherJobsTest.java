/*
 * Runs app screens under Robolectric against a VkStubServer that is signed in afresh before each
 * test. After each test it closes all activities and logs out of the VK SDK. The rate test raises
 * the launch counter and restarts MainActivity until a dialog with the tv_ok view shows. It
 * accepts that dialog and then checks that thirty more starts never show it. The community test
 * goes from the main menu to Settings, confirms the join and checks the toast and the server's
 * state. The last test starts three activities directly and checks what they display.
 */
package ru.belmevio.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.vk.sdk.VKSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import ru.belmevio.R;
import ru.belmevio.activity.MainActivity;
import ru.belmevio.activity.dialogs.DialogsActivity;
import ru.belmevio.activity.stickers.LocalStickerPacksActivity;
import ru.belmevio.activity.stickers.StickerPacksBoutiqueActivity;
import ru.belmevio.activity.users.UsersActivity;
import ru.belmevio.app.AppPreferences;
import ru.belmevio.stuff.StickerCategory;
import ru.belmevio.testing.StubSignIn;
import ru.belmevio.testing.UiSteps;
import vkstub.VkStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rate prompt of a frequent user, joining the app's VK community from Settings, and the screens that
 * no navigator opens, signed in to the stand-in server as Ivan.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherJobsTest {

    /**
     * The server is kept so the tests can read its recorded API calls and query its data directly.
     */
    private VkStubServer server;

    @Before
    public void signIn() throws Exception {
        server = StubSignIn.signInAfresh();
        server.setLongPollHoldMillis(300);
    }

    @After
    public void signOut() {
        UiSteps.closeAll();
        VKSdk.logout();
    }

    @Test
    public void rateDialogOfAFrequentUserOpensTheStoreAndIsNotAskedAgain() {
        // The counter is pushed past 12 before any start, so the user already counts as frequent
        // on the first start below.
        Context app = RuntimeEnvironment.getApplication();
        while (AppPreferences.getLaunchesCount(app) <= 12) AppPreferences.incrementLaunchesCount(app);

        // The prompt comes on about one start in nine.
        MainActivity main = null;
        Dialog rate = null;
        // The loop makes up to 200 starts and ends at the first start whose latest dialog has a
        // tv_ok view, which is taken as the rate prompt. ShadowDialog.reset clears the previous
        // start's dialog so it is not picked up again.
        for (int start = 0; start < 200 && rate == null; start++) {
            ShadowDialog.reset();
            main = UiSteps.start(MainActivity.class, new Intent());
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok) != null) rate = ShadowDialog.getLatestDialog();
        }
        assertNotNull(rate);
        assertTrue(rate.isShowing());

        rate.findViewById(R.id.tv_ok).performClick();

        // Tapping OK must record the acceptance in preferences and launch a VIEW intent at this
        // package's store page.
        assertTrue(AppPreferences.isRateAppDialogAccepted(app));
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        // In thirty further starts, no start may show a dialog with tv_ok. Other dialogs are
        // allowed.
        for (int start = 0; start < 30; start++) {
            ShadowDialog.reset();
            UiSteps.start(MainActivity.class, new Intent());
            assertTrue(ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok) == null);
        }
    }

    @Test
    public void joiningTheCommunityFromSettingsMakesTheUserAMember() {
        MainActivity main = UiSteps.start(MainActivity.class, new Intent());
        shadowOf(main).clickMenuItem(R.id.action_settings);
        // UiSteps.open starts the activity that the menu click asked for, which gives the settings
        // screen.
        Activity settings = UiSteps.open(shadowOf(main).getNextStartedActivity());

        settings.findViewById(R.id.vg_vk_group).performClick();
        // The cast expects the community row to raise an AlertDialog asking for confirmation.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // idleUntil runs the looper until the success toast shows. String.valueOf turns a missing
        // toast into "null", so equals never receives null.
        assertTrue(UiSteps.idleUntil(() -> settings.getString(R.string.vk_group_join_success).equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        // The first recorded groups.join call must carry group_id 1.
        assertEquals("1", server.calls("groups.join").get(0).get("group_id"));
        // This asks the server itself rather than the app, so membership is checked where it is
        // stored: is_member of the first group returned must be 1.
        Map<?, ?> group = (Map<?, ?>) ((List<?>) server.call("groups.getById", "group_id", "1")).get(0);
        assertEquals(1, ((Number) group.get("is_member")).intValue());
    }

    @Test
    public void screensNoNavigatorOpensShowTheirData() {
        Activity dialogs = UiSteps.start(DialogsActivity.class, new Intent());
        RecyclerView conversations = dialogs.findViewById(R.id.rv_dialogs);
        // The server's data yields six conversation rows. The second row must start with the
        // peer's name, and the full row text is the failure message.
        assertTrue(UiSteps.idleUntil(() -> UiSteps.rows(conversations).size() == 6));
        assertTrue(UiSteps.rows(conversations).get(1), UiSteps.rows(conversations).get(1).startsWith("Anna Smirnova"));

        Activity users = UiSteps.start(UsersActivity.class, new Intent());
        RecyclerView friends = users.findViewById(R.id.rv_users);
        assertTrue(UiSteps.idleUntil(() -> UiSteps.rows(friends).contains("Elena Sokolova")));

        Activity boutique = UiSteps.start(StickerPacksBoutiqueActivity.class, new Intent());
        // A single idle pass is run, and the category view's text is then read once rather than
        // polled.
        ShadowLooper.idleMainLooper();
        String categories = UiSteps.text(boutique.findViewById(R.id.vg_categories));
        // Every StickerCategory title must appear in the combined text of vg_categories. That
        // whole text is the failure message.
        for (StickerCategory category : StickerCategory.values()) assertTrue(categories, categories.contains(boutique.getString(category.getTitleResId())));
        // clickMenuItem returns whether the item was handled, and the click must start
        // LocalStickerPacksActivity.
        assertTrue(shadowOf(boutique).clickMenuItem(R.id.action_my_packs));
        assertEquals(LocalStickerPacksActivity.class.getName(), shadowOf(boutique).getNextStartedActivity().getComponent().getClassName());
    }
}
