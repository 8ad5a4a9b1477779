/*
 * Realm record of one favourite: an int favourite id as primary key, the product id and a business
 * store string.
 */
package io.jalrivik.basic.rest.domain.cache;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class FavouriteCache extends RealmObject {

    /**
     * Primary key, so each stored favourite needs a distinct id.
     */
    @PrimaryKey
    private int favouriteId;
    private String productId;
    private String businessStore;

    public FavouriteCache(int favouriteId, String productId, String businessStore) {
        this.favouriteId = favouriteId;
        this.productId = productId;
        this.businessStore = businessStore;
    }

    public String getProductId() {
        return productId;
    }

}
