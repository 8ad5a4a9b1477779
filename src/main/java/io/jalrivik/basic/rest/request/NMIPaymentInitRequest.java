package io.jalrivik.basic.rest.request;

/**
 * Body of the NMI payment init post. No caller sets a field, so it is sent empty.
 */
public class NMIPaymentInitRequest {

}
