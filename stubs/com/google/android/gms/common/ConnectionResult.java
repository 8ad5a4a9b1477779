// Stand-in for com.google.android.gms.common.ConnectionResult (play-services-basement, not served):
// the result code that GoogleApiAvailability answers.
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
