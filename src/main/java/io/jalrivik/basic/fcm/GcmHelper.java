package io.jalrivik.basic.fcm;

import android.app.Activity;

public class GcmHelper {

    /**
     * Whether push registration can run on this device. This build has no Google Play services:
     * push registration goes through the Firebase stand-in, which is always there, so the answer
     * is always true.
     */
    public static boolean checkPlayServices(Activity activity) {
        return true;
    }
}
