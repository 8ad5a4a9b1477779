/*
 * Compares the chosen variant type: name and SKU as old/new string pairs and price as an old/new
 * price pair, the same shape as an add-on subtype comparison.
 */
package io.jalrivik.basic.util.helper.reorder;

public class CartVariantTypeReOrderItem {

    private CartReOrderChangedItem name;
    private CartReOrderChangedItem sku;
    private CartPriceReOrderChangedItem price;

    public void setName(CartReOrderChangedItem name) {
        this.name = name;
    }

    public CartReOrderChangedItem getSku() {
        return sku;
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
