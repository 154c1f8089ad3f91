/*
 * Reports whether a network connection looks usable, reading ConnectivityManager through the
 * application context held in App.
 */
package ru.belmevio.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ru.belmevio.app.App;

public class NetworkUtils {
    
    public static boolean isNetworkAvailable() {
        try {
            ConnectivityManager cm = (ConnectivityManager) App.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // The active network counts even when it is only available and not connected. If no
            // network is reported active, mobile and Wi-Fi are then checked on their own.
            if (netInfo != null && (netInfo.isConnectedOrConnecting() || netInfo.isAvailable())) {
                return true;
            }
            NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileInfo != null && mobileInfo.isConnectedOrConnecting()) {
                return true;
            }
            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return wifiInfo != null && wifiInfo.isConnectedOrConnecting();
        } catch (Exception e) {
            Logger.logException(e);
        }

        return true;
    }
}
