/*
 * A mobile number paired with its verification state.
 */
package io.jalrivik.basic.rest.domain;

public class NumberStatus {

    private String mobileNumber;
    private Status status;

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * Only two states, awaiting verification or verified; a status that was never set is null.
     */
    public enum Status {
        PENDING_VERIFICATION,
        VERIFIED
    }
}
