/*
 * Carries a phone number, PIN and app id for a PIN check. Only msisdn can be read back; the other
 * two fields can only be written.
 */
package io.jalrivik.basic.rest.request;

public class PinVerificationRequest {

    private String msisdn;
    private String pin;
    private String appId;

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
