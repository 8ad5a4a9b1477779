/*
 * Checked exception with no message or cause; callers must catch or declare it.
 */
package io.jalrivik.basic.util.exception;

public class PaymentNotSupportedException extends Exception {
    public PaymentNotSupportedException() {
    }
}
