/*
 * Launches other apps: the store page for this package, Google Maps, a VK video page and the
 * wireless settings screen. Each method takes an Activity and handles a missing target in its own
 * way. The store link falls back to the web, the map shows a toast, the video returns false and
 * settings does nothing.
 */
package ru.belmevio.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import com.vk.sdk.api.model.VKApiVideo;

import ru.belmevio.R;
import ru.belmevio.attachment.VkMessageHelper;

public class ExternalIntents {
    public static void openAppInStore(Activity activity) {
        final String appPackageName = activity.getPackageName();
        try {
            // The market: scheme needs a store app to handle it. Without one, the same page opens
            // through the play.google.com web address.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    public static void openMap(Activity activity, double srcLatitude, double srcLongitude, String destLabel, boolean streetViewIntent) {
        try {
            // The same coordinates serve as both the map center and the query point. For example,
            // 55.75, 37.61 with the label 'Home' give 'geo:55.75,37.61?q=55.75,37.61(Home)'.
            String uri = streetViewIntent ? ("google.streetview:cbll=" + String.valueOf(srcLatitude) + "," + String.valueOf(srcLongitude)) :
                    ("geo:" + String.valueOf(srcLatitude) + "," + String.valueOf(srcLongitude) +
                            "?q=" + String.valueOf(srcLatitude) + "," + String.valueOf(srcLongitude) + "(" + destLabel + ")");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            // Pinning the package means a device without Google Maps throws
            // ActivityNotFoundException, caught below, instead of offering another map app.
            intent.setPackage("com.google.android.apps.maps");
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.external_google_maps_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean openVideo(Activity activity, VKApiVideo video) {
        Intent videoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(VkMessageHelper.getVideoPageUrl(video)));
        // Checks for a handler before starting, so the caller gets false instead of an exception
        // when nothing can open the URL.
        if (videoIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(videoIntent);
            return true;
        }
        return false;
    }

    public static void openWirelessSettings(Activity activity) {
        try {
            activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        } catch (ActivityNotFoundException e) {

        }
    }
}
