/*
 * Declares no fields, so its instances carry no data.
 */
package io.jalrivik.basic.rest.domain;

public class CustomDeliveryValidationResponse {

}
