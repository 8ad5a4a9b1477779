/*
 * Collects one checkout: how goods are collected and paid for, the purchased items, optional
 * delivery details, an external transaction id, a promotion reservation id and a tip. Only
 * collectionMethod and deliveryInfo can be read back.
 */
package io.jalrivik.basic.rest.request;

import io.jalrivik.basic.rest.domain.CheckoutItem;
import java.util.List;

/**
 * Body of the purchase and bill-check posts. collectionMethod holds a CollectionMethod name,
 * paymentMethod a PaymentMethod name.
 */
public class CheckoutRequest {

    private String collectionMethod;
    private String paymentMethod;
    /**
     * Stores the caller's list reference, so later edits to that list change this request.
     */
    private List<CheckoutItem> purchases;
    /**
     * Null unless setDeliveryInfo is called.
     */
    private DeliveryInfoRequest deliveryInfo;
    private String externalTransactionId;
    private String promoReservationId;
    /**
     * A float tip, unlike the double prices elsewhere. It is 0.0 when never set, and no check
     * rejects negative amounts.
     */
    private float tipAmount;

    public String getCollectionMethod() {
        return collectionMethod;
    }

    public void setCollectionMethod(String collectionMethod) {
        this.collectionMethod = collectionMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setPurchases(List<CheckoutItem> purchases) {
        this.purchases = purchases;
    }

    public DeliveryInfoRequest getDeliveryInfo() {
        return deliveryInfo;
    }

    public void setDeliveryInfo(DeliveryInfoRequest deliveryInfo) {
        this.deliveryInfo = deliveryInfo;
    }

    public void setExternalTransactionId(String externalTransactionId) {
        this.externalTransactionId = externalTransactionId;
    }

    public void setPromoReservationId(String promoReservationId) {
        this.promoReservationId = promoReservationId;
    }

    public void setTipAmount(float tipAmount) {
        this.tipAmount = tipAmount;
    }

    /**
     * Two values; CollectionMethod.DELIVER.name() gives the string "DELIVER" stored in
     * collectionMethod.
     */
    public enum CollectionMethod {
        DELIVER, PICK_UP
    }
}
