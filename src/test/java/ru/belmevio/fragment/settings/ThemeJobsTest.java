/*
 * Checks that choosing a theme persists and changes screens opened later. A dark background is
 * stored first. The test then opens the main screen, settings and the theme picker, and checks
 * that the picker marks the current theme. It picks DARK, then checks the stored theme, the
 * restored background, and that a newly opened picker and a newly started MainActivity resolve
 * colorVk to the dark accent. openSettings is the one navigation step: a row id of 0 opens
 * settings from the activity's menu, and any other id clicks that row.
 */
package ru.belmevio.fragment.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vk.sdk.VKSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.belmevio.R;
import ru.belmevio.activity.MainActivity;
import ru.belmevio.activity.settings.SettingsActivity;
import ru.belmevio.app.AppPreferences;
import ru.belmevio.stuff.Background;
import ru.belmevio.stuff.BackgroundManager;
import ru.belmevio.stuff.Theme;
import ru.belmevio.testing.StubSignIn;
import ru.belmevio.testing.UiSteps;
import ru.belmevio.utils.PersistenceHelper;
import ru.belmevio.utils.ThemeUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.belmevio.testing.UiSteps.await20s;

/**
 * The theme chosen on the settings' theme screen is stored, brings the background kept for that theme, and
 * every screen opened afterwards (plain and swipeable) shows in it.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeJobsTest {

    /**
     * The colour colorVk must resolve to once the dark theme is active.
     */
    private static final int DARK_ACCENT = Color.parseColor("#71AAEB");

    @Before
    public void signIn() throws Exception {
        // The server is not kept because no test here reads its recorded calls.
        StubSignIn.signInAfresh().setLongPollHoldMillis(100);
    }

    @After
    public void signOut() {
        UiSteps.closeAll();
        VKSdk.logout();
    }

    private static SettingsActivity openSettings(Activity from, int row) {
        // 0 is never a valid Android resource id, so it serves as the marker for opening from the
        // menu.
        if (row != 0) {
            from.findViewById(row).performClick();
        } else {
            shadowOf(from).clickMenuItem(R.id.action_settings);
        }
        return UiSteps.open(shadowOf(from).getNextStartedActivity());
    }

    @Test
    public void chosenThemeIsStoredAndShownByTheScreensOpenedAfter() throws Exception {
        // Stores the dark theme's background before switching, so choosing DARK must bring back
        // this solid_mint background.
        PersistenceHelper.setDarkBackground(RuntimeEnvironment.getApplication(), Background.createResource(R.drawable.background_solid_mint, "solid_mint"));
        MainActivity main = UiSteps.start(MainActivity.class, new Intent());
        SettingsActivity settings = openSettings(main, 0);
        SettingsActivity themes = openSettings(settings, R.id.vg_theme);
        RecyclerView rows = themes.findViewById(R.id.rv_themes);
        // Rows match Theme values by ordinal, so getChildAt(ordinal) is only valid once every row
        // is laid out.
        await20s(() -> rows.getChildCount() == Theme.values().length);
        // The current theme (VK) is marked.
        assertEquals(View.VISIBLE, rows.getChildAt(Theme.VK.ordinal()).findViewById(R.id.iv_selected).getVisibility());

        rows.getChildAt(Theme.DARK.ordinal()).performClick();
        // Choosing a theme closes the picker at once.
        assertTrue(themes.isFinishing());
        assertEquals(Theme.DARK, AppPreferences.getTheme(themes));
        assertEquals("solid_mint", BackgroundManager.getInstance(themes).getBackground().getName());

        // A swipeable screen and the main screen opened now are dark, and the picker marks the dark theme.
        SettingsActivity again = openSettings(settings, R.id.vg_theme);
        assertEquals(DARK_ACCENT, ThemeUtils.resolveColorAttr(R.attr.colorVk, again));
        RecyclerView rowsAgain = again.findViewById(R.id.rv_themes);
        await20s(() -> rowsAgain.getChildCount() == Theme.values().length);
        assertEquals(View.VISIBLE, rowsAgain.getChildAt(Theme.DARK.ordinal()).findViewById(R.id.iv_selected).getVisibility());
        // A second MainActivity is started from scratch to show the theme applies beyond settings
        // screens.
        MainActivity mainAgain = UiSteps.start(MainActivity.class, new Intent());
        assertEquals(DARK_ACCENT, ThemeUtils.resolveColorAttr(R.attr.colorVk, mainAgain));
    }
}
