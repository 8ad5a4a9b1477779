package io.jalrivik.basic.rest.request;

/**
 * Body of the card-on-file store post; the card is the one of the transaction in the URL, so it is sent empty.
 */
public class SaveCardOnFIleRequest {

}
