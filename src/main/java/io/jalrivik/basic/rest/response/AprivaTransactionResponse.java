/*
 * Wraps one Apriva transaction request data object as the content of an Apriva transaction
 * response, exposed through a plain getter and setter.
 */
package io.jalrivik.basic.rest.response;

public class AprivaTransactionResponse {

    private AprivaTransactionRequestData TransactionRequestData;

    public AprivaTransactionRequestData getTransactionRequestData() {
        return TransactionRequestData;
    }

    public void setTransactionRequestData(AprivaTransactionRequestData transactionRequestData) {
        TransactionRequestData = transactionRequestData;
    }
}
