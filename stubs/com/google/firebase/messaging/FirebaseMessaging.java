// Stands in for Firebase's com.google.firebase.messaging.FirebaseMessaging (the Firebase client
// can't run under Robolectric here). The token is issued by Google's FCM servers through Google
// Play services; neither is reachable on these machines, so the request fails and no token is
// answered.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.io.IOException;

public class FirebaseMessaging {

    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<String> getToken() {
        return Task.forException(new IOException("SERVICE_NOT_AVAILABLE"));
    }
}
