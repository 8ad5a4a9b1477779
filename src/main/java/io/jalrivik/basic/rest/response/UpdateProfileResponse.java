/*
 * Profile update reply with one status string, null until set.
 */
package io.jalrivik.basic.rest.response;

public class UpdateProfileResponse {

    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
