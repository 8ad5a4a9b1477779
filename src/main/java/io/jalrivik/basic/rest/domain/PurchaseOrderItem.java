/*
 * Describes one ordered product line: product and variant ids and names, a quantity, two prices,
 * chosen add-ons and a redeemable flag. Every field except itemPrice has a setter, so itemPrice
 * keeps its default 0.0 unless something fills it without a setter.
 */
package io.jalrivik.basic.rest.domain;

import java.util.List;

public class PurchaseOrderItem {

    private String productId;
    private String productName;
    private String variantId;
    private String variantName;
    /**
     * Plain int with no bound check, so zero or negative quantities pass through unchanged.
     */
    private int count;
    /**
     * Kept apart from variantPrice. Nothing here adds the two prices together or multiplies them
     * by count, so any line total is left to callers.
     */
    private double itemPrice;
    private double variantPrice;
    /**
     * Null until set. The setter stores the caller's list reference, so later edits to that list
     * show up here.
     */
    private List<PurchaseOrderItemAddon> addOns;
    private boolean redeemable;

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

    public String getVariantId() {
        return variantId;
    }

    public void setVariantId(String variantId) {
        this.variantId = variantId;
    }

    public String getVariantName() {
        return variantName;
    }

    public void setVariantName(String variantName) {
        this.variantName = variantName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getItemPrice() {
        return itemPrice;
    }

    public double getVariantPrice() {
        return variantPrice;
    }

    public void setVariantPrice(double variantPrice) {
        this.variantPrice = variantPrice;
    }

    public List<PurchaseOrderItemAddon> getAddOns() {
        return addOns;
    }

    public void setAddOns(List<PurchaseOrderItemAddon> addOns) {
        this.addOns = addOns;
    }

    public boolean isRedeemable() {
        return redeemable;
    }

    public void setRedeemable(boolean redeemable) {
        this.redeemable = redeemable;
    }
}
