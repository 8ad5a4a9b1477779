/*
 * Read-only list of the consumer's inbox entries; it stays null until a reflective reader fills
 * it.
 */
package io.jalrivik.basic.rest.response;

import io.jalrivik.basic.rest.domain.UserNotification;
import java.util.List;

public class UserNotificationResponse {

    private List<UserNotification> consumerInboxEntries;

    public List<UserNotification> getConsumerInboxEntries() {
        return consumerInboxEntries;
    }
}
