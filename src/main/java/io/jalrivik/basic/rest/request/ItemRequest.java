/*
 * Request carrying one app id, which is null until setAppId is called.
 */
package io.jalrivik.basic.rest.request;

public class ItemRequest {

    private String appId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
