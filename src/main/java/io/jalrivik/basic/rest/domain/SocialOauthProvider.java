/*
 * Holds one sign-in provider name as a read-only string.
 */
package io.jalrivik.basic.rest.domain;

public class SocialOauthProvider {

    private String provider;

    public String getProvider() {
        return provider;
    }
}
