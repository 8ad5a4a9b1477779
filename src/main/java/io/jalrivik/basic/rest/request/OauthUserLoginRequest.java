/*
 * Sign-in request built from a provider token, a provider name and the notification channels to
 * register. Every field has a getter and a setter.
 */
package io.jalrivik.basic.rest.request;

import io.jalrivik.basic.rest.domain.ConsumerNotificationChannel;
import java.util.List;

public class OauthUserLoginRequest {

    private String token;
    /**
     * Plain text; no check here ties it to a known provider.
     */
    private String provider;
    /**
     * Null until set. The setter keeps the caller's list reference, so later edits to that list
     * change this request.
     */
    private List<ConsumerNotificationChannel> consumerNotificationChannels;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public List<ConsumerNotificationChannel> getConsumerNotificationChannels() {
        return consumerNotificationChannels;
    }

    public void setConsumerNotificationChannels(List<ConsumerNotificationChannel> consumerNotificationChannels) {
        this.consumerNotificationChannels = consumerNotificationChannels;
    }
}
