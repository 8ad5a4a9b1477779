package io.jalrivik.basic.rest.response;

/**
 * Reply to the promo reservation delete. Only the type is used.
 */
public class PromoCodeCallBackSuccessResponse {

}
