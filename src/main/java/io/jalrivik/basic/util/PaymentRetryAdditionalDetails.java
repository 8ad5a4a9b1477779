/*
 * Extra details carried inside a PaymentRetryItem: the amount, transaction id, date and request
 * id, all as strings. It holds only getters and setters, and it is saved inside the retry item's
 * Gson JSON in shared preferences.
 */
package io.jalrivik.basic.util;

public class PaymentRetryAdditionalDetails {

    private String amount;
    private String transactionId;
    private String date;
    private String reqId;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

}
