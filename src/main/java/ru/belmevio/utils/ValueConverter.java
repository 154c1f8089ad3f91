/*
 * Small conversions: resource dimensions and integers read with a null-context guard, number
 * parsing that falls back to 0, human-readable byte sizes and string-to-Uri conversion.
 */
package ru.belmevio.utils;

import android.content.Context;
import android.net.Uri;
import android.util.TypedValue;

import java.io.File;

public class ValueConverter {

    public static int getDimensionPx(Context context, int dimenId) {
        if (context != null) {
            return context.getResources().getDimensionPixelSize(dimenId);
        } else {
            return 0;
        }
    }

    /**
     * Null or non-numeric input is logged and gives 0, which callers cannot tell apart from a real
     * "0".
     */
    public static long parseLongSafe(String source) {
        try {
            return Long.parseLong(source);
        } catch (NumberFormatException e) {
            Logger.logError("Conversion failed. Source isn't a long value: " + source);
            return 0L;
        }
    }

    public static String formatByteSize(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        // exp is the whole power of the unit. For example, 1536 bytes with si false gives exp 1,
        // prefix 'K' and "1.5 KB", while 1500 with si true gives "1.5 kB".
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = String.format("%s", (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1));
        // String.format uses the default locale, so the decimal separator may be a comma.
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    public static int getIntResourceValue(Context context, int resourceId) {
        if (context != null) {
            TypedValue typedValue = new TypedValue();
            context.getResources().getValue(resourceId, typedValue, true);
            // Only decimal integer resources are accepted. A hex or other value type returns 0,
            // the same as a null context.
            if (typedValue.type == TypedValue.TYPE_INT_DEC) {
                return typedValue.data;
            }
        }
        return 0;
    }

    public static int parseIntSafe(String source) {
        try {
            return Integer.parseInt(source);
        } catch (NumberFormatException e) {
            Logger.logError("Conversion failed. Source isn't an int value: " + source);
            return 0;
        }
    }

    public static Uri toUri(String url) {
        try {
            // Any non-null string, even one with a scheme, becomes a file URI here. The parse
            // branch runs only when building the File throws, as it does for null.
            return Uri.fromFile(new File(url));
        } catch (Exception e) {
            return Uri.parse(url);
        }
    }
}
