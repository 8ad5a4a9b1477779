/*
 * Pairs an app id, a phone number and an operating system name; all three can only be written and
 * stay null until their setters are called.
 */
package io.jalrivik.basic.rest.request;

public class SubscriptionRequest {

    private String appId;
    private String msisdn;
    private String os;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setOs(String os) {
        this.os = os;
    }
}
