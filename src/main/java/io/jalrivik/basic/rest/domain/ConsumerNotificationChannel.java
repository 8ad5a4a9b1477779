/*
 * Wraps one token, fixed at construction; no getter exposes it.
 */
package io.jalrivik.basic.rest.domain;

public class ConsumerNotificationChannel {

    private String gcmToken;

    public ConsumerNotificationChannel(String gcmToken) {
        this.gcmToken = gcmToken;
    }
}
