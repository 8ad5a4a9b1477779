/*
 * Describes one add-on chosen on a cart line: SKU, label, name, subtype name and price, each
 * stored and returned unchanged.
 */
package io.jalrivik.basic.util.helper.dao;

public class CartItemAddon {

    private String addonSku;
    private String label;
    private String name;
    private String subTypeName;
    /**
     * As a double, adding add-on prices can carry binary rounding error; 0.1 + 0.2 gives
     * 0.30000000000000004.
     */
    private double price;

    public String getAddonSku() {
        return addonSku;
    }

    public void setAddonSku(String addonSku) {
        this.addonSku = addonSku;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubTypeName() {
        return subTypeName;
    }

    public void setSubTypeName(String subTypeName) {
        this.subTypeName = subTypeName;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

}
