/*
 * Describes one reward item with its id, caption, an integer count, the ProductDetailResponse list
 * attached to it and an integer group id.
 */
package io.jalrivik.basic.util.helper.dao.rewards;

import io.jalrivik.basic.rest.response.ProductDetailResponse;

import java.util.ArrayList;

public class RewardItemForFlatMap {

    private String rewardItemId;
    private String caption;
    private int count;
    private ArrayList<ProductDetailResponse> products;
    /**
     * A plain int that is 0 when unset, so a real group 0 cannot be told apart from a missing one.
     */
    private int groupId;

    public String getRewardItemId() {
        return rewardItemId;
    }

    public void setRewardItemId(String rewardItemId) {
        this.rewardItemId = rewardItemId;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<ProductDetailResponse> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<ProductDetailResponse> products) {
        this.products = products;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

}
