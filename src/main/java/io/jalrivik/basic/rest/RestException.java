package io.jalrivik.basic.rest;

/**
 * Checked exception for a call that failed in transport or whose answer could not be read.
 */
public class RestException extends Exception {

    public RestException(String message) {
        super(message);
    }

    public RestException(Throwable throwable) {
        super(throwable);
    }
}
