package io.jalrivik.basic.rest.response;

import io.jalrivik.basic.rest.domain.Topic;
import java.util.List;

public class TopicsResponse {

    private String systemUserId;
    private List<Topic> topics;
    private List<Topic> subscribeTopics;

    public String getSystemUserId() {
        return systemUserId;
    }

    public void setSystemUserId(String systemUserId) {
        this.systemUserId = systemUserId;
    }

    public List<Topic> getTopics() {
        return topics;
    }

    public void setTopics(List<Topic> topics) {
        this.topics = topics;
    }

    public List<Topic> getSubscribeTopics() {
        return subscribeTopics;
    }

    public void setSubscribeTopics(List<Topic> subscribeTopics) {
        this.subscribeTopics = subscribeTopics;
    }
}
