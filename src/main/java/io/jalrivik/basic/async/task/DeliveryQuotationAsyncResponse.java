/*
 * Callback that hands a single delivery charge quotation back to its caller.
 */
package io.jalrivik.basic.async.task;

import io.jalrivik.basic.rest.domain.DeliveryChargesQuotation;

public interface DeliveryQuotationAsyncResponse {

    void updateResponse(DeliveryChargesQuotation deliveryChargesQuotation);
}
