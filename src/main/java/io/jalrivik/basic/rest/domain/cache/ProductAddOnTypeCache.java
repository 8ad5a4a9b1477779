/*
 * Middle level of the add-on tree: a named type held in a ProductAddOnCache, listing its
 * ProductAddOnSubTypeCache options.
 */
package io.jalrivik.basic.rest.domain.cache;

import io.realm.RealmList;
import io.realm.RealmObject;

public class ProductAddOnTypeCache extends RealmObject {

    private String name;
    private RealmList<ProductAddOnSubTypeCache> subTypes;

    public String getName() {
        return name;
    }

    public RealmList<ProductAddOnSubTypeCache> getSubTypes() {
        return subTypes;
    }

}
