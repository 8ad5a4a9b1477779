/*
 * One reward group from a campaign: a group id, a caption, a count and the product details it
 * offers, all read-only.
 */
package io.jalrivik.basic.rest.domain.rewards;

import io.jalrivik.basic.rest.response.ProductDetailResponse;
import java.util.ArrayList;

public class RewardItem {

    private int groupId;
    private String caption;
    private int count;
    /**
     * Null when absent; each entry is a full ProductDetailResponse.
     */
    private ArrayList<ProductDetailResponse> products;

    public int getGroupId() {
        return groupId;
    }

    public String getCaption() {
        return caption;
    }

    public int getCount() {
        return count;
    }

    public ArrayList<ProductDetailResponse> getProducts() {
        return products;
    }
}
