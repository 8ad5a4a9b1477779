/*
 * A payment to retry, stored by ContextHelper in a Gson JSON list. paymentType is the match key,
 * so removing one item drops every stored item with an equal paymentType. An item whose
 * paymentType is null is never removed that way.
 */
package io.jalrivik.basic.util;

public class PaymentRetryItem {

    private String paymentType;
    private String url;
    private PaymentRetryAdditionalDetails paymentRetryAdditionalDetails;

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public PaymentRetryAdditionalDetails getPaymentRetryAdditionalDetails() {
        return paymentRetryAdditionalDetails;
    }

    public void setPaymentRetryAdditionalDetails(PaymentRetryAdditionalDetails paymentRetryAdditionalDetails) {
        this.paymentRetryAdditionalDetails = paymentRetryAdditionalDetails;
    }

}
