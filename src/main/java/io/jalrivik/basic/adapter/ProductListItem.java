/*
 * One product row. Id, name, description and price are public strings, while the poster URL is
 * private and read only through its getter.
 */
package io.jalrivik.basic.adapter;

public class ProductListItem {

    public String itemId;
    public String itemName;
    public String itemDescription;
    public String itemPrice;
    private String itemPosterUrl;

    /**
     * The poster URL is the third argument, before description and price, which differs from the
     * field order.
     */
    public ProductListItem(String itemId, String itemName, String itemPosterUrl, String itemDescription, String itemPrice) {
        this.itemId = itemId;
        this.itemName = itemName;
        this.itemPosterUrl = itemPosterUrl;
        this.itemDescription = itemDescription;
        this.itemPrice = itemPrice;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemPosterUrl() {
        return itemPosterUrl;
    }
}
