/*
 * Read-only message id and text; this class never assigns either field.
 */
package io.jalrivik.basic.fcm;

public class NotificationRequest {

    private long messageId;
    private String message;

    public long getMessageId() {
        return messageId;
    }

    public String getMessage() {
        return message;
    }
}
