/*
 * Read-only bill of a cart: a total and a subtotal, the purchase lines, and one Charge per
 * adjustment, where each Charge carries only an amount.
 */
package io.jalrivik.basic.rest.response;

import io.jalrivik.basic.rest.domain.PurchaseOrderItem;
import java.util.List;

/**
 * The bill of a cart (purchases/checkBill). promo may be absent.
 */
public class CartQuoteResponse {

    /**
     * Doubles hold money with binary rounding; for example, 0.1 + 0.2 gives 0.30000000000000004,
     * so round before showing or comparing amounts.
     */
    private double totalAmount;
    private double subTotalAmount;
    private List<PurchaseOrderItem> purchaseEntries;
    private Charge serviceCharge;
    private Charge discount;
    private Charge taxInfo;
    private Charge deliveryCharge;
    /**
     * An absent charge object stays null, unlike the primitive amounts, so call getAmount only
     * after a null check. The same applies to every Charge field, not only promo.
     */
    private Charge promo;
    private Charge tip;

    public double getTotalAmount() {
        return totalAmount;
    }

    public double getSubTotalAmount() {
        return subTotalAmount;
    }

    public List<PurchaseOrderItem> getPurchaseEntries() {
        return purchaseEntries;
    }

    public Charge getServiceCharge() {
        return serviceCharge;
    }

    public Charge getDiscount() {
        return discount;
    }

    public Charge getTaxInfo() {
        return taxInfo;
    }

    public Charge getDeliveryCharge() {
        return deliveryCharge;
    }

    public Charge getPromo() {
        return promo;
    }

    public Charge getTip() {
        return tip;
    }

    public static class Charge {

        private double amount;

        public double getAmount() {
            return amount;
        }
    }
}
