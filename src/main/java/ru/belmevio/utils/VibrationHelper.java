/*
 * Vibrates for the given number of milliseconds; any failure from the service lookup or the
 * vibrate call is printed and swallowed.
 */
package ru.belmevio.utils;

import android.content.Context;
import android.os.Vibrator;

public class VibrationHelper {

    @SuppressWarnings("SameParameterValue")
    public static void vibrate(Context context, int ms) {
        try {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(ms);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
