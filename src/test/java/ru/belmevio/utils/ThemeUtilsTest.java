/*
 * Applies each Theme to a fresh AppCompatActivity both ways and checks two values from the
 * resolved theme: the colorVk attribute and whether the window is translucent. themed() chooses
 * between applyTheme and applySwipeableTheme, and translucent() reads the window attribute.
 */
package ru.belmevio.utils;

import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.belmevio.R;
import ru.belmevio.stuff.Theme;

import static org.junit.Assert.assertEquals;

/** ThemeUtils gives each theme its own style, plain for the main screens and translucent for the swipeable ones. */
@RunWith(RobolectricTestRunner.class)
public class ThemeUtilsTest {

    private static AppCompatActivity themed(Theme theme, boolean swipeable) {
        // The activity is built but not created, so the theme is applied before any lifecycle step
        // runs.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).get();
        if (swipeable) {
            ThemeUtils.applySwipeableTheme(theme, activity);
        } else {
            ThemeUtils.applyTheme(theme, activity);
        }
        return activity;
    }

    private static boolean translucent(AppCompatActivity activity) {
        TypedValue value = new TypedValue();
        // resolveAttribute returns false when the theme lacks the attribute, so only a resolved,
        // nonzero value counts as translucent.
        return activity.getTheme().resolveAttribute(android.R.attr.windowIsTranslucent, value, true) && value.data != 0;
    }

    @Test
    public void eachThemeGetsItsPlainAndItsSwipeableStyle() {
        int vk = Color.parseColor("#5181B8");
        int dark = Color.parseColor("#71AAEB");
        // The same checks run for the plain style and then the swipeable one; the colour must
        // match in both, and only the swipeable style may be translucent.
        for (boolean swipeable : new boolean[]{false, true}) {
            AppCompatActivity vkScreen = themed(Theme.VK, swipeable);
            assertEquals(vk, ThemeUtils.resolveColorAttr(R.attr.colorVk, vkScreen));
            assertEquals(swipeable, translucent(vkScreen));
            AppCompatActivity darkScreen = themed(Theme.DARK, swipeable);
            assertEquals(dark, ThemeUtils.resolveColorAttr(R.attr.colorVk, darkScreen));
            assertEquals(swipeable, translucent(darkScreen));
        }
    }
}
