/*
 * Holds the single message text of a password reset reply, readable and writable.
 */
package io.jalrivik.basic.rest.response;

public class ForgotPasswordResponse {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
