/*
 * Defines a single-method contract that turns a transaction id, a string amount and a URL into a
 * PartialPaymentWebFlow, or throws PaymentNotSupportedException.
 */
package io.jalrivik.basic.util.helper.payment;

import io.jalrivik.basic.rest.domain.PartialPaymentWebFlow;
import io.jalrivik.basic.util.exception.PaymentNotSupportedException;

public interface CardOnFilePartialPaymentHandler {

    PartialPaymentWebFlow paymentFlowHandle(String transactionId, String amount, String url) throws PaymentNotSupportedException;
}
