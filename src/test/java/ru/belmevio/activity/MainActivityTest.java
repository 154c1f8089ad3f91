package ru.belmevio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.vk.sdk.VKSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ru.belmevio.R;
import ru.belmevio.fragment.dialogs.DialogsFragment;
import ru.belmevio.fragment.stickers.StickerPacksBoutiqueFragment;
import ru.belmevio.fragment.users.DefaultUsersFragment;
import ru.belmevio.testing.StubSignIn;
import ru.belmevio.testing.UiSteps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A signed-in user: the launcher goes straight on to the main screen, which shows its three pages and survives the
 * failing network calls it makes (no server runs here).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void signIn() {
        VKSdk.logout();
        // Stored the way the VK SDK stores a token after sign-in.
        StubSignIn.storeToken("main-token", 202);
    }

    @After
    public void signOut() {
        UiSteps.closeAll();
        VKSdk.logout();
    }

    @Test
    public void launcherOpensMainWithItsThreePagesAndNetworkFailuresDoNotCrashIt() throws Exception {
        Activity welcome = UiSteps.launch();

        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        MainActivity main = UiSteps.start(MainActivity.class, next);
        // Past the delayed profile load; requests go out on background threads and report back on the main thread.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }

        ViewPager pager = main.findViewById(R.id.vp_pager);
        assertEquals(3, pager.getAdapter().getCount());
        List<Class<?>> pages = new ArrayList<>();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            pages.add(fragment.getClass());
            assertTrue(fragment.getClass().getSimpleName(), fragment.getView() != null);
        }
        assertTrue(pages.toString(), pages.contains(DialogsFragment.class));
        assertTrue(pages.toString(), pages.contains(DefaultUsersFragment.class));
        assertTrue(pages.toString(), pages.contains(StickerPacksBoutiqueFragment.class));

        main.findViewById(R.id.bottom_stickers).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(main.getString(R.string.stickers), main.getSupportActionBar().getTitle());
        assertFalse(main.isFinishing());
    }
}
