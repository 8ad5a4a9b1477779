package io.jalrivik.basic.rest.response;

/**
 * transactionId is the promo reservation id.
 */
public class PromoCodeReserveResponse {

    private String transactionId;
    private String reductionPercentage;

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getReductionPercentage() {
        return reductionPercentage;
    }

    public void setReductionPercentage(String reductionPercentage) {
        this.reductionPercentage = reductionPercentage;
    }
}
