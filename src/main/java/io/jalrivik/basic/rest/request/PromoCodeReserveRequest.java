package io.jalrivik.basic.rest.request;

public class PromoCodeReserveRequest {

    private double amount;
    private String promoCode;

    public PromoCodeReserveRequest(double amount, String promoCode) {
        this.amount = amount;
        this.promoCode = promoCode;
    }

    public String getPromoCode() {
        return promoCode;
    }
}
