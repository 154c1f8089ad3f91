/*
 * Receives FCM token refreshes and stores the new token in AppPreferences. It also clears the
 * registered flag, so the token counts as unregistered until FcmRegisterService sends it.
 */
package ru.belmevio.stuff.firebase;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import ru.belmevio.app.AppPreferences;
import ru.belmevio.utils.Logger;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private void saveToken(String token) {
        AppPreferences.setFcmToken(token, getApplicationContext());
        // Reset so that the new token is registered again rather than treated as already sent.
        AppPreferences.setFcmTokenRegistered(false, getApplicationContext());
    }

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Logger.logInfo("Refreshed token");
        saveToken(refreshedToken);
    }

}
