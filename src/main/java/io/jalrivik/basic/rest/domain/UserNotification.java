/*
 * Read-only record of one received notification: a numeric message id, its text, when it arrived,
 * an event name and a correlation id.
 */
package io.jalrivik.basic.rest.domain;

public class UserNotification {

    private long messageId;
    private String message;
    /**
     * Kept as a string; nothing here parses it into a date.
     */
    private String receivedDate;
    private String event;
    private String correlationId;

    public long getMessageId() {
        return messageId;
    }

    public String getMessage() {
        return message;
    }

    public String getReceivedDate() {
        return receivedDate;
    }

    public String getEvent() {
        return event;
    }

    public String getCorrelationId() {
        return correlationId;
    }
}
