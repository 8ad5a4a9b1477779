/*
 * Starts RegistrationIntentService with an empty intent whenever Firebase refreshes the
 * instance-ID token; the token itself is not read here.
 */
package io.jalrivik.basic.fcm;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class JalrivikInstanceIDListenerService extends FirebaseInstanceIdService {

    private static final String TAG = "JalrivikInstanceIDListenerService";

    @Override
    public void onTokenRefresh() {

        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
