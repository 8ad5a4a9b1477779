package io.jalrivik.basic.rest.request;

/**
 * Body of the PayCorp payment init post. No caller sets a field, so it is sent empty.
 */
public class PayCorpPaymentInitializeRequest {

}
