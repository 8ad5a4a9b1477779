/*
 * Read-only reply to a promo reservation. The reduction arrives as text, for example "15", and
 * must be parsed before any arithmetic.
 */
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

    public String getReductionPercentage() {
        return reductionPercentage;
    }
}
