/*
 * Pairs a cached product summary with a favourite flag.
 */
package io.jalrivik.basic.rest.domain;

import io.jalrivik.basic.rest.domain.cache.ProductSummaryCache;

public class FavouriteProduct {

    /**
     * Fixed at construction; only the flag can change later, through setFavourited.
     */
    private ProductSummaryCache productSummaryCache;
    private boolean favourited;

    public FavouriteProduct(ProductSummaryCache productSummaryCache, boolean favourited) {
        this.productSummaryCache = productSummaryCache;
        this.favourited = favourited;
    }

    public ProductSummaryCache getProductSummaryCache() {
        return productSummaryCache;
    }

    public boolean isFavourited() {
        return favourited;
    }

    public void setFavourited(boolean favourited) {
        this.favourited = favourited;
    }
}
