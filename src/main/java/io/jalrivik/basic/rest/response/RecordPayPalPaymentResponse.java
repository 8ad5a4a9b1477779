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

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Payment getPayment() {
        return payment;
    }

    public void setPayment(Payment payment) {
        this.payment = payment;
    }

    public static class Payment {

        private String payerId;

        public String getPayerId() {
            return payerId;
        }

        public void setPayerId(String payerId) {
            this.payerId = payerId;
        }
    }
}
