// Stand-in for Firebase IID 17 (com.google.firebase.iid.FirebaseInstanceIdService), which is not on Maven Central.
// Starting the service calls onTokenRefresh(), as the real service does on a token-refresh intent.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
