/*
 * Ties a reward item id and a group id to a quantity and the CartItem chosen for that reward.
 */
package io.jalrivik.basic.rest.domain.rewards;

import io.jalrivik.basic.util.helper.dao.CartItem;

public class RewardCartItem {

    private String rewardItemId;
    private int groupId;
    /**
     * Has a setter but no getter, so this class never exposes it.
     */
    private int count;
    private CartItem cartItem;

    public String getRewardItemId() {
        return rewardItemId;
    }

    public void setRewardItemId(String rewardItemId) {
        this.rewardItemId = rewardItemId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public CartItem getCartItem() {
        return cartItem;
    }

    /**
     * Keeps the caller's CartItem reference as given, so later changes to that object are visible
     * through getCartItem.
     */
    public void setCartItem(CartItem cartItem) {
        this.cartItem = cartItem;
    }
}
