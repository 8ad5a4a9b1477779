package io.jalrivik.basic.rest.response;

import io.jalrivik.basic.rest.domain.PurchaseOrderItem;
import java.util.List;

/**
 * The bill of a cart (purchases/checkBill). promo may be absent.
 */
public class CartQuoteResponse {

    private double totalAmount;
    private double subTotalAmount;
    private List<PurchaseOrderItem> purchaseEntries;
    private Charge serviceCharge;
    private Charge discount;
    private Charge taxInfo;
    private Charge deliveryCharge;
    private Charge promo;
    private Charge tip;

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public double getSubTotalAmount() {
        return subTotalAmount;
    }

    public void setSubTotalAmount(double subTotalAmount) {
        this.subTotalAmount = subTotalAmount;
    }

    public List<PurchaseOrderItem> getPurchaseEntries() {
        return purchaseEntries;
    }

    public void setPurchaseEntries(List<PurchaseOrderItem> purchaseEntries) {
        this.purchaseEntries = purchaseEntries;
    }

    public Charge getServiceCharge() {
        return serviceCharge;
    }

    public void setServiceCharge(Charge serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public Charge getDiscount() {
        return discount;
    }

    public void setDiscount(Charge discount) {
        this.discount = discount;
    }

    public Charge getTaxInfo() {
        return taxInfo;
    }

    public void setTaxInfo(Charge taxInfo) {
        this.taxInfo = taxInfo;
    }

    public Charge getDeliveryCharge() {
        return deliveryCharge;
    }

    public void setDeliveryCharge(Charge deliveryCharge) {
        this.deliveryCharge = deliveryCharge;
    }

    public Charge getPromo() {
        return promo;
    }

    public void setPromo(Charge promo) {
        this.promo = promo;
    }

    public Charge getTip() {
        return tip;
    }

    public void setTip(Charge tip) {
        this.tip = tip;
    }

    public static class Charge {

        private double amount;

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }
    }
}
