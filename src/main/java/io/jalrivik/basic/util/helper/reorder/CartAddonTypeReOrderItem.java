/*
 * Represents one add-on type in a reorder check: its name as an old/new pair and the list of
 * subtype comparisons under it.
 */
package io.jalrivik.basic.util.helper.reorder;

import java.util.List;

public class CartAddonTypeReOrderItem {

    private CartReOrderChangedItem name;
    private List<CartAddonSubTypesReOrderItem> subtypes;

    public void setName(CartReOrderChangedItem name) {
        this.name = name;
    }

    public List<CartAddonSubTypesReOrderItem> getSubtypes() {
        return subtypes;
    }

    public void setSubtypes(List<CartAddonSubTypesReOrderItem> subtypes) {
        this.subtypes = subtypes;
    }

}
