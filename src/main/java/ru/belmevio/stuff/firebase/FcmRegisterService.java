/*
 * Sends the stored FCM token to the backend through VkApi.registerDevice and keeps retrying until
 * that succeeds. scheduleAlarm sets a wake-up alarm that starts this service one second later and
 * then every minute. Each start runs onHandleIntent on the IntentService worker thread, which
 * reads the device id and the token when READ_PHONE_STATE is granted. A successful registration
 * marks the token registered in AppPreferences and cancels the alarm, and a missing token also
 * cancels it. An error changes nothing, so the next alarm tries again.
 */
package ru.belmevio.stuff.firebase;

import android.Manifest;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import ru.belmevio.app.AppPreferences;
import ru.belmevio.attachment.VkApi;
import ru.belmevio.utils.Logger;
import ru.belmevio.utils.rx.CompletableCallback;

public class FcmRegisterService extends IntentService {

    public FcmRegisterService() {
        super(FcmRegisterService.class.getName());
    }

    public static void scheduleAlarm(Context context) {
        // Request code 0 with a component-only intent; cancelAlarm builds the same pair so that
        // its PendingIntent matches this alarm.
        PendingIntent pIntent = PendingIntent.getService(context, 0, new Intent(context, FcmRegisterService.class), 0);
        long firstMillis = System.currentTimeMillis() + 1000L;
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Repeats every 60000 ms, which is one minute, and RTC_WAKEUP wakes the device for each
        // attempt.
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, firstMillis, 60000L, pIntent);
    }

    private void registerToken(String self_id, String token) {
        Logger.logInfo("---------- firebase vkRegisterFcmToken");
        // The call runs on the io scheduler and reports on the main thread, so onHandleIntent
        // returns before the result arrives.
        VkApi.registerDevice(self_id, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new CompletableCallback() {
            @Override
            public void onError(Throwable e) {
                // Nothing is stored on failure, and the repeating alarm stays active as the retry.
                Logger.logInfo("---------- firebase setPushRegisterDevice exception [" + e.getMessage() + "]");
            }

            @Override
            public void onComplete() {
                Logger.logInfo("---------- firebase setPushRegisterDevice success");
                // Only a completed call sets the registered flag, which a token refresh clears
                // again.
                AppPreferences.setFcmTokenRegistered(true, getApplicationContext());
                FcmRegisterService.cancelAlarm(FcmRegisterService.this);
            }
        });
    }

    public static void cancelAlarm(Context context) {
        PendingIntent pIntent = PendingIntent.getService(context, 0, new Intent(context, FcmRegisterService.class), 0);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pIntent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Without the permission nothing is sent and the alarm keeps firing.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                String self_id = telephonyManager.getDeviceId();
                String token = AppPreferences.getFcmToken(getApplicationContext());
                // A null token means none has been saved yet, so retrying is pointless and the
                // alarm is stopped.
                if (token != null) {
                    registerToken(self_id, token);
                } else {
                    Logger.logInfo("---------- firebase token is empty, abort");
                    FcmRegisterService.cancelAlarm(FcmRegisterService.this);
                }
            }
        }
    }

}
