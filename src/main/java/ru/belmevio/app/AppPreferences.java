/*
 * Static getters and setters over the default SharedPreferences file, covering push and in-app
 * notification options, app settings, counters and the open dialog. Each getter reads one key and
 * returns a fixed default when the key is absent. Each setter opens an editor, writes that key and
 * calls apply. Preferences are the only state the methods share, so each getter and setter pair
 * must use the same key string. A rename on one side only would make the getter return its default
 * forever.
 */
package ru.belmevio.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import ru.belmevio.stuff.Theme;

public class AppPreferences {

    // push notifications

    public static boolean isPushSoundEnabled(Context context) {
        // Push sound defaults to on until the user changes it.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("push_sound_enabled", true);
    }

    public static void setPushSoundEnabled(boolean enabled, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("push_sound_enabled", enabled);
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // getter called right after sees the new value.
        editor.apply();
    }

    public static boolean isPushVibrationEnabled(Context context) {
        // Vibration for push notifications also defaults to on.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("push_vibration_enabled", true);
    }

    public static void setPushVibrationEnabled(boolean enabled, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("push_vibration_enabled", enabled);
        editor.apply();
    }

    public static boolean isPushLedEnabled(Context context) {
        // LED light for push notifications defaults to on.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("push_led_enabled", true);
    }

    public static void setPushLedEnabled(boolean enabled, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("push_led_enabled", enabled);
        editor.apply();
    }

    public static Uri getPushSoundMelody(Context context) {
        // With no saved value, the system's default notification sound URI is returned.
        String default_ = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString();
        String uri = PreferenceManager.getDefaultSharedPreferences(context).getString("push_sound_melody", default_);
        // The stored text "null" means the user chose no sound, so the caller gets null instead of
        // a Uri; any other text is parsed as a Uri.
        if(uri.equals("null")) {
            return null;
        }
        else {
            return Uri.parse(uri);
        }
    }

    public static void setNotificationSound(Uri sound, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // A null sound is saved as the text "null" so that it differs from a missing key, which
        // would fall back to the default melody.
        editor.putString("push_sound_melody", sound == null ? "null" : sound.toString());
        editor.apply();
    }

    public static String getFcmToken(Context context) {
        // Null until a token has been saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("fcm_token", null);
    }

    public static void setFcmToken(String token, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("fcm_token", token);
        editor.apply();
    }

    public static boolean isFcmTokenRegistered(Context context) {
        // False until setFcmTokenRegistered(true) is called; it is stored apart from the token
        // itself.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("fcm_token_registered", false);
    }

    public static void setFcmTokenRegistered(boolean registered, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("fcm_token_registered", registered);
        editor.apply();
    }

    public static long getAccountNotificationsTs(Context context) {
        // Returns -1 when nothing is saved; setMuteUntil writes this same key despite its
        // different name.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("account_notifications_ts", -1);
    }

    public static void setMuteUntil(long ts, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("account_notifications_ts", ts);
        editor.apply();
    }

    // in-app notifications

    public static boolean isInAppSoundEnabled(Context context) {
        // In-app sound defaults to on.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("in_app_sound_enabled", true);
    }

    public static void setInAppSoundEnabled(boolean enabled, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("in_app_sound_enabled", enabled);
        editor.apply();
    }

    public static boolean isInAppVibrationEnabled(Context context) {
        // In-app vibration defaults to off, unlike the push vibration setting.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("in_app_vibration_enabled", false);
    }

    public static void setInAppVibrationEnabled(boolean enabled, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("in_app_vibration_enabled", enabled);
        editor.apply();
    }

    // app settings
    public static boolean isAccountSpyModeEnabled(Context context) {
        // setSpyModeEnabled writes this same key; the mode is off by default.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("account_spy_mode_enabled", false);
    }

    public static void setSpyModeEnabled(boolean enabled, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("account_spy_mode_enabled", enabled);
        editor.apply();
    }

    public static boolean isUsersOnlineOnly(Context context) {
        // Defaults to false, so the option is off until it is set.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("users_online_only", false);
    }

    public static void setUsersOnlineOnly(boolean onlineOnly, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("users_online_only", onlineOnly);
        editor.apply();
    }

    public static boolean isDarkThemeNotificationEnabled(Context context) {
        // Defaults to true.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("dark_theme_notification_enabled", true);
    }

    public static void setDarkThemeNotificationEnabled(boolean enabled, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("dark_theme_notification_enabled", enabled);
        editor.apply();
    }

    public static int getLaunchesCount(Context context) {
        // Returns 0 before the first incrementLaunchesCount call.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("launches_count", 0);
    }

    public static void incrementLaunchesCount(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Reads the stored count and writes it plus one, so a stored 4 becomes 5, and a missing
        // key becomes 1.
        int count = prefs.getInt("launches_count", 0) + 1;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("launches_count", count);
        editor.apply();
    }

    public static Theme getTheme(Context context) {
        // -1 is passed when no theme was ever saved; how that maps to a Theme is decided by
        // Theme.fromIndex.
        int index = PreferenceManager.getDefaultSharedPreferences(context).getInt("theme", -1);
        return Theme.fromIndex(index);
    }

    public static void setTheme(Theme theme, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // Only the index is stored, so it must round-trip through Theme.fromIndex in getTheme.
        editor.putInt("theme", theme.getIndex());
        editor.apply();
    }

    public static boolean isRateAppDialogAccepted(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("rate_app_dialog_accepted", false);
    }

    public static void setRateAppDialogAccepted(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // Always writes true; this class offers no call that resets it to false.
        editor.putBoolean("rate_app_dialog_accepted", true);
        editor.apply();
    }

    public static boolean isChatSendMessageByEnterEnabled(Context context) {
        // setSendByImeEnabled writes this same key; the option is off by default.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("chat_send_message_by_enter_enabled", false);
    }

    public static void setSendByImeEnabled(boolean enabled, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("chat_send_message_by_enter_enabled", enabled);
        editor.apply();
    }

    public static void incrementShareAppCount(int count, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Adds count to the stored total instead of one, e.g. a stored 2 plus a count of 3 saves
        // 5.
        int shares = prefs.getInt("share_app_count", 0) + count;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("share_app_count", shares);
        editor.apply();
    }

    public static int getCurrentDialogPeerId(Context context) {
        // -1 when no dialog peer id has been saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("current_dialog_peer_id", -1);
    }

    public static void setCurrentDialogPeerId(int peerId, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("current_dialog_peer_id", peerId);
        editor.apply();
    }
}
