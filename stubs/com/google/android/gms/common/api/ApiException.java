// Stand-in for com.google.android.gms.common.api.ApiException (play-services-base, not served).
// The message has the real form "<statusCode>: <status message>".
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    public ApiException(int statusCode, String statusMessage) {
        super(statusCode + ": " + statusMessage);
    }
}
