/*
 * Builds the partial payment web flow for a saved card routed to WorldPayPaymentWebViewActivity,
 * copying the transaction id, amount and URL through unchanged.
 */
package io.jalrivik.basic.util.helper.payment;

import io.jalrivik.basic.activity.WorldPayPaymentWebViewActivity;
import io.jalrivik.basic.rest.domain.PartialPaymentWebFlow;
import io.jalrivik.basic.util.exception.PaymentNotSupportedException;

public class WorldPayCardOnFilePartialPaymentHandler implements CardOnFilePartialPaymentHandler {

    @Override
    public PartialPaymentWebFlow paymentFlowHandle(String transactionId, String amount, String url) throws PaymentNotSupportedException {
        PartialPaymentWebFlow partialPaymentWebFlow = new PartialPaymentWebFlow();
        partialPaymentWebFlow.setRedirectionClass(WorldPayPaymentWebViewActivity.class);
        partialPaymentWebFlow.setTransactionId(transactionId);
        partialPaymentWebFlow.setAmount(amount);
        partialPaymentWebFlow.setUrl(url);
        // Only this key and the activity class differ from the Apriva handler. The three caller
        // values are stored as given with no checks, so null passes straight through.
        partialPaymentWebFlow.setRedirectUrlId("WORLD_PAY_PAYMENT_WINDOW_URL");

        return partialPaymentWebFlow;
    }
}
