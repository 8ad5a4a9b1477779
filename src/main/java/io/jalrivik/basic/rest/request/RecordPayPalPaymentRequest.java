package io.jalrivik.basic.rest.request;

/**
 * Body of the PayPal record post: the id of the payment the PayPal SDK confirmed.
 */
public class RecordPayPalPaymentRequest {

    private String paymentId;

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }
}
