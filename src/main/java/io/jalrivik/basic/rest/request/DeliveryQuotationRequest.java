/*
 * Has the same shape as the delivery validation request: one DeliveryLocation, stored by reference
 * through the setter and null until set.
 */
package io.jalrivik.basic.rest.request;

import io.jalrivik.basic.rest.domain.DeliveryLocation;

/**
 * Asks for the delivery quotations to an address.
 */
public class DeliveryQuotationRequest {

    private DeliveryLocation deliveryAddress;

    public DeliveryLocation getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(DeliveryLocation deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }
}
