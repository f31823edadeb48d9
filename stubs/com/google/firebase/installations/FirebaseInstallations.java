// Stands in for Firebase's com.google.firebase.installations.FirebaseInstallations (the Firebase
// client can't run under Robolectric here). The installation id is issued by Google's Firebase
// servers, which these machines can't reach, so the request fails and no id is answered.
package com.google.firebase.installations;

import com.google.android.gms.tasks.Task;

import java.io.IOException;

public class FirebaseInstallations {

    private static final FirebaseInstallations instance = new FirebaseInstallations();

    public static FirebaseInstallations getInstance() {
        return instance;
    }

    public Task<String> getId() {
        return Task.forException(new IOException("SERVICE_NOT_AVAILABLE"));
    }
}
