/*
 * Carries the phone number to verify together with a retry flag.
 */
package io.jalrivik.basic.rest.request;

public class NumberVerificationRequest {

    private String mobileNumber;
    /**
     * Defaults to false, so unless setRetry(true) is called the request carries false.
     */
    private boolean retry;

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public boolean isRetry() {
        return retry;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }
}
