/*
 * A delivery price quote: a label to show and its amount as a double.
 */
package io.jalrivik.basic.rest.domain;

public class DeliveryChargesQuotation {

    private String displayName;
    private double amount;

    public String getDisplayName() {
        return displayName;
    }

    public double getAmount() {
        return amount;
    }
}
