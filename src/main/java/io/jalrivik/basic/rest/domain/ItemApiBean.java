/*
 * A read-only item: id, name, image, description and price, the price kept as a string rather than
 * a number.
 */
package io.jalrivik.basic.rest.domain;

public class ItemApiBean {

    private String itemId;
    private String itemName;
    private String itemImage;
    private String itemDescription;
    private String price;

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemImage() {
        return itemImage;
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public String getPrice() {
        return price;
    }
}
