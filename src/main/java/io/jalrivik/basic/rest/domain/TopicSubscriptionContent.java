/*
 * Subscription payload of token, app id, topic id and platform. The constructor fixes all four,
 * and the class never reads them back.
 */
package io.jalrivik.basic.rest.domain;

public class TopicSubscriptionContent {

    private String token;
    private String appId;
    private String topicId;
    private String platform;

    public TopicSubscriptionContent(String token, String appId, String topicId, String platform) {
        this.token = token;
        this.appId = appId;
        this.topicId = topicId;
        this.platform = platform;
    }
}
