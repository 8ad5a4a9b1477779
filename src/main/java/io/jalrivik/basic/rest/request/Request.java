package io.jalrivik.basic.rest.request;

/**
 * Empty request body, for posts that carry nothing (tap init and validate, creditcall init).
 */
public class Request {

}
