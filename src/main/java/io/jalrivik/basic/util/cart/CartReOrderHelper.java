/*
 * Compares a cart line's stored price with the new prices carried by a re-order item. getCartItem
 * finds the non-redeemed cart line for the product, and getItemUnitPrice adds up its variant and
 * addon prices. getNewFullPrice sums the parsed new-price strings of the re-order item.
 * isProductChangesButPriceNotChanged multiplies both results by the cart line's quantity and
 * compares them. All methods are static and keep no state.
 */
package io.jalrivik.basic.util.cart;

import android.content.Context;
import android.support.annotation.Nullable;

import io.jalrivik.basic.util.helper.CartHelper;
import io.jalrivik.basic.util.helper.dao.CartItem;
import io.jalrivik.basic.util.helper.dao.CartItemAddon;
import io.jalrivik.basic.util.helper.reorder.CartAddonReOrderItem;
import io.jalrivik.basic.util.helper.reorder.CartAddonSubTypesReOrderItem;
import io.jalrivik.basic.util.helper.reorder.CartAddonTypeReOrderItem;
import io.jalrivik.basic.util.helper.reorder.CartPriceReOrderChangedItem;
import io.jalrivik.basic.util.helper.reorder.CartReOrderItem;

import java.util.ArrayList;
import java.util.List;

public class CartReOrderHelper {



    /**
     * Unit price is the variant price plus each addon price. For example, variant 5.0 with addons
     * 1.5 and 0.5 gives 7.0, and no addons gives the variant price alone.
     */
    public static double getItemUnitPrice(CartItem line){
        double unitPrice = line.getVariant().getPrice();
        List<CartItemAddon> addons = line.getAddons();
        for(CartItemAddon addonItem : addons) {
            unitPrice += addonItem.getPrice();
        }
        return unitPrice;
    }

    public static double getNewFullPrice(CartReOrderItem cartReOrderItem) {
        double amount = 0;
        // New prices arrive as strings and are parsed with Double.valueOf; a missing variant price
        // object counts as "0".
        amount += Double.valueOf(cartReOrderItem.getVariants().getTypes().getPrice() != null ?cartReOrderItem.getVariants().getTypes().getPrice().getNewPrice():"0");
        List<CartAddonReOrderItem> addons = cartReOrderItem.getAddons();
        if (addons != null && addons.size() > 0) {
            for (CartAddonReOrderItem addonsList : addons) {
                List<CartAddonTypeReOrderItem> addonPriceList = addonsList.getTypes();
                for (CartAddonTypeReOrderItem addonsPrice : addonPriceList) {
                    // Only subtype prices are added, so an addon type with no subtypes adds
                    // nothing, and a subtype whose new price is null counts as 0. Example: variant
                    // "4.00" with subtypes "1.25" and "0.75" gives 6.0.
                    if (addonsPrice.getSubtypes().size() > 0) {
                        List<CartAddonSubTypesReOrderItem> addonSubtypes = addonsPrice.getSubtypes();
                        if (addonSubtypes.size() > 0) {
                            for (CartAddonSubTypesReOrderItem subtypes : addonSubtypes) {
                                CartPriceReOrderChangedItem addonSubTypePrice = subtypes.getPrice();
                                amount += Double.valueOf(addonSubTypePrice.getNewPrice()!= null?addonSubTypePrice.getNewPrice():"0");
                            }
                        }
                    }
                }
            }
        }
        return amount;
    }

    @Nullable
    public static CartItem getCartItem(CartReOrderItem cartReOrderItem, Context ctx) {

        CartItem cartReOrderTaskItem = null;
        ArrayList<CartItem> items = CartHelper.getItems(ctx);

        // The loop does not stop at a match, so when several non-redeemed lines share the product
        // id the last one is returned. Redeemed lines are never returned, and no match gives null.
        for(CartItem cartItem:items){
            if(!cartItem.isRedeemedItem()){
                if(cartItem.getProductId().equals(cartReOrderItem.getProductId())){
                    cartReOrderTaskItem = cartItem;
                }
            }
        }
        return cartReOrderTaskItem;
    }


    /**
     * Returns false only when quantity × unit price of the cart line exactly equals quantity × the
     * new full price. Expects a matching non-redeemed cart line, since getCartItem returns null
     * otherwise.
     */
    public static boolean isProductChangesButPriceNotChanged(CartReOrderItem validate, Context taskActivity) {

        boolean isValidCartReOrderItem = true;
        CartItem cartReOrderTaskItem = getCartItem(validate,taskActivity);
        double subTotal = cartReOrderTaskItem.getQuantity() * getItemUnitPrice(cartReOrderTaskItem);
        double newTotal = cartReOrderTaskItem.getQuantity() * getNewFullPrice(validate);
        // Totals are compared with exact double equality. For example, quantity 2 with unit price
        // 7.0 and new price 7.0 gives 14.0 on both sides, so the result is false.
        if (subTotal == newTotal) {
            isValidCartReOrderItem = false;
        }
        return isValidCartReOrderItem;
    }

}
