/*
 * Sign-in body with a username, a password and one notification channel. Each is set through a
 * setter and never read back within this class.
 */
package io.jalrivik.basic.rest.request;

import io.jalrivik.basic.rest.domain.ConsumerNotificationChannel;

public class SignInRequest {

    private String username;
    private String password;
    /**
     * A single channel here, unlike the list of channels that SignUpRequest carries.
     */
    private ConsumerNotificationChannel consumerNotificationChannel;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setConsumerNotificationChannel(ConsumerNotificationChannel consumerNotificationChannel) {
        this.consumerNotificationChannel = consumerNotificationChannel;
    }
}
