// Stand-in for Firebase IID 17 (com.google.firebase.iid.FirebaseInstanceId), which is not on Maven Central.
// getToken() returns a token generated once per process (a random UUID); no server is asked.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }
}
