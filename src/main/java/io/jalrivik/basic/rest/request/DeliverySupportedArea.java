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

    public void setDeliveryAreaId(String deliveryAreaId) {
        this.deliveryAreaId = deliveryAreaId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getDeliveryCharge() {
        return deliveryCharge;
    }

    public void setDeliveryCharge(String deliveryCharge) {
        this.deliveryCharge = deliveryCharge;
    }
}
