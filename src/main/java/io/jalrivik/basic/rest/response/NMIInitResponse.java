package io.jalrivik.basic.rest.response;

/**
 * Reply to a payment init post: the gateway page to open.
 */
public class NMIInitResponse {

    private String paymentUrl;

    public String getPaymentUrl() {
        return paymentUrl;
    }

    public void setPaymentUrl(String paymentUrl) {
        this.paymentUrl = paymentUrl;
    }
}
