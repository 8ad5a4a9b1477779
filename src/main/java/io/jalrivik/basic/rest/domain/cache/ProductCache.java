/*
 * Full cached product keyed by product id: name, description, image and category lists of wrapped
 * strings, one variant group, add-on groups, a tax percentage and an order-ahead flag. Except for
 * the description setter, all fields are read-only here.
 */
package io.jalrivik.basic.rest.domain.cache;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ProductCache extends RealmObject {

    @PrimaryKey
    private String productId;
    private String name;
    /**
     * Has a setter but no getter in this class.
     */
    private String description;
    private RealmList<RealmString> images;
    private RealmList<RealmString> categories;
    /**
     * Holds one ProductVariantCache, whose types list carries each variant with its own sku and
     * price.
     */
    private ProductVariantCache variants;
    private RealmList<ProductAddOnCache> addOns;
    /**
     * A double that nothing in the class applies to a price.
     */
    private double taxPercentage;
    private boolean activeForOrderAhead;

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public RealmList<RealmString> getImages() {
        return images;
    }

    public ProductVariantCache getVariants() {
        return variants;
    }

    public RealmList<ProductAddOnCache> getAddOns() {
        return addOns;
    }

    public double getTaxPercentage() {
        return taxPercentage;
    }

    public boolean isActiveForOrderAhead() {
        return activeForOrderAhead;
    }

}
