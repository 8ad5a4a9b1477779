/*
 * Compact cached product keyed by product id: name, thumbnail, a price range, an optional
 * promotional price, tax percentage, rating and comment count, all read-only.
 */
package io.jalrivik.basic.rest.domain.cache;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ProductSummaryCache extends RealmObject {

    @PrimaryKey
    private String productId;
    private String name;
    private String thumbImage;
    /**
     * A lowest-to-highest range rather than a single amount; null when no range was stored.
     */
    private PriceRangeCache price;
    /**
     * Null when no promotion was stored, so callers must check it before reading its amount or
     * dates.
     */
    private PromotionalPrice promotionalPrice;
    private double taxPercentage;
    private double ratings;
    /**
     * An int count of comments, not their text.
     */
    private int comments;

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getThumbImage() {
        return thumbImage;
    }

    public PriceRangeCache getPrice() {
        return price;
    }

    public PromotionalPrice getPromotionalPrice() {
        return promotionalPrice;
    }

    public double getTaxPercentage() {
        return taxPercentage;
    }

    public double getRatings() {
        return ratings;
    }

    public int getComments() {
        return comments;
    }

}
