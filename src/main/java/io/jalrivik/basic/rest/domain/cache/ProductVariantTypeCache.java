/*
 * One variant option with a sku, a name, a regular price and an optional promotional price. Name
 * is the only field with a setter.
 */
package io.jalrivik.basic.rest.domain.cache;

import io.realm.RealmObject;

public class ProductVariantTypeCache extends RealmObject {

    private String sku;
    private String name;
    private PriceCache price;
    /**
     * Null unless a promotion was stored for this variant.
     */
    private PromotionalPrice promotionalPrice;

    public String getSku() {
        return sku;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PriceCache getPrice() {
        return price;
    }

    public PromotionalPrice getPromotionalPrice() {
        return promotionalPrice;
    }

}
