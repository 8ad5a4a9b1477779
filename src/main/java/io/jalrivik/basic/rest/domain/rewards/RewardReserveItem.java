/*
 * Item for reserving a reward: product id, variant id, quantity and chosen add-on subtype ids.
 * Setters fill the fields, and the class has no getters.
 */
package io.jalrivik.basic.rest.domain.rewards;

import java.util.ArrayList;

public class RewardReserveItem {

    private String productId;
    private String variantId;
    private int quantity;
    private ArrayList<String> addOnSubTypeIds;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setVariantId(String variantId) {
        this.variantId = variantId;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     * Stores the given list reference, so changes the caller makes to that list afterwards show
     * through.
     */
    public void setAddOnSubTypeIds(ArrayList<String> addOnSubTypeIds) {
        this.addOnSubTypeIds = addOnSubTypeIds;
    }
}
