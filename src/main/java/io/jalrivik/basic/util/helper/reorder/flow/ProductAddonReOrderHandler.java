/*
 * Compares a cart item's add-ons with the current product's add-on tree and writes the result into
 * a CartReOrderItem supplied beforehand through setCartReOrderItem. validate walks every cart
 * add-on against every product add-on, type and subtype, keeping only subtypes whose SKU matches
 * the cart add-on's SKU. Each match becomes a subtype entry holding old and new name and price. A
 * price difference marks the shared item MODIFIED.
 */
package io.jalrivik.basic.util.helper.reorder.flow;

import io.jalrivik.basic.rest.domain.cache.ProductAddOnCache;
import io.jalrivik.basic.rest.domain.cache.ProductAddOnSubTypeCache;
import io.jalrivik.basic.rest.domain.cache.ProductAddOnTypeCache;
import io.jalrivik.basic.rest.domain.cache.ProductCache;
import io.jalrivik.basic.util.helper.dao.CartItem;
import io.jalrivik.basic.util.helper.dao.CartItemAddon;
import io.jalrivik.basic.util.helper.reorder.CartAddonReOrderItem;
import io.jalrivik.basic.util.helper.reorder.CartAddonSubTypesReOrderItem;
import io.jalrivik.basic.util.helper.reorder.CartAddonTypeReOrderItem;
import io.jalrivik.basic.util.helper.reorder.CartPriceReOrderChangedItem;
import io.jalrivik.basic.util.helper.reorder.CartReOrderChangedItem;
import io.jalrivik.basic.util.helper.reorder.CartReOrderItem;
import io.jalrivik.basic.util.helper.reorder.CartReOrderStatus;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

public class ProductAddonReOrderHandler implements CartReOrderFlowHandler {

    /**
     * Shared with the caller: validate writes add-ons, and possibly status, into this object and
     * returns the same instance. It must therefore be set before validate.
     */
    private CartReOrderItem cartReOrderItem;

    public void setCartReOrderItem(CartReOrderItem cartReOrderItem) {
        this.cartReOrderItem = cartReOrderItem;
    }

    @Override
    public CartReOrderItem validate(ProductCache product, CartItem cartItem) {
        updateProductAddonReorderChanges(product,cartItem);
        return cartReOrderItem;
    }

    private void updateProductAddonReorderChanges(ProductCache product, CartItem cartItem) {
        // The variant handler calls in only when this list is non-null and non-empty, so iterating
        // it needs no null check here.
        RealmList<ProductAddOnCache> addOns = product.getAddOns();

        List<CartAddonReOrderItem> cartAddonReOrderItems = new ArrayList<>();

        // A cart item with no add-ons still gets an empty add-on list set on the item.
        for (CartItemAddon cartItemAddon: cartItem.getAddons()) {
            cartAddonReOrderItems.addAll(matchSubAddon(addOns,cartItemAddon));
        }

        cartReOrderItem.setAddons(cartAddonReOrderItems);

    }

    /**
     * Produces one entry per product add-on for this single cart add-on, each holding one type
     * entry per add-on type, even when no subtype matches. For example, two cart add-ons against a
     * product with three add-ons give six entries in the final list.
     */
    private List<CartAddonReOrderItem> matchSubAddon(RealmList<ProductAddOnCache> addOns, CartItemAddon cartItemAddon) {
        List<CartAddonReOrderItem> cartAddonReOrderItems = new ArrayList<>();
        for (ProductAddOnCache productAddOnCache : addOns) {

            CartAddonReOrderItem cartAddonReOrderItem = new CartAddonReOrderItem();

            List<CartAddonTypeReOrderItem> typeReOrderItems = new ArrayList<>();

            for (ProductAddOnTypeCache productAddOnTypeCache : productAddOnCache.getTypes()) {

                CartAddonTypeReOrderItem cartAddonTypeReOrderItem = new CartAddonTypeReOrderItem();
                // The type entry is named from the cart add-on's label, with a null new value,
                // rather than from the product's type data.
                cartAddonTypeReOrderItem.setName(new CartReOrderChangedItem(cartItemAddon.getLabel(),null));

                List<CartAddonSubTypesReOrderItem> subTypesReOrderItems = new ArrayList<>();

                for (ProductAddOnSubTypeCache addOnSubTypeCache : productAddOnTypeCache.getSubTypes()) {
                    // SKU equality is the only match rule. A subtype whose name or price changed
                    // still matches, and several matching subtypes under one type would all be
                    // added.
                    if (addOnSubTypeCache.getSku().equals(cartItemAddon.getAddonSku())) {
                        CartAddonSubTypesReOrderItem addonSubTypesReOrderItem = changeAddonSubTypeChanged(addOnSubTypeCache, cartItemAddon);
                        // Both sides of the SKU pair are the product's SKU, which equals the cart
                        // SKU by the check above.
                        addonSubTypesReOrderItem.setSku(new CartReOrderChangedItem(addOnSubTypeCache.getSku(),addOnSubTypeCache.getSku()));
                        subTypesReOrderItems.add(addonSubTypesReOrderItem);
                    }
                }

                cartAddonTypeReOrderItem.setSubtypes(subTypesReOrderItems);

                typeReOrderItems.add(cartAddonTypeReOrderItem);
            }

            cartAddonReOrderItem.setTypes(typeReOrderItems);

            cartAddonReOrderItems.add(cartAddonReOrderItem);
        }
        return cartAddonReOrderItems;
    }

    /**
     * A null new name in the pair means the name is unchanged. newName must not be null, since
     * equals is called on it. A name difference alone is recorded but leaves the item status
     * untouched.
     */
    private CartAddonSubTypesReOrderItem changeAddonSubTypeChanged(ProductAddOnSubTypeCache addOnSubTypeCache, CartItemAddon cartItemAddon) {
        CartAddonSubTypesReOrderItem cartAddonSubTypesReOrderItem = new CartAddonSubTypesReOrderItem();
        String newName = addOnSubTypeCache.getName();
        String oldName = cartItemAddon.getSubTypeName();

        if (!newName.equals(oldName)) {
            cartAddonSubTypesReOrderItem.setName(new CartReOrderChangedItem(oldName,newName));
        } else {
            cartAddonSubTypesReOrderItem.setName(new CartReOrderChangedItem(oldName,null));
        }

        double newPrice = addOnSubTypeCache.getPrice().getAmount();
        double oldPrice = cartItemAddon.getPrice();

        // Prices are compared as exact doubles. A cart price of 4.5 against a product price of
        // 4.75 stores ("4.5", "4.75") and sets MODIFIED, while equal prices store the same kind of
        // pair with the status unchanged.
        if (oldPrice != newPrice) {
            cartAddonSubTypesReOrderItem.setPrice(new CartPriceReOrderChangedItem(String.valueOf(oldPrice), String.valueOf(newPrice)));
            cartReOrderItem.setStatus(CartReOrderStatus.MODIFIED);
        } else {
            cartAddonSubTypesReOrderItem.setPrice(new CartPriceReOrderChangedItem(String.valueOf(oldPrice), String.valueOf(newPrice)));
        }

        return  cartAddonSubTypesReOrderItem;
    }
}
