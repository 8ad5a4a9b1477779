/*
 * Read-only topic data for a user: the system user id, a list of topics and a second list under
 * subscribeTopics. The two lists are separate fields, and no link is kept between them.
 */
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

    public List<Topic> getTopics() {
        return topics;
    }

    public List<Topic> getSubscribeTopics() {
        return subscribeTopics;
    }
}
