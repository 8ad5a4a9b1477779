/*
 * Data holder for one pre-order, with no logic. Every value except the item id list is a String,
 * set as given, so nothing here checks that the names, ids, total or statuses agree with each
 * other.
 */
package io.jalrivik.basic.util;

import java.util.List;

public class PreOrderItem {

    private String trxId;
    private String preOrderItemNames;
    /**
     * Kept as text, so formatting, for example with ContextHelper.formatPrice, is left to whoever
     * shows it.
     */
    private String totalAmount;
    /**
     * The setter keeps the caller's list reference and the getter returns it, so a change made
     * through either side shows up in the other. It stays null until set.
     */
    private List<String> preOrderedItemIds;
    private String deliveryStatus;
    private String paymentStatus;
    private String deliveryAddress;
    private String deliveryArea;

    public String getTrxId() {
        return trxId;
    }

    public void setTrxId(String trxId) {
        this.trxId = trxId;
    }

    public String getPreOrderItemNames() {
        return preOrderItemNames;
    }

    public void setPreOrderItemNames(String preOrderItemNames) {
        this.preOrderItemNames = preOrderItemNames;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public List<String> getPreOrderedItemIds() {
        return preOrderedItemIds;
    }

    public void setPreOrderedItemIds(List<String> preOrderedItemIds) {
        this.preOrderedItemIds = preOrderedItemIds;
    }

    public String getDeliveryStatus() {
        return deliveryStatus;
    }

    public void setDeliveryStatus(String deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public String getDeliveryArea() {
        return deliveryArea;
    }

    public void setDeliveryArea(String deliveryArea) {
        this.deliveryArea = deliveryArea;
    }

}
