/*
 * Describes the variant chosen for a cart line: a double price, a label, and a type name and SKU
 * for the chosen type.
 */
package io.jalrivik.basic.util.helper.dao;

public class CartItemVariant {

    /**
     * Reads 0.0 until setPrice runs, so an unset price cannot be told apart from a zero one.
     */
    private double price;
    private String label;
    private String typeName;
    private String typeSku;

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeSku() {
        return typeSku;
    }

    public void setTypeSku(String typeSku) {
        this.typeSku = typeSku;
    }

}
