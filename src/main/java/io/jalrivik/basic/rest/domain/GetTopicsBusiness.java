/*
 * Holds one app id set at construction, with no getter.
 */
package io.jalrivik.basic.rest.domain;

public class GetTopicsBusiness {

    private String appId;

    public GetTopicsBusiness(String appId) {
        this.appId = appId;
    }
}
