/*
 * Stages a payment can start from: the first attempt or a retry.
 */
package io.jalrivik.basic.util;

public enum PaymentStartStage {
    INITAIL,
    AUTOMATIC_RETRY,
    USER_RETRY,
    PAYMENT_RETRY
}
