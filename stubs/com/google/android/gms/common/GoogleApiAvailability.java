// Stand-in for com.google.android.gms.common.GoogleApiAvailability (play-services-base, not served):
// Google Play services are a host service. The push stand-in (FirebaseInstanceId) is always there,
// so they are always available.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
