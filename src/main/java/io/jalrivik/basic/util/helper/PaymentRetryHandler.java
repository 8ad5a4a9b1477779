/*
 * Callbacks a payment flow reports to: network errors, success or failure with an untyped
 * response, and saving a payment type for retry.
 */
package io.jalrivik.basic.util.helper;

import io.jalrivik.basic.util.PaymentType;

public interface PaymentRetryHandler {

    void networkErrorFlowHandle(String message);

    void onPaymentSuccess(Object response);

    void onPaymentFailure(Object response);

    void addRetryPaymentToSharedPreference(PaymentType paymentType);
}
