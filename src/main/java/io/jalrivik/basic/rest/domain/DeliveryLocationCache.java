package io.jalrivik.basic.rest.domain;

/**
 * A delivery address as saved on the device: the address with its id and tag.
 */
public class DeliveryLocationCache extends DeliveryLocation {

    private String deliveryLocationId;
    private String tag;

    public void setDeliveryLocationId(String deliveryLocationId) {
        this.deliveryLocationId = deliveryLocationId;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
