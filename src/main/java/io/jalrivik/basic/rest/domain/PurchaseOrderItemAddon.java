/*
 * Read-only view of one add-on chosen for an order item: its name, its type and subtype names, the
 * subtype id and its price as a double.
 */
package io.jalrivik.basic.rest.domain;

public class PurchaseOrderItemAddon {

    private String addOnName;
    private String addOnTypeName;
    private String addOnSubTypeName;
    private String addOnSubTypeId;
    private double addOnPrice;

    public String getAddOnName() {
        return addOnName;
    }

    public String getAddOnTypeName() {
        return addOnTypeName;
    }

    public String getAddOnSubTypeName() {
        return addOnSubTypeName;
    }

    public String getAddOnSubTypeId() {
        return addOnSubTypeId;
    }

    public double getAddOnPrice() {
        return addOnPrice;
    }
}
