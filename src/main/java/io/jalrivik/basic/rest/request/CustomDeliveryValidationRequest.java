/*
 * Wraps one DeliveryLocation. The setter keeps the caller's reference, so changes made to that
 * object after setting show up here.
 */
package io.jalrivik.basic.rest.request;

import io.jalrivik.basic.rest.domain.DeliveryLocation;

/**
 * Asks whether the store delivers to an address.
 */
public class CustomDeliveryValidationRequest {

    private DeliveryLocation deliveryAddress;

    public DeliveryLocation getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(DeliveryLocation deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }
}
