/*
 * Read-only profile of the signed-in account: username, first name, email, phone number, whether
 * that number is verified, and a profile image string.
 */
package io.jalrivik.basic.rest.domain;

public class SessionAccount {

    private String username;
    private String firstName;
    private String email;
    private String msisdn;
    /**
     * Defaults to false, so an account whose flag was never filled reads as unverified.
     */
    private boolean msisdnVerified;
    private String profileImage;

    public String getUsername() {
        return username;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getEmail() {
        return email;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public boolean isMsisdnVerified() {
        return msisdnVerified;
    }

    public String getProfileImage() {
        return profileImage;
    }
}
