/*
 * Holds the add-on type comparisons for one reordered cart line as a list of
 * CartAddonTypeReOrderItem.
 */
package io.jalrivik.basic.util.helper.reorder;

import java.util.List;

public class CartAddonReOrderItem {

    private List<CartAddonTypeReOrderItem> types;

    public List<CartAddonTypeReOrderItem> getTypes() {
        return types;
    }

    public void setTypes(List<CartAddonTypeReOrderItem> types) {
        this.types = types;
    }

}
