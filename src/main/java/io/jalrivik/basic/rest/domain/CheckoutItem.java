/*
 * One line of an order, filled only through setters: product id, quantity, variant id and add-on
 * sub-type ids; the class has no getters.
 */
package io.jalrivik.basic.rest.domain;

import java.util.List;

public class CheckoutItem {

    private String productId;
    private int quantity;
    private String variantId;
    private List<String> addOnSubTypeIds;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setVariantId(String variantId) {
        this.variantId = variantId;
    }

    public void setAddOnSubTypeIds(List<String> addOnSubTypeIds) {
        this.addOnSubTypeIds = addOnSubTypeIds;
    }
}
