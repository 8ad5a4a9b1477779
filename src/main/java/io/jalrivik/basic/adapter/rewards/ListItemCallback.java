/*
 * Groups the single-method listeners that reward and stamp-card lists use to report a choice back:
 * a reserve or cancel that has finished, a variant picked, a product picked, a list of redeemable
 * products, or a reserve-stamp request ready for the cart.
 */
package io.jalrivik.basic.adapter.rewards;

import io.jalrivik.basic.rest.domain.rewards.RewardCartItem;
import io.jalrivik.basic.rest.request.ReserveStampRequest;
import io.jalrivik.basic.util.helper.dao.CartItemVariant;

import java.util.ArrayList;

public interface ListItemCallback {

    interface StampCardReserveListener {
        void onStampCardReservedOrCancelled();
    }

    interface VariantSelectionListener {
        void onVariantSelected(CartItemVariant cartItemVariant);
    }

    interface ProductSelectionListener {
        void onProductSelected(RewardCartItem rewardCartItem);
    }

    interface FlatMapRedeemableProductSelectionCallback {
        void onRedeemableProductSelected(ArrayList<RewardCartItem> rewardCartItems);
    }

    interface StampCardProductRedeemAddToCartSelectionListener {
        void onStampCardCartItemsSelected(ReserveStampRequest reserveStampRequest);
    }
}
