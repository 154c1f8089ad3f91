/*
 * Reads values from the context's current theme and switches an activity to the style chosen by a
 * Theme value.
 */
package ru.belmevio.utils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;

import ru.belmevio.R;
import ru.belmevio.stuff.Theme;

public class ThemeUtils {

    public static int resolveColorAttr(int attr, Context context) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // With resolveRefs true a reference is followed to its final value, and data then holds
        // the color int; an attribute missing from the theme leaves data at 0.
        theme.resolveAttribute(attr, typedValue, true);
        return typedValue.data;
    }

    public static void applyTheme(Theme theme, AppCompatActivity activity) {
        // Values other than VK and DARK leave the theme unchanged; setTheme affects only views
        // inflated afterwards, so it belongs before setContentView.
        switch (theme) {
            case VK:
                activity.setTheme(R.style.Theme_Vk);
                break;
            case DARK:
                activity.setTheme(R.style.Theme_Dark);
                break;
        }
    }

    public static Drawable resolveDrawableAttr(int attr, Context context) {
        final TypedArray styledAttributes = context.obtainStyledAttributes(new int[]{attr});
        Drawable d = styledAttributes.getDrawable(0);
        // Recycling returns the array to its pool, so the drawable is read out first.
        styledAttributes.recycle();
        return d;
    }

    public static void applySwipeableTheme(Theme theme, AppCompatActivity activity) {
        switch (theme) {
            case VK:
                activity.setTheme(R.style.Theme_Vk_Swipeable);
                break;
            case DARK:
                activity.setTheme(R.style.Theme_Dark_Swipeable);
                break;
        }
    }

    public static int resolveIntAttr(int attr, Context context) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(attr, typedValue, true);
        return typedValue.data;
    }
}
