/*
 * Status text and transaction id of a checkout; both are free strings with getters and setters,
 * and both are null until set.
 */
package io.jalrivik.basic.rest.response;

public class CheckoutCartResponse {

    private String status;
    private String transactionId;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
