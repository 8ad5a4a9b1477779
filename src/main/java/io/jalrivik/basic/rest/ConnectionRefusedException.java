/*
 * Checked exception that can be created with or without an underlying cause.
 */
package io.jalrivik.basic.rest;

public class ConnectionRefusedException extends Exception {
    public ConnectionRefusedException() {
    }

    public ConnectionRefusedException(Throwable throwable) {
        super(throwable);
    }
}
