/*
 * Represents one product line in the cart: product id and name, image, a currency code string,
 * quantity, the chosen variant, a list of add-ons, a redeemed flag, a reservation id and a tax
 * amount. The variant and each add-on are separate beans with their own double price. All values
 * are stored as given, with no derived totals.
 */
package io.jalrivik.basic.util.helper.dao;

import java.util.List;

public class CartItem {

    private String productId;
    private String productName;
    private String image;
    /**
     * The currency here is a plain string, unlike the Currency object BusinessInfo carries.
     */
    private String currency;
    /**
     * No range check is made, so a zero or negative quantity is stored as given.
     */
    private int quantity;
    private CartItemVariant variant;
    /**
     * Null until set; the setter keeps the caller's list itself rather than a copy.
     */
    private List<CartItemAddon> addons;
    /**
     * Defaults to false until set.
     */
    private boolean redeemedItem;
    private String reservationId;
    /**
     * A double that reads 0.0 until setTax runs; it is stored unchanged.
     */
    private double tax;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public CartItemVariant getVariant() {
        return variant;
    }

    public void setVariant(CartItemVariant variant) {
        this.variant = variant;
    }

    public List<CartItemAddon> getAddons() {
        return addons;
    }

    public void setAddons(List<CartItemAddon> addons) {
        this.addons = addons;
    }

    public boolean isRedeemedItem() {
        return redeemedItem;
    }

    public void setRedeemedItem(boolean redeemedItem) {
        this.redeemedItem = redeemedItem;
    }

    public String getReservationId() {
        return reservationId;
    }

    public void setReservationId(String reservationId) {
        this.reservationId = reservationId;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }

}
