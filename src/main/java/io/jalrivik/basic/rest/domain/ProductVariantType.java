/*
 * A product variant: its name and SKU, both read-only.
 */
package io.jalrivik.basic.rest.domain;

public class ProductVariantType {

    private String name;
    private String sku;

    public String getName() {
        return name;
    }

    public String getSku() {
        return sku;
    }
}
