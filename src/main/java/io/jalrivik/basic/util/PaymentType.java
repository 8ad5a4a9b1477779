/*
 * The fixed set of payment types known to the app.
 */
package io.jalrivik.basic.util;

public enum PaymentType {
    APRIVA,
    PAY_CORP,
    NMI,
    JALRIVIK_PGW,
    CAS,
    IPG,
    CREDIT_CALL
}
