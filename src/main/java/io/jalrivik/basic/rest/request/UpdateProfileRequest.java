/*
 * Profile update body with an app id, a phone number and a map of addresses. All three can be read
 * and written, and each is null until set.
 */
package io.jalrivik.basic.rest.request;

import java.util.Map;

public class UpdateProfileRequest {

    private String appId;
    private String msisdn;
    /**
     * Keys and values are free strings, and the map is stored by reference, not copied.
     */
    private Map<String, String> addresses;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public Map<String, String> getAddresses() {
        return addresses;
    }

    public void setAddresses(Map<String, String> addresses) {
        this.addresses = addresses;
    }
}
