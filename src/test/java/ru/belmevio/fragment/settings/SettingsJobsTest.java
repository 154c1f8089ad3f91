/*
 * Drives the settings screen under Robolectric, row by row. A fresh sign-in runs before the test.
 * MainActivity starts and the test waits for its conversations, then opens settings from the menu.
 * Each row is tapped or switched, and its effect is checked: the activity intent it starts, a
 * stored preference, a dialog, a call recorded by VkStubServer, or the billing result. The tap and
 * toggle helpers click and then drain the main looper, so each assertion sees what the click
 * posted. Teardown clears the static BillingClient.testPurchase so a purchase set here does not
 * carry into another test.
 */
package ru.belmevio.fragment.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.vk.sdk.VKSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import ru.belmevio.R;
import ru.belmevio.activity.BackgroundsActivity;
import ru.belmevio.activity.MainActivity;
import ru.belmevio.activity.settings.SettingsActivity;
import ru.belmevio.activity.users.ShareAppUsersActivity;
import ru.belmevio.adapter.dialog.DialogItem;
import ru.belmevio.app.AppPreferences;
import ru.belmevio.testing.StubSignIn;
import ru.belmevio.testing.UiSteps;
import ru.belmevio.utils.PersistenceHelper;
import vkstub.VkStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.belmevio.testing.UiSteps.await20s;

/**
 * The main settings screen opened from the main screen's menu, each row as the user taps it (log out is tested
 * elsewhere).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * Kept from sign-in so later steps can read the API calls the server recorded, such as
     * groups.join.
     */
    private VkStubServer server;
    private MainActivity main;
    /**
     * Set only once settings opens; tap, toggle and started all read it, so they must not run
     * before that assignment.
     */
    private AppCompatActivity settings;

    @Before
    public void signIn() throws Exception {
        server = StubSignIn.signInAfresh();
        // A short long-poll hold keeps the app's polling requests from holding the server for long
        // while await20s polls.
        server.setLongPollHoldMillis(100);
    }

    @After
    public void signOut() {
        // Activities close first, then the static purchase is cleared and VK logs out, so the next
        // test's sign-in starts from nothing.
        UiSteps.closeAll();
        BillingClient.testPurchase = null;
        VKSdk.logout();
    }

    private void tap(int row) {
        settings.findViewById(row).performClick();
        // Idling runs everything the click posted to the main looper, so the started intent,
        // dialog or stored preference exists before the caller asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void toggle(int row) {
        // The click goes to the switch inside the row, not to the row's own click handler.
        settings.findViewById(row).findViewById(R.id.s_switch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent started() {
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // start; every tap below is paired with exactly one call.
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void everyRowDoesWhatItSays() throws Exception {
        main = UiSteps.start(MainActivity.class, new Intent());
        RecyclerView conversations = main.findViewById(R.id.rv_dialogs);
        // The menu is used only after the conversations list has rows, which also shows the
        // sign-in reached the main screen.
        await20s(() -> conversations.getChildCount() > 0);
        shadowOf(main).clickMenuItem(R.id.action_settings);
        settings = UiSteps.open(shadowOf(main).getNextStartedActivity());
        // The header comes from the server, which also gives the sex kept for ads.
        await20s(() -> "Ivan Petrov".equals(((TextView) settings.findViewById(R.id.tv_name)).getText().toString())
                && PersistenceHelper.getSelfSex(settings) == 2);

        tap(R.id.vg_notifications);
        // A missing TYPE_KEY extra reads as 0, so a wrong or absent extra fails here.
        assertEquals(2, started().getIntExtra(SettingsActivity.TYPE_KEY, 0));
        tap(R.id.vg_theme);
        assertEquals(3, started().getIntExtra(SettingsActivity.TYPE_KEY, 0));
        tap(R.id.vg_chat_background);
        assertEquals(BackgroundsActivity.class.getName(), started().getComponent().getClassName());
        tap(R.id.vg_share);
        Intent share = started();
        assertEquals(ShareAppUsersActivity.class.getName(), share.getComponent().getClassName());
        // The share count defaults to 0 when the extra is absent, so 1 proves the settings screen
        // set it.
        assertEquals(1, share.getIntExtra("count_to_share", 0));

        // Spy mode: stored, explained, and the conversations list gets its spy row on top.
        toggle(R.id.vg_spy_mode);
        assertTrue(AppPreferences.isAccountSpyModeEnabled(settings));
        // Toggling spy mode both stores the flag and shows an explanatory dialog; the dialog is
        // dismissed before waiting on the list.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // The spy row is checked by its view type at adapter position 0 rather than by text.
        await20s(() -> conversations.getAdapter().getItemViewType(0) == DialogItem.SEPARATOR);

        toggle(R.id.vg_send_message_by_ime);
        assertTrue(AppPreferences.isChatSendMessageByEnterEnabled(settings));

        // Rate: the store page opens and the app counts as rated.
        tap(R.id.vg_rate);
        assertEquals("market://details?id=ru.belmevio", started().getDataString());
        // Opening the store page also marks the rate dialog as accepted, so the app stops asking.
        assertTrue(AppPreferences.isRateAppDialogAccepted(settings));

        // VK group: OK joins the app's community on the server.
        tap(R.id.vg_vk_group);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the join request, then asks the server itself whether the account is now a
        // member, instead of trusting the UI.
        await20s(() -> !server.calls("groups.join").isEmpty());
        @SuppressWarnings("unchecked")
        Map<String, Object> group = ((List<Map<String, Object>>) server.call("groups.getById", "group_ids", "1")).get(0);
        assertEquals(1, ((Number) group.get("is_member")).intValue());

        // Buy: a cancelled purchase keeps the full-version block; a completed one removes it.
        View fullVersion = settings.findViewById(R.id.vg_full_version);
        // With no test purchase set, the purchase flow ends without one and the full-version block
        // stays visible.
        tap(R.id.vg_buy);
        assertEquals(View.VISIBLE, fullVersion.getVisibility());
        // The purchase is built from a JSON body naming the product and an empty signature.
        BillingClient.testPurchase = new Purchase("{\"productId\":\"full_version_v1\"}", "");
        tap(R.id.vg_buy);
        await20s(() -> fullVersion.getVisibility() == View.GONE);
        // Removing the block goes with storing the premium flag, and the settings screen stays
        // open afterwards.
        assertTrue(PersistenceHelper.isPremiumSubscriptionEnabled(settings));
        assertFalse(settings.isFinishing());
    }
}
