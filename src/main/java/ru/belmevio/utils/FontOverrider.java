/*
 * Replaces the static Typeface defaults through reflection with three fonts from the assets. Views
 * that never set a typeface then pick up the regular, medium and bold faces. Views built before
 * the call keep the typeface they already hold.
 */
package ru.belmevio.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

public class FontOverrider {
    
    public static void replaceDefaultFonts(Context context) {
        try {
            Typeface regular = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoRouble-Regular.otf");
            Typeface medium = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoRouble-Medium.otf");
            Typeface bold = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoRouble-Bold.otf");

            Field DEFAULT = Typeface.class.getDeclaredField("DEFAULT");
            DEFAULT.setAccessible(true);
            DEFAULT.set(null, regular);

            Field DEFAULT_BOLD = Typeface.class.getDeclaredField("DEFAULT_BOLD");
            DEFAULT_BOLD.setAccessible(true);
            DEFAULT_BOLD.set(null, bold);

            Field MONOSPACE = Typeface.class.getDeclaredField("MONOSPACE");
            MONOSPACE.setAccessible(true);
            MONOSPACE.set(null, medium);

            Field sDefaults = Typeface.class.getDeclaredField("sDefaults");
            sDefaults.setAccessible(true);
            // sDefaults is indexed by style in the order NORMAL, BOLD, ITALIC, BOLD_ITALIC, so the
            // italic styles reuse the upright faces.
            sDefaults.set(null, new Typeface[]{regular, bold, regular, bold});
        } catch (NullPointerException | NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
