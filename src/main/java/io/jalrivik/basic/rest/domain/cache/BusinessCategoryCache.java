/*
 * Realm record linking one cached category to the full product details listed under it, keyed by a
 * string id.
 */
package io.jalrivik.basic.rest.domain.cache;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class BusinessCategoryCache extends RealmObject {

    /**
     * Primary key that can be set but is never read back by this class. getCategory has no
     * matching setter.
     */
    @PrimaryKey
    private String id;
    private CategoryCache category;
    private RealmList<ProductFullDetailsCache> productsFullDetails;

    public void setId(String id) {
        this.id = id;
    }

    public CategoryCache getCategory() {
        return category;
    }

    public RealmList<ProductFullDetailsCache> getProductsFullDetails() {
        return productsFullDetails;
    }

    public void setProductsFullDetails(RealmList<ProductFullDetailsCache> productsFullDetails) {
        this.productsFullDetails = productsFullDetails;
    }

}
