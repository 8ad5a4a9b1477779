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

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }
}
