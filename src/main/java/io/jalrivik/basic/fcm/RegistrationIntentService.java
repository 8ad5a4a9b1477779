package io.jalrivik.basic.fcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import io.jalrivik.basic.util.ContextHelper;

/**
 * Push registration, started by StarterActivity and on every token refresh. Stores the push token
 * where ContextHelper.getGcmToken reads it, records the outcome in the default preferences flag
 * "sentTokenToServer" and then always sends the local broadcast "registrationComplete".
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            String token = FirebaseInstanceId.getInstance().getToken();
            Log.d(TAG, "Push token received");
            ContextHelper.saveGcmToken(this, token);
            sharedPreferences.edit().putBoolean(SENT_TOKEN_TO_SERVER, true).commit();
        } catch (Exception e) {
            Log.d(TAG, "Failed to get the push token", e);
            sharedPreferences.edit().putBoolean(SENT_TOKEN_TO_SERVER, false).commit();
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(REGISTRATION_COMPLETE));
    }
}
