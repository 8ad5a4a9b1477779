/*
 * A status code plus a list of area names where delivery is offered; both fields stay null until
 * set or filled.
 */
package io.jalrivik.basic.rest.response;

import java.util.List;

public class ContactInfoResponse {

    private String statusCode;
    /**
     * Plain strings here, unlike the structured areas in BusinessInfoResponse.
     */
    private List<String> deliverySupportedAreas;

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public List<String> getDeliverySupportedAreas() {
        return deliverySupportedAreas;
    }

    public void setDeliverySupportedAreas(List<String> deliverySupportedAreas) {
        this.deliverySupportedAreas = deliverySupportedAreas;
    }
}
