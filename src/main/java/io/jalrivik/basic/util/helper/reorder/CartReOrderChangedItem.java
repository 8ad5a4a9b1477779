/*
 * Holds an immutable pair of an old and a new string value, set once by the constructor.
 */
package io.jalrivik.basic.util.helper.reorder;

public class CartReOrderChangedItem {

    private String oldValue;
    private String newValue;

    public CartReOrderChangedItem(String oldValue, String newValue) {
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public String getOld() {
        return oldValue;
    }

}
