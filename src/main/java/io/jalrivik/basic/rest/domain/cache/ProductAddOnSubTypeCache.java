/*
 * Leaf of the add-on tree: one selectable option with a sku, a name and a linked PriceCache, which
 * is null when no price was stored.
 */
package io.jalrivik.basic.rest.domain.cache;

import io.realm.RealmObject;

public class ProductAddOnSubTypeCache extends RealmObject {

    private String sku;
    private String name;
    private PriceCache price;

    public String getSku() {
        return sku;
    }

    public String getName() {
        return name;
    }

    public PriceCache getPrice() {
        return price;
    }

}
