/*
 * Top of a three-level add-on tree: a named group whose types each list their own selectable
 * subtypes.
 */
package io.jalrivik.basic.rest.domain.cache;

import io.realm.RealmList;
import io.realm.RealmObject;

public class ProductAddOnCache extends RealmObject {

    private String name;
    private RealmList<ProductAddOnTypeCache> types;

    public String getName() {
        return name;
    }

    public RealmList<ProductAddOnTypeCache> getTypes() {
        return types;
    }

}
