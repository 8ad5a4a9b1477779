/*
 * Holds the collector's name, a requested delivery time, the address, the area id and free-text
 * comments, each settable. additionalComments alone has no getter.
 */
package io.jalrivik.basic.rest.request;

import io.jalrivik.basic.rest.domain.DeliveryLocation;

/**
 * Delivery part of a CheckoutRequest. deliveryArea is the id of the chosen DeliverySupportedArea.
 */
public class DeliveryInfoRequest {

    /**
     * Null until set; nothing here requires a name.
     */
    private String collectorName;
    /**
     * A string with no time format checked here.
     */
    private String requestedDeliveryTime;
    /**
     * Shares the caller's DeliveryLocation reference rather than copying it.
     */
    private DeliveryLocation deliveryAddress;
    /**
     * Text that is not checked against any list of areas here.
     */
    private String deliveryArea;
    /**
     * Optional, and stays null when no comments are set.
     */
    private String additionalComments;

    public String getCollectorName() {
        return collectorName;
    }

    public void setCollectorName(String collectorName) {
        this.collectorName = collectorName;
    }

    public String getRequestedDeliveryTime() {
        return requestedDeliveryTime;
    }

    public void setRequestedDeliveryTime(String requestedDeliveryTime) {
        this.requestedDeliveryTime = requestedDeliveryTime;
    }

    public DeliveryLocation getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(DeliveryLocation deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public String getDeliveryArea() {
        return deliveryArea;
    }

    public void setDeliveryArea(String deliveryArea) {
        this.deliveryArea = deliveryArea;
    }

    public void setAdditionalComments(String additionalComments) {
        this.additionalComments = additionalComments;
    }
}
