/*
 * Mutable holder for one partial-payment web step: the class to go to afterwards, the transaction
 * id, the amount, the URL and a redirect URL id. Every field starts null and is filled through its
 * setter.
 */
package io.jalrivik.basic.rest.domain;

public class PartialPaymentWebFlow {

    /**
     * A Class object, not an instance, so the receiver decides how to start or build it.
     */
    private Class<?> redirectionClass;
    private String transactionId;
    private String amount;
    private String url;
    private String redirectUrlId;

    public Class<?> getRedirectionClass() {
        return redirectionClass;
    }

    public void setRedirectionClass(Class<?> redirectionClass) {
        this.redirectionClass = redirectionClass;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRedirectUrlId() {
        return redirectUrlId;
    }

    public void setRedirectUrlId(String redirectUrlId) {
        this.redirectUrlId = redirectUrlId;
    }
}
