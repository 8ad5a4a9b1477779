/*
 * Named variant group whose types list holds each variant option with its sku, price and optional
 * promotional price.
 */
package io.jalrivik.basic.rest.domain.cache;

import io.realm.RealmList;
import io.realm.RealmObject;

public class ProductVariantCache extends RealmObject {

    private String name;
    private RealmList<ProductVariantTypeCache> types;

    public String getName() {
        return name;
    }

    public RealmList<ProductVariantTypeCache> getTypes() {
        return types;
    }

}
