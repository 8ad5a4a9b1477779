/*
 * Pairs a promo code with a reservation id, both fixed by the constructor and never changed
 * afterward.
 */
package io.jalrivik.basic.util.helper.dao;

public class PromoCodeSaveItem {

    private String promoCode;
    private String promoReservationId;

    public PromoCodeSaveItem(String promoCode, String promoReservationId) {
        this.promoCode = promoCode;
        this.promoReservationId = promoReservationId;
    }

    public String getPromoReservationId() {
        return promoReservationId;
    }

}
