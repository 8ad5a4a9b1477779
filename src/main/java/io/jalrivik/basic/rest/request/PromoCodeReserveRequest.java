/*
 * Pairs an order amount with a promo code. Both are set only by the constructor and afterwards can
 * only be read.
 */
package io.jalrivik.basic.rest.request;

public class PromoCodeReserveRequest {

    private double amount;
    private String promoCode;

    public PromoCodeReserveRequest(double amount, String promoCode) {
        this.amount = amount;
        this.promoCode = promoCode;
    }

    public double getAmount() {
        return amount;
    }

    public String getPromoCode() {
        return promoCode;
    }
}
