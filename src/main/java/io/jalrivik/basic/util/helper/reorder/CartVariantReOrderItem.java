/*
 * Holds the variant part of a reorder check: the variant name as an old/new pair and a single type
 * comparison rather than a list.
 */
package io.jalrivik.basic.util.helper.reorder;

public class CartVariantReOrderItem {

    private CartReOrderChangedItem name;
    private CartVariantTypeReOrderItem types;

    public void setName(CartReOrderChangedItem name) {
        this.name = name;
    }

    public CartVariantTypeReOrderItem getTypes() {
        return types;
    }

    public void setTypes(CartVariantTypeReOrderItem types) {
        this.types = types;
    }

}
