/*
 * Unsubscription payload of an app id and a topic id, set once by the constructor and carrying no
 * token.
 */
package io.jalrivik.basic.rest.domain;

public class TopicUnsubscriptionContent {

    private String appId;
    private String topicId;

    public TopicUnsubscriptionContent(String appId, String topicId) {
        this.appId = appId;
        this.topicId = topicId;
    }
}
