package io.jalrivik.basic.rest.response;

/**
 * Reply to the PayPal record post. transactionId is null on failure, and code then says why.
 */
public class RecordPayPalPaymentResponse {

    private String transactionId;
    private String code;
    private Payment payment;

    public String getTransactionId() {
        return transactionId;
    }

    public String getCode() {
        return code;
    }

    public Payment getPayment() {
        return payment;
    }

    public static class Payment {

        private String payerId;

        public String getPayerId() {
            return payerId;
        }
    }
}
