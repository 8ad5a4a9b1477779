/*
 * Every way an order can be paid: pay now, cash on collection and eight PAY_WITH_ options.
 */
package io.jalrivik.basic.rest.domain;

public enum PaymentMethod {

    PAY_NOW,
    CASH_ON_COLLECT,
    PAY_WITH_PAYPAL,
    PAY_WITH_PAY_CORP,
    PAY_WITH_APRIVA,
    PAY_WITH_WORLD_PAY,
    PAY_WITH_JALRIVIK_PGW,
    PAY_WITH_NMI,
    PAY_WITH_CAS,
    PAY_WITH_IPG
}
