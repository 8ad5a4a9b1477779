/*
 * Mutable holder for one checkout line: product name, quantity, currency, add-on text and price.
 * Values come in through setters only, and the class itself offers no getters.
 */
package io.jalrivik.basic.adapter;

public class CheckoutProduct {

    private String productName;
    private int quantity;
    private String currency;
    private String addOns;
    private double price;

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setAddOns(String addOns) {
        this.addOns = addOns;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
