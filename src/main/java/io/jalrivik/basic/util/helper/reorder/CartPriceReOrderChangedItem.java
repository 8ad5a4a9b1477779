/*
 * Holds an immutable old and new price, both as strings, so comparing them as prices needs parsing
 * first; "10.0" and "10.00" differ as text.
 */
package io.jalrivik.basic.util.helper.reorder;

public class CartPriceReOrderChangedItem {

    private String oldPrice;
    private String newPrice;

    public CartPriceReOrderChangedItem(String oldPrice, String newPrice) {
        this.oldPrice = oldPrice;
        this.newPrice = newPrice;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public String getNewPrice() {
        return newPrice;
    }

}
