/*
 * Realm record joining a full ProductCache and its ProductSummaryCache under one primary-key id,
 * which this class can set but never reads back.
 */
package io.jalrivik.basic.rest.domain.cache;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ProductFullDetailsCache extends RealmObject {

    @PrimaryKey
    private String id;
    private ProductCache product;
    private ProductSummaryCache productSummary;

    public void setId(String id) {
        this.id = id;
    }

    public ProductCache getProduct() {
        return product;
    }

    public ProductSummaryCache getProductSummary() {
        return productSummary;
    }

}
