/*
 * Robolectric tests of the launcher when no account is signed in. The welcome screen either sends
 * the user to MainUnauthorizedActivity on the stickers page, or starts the SDK's VKServiceActivity
 * for a result. The welcome screen's handling of that result is fed in by hand. A success with a
 * stored token opens MainActivity and finishes the welcome screen. An error shows a toast and
 * keeps the screen open. The SDK is logged out before and after each test, so the launcher always
 * sees no token.
 */
package ru.belmevio.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.vk.sdk.VKSdk;
import com.vk.sdk.VKServiceActivity;
import com.vk.sdk.api.VKError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import ru.belmevio.R;
import ru.belmevio.fragment.WelcomeFragment;
import ru.belmevio.testing.StubSignIn;
import ru.belmevio.testing.UiSteps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.belmevio.testing.UiSteps.launch;

/**
 * The start without an account: the launcher shows the welcome screen, whose buttons lead to the sticker boutique
 * without an account or to the VK SDK's sign-in, and a sign-in result opens the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Before
    public void signedOut() {
        // Clears any token a previous test left, since the launcher only shows the welcome screen
        // when signed out.
        VKSdk.logout();
    }

    @After
    public void tearDown() {
        UiSteps.closeAll();
        VKSdk.logout();
    }

    @Test
    public void launcherShowsWelcomeAndStickersLeadToUnauthorizedScreen() throws Exception {
        Activity activity = launch();

        assertTrue(activity instanceof WelcomeActivity);
        // The welcome content is a WelcomeFragment placed in R.id.container.
        assertTrue(((WelcomeActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container) instanceof WelcomeFragment);
        View login = activity.findViewById(R.id.vg_goto_login);
        View stickers = activity.findViewById(R.id.vg_goto_stickers);
        assertTrue(login.isShown());
        assertTrue(stickers.isShown());
        // Showing the screen alone starts nothing.
        assertNull(shadowOf(activity).peekNextStartedActivity());

        stickers.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainUnauthorizedActivity.class.getName(), next.getComponent().getClassName());
        // The welcome screen finishes itself when it sends the user to the stickers.
        assertTrue(activity.isFinishing());
        Activity unauthorized = UiSteps.open(next);
        assertFalse(unauthorized.isFinishing());
        // The unauthorized screen opens on page 2, the stickers page.
        assertEquals(2, ((ViewPager) unauthorized.findViewById(R.id.vp_pager)).getCurrentItem());
    }

    @Test
    public void loginStartsVkSignInAndItsTokenOpensMain() throws Exception {
        Activity activity = launch();

        activity.findViewById(R.id.vg_goto_login).performClick();

        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(VKServiceActivity.class.getName(), forResult.intent.getComponent().getClassName());
        // The request code is the SDK's Authorization outer code, which is how the returning
        // result is matched to VK sign-in.
        assertEquals(VKServiceActivity.VKServiceType.Authorization.getOuterCode(), forResult.requestCode);
        assertFalse(activity.isFinishing());
        // Cleared so that getNextStartedActivity below returns only what the result itself
        // triggers.
        shadowOf(activity).clearNextStartedActivities();

        // What VKServiceActivity leaves behind on success: the token stored by the SDK and RESULT_OK.
        StubSignIn.storeToken("welcome-token", 101);
        // The result data is empty: on RESULT_OK the welcome screen relies on the token stored
        // above, user 101.
        shadowOf(activity).receiveResult(forResult.intent, Activity.RESULT_OK, new Intent());

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // On success the welcome screen both starts MainActivity and finishes.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedSignInShowsErrorAndStaysOnWelcome() throws Exception {
        Activity activity = launch();
        activity.findViewById(R.id.vg_goto_login).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).clearNextStartedActivities();

        // VKServiceActivity's error result: RESULT_CANCELED with the id of a registered VKError.
        Intent error = new Intent().putExtra("vk_extra_error_id", new VKError(VKError.VK_CANCELED).registerObject());
        shadowOf(activity).receiveResult(forResult.intent, Activity.RESULT_CANCELED, error);

        // The error result surfaces as the vk_token_get_error toast.
        assertEquals(activity.getString(R.string.vk_token_get_error), ShadowToast.getTextOfLatestToast());
        // No activity is started, and the welcome screen is left open so the user can try again.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
