package io.jalrivik.basic.rest.request;

/**
 * Body of the Apriva and Jalrivik PGW payment init posts. No caller sets a field, so it is sent empty.
 */
public class AprivaPaymentInitRequest {

}
