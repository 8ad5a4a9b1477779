/*
 * Read-only list of delivery charge quotations; with no setter, it is null unless a reflective
 * reader fills it.
 */
package io.jalrivik.basic.rest.response;

import io.jalrivik.basic.rest.domain.DeliveryChargesQuotation;
import java.util.List;

public class DeliveryQuotationResponse {

    private List<DeliveryChargesQuotation> deliveryChargesQuotations;

    public List<DeliveryChargesQuotation> getDeliveryChargesQuotations() {
        return deliveryChargesQuotations;
    }
}
