/*
 * Exercises the static AppPreferences getters and setters against the Robolectric application
 * context. Each test reads the default before writing anything, so each depends on starting with
 * nothing stored, and then checks the value read back after a write.
 */
package ru.belmevio.app;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.belmevio.stuff.Theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void launchesAreCountedFromZero() {
        assertEquals(0, AppPreferences.getLaunchesCount(context));

        AppPreferences.incrementLaunchesCount(context);
        AppPreferences.incrementLaunchesCount(context);

        assertEquals(2, AppPreferences.getLaunchesCount(context));
    }

    @Test
    public void muteUntilIsUnsetUntilChosenAndResetByMinusOne() {
        // Before any choice is made, the stored mute time reads as -1.
        assertEquals(-1L, AppPreferences.getAccountNotificationsTs(context));

        AppPreferences.setMuteUntil(1700000000000L, context);
        assertEquals(1700000000000L, AppPreferences.getAccountNotificationsTs(context));

        // Writing -1 brings back the same reading as the unset state.
        AppPreferences.setMuteUntil(-1L, context);
        assertEquals(-1L, AppPreferences.getAccountNotificationsTs(context));
    }

    @Test
    public void themeDefaultsToVkAndKeepsTheChosenOne() {
        assertEquals(Theme.VK, AppPreferences.getTheme(context));

        AppPreferences.setTheme(Theme.DARK, context);

        assertEquals(Theme.DARK, AppPreferences.getTheme(context));
    }

    @Test
    public void aSilentNotificationSoundDiffersFromAnUnsetOne() {
        // When nothing has been chosen, a non-null default melody is returned.
        assertNotNull(AppPreferences.getPushSoundMelody(context));

        // Storing null is kept as a choice and read back as null, so "silent" stays different from
        // "never set".
        AppPreferences.setNotificationSound(null, context);

        assertNull(AppPreferences.getPushSoundMelody(context));
    }
}
