/*
 * Body for creating an account: first and last name, username, password, phone number and a list
 * of notification channels, each null until its setter runs. Only msisdn has a getter, so it is
 * the one field callers can read back.
 */
package io.jalrivik.basic.rest.request;

import io.jalrivik.basic.rest.domain.ConsumerNotificationChannel;
import java.util.List;

public class SignUpRequest {

    private String firstName;
    private String lastName;
    private String username;
    private String password;
    private String msisdn;
    /**
     * Kept as given, by reference; an empty list and null are both stored without any check.
     */
    private List<ConsumerNotificationChannel> consumerNotificationChannels;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setConsumerNotificationChannels(List<ConsumerNotificationChannel> consumerNotificationChannels) {
        this.consumerNotificationChannels = consumerNotificationChannels;
    }
}
