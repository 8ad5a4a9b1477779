/*
 * Compares one add-on subtype between two states: the name and SKU as old/new string pairs, and
 * the price as an old/new price pair.
 */
package io.jalrivik.basic.util.helper.reorder;

public class CartAddonSubTypesReOrderItem {

    private CartReOrderChangedItem name;
    private CartReOrderChangedItem sku;
    private CartPriceReOrderChangedItem price;

    public CartReOrderChangedItem getName() {
        return name;
    }

    public void setName(CartReOrderChangedItem name) {
        this.name = name;
    }

    public void setSku(CartReOrderChangedItem sku) {
        this.sku = sku;
    }

    public CartPriceReOrderChangedItem getPrice() {
        return price;
    }

    public void setPrice(CartPriceReOrderChangedItem price) {
        this.price = price;
    }

}
