/*
 * Filled only through setters and has no getters. The total and the requested time travel as
 * strings, item ids as a list, and msisdn holds a phone number.
 */
package io.jalrivik.basic.rest.request;

import java.util.List;

/**
 * Body of the legacy /jalrivik/app/checkoutCart post. deliveryStatus and paymentStatus hold the
 * names of the enums below.
 */
public class CheckoutCartRequest {

    private String appId;
    /**
     * The total is text, not a number, so any formatting or rounding must happen before
     * setTotalPrice.
     */
    private String totalPrice;
    private List<String> itemIds;
    private String address;
    /**
     * Free-form text with no date format checked here.
     */
    private String requestedDateTime;
    private String trxId;
    /**
     * Set from an enum name, for example DeliveryStatus.PICK_UP.name() gives "PICK_UP". Because
     * the field is a plain String, a mistyped value is not caught here.
     */
    private String deliveryStatus;
    private String deliveryArea;
    /**
     * Set the same way from PaymentStatus; PaymentStatus.PAY_NOW.name() gives "PAY_NOW".
     */
    private String paymentStatus;
    private String msisdn;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    /**
     * Stores the caller's list reference, not a copy.
     */
    public void setItemIds(List<String> itemIds) {
        this.itemIds = itemIds;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setRequestedDateTime(String requestedDateTime) {
        this.requestedDateTime = requestedDateTime;
    }

    public void setTrxId(String trxId) {
        this.trxId = trxId;
    }

    public void setDeliveryStatus(String deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    public void setDeliveryArea(String deliveryArea) {
        this.deliveryArea = deliveryArea;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    /**
     * Two collection choices whose names go into deliveryStatus.
     */
    public enum DeliveryStatus {
        DELIVER, PICK_UP
    }

    public enum PaymentStatus {
        PAY_NOW, CASH_ON_DELIVERY, CASH_ON_PICKUP
    }
}
