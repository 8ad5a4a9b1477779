/*
 * Describes a stock entry for the cart by product id, variant id, image URL, display name and
 * price, all kept as strings.
 */
package io.jalrivik.basic.util.helper.dao;

public class CartStockItem {

    private String productId;
    private String variantId;
    private String imageUrl;
    /**
     * The price is text rather than a number, unlike the double prices on cart variants and
     * add-ons, so it must be parsed before any arithmetic.
     */
    private String price;
    private String productName;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getVariantId() {
        return variantId;
    }

    public void setVariantId(String variantId) {
        this.variantId = variantId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

}
