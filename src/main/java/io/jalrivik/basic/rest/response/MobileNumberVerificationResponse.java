/*
 * The number of phone verification requests still allowed; it reads 0 when the reply leaves it
 * unset.
 */
package io.jalrivik.basic.rest.response;

public class MobileNumberVerificationResponse {

    private int remainingVerifyMsisdnRequestCount;

    public int getRemainingVerifyMsisdnRequestCount() {
        return remainingVerifyMsisdnRequestCount;
    }
}
