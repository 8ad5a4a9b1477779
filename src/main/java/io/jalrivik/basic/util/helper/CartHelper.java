/*
 * Keeps the shopping cart as a JSON array of CartItem objects in the app's private shared
 * preferences, with a separate JSON-encoded CartAdditionalInfo stored under a second key in the
 * same preferences file. Every method that changes the cart works the same way: it reads the whole
 * list through getItems, changes that copy in memory, and writes the full list back with a
 * synchronous commit. Two matchers decide which stored entry an add, update or remove refers to,
 * and redeemed items are kept apart from ordinary ones throughout. The class also sums totals and
 * counts for the cart views. It refreshes reward items through an async task that drops redeemed
 * entries, merges in the server's reward items, saves the result and hands it to a listener.
 */
package io.jalrivik.basic.util.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.jalrivik.basic.R;
import io.jalrivik.basic.adapter.CheckoutProduct;
import io.jalrivik.basic.async.task.AsyncTaskCallBack;
import io.jalrivik.basic.async.task.rewards.RewardsAsyncTask;
import io.jalrivik.basic.rest.domain.CheckoutItem;
import io.jalrivik.basic.rest.response.ProductDetailResponse;
import io.jalrivik.basic.rest.response.RewardsResponse;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.helper.Rewards.RewardsHelper;
import io.jalrivik.basic.util.helper.dao.CartItem;
import io.jalrivik.basic.util.helper.dao.CartItemAddon;
import io.jalrivik.basic.util.listener.CartFragmentListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CartHelper {
    /**
     * Preference key for the serialized list of cart items; both keys live in the preferences file
     * named by ContextHelper.prefName.
     */
    private static String CART_ITEMS_PREF = "CART_ITEMS_PREF_1.0";
    private static String CART_ITEMS_ADDITIONAL_INFO_PREF = "CART_ITEMS_ADDITIONAL_INFO_PREF_1.0";

    /**
     * Stores an empty JSON array, so the next getItems call returns an empty list; the
     * additional-info entry is left as it is.
     */
    public static void resetCart(Context context) {
        SharedPreferences settings = context.getSharedPreferences(ContextHelper.prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(CART_ITEMS_PREF, "[]");
        editor.commit();
    }

    /**
     * Replaces the stored list wholesale with the given one, so any entries missing from the
     * argument are lost.
     */
    public static void updateListOfCartItems(Context context, ArrayList<CartItem> cartItems) {
        SharedPreferences settings = context.getSharedPreferences(ContextHelper.prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        Gson gson = new Gson();
        String jsonObj = gson.toJson(cartItems);
        editor.putString(CART_ITEMS_PREF, jsonObj);
        editor.commit();
    }

    /**
     * Redeemed items are always appended, so the same reward can be stored more than once. Any
     * other item is merged with an entry that has the same product, variant SKU and addon SKUs.
     */
    public static void addItem(Context context, CartItem item) {
        SharedPreferences settings = context.getSharedPreferences(ContextHelper.prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        ArrayList<CartItem> addedItems = getItems(context);
        if(item.isRedeemedItem()) {
            addedItems.add(item);
        } else {
            int equalProductIndex = getEqualProductIndex(context, item, addedItems);
            if(equalProductIndex >=0)  {
                CartItem alreadyExistingItem = addedItems.get(equalProductIndex);
                // The new object replaces the old one at the same index with the summed quantity.
                // For example, a stored quantity of 2 plus an added quantity of 3 stores the new
                // item with quantity 5, and every other field comes from the new item.
                item.setQuantity(alreadyExistingItem.getQuantity() + item.getQuantity());
                addedItems.set(equalProductIndex, item);
            } else {
                addedItems.add(item);
            }
        }
        Gson gson = new Gson();
        String jsonObj = gson.toJson(addedItems);
        editor.putString(CART_ITEMS_PREF, jsonObj);
        editor.commit();
    }

    public static void setCartAdditionalInfo(Context context, CartAdditionalInfo info){
        SharedPreferences settings = context.getSharedPreferences(ContextHelper.prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        Gson gson = new Gson();
        String jsonObj = gson.toJson(info);
        editor.putString(CART_ITEMS_ADDITIONAL_INFO_PREF, jsonObj);
        editor.commit();
    }

    /**
     * Returns null when nothing has been stored under the additional-info key, so callers must
     * handle a missing value.
     */
    public static CartAdditionalInfo getCartAdditionalInfo(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(ContextHelper.prefName, Context.MODE_PRIVATE);
        String info = sharedPreferences.getString(CART_ITEMS_ADDITIONAL_INFO_PREF, "");
        CartAdditionalInfo cartInfo = null;
        if (!info.isEmpty()) {
            Gson gson = new Gson();
            cartInfo = gson.fromJson(info, new TypeToken<CartAdditionalInfo>() {
            }.getType());
        }
        return cartInfo;
    }

    /**
     * When the key is absent the "[]" default yields an empty list. Each call builds a new list,
     * and changes to it persist only when written back by one of the save methods.
     */
    public static ArrayList<CartItem> getItems(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ContextHelper.prefName, Context.MODE_PRIVATE);
        String items = sharedPreferences.getString(CART_ITEMS_PREF, "[]");
        Gson gson = new Gson();
        return gson.fromJson(items, new TypeToken<ArrayList<CartItem>>() {
        }.getType());
    }

    /**
     * Uses the id-based matcher, so redeemed entries are never removed here. If nothing matches,
     * the list is left unchanged but is still rewritten. Returns the list as saved.
     */
    public static ArrayList<CartItem> removeItem(Context context, String itemId, String skuId, List<CartItemAddon> addons) {
        SharedPreferences settings = context.getSharedPreferences(ContextHelper.prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        ArrayList<CartItem> addedItems = getItems(context);
        int equalProductIndex = getEqualProductIndex(itemId, skuId, addons, addedItems);
        if(equalProductIndex != -1)
            addedItems.remove(equalProductIndex);
        Gson gson = new Gson();
        String jsonObj = gson.toJson(addedItems);
        editor.putString(CART_ITEMS_PREF, jsonObj);
        editor.commit();
        return addedItems;
    }

    /**
     * The item must already be in the cart. With no match the index is -1 and the get call throws
     * before anything is written.
     */
    public static ArrayList<CartItem> updateItem(Context context, String itemId, String skuId, List<CartItemAddon> addons, int quantity) {
        SharedPreferences settings = context.getSharedPreferences(ContextHelper.prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        ArrayList<CartItem> addedItems = getItems(context);
        int equalProductIndex = getEqualProductIndex(itemId, skuId, addons, addedItems);
        CartItem editableItem = addedItems.get(equalProductIndex);
        editableItem.setQuantity(quantity);
        addedItems.set(equalProductIndex, editableItem);
        Gson gson = new Gson();
        String jsonObj = gson.toJson(addedItems);
        editor.putString(CART_ITEMS_PREF, jsonObj);
        editor.commit();
        return addedItems;
    }

    /**
     * Each entry's unit price is its variant price plus every addon price, multiplied by its
     * quantity. For example, a variant at 4.00 with addons at 0.50 and 1.00 and a quantity of 2
     * adds (4.00 + 0.50 + 1.00) × 2 = 11.00.
     */
    public static double getTotal(Context context) {
        double total = 0;
        List<CartItem> addedItems = getItems(context);
        for (CartItem item : addedItems) {
            double itemUnitPrice = item.getVariant().getPrice();
            for(CartItemAddon addon: item.getAddons()) {
                itemUnitPrice = itemUnitPrice + addon.getPrice();
            }
            total += item.getQuantity() * itemUnitPrice;
        }
        return total;
    }

    /**
     * Sums quantities, not entries; entries with quantities 2 and 3 give 5.
     */
    public static int getItemCount(Context context)
    {
        int itemCount = 0;
        List<CartItem> addedItems = getItems(context);
        for (CartItem item : addedItems) {
            itemCount += item.getQuantity();
        }
        return itemCount;
    }

    /**
     * Uses the same price arithmetic as getTotal, but over the list passed in rather than the
     * stored one, and fills in the count and total text views under rootView.
     */
    public static void setCartItemInfoView(Context context, View rootView, ArrayList<CartItem> cartItems) {
        int noOfItems = 0;
        double value = 0.00;

        TextView cartItemCountText = (TextView) rootView.findViewById(R.id.cartItemCountText);
        TextView cartTotalText = (TextView) rootView.findViewById(R.id.cartTotalText);

        for (CartItem item : cartItems) {
            noOfItems += item.getQuantity();

            double itemUnitPrice = item.getVariant().getPrice();
            for(CartItemAddon addon: item.getAddons()) {
                itemUnitPrice = itemUnitPrice + addon.getPrice();
            }
            value += item.getQuantity() * itemUnitPrice;
        }
        // The singular text is used only for exactly one entry with quantity 1; a single entry
        // with quantity 2 takes the plural format and shows 2.
        if(cartItems.size() == 1 && cartItems.get(0).getQuantity() == 1) {
            cartItemCountText.setText(rootView.getResources().getString(R.string.product_screen_item_in_cart_text));
        } else {
            cartItemCountText.setText(String.format(rootView.getResources().getString(R.string.product_screen_items_in_cart_text), noOfItems));
        }
        // The total goes through String.valueOf before ContextHelper formats it and adds the
        // currency.
        String price = ContextHelper.formatPrice(String.valueOf(value));
        cartTotalText.setText(ContextHelper.formatPriceWithCurrency(context, price));
    }

    /**
     * Switches between the cart content and the empty-cart message, and hides the loading layout
     * in both cases.
     */
    public static void renderCartView(final Context context, View rootView, ArrayList<CartItem> cartItems) {

        FrameLayout cartContent = (FrameLayout) rootView.findViewById(R.id.cartContent);
        LinearLayout cartEmptyMsg = (LinearLayout) rootView.findViewById(R.id.myCartEmpty);
        LinearLayout cartLoadingMsg = (LinearLayout) rootView.findViewById(R.id.fetchingCartLayout);

        // Both layouts are hidden first, and each branch then makes exactly one of them visible.
        cartEmptyMsg.setVisibility(View.GONE);
        cartContent.setVisibility(View.GONE);

        if(!cartItems.isEmpty()) {
            cartEmptyMsg.setVisibility(View.GONE);
            cartContent.setVisibility(View.VISIBLE);
            cartLoadingMsg.setVisibility(View.GONE);
            // Only a non-empty cart fills in the count and total texts.
            setCartItemInfoView(context, rootView, cartItems);
        } else {
            cartContent.setVisibility(View.GONE);
            cartEmptyMsg.setVisibility(View.VISIBLE);
            cartLoadingMsg.setVisibility(View.GONE);
        }
    }

    /**
     * Redeemed items are never matched. A null SKU matches on product id alone. With an addon
     * list (an empty one too), the cart item must hold the same set of addon SKUs. With null
     * addons, the cart item's addons are ignored. The loop does not break, so the last match
     * wins; -1 means none.
     */
    private static int getEqualProductIndex(String productId, String skuId, List<CartItemAddon> selectedAddons, List<CartItem> cartItems) {
        int equalProductIndex = -1;
        for(int i=0; i<cartItems.size(); i++) {
            CartItem cartItem = cartItems.get(i);
            if(!cartItem.isRedeemedItem()) {
                if ((skuId != null)) {
                    if (selectedAddons != null) {
                        if (cartItem.getProductId().equals(productId) &&
                                (cartItem.getVariant()).getTypeSku().equals(skuId) &&
                                (isAddAddonsInSelectedCartItem(cartItem.getAddons(), selectedAddons))) {
                            equalProductIndex = i;
                        }
                    } else if (cartItem.getProductId().equals(productId) && cartItem.getVariant().getTypeSku().equals(skuId)) {
                        equalProductIndex = i;
                    }
                } else if (cartItem.getProductId().equals(productId)) {
                    equalProductIndex = i;
                }
            }
        }
        return equalProductIndex;
    }

    /**
     * Compares the SKUs as sets, so the order and duplicates of the SKUs do not matter.
     */
    private static boolean isAddAddonsInSelectedCartItem(List<CartItemAddon> addons, List<CartItemAddon> selectedAddons) {
        List<String> originalSkus = new ArrayList<String>();
        List<String> selectedSkus = new ArrayList<String>();
        for (CartItemAddon addon: addons) {
            originalSkus.add(addon.getAddonSku());
        }

        for(CartItemAddon selectedAddon: selectedAddons) {
            selectedSkus.add(selectedAddon.getAddonSku());
        }
        // For example, stored SKUs [a, b, a] against selected [b, a] give true, because each list
        // contains every element of the other.
        return originalSkus.containsAll(selectedSkus) && selectedSkus.containsAll(originalSkus);
    }

    /**
     * Builds a key list: first "productId-variantSku", then the addon SKUs. Two items match only
     * when the lists are equal. As in the id-based overload, redeemed entries never match; unlike
     * it, the first match wins.
     */
    private static int getEqualProductIndex(Context context, CartItem newCartItem,List<CartItem> cartItems) {
        int equalProductIndex = -1;
        List<String> newItemSkus = new ArrayList<String>();
        newItemSkus.add(newCartItem.getProductId() + "-" + newCartItem.getVariant().getTypeSku());
        for (CartItemAddon newAddon: newCartItem.getAddons()) {
            newItemSkus.add(newAddon.getAddonSku());
        }
        // Only the addon part after index 0 is sorted, so the product-variant key stays first and
        // the addon order does not matter. For example, [P-S, b, a] becomes [P-S, a, b].
        Collections.sort(newItemSkus.subList(1, newItemSkus.size()));

        for(int i =0; i<cartItems.size(); i++) {
            List<String> oldItemSkus = new ArrayList<String>();
            oldItemSkus.add(cartItems.get(i).getProductId() + "-" + cartItems.get(i).getVariant().getTypeSku());
            for(CartItemAddon oldAddon: cartItems.get(i).getAddons()) {
                oldItemSkus.add(oldAddon.getAddonSku());
            }
            // Unlike the set comparison in isAddAddonsInSelectedCartItem, the joined strings must
            // be equal, so the addon count and any duplicates must also match.
            Collections.sort(oldItemSkus.subList(1, oldItemSkus.size()));
            if(!cartItems.get(i).isRedeemedItem() && oldItemSkus.toString().equals(newItemSkus.toString())) {
                equalProductIndex = i;
                break;
            }
        }
        return equalProductIndex;
    }

    /**
     * Builds checkout request entries from the stored cart, using the variant's type SKU as the
     * variant id.
     */
    public static List<CheckoutItem> getUpdatedCheckoutItems(Context context) {
        List<CheckoutItem> checkoutItems = new ArrayList<>();
        List<CartItem> cartItems = getItems(context);
        for(CartItem item : cartItems) {
            CheckoutItem checkoutItem = new CheckoutItem();
            checkoutItem.setProductId(item.getProductId());
            checkoutItem.setQuantity(item.getQuantity());
            checkoutItem.setVariantId(item.getVariant().getTypeSku());
            List<String> addonIds = new ArrayList<>();
            for(CartItemAddon addon : item.getAddons()) {
                // Addons named "None" are left out of the ids sent, although their prices still
                // count in getTotal.
                if(!addon.getName().equals("None"))
                    addonIds.add(addon.getAddonSku());
            }
            checkoutItem.setAddOnSubTypeIds(addonIds);
            checkoutItems.add(checkoutItem);
        }
        return checkoutItems;
    }

    /**
     * Turns cart items into display rows, each carrying a name, quantity, currency, addon text and
     * a unit price.
     */
    public List<CheckoutProduct> getProductsList(List<CartItem> cartItems) {
        List<CheckoutProduct> products = new ArrayList<>();
        for(CartItem cartItem : cartItems) {
            CheckoutProduct product = new CheckoutProduct();
            // A variant labelled "[base]" shows the product name alone; any other variant appends
            // " - " and its type name.
            if(cartItem.getVariant().getLabel().equals("[base]")) {
                product.setProductName(cartItem.getProductName());
            } else {
                product.setProductName(cartItem.getProductName() + " - " +
                        cartItem.getVariant().getTypeName());
            }
            product.setQuantity(cartItem.getQuantity());
            product.setCurrency(cartItem.getCurrency());

            double productPrice = cartItem.getVariant().getPrice();
            String addOnText = "";
            for(CartItemAddon cartItemAddon : cartItem.getAddons()) {
                // Every addon price is added, including addons named "None". The result is a unit
                // price and is not multiplied by quantity.
                productPrice = productPrice + cartItemAddon.getPrice();
                if(!cartItemAddon.getName().equals("None")){
                    // With subtype "[x1]" a line reads, for example, "Size - Large". Any other
                    // subtype is added in parentheses, as in "Size - Large (Half)".
                    if(cartItemAddon.getSubTypeName().equals("[x1]")){
                        addOnText += cartItemAddon.getLabel() + " - " + cartItemAddon.getName() + "\n";
                    }else{
                        addOnText += String.format("%s - %s (%s)",cartItemAddon.getLabel(),cartItemAddon.getName(),cartItemAddon.getSubTypeName()) + "\n";
                    }
                }

            }
            // Removes the trailing newline left by the last addon line.
            product.setAddOns(addOnText.trim());
            product.setPrice(productPrice);
            products.add(product);
        }
        return products;


    }


    /**
     * Builds a cart item with quantity 1, an empty addon list and the first image if there is one.
     * No variant is set, so the caller must set one before any price or matching code reads it.
     */
    public static CartItem convertProductDetailResponseToCartItem(ProductDetailResponse productDetailResponse, String businessCurrency) {
        CartItem cartItem = new CartItem();
        cartItem.setProductId(productDetailResponse.getProductId());
        cartItem.setAddons(new ArrayList<CartItemAddon>());
        cartItem.setProductName(productDetailResponse.getName());
        cartItem.setCurrency(businessCurrency);
        if(productDetailResponse.getImages() != null && productDetailResponse.getImages().size() > 0) {
            cartItem.setImage(productDetailResponse.getImages().get(0));
        }
        cartItem.setQuantity(1);
        return cartItem;
    }

    /**
     * The context must be an Activity, because it is cast for the task, the rewards helper and the
     * toast. The loading layout is shown while the task fetches rewards for the preferred store
     * and user token.
     */
    public static void updateCartViewWithRedeemableItem(final Context context, View rootView, final ArrayList<CartItem> cartItems, final CartFragmentListener.OnCartItemChangeListener onCartItemChangeListener){
        FrameLayout cartContent = (FrameLayout) rootView.findViewById(R.id.cartContent);
        LinearLayout cartEmptyMsg = (LinearLayout) rootView.findViewById(R.id.myCartEmpty);
        LinearLayout cartLoadingMsg = (LinearLayout) rootView.findViewById(R.id.fetchingCartLayout);
        cartEmptyMsg.setVisibility(View.GONE);
        cartContent.setVisibility(View.GONE);
        cartLoadingMsg.setVisibility(View.VISIBLE);
        new RewardsAsyncTask((Activity)context, ContextHelper.getBusinessPreferredStore(context),ContextHelper.getUserToken(context), new AsyncTaskCallBack() {
            @Override
            public void onTaskCompleted(Object response) {
                // Any result other than a RewardsResponse is handled as a failure and shows a
                // toast. The listener is not called in that case.
                if(response instanceof RewardsResponse) {
                    RewardsResponse rewardsResponse = (RewardsResponse) response;
                    // The merged list is saved by updateLocalCartIfRewardItemIsNotPresent before
                    // it reaches the listener.
                    ArrayList<CartItem> rewardCartItems= new RewardsHelper((Activity) context).convertRewardResponseToCart(rewardsResponse);
                    onCartItemChangeListener.onCartItemUpdated(updateLocalCartIfRewardItemIsNotPresent(cartItems,rewardCartItems,context));
                }else{
                    ContextHelper.displayToast("Oops! Error Occurred while getting your reward items, please try again",(Activity)context);
                }
            }
        }).execute("");
    }

    /**
     * Drops all redeemed entries from the passed list first, so reward items always come from the
     * latest response. An empty response saves the cart without any redeemed items.
     */
    private static ArrayList<CartItem> updateLocalCartIfRewardItemIsNotPresent(ArrayList<CartItem> existingCartItems, ArrayList<CartItem> rewardCartItems, Context context){
        removeRedeemableCartItems(existingCartItems);
        if(rewardCartItems.size()==0){
            CartHelper.updateListOfCartItems(context,existingCartItems);
        }else {
        for(CartItem rewardCartItem: rewardCartItems){
            boolean found = false;
            for(CartItem cartItem: existingCartItems){
                // Entries with a null reservation id are skipped. Because redeemed entries were
                // already removed, a reward counts as found only when an ordinary entry shares its
                // reservation id, compared without case.
                if(cartItem.getReservationId()!=null) {
                    if(cartItem.getReservationId().equalsIgnoreCase(rewardCartItem.getReservationId())){
                        found = true;
                    }
                }
            }
            if(existingCartItems.size() == 0){
                existingCartItems.add(rewardCartItem);
            }else if(!found){
                existingCartItems.add(rewardCartItem);
            }
            // The save runs inside the loop, so the stored list is rewritten once per reward item;
            // the last write holds the full merge.
            CartHelper.updateListOfCartItems(context,existingCartItems);
        }

        }
        return existingCartItems;
    }

    /**
     * Matches are gathered first and removed afterwards, because removing from the list inside the
     * for-each loop would throw ConcurrentModificationException. The argument itself is changed
     * and returned.
     */
    public static ArrayList<CartItem> removeNonRedeemableCartItems(ArrayList<CartItem> existingCartItems){
        ArrayList<CartItem> cartItemsToRemove = new ArrayList<>();
        for(CartItem existingCartItem: existingCartItems){
            if(!existingCartItem.isRedeemedItem()){
                cartItemsToRemove.add(existingCartItem);
            }
        }
        existingCartItems.removeAll(cartItemsToRemove);
        return existingCartItems;
    }

    /**
     * Changes the argument in place and returns it. An empty input instead returns a new empty
     * list.
     */
    public static ArrayList<CartItem> removeRedeemableCartItems(ArrayList<CartItem> existingCartItems){
        ArrayList<CartItem> cartItemsToRemove = new ArrayList<>();
        for(CartItem existingCartItem: existingCartItems){
            if(existingCartItem.isRedeemedItem()){
                cartItemsToRemove.add(existingCartItem);
            }
        }
        if(existingCartItems.size() == 0){
            existingCartItems = new ArrayList<>();
        }else{
            existingCartItems.removeAll(cartItemsToRemove);


        }
        return existingCartItems;
    }
}
