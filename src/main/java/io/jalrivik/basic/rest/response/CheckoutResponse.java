package io.jalrivik.basic.rest.response;

/**
 * Reply to a purchase post. PurchaseOrderStatus holds the purchase states that
 * PurchaseHistory.purchaseStatus compares with.
 */
public class CheckoutResponse {

    private String transactionId;
    private double totalAmount;

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public enum PurchaseOrderStatus {
        TEMPORARY, PENDING, ACCEPTED, READY, COMPLETED, REJECTED
    }
}
