/*
 * Request body holding the single reserve id to cancel.
 */
package io.jalrivik.basic.rest.request;

public class CancelReserveStampRequest {

    /**
     * Null until setReserveId is called.
     */
    private String reserveId;

    public String getReserveId() {
        return reserveId;
    }

    public void setReserveId(String reserveId) {
        this.reserveId = reserveId;
    }
}
