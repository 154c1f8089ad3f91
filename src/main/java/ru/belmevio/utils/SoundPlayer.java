/*
 * Plays the app's raw "input" sound resource as a ringtone; any failure, including a null
 * ringtone, is caught and printed.
 */
package ru.belmevio.utils;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;

public class SoundPlayer {
    public static void playSound(Context context) {
        try {
            RingtoneManager.getRingtone(context, Uri.parse("android.resource://" + context.getPackageName() + "/raw/input")).play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
