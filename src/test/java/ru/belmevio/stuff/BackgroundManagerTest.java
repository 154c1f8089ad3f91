/*
 * Checks BackgroundManager, a shared instance from getInstance that holds the current chat
 * background. setBackground stores a background under the current theme. restoreBackground reloads
 * the one stored for whatever theme AppPreferences holds at that moment. A theme switch reaches
 * the manager only through restoreBackground, so each test calls it after every setTheme.
 */
package ru.belmevio.stuff;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.belmevio.R;
import ru.belmevio.app.AppPreferences;
import ru.belmevio.utils.PersistenceHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Chat backgrounds are stored per theme, and anything missing or unreadable falls back to the default. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void missingOrUnreadableBackgroundIsTheDefault() {
        // With nothing stored for the theme, restoring yields the default background, whose name
        // is common.
        BackgroundManager manager = BackgroundManager.getInstance(context);
        manager.restoreBackground(context);
        assertEquals(Background.TYPE_DEFAULT, manager.getBackground().getType());
        assertEquals("common", manager.getBackground().getName());

        // Malformed JSON under background_dark, read once the dark theme is set, must not throw.
        // Restoring falls back to the default.
        PersistenceHelper.putString(context, "background_dark", "{not json");
        AppPreferences.setTheme(Theme.DARK, context);
        manager.restoreBackground(context);
        assertEquals(Background.TYPE_DEFAULT, manager.getBackground().getType());
    }

    @Test
    public void eachThemeKeepsItsOwnBackground() {
        BackgroundManager manager = BackgroundManager.getInstance(context);
        AppPreferences.setTheme(Theme.VK, context);
        Background mint = Background.createResource(R.drawable.background_solid_mint, "solid_mint");
        manager.setBackground(context, mint);

        AppPreferences.setTheme(Theme.DARK, context);
        manager.restoreBackground(context);
        assertEquals(Background.TYPE_DEFAULT, manager.getBackground().getType());
        // A file background stored for the dark theme must leave the VK theme's resource
        // background untouched.
        manager.setBackground(context, Background.createFromPath("/data/backgrounds/night.jpg"));

        AppPreferences.setTheme(Theme.VK, context);
        manager.restoreBackground(context);
        // After switching back, the restored background must match the mint resource set earlier,
        // name included.
        assertTrue(manager.getBackground().matches(mint));
        assertEquals("solid_mint", manager.getBackground().getName());

        AppPreferences.setTheme(Theme.DARK, context);
        manager.restoreBackground(context);
        assertEquals(Background.TYPE_FILE, manager.getBackground().getType());
        assertEquals("/data/backgrounds/night.jpg", manager.getBackground().getPath());
    }
}
