/*
 * Carries an email and a phone number for an OAuth user update. The constructor sets both, and the
 * setters can change either one afterwards.
 */
package io.jalrivik.basic.rest.request;

public class OauthUserUpdateRequest {

    private String email;
    private String msisdn;

    public OauthUserUpdateRequest(String email, String msisdn) {
        this.email = email;
        this.msisdn = msisdn;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }
}
