package io.jalrivik.basic.rest.response;

/**
 * 2xx body of a payment completion call. Only the type is used.
 */
public class PayCorpPaymentCompleteResponse {

}
