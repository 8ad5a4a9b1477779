/*
 * Fallback card-on-file handler that supports no partial payment: every call throws
 * PaymentNotSupportedException, so callers must catch it rather than expect a flow or null.
 */
package io.jalrivik.basic.util.helper.payment;

import io.jalrivik.basic.rest.domain.PartialPaymentWebFlow;
import io.jalrivik.basic.util.exception.PaymentNotSupportedException;

public class DefaultCardOnFilePartialPaymentHandler implements CardOnFilePartialPaymentHandler {

    @Override
    public PartialPaymentWebFlow paymentFlowHandle(String transactionId, String amount, String url) throws PaymentNotSupportedException {

        throw new PaymentNotSupportedException();
    }
}
