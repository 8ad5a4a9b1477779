package io.jalrivik.basic.rest.request;

/**
 * A delivery area of the business (BusinessInfoResponse.deliverySupportedAreas). deliveryCharge is a
 * number in text form; callers read it through Double.valueOf.
 */
public class DeliverySupportedArea {

    private String deliveryAreaId;
    private String state;
    private String locality;
    private String deliveryCharge;

    public String getDeliveryAreaId() {
        return deliveryAreaId;
    }

    public String getState() {
        return state;
    }

    public String getLocality() {
        return locality;
    }

    public String getDeliveryCharge() {
        return deliveryCharge;
    }
}
