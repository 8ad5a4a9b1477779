/*
 * Shows the cart items whose details changed on reorder, one row per item, with an image and an
 * HTML message saying the product is gone or its price went up or down. Rows with no message are
 * hidden. Tapping a row's remove icon swaps its icons and opens a confirmation dialog. Confirming
 * drops the item from this adapter's list, removes it from the stored cart through CartHelper,
 * redraws the cart under rootView and refreshes the cart list adapter. setCartReOrderItems must be
 * called before the list is drawn. setRootView and setAdapter must be called before any removal is
 * confirmed.
 */
package io.jalrivik.basic.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.ImageLoadHelper;
import io.jalrivik.basic.util.cart.CartReOrderHelper;
import io.jalrivik.basic.util.helper.CartHelper;
import io.jalrivik.basic.util.helper.dao.CartItem;
import io.jalrivik.basic.util.helper.reorder.CartAddonReOrderItem;
import io.jalrivik.basic.util.helper.reorder.CartAddonSubTypesReOrderItem;
import io.jalrivik.basic.util.helper.reorder.CartAddonTypeReOrderItem;
import io.jalrivik.basic.util.helper.reorder.CartPriceReOrderChangedItem;
import io.jalrivik.basic.util.helper.reorder.CartReOrderItem;
import io.jalrivik.basic.util.helper.reorder.CartReOrderStatus;

import java.util.ArrayList;
import java.util.List;

public class CartReOrderItemAdapter extends RecyclerView.Adapter<CartReOrderItemAdapter.CartReOrderItemHolder> {
    /**
     * Read directly by getItemCount and binding, so it must be set before the adapter is attached;
     * the removal dialog removes entries from this same list.
     */
    private List<CartReOrderItem> cartReOrderItems;
    private Context ctx;
    /**
     * View handed to CartHelper.renderCartView after a confirmed removal.
     */
    private View rootView;
    /**
     * Cart list adapter refreshed after a confirmed removal so it shows the new cart contents.
     */
    private CartListAdapter adapter;

    public CartReOrderItemAdapter(Context context) {
        this.ctx = context;
    }

    /**
     * Keeps the caller's list reference, so removals made by the dialog also change the caller's
     * list.
     */
    public void setCartReOrderItems(List<CartReOrderItem> cartReOrderItems) {
        this.cartReOrderItems = cartReOrderItems;
    }


    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public void setAdapter(CartListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public CartReOrderItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the row root's layout params are not resolved against
        // the RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cart_reorder_item, null);
        return new CartReOrderItemHolder(view);
    }


    @Override
    public void onBindViewHolder(final CartReOrderItemHolder holder, int position) {
        final CartReOrderItem cartReOrderItem = cartReOrderItems.get(position);
        String image = cartReOrderItem.getImage();

        if (image != null && !image.equals("")) {
            ImageLoadHelper.loadImage(image, holder.productImage);
        } else {
            // A null URL cancels the holder's earlier load and shows the placeholder.
            ImageLoadHelper.loadImage(null, holder.productImage);
        }

        // Computed once per bind; an empty result hides the row below.
        final String cartMessage = getCartMessage(cartReOrderItem);

        // The selected icon stays visible even if the dialog is closed without removing, until the
        // user taps it back.
        holder.selectToRemoveItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.selectToRemoveItem.setVisibility(View.GONE);
                holder.selectedItem.setVisibility(View.VISIBLE);
                removeSingleItemInCart(cartReOrderItem);

            }
        });

        // Only restores the icons; it does not close a dialog or undo a removal.
        holder.selectedItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.selectToRemoveItem.setVisibility(View.VISIBLE);
                holder.selectedItem.setVisibility(View.GONE);

            }
        });

        // A message is rendered as HTML; otherwise the row is hidden but still counted by
        // getItemCount.
        if (cartMessage != "") {
            holder.itemView.setVisibility(View.VISIBLE);
            holder.message.setText(Html.fromHtml(cartMessage));
        } else
            holder.itemView.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        return cartReOrderItems.size();
    }


    /**
     * A REMOVED status gives only the "not available" text with the old name. Otherwise a variant
     * price change sets the message, and any addons make basicPriceChangeMessage replace it with a
     * message based on line totals. Example: variant 4.00 to 5.00 with one addon returns the
     * total-based message, or "" if the totals match.
     */
    private String getCartMessage(CartReOrderItem cartReOrderItem) {

        String message = "";
        String oldProductName = cartReOrderItem.getName().getOld();

        // Status is matched by enum constant name.
        if (cartReOrderItem.getStatus().name().equals(CartReOrderStatus.REMOVED.name())) {
            String productNotAvailable = ctx.getString(R.string.card_re_order_product_not_available);
            message = String.format(productNotAvailable, oldProductName);
        } else {

            // In this branch getVariants() and getTypes() are assumed non-null.
            if (cartReOrderItem.getVariants().getTypes().getPrice() != null) {
                message = handleProductVariantPrice(cartReOrderItem, message, oldProductName);
            }

            if (cartReOrderItem.getAddons() != null && cartReOrderItem.getAddons().size() > 0) {
                message = basicPriceChangeMessage(cartReOrderItem);
            }
        }

        return message;
    }

    /**
     * Walks addons, then their types, then each type's subtypes, and appends one line per subtype
     * whose price changed through checkPriceChange.
     */
    private String handleProductAddonPrice(List<CartAddonReOrderItem> cartAddonReOrderItems, String message, String oldProductName) {

        for (CartAddonReOrderItem cartAddonReOrderItem : cartAddonReOrderItems) {
            for (CartAddonTypeReOrderItem cartAddonTypeReOrderItem : cartAddonReOrderItem.getTypes()) {
                if (cartAddonTypeReOrderItem.getSubtypes().size() > 0) {
                    for (CartAddonSubTypesReOrderItem cartAddonSubTypesReOrderItem : cartAddonTypeReOrderItem.getSubtypes()) {
                        CartPriceReOrderChangedItem price = cartAddonSubTypesReOrderItem.getPrice();
                        message = checkPriceChange(oldProductName, cartAddonSubTypesReOrderItem.getName().getOld(), price, message);
                    }
                }
            }
        }


        return message;
    }

    /**
     * Compares the stored line total with the helper's new full price times the quantity. For
     * example, quantity 2 at 4.50 gives 9.0; a new price of 5.00 gives 10.0 and reports an
     * increase. Equal totals return an empty message.
     */
    private String basicPriceChangeMessage(CartReOrderItem cartReOrderItem) {
        String message = "";
        CartItem selectedCartItem = CartReOrderHelper.getCartItem(cartReOrderItem, ctx);
        double subTotal = selectedCartItem.getQuantity() * CartReOrderHelper.getItemUnitPrice(selectedCartItem);
        double newTotal = selectedCartItem.getQuantity() * CartReOrderHelper.getNewFullPrice(cartReOrderItem);

        // Totals become plain double strings (9.0, 10.0) before the currency formatting helpers
        // run.
        String priceOld = String.valueOf(subTotal);
        String priceNew = String.valueOf(newTotal);

        String priceOldWithCurrency = ContextHelper.formatPriceWithCurrency(ctx, ContextHelper.formatPrice(priceOld));
        String priceNewWIthCurrency = ContextHelper.formatPriceWithCurrency(ctx, ContextHelper.formatPrice(priceNew));

        if (subTotal > newTotal) {
            String productPriceDecreased = ctx.getString(R.string.card_re_order_product_price_decreased);
            message = String.format(productPriceDecreased, cartReOrderItem.getName().getOld(), priceOldWithCurrency, priceNewWIthCurrency);
        } else if (subTotal < newTotal) {
            String productPriceIncreased = ctx.getString(R.string.card_re_order_product_price_increased);
            message = String.format(productPriceIncreased, cartReOrderItem.getName().getOld(), priceOldWithCurrency, priceNewWIthCurrency);
        }
        return message;
    }

    /**
     * The old price must parse as a number. A missing new price compares as 0, so old "3.00" with
     * no new price gives 3.0 > 0 and appends a "decreased" line. Equal prices leave the message
     * unchanged.
     */
    private String checkPriceChange(String productName, String addonName, CartPriceReOrderChangedItem price, String message) {
        double oldPrice = Double.valueOf(price.getOldPrice());
        double newPrice = Double.valueOf((price.getNewPrice() != null) ? price.getNewPrice() : "0");
        String priceOldWithCurrency = ContextHelper.formatPriceWithCurrency(ctx, ContextHelper.formatPrice(price.getOldPrice()));
        String priceNewWIthCurrency = ContextHelper.formatPriceWithCurrency(ctx, ContextHelper.formatPrice(price.getNewPrice()));
        if (oldPrice > newPrice) {
            String productPriceDecreased = ctx.getString(R.string.card_re_order_product_addon_price_decreased);
            // Each change is appended with a trailing newline, so several subtypes build up one
            // multi-line message.
            message += String.format(productPriceDecreased, productName, addonName, priceOldWithCurrency, priceNewWIthCurrency) + "\n";
        } else if (oldPrice < newPrice) {
            String productPriceIncreased = ctx.getString(R.string.card_re_order_product_addon_price_increased);
            message += String.format(productPriceIncreased, productName, addonName, priceOldWithCurrency, priceNewWIthCurrency) + "\n";
        }
        return message;
    }

    /**
     * Both prices must be non-null numeric strings. They are parsed and then turned back into
     * strings, so "5" becomes "5.0" before formatting. If the prices are equal, the incoming
     * message is returned unchanged.
     */
    private String handleProductVariantPrice(CartReOrderItem cartReOrderItem, String message, String oldProductName) {
        double oldPrice = Double.valueOf(cartReOrderItem.getVariants().getTypes().getPrice().getOldPrice());
        double newPrice = Double.valueOf(cartReOrderItem.getVariants().getTypes().getPrice().getNewPrice());

        String priceOld = String.valueOf(oldPrice);
        String priceNew = String.valueOf(newPrice);

        String priceOldWithCurrency = ContextHelper.formatPriceWithCurrency(ctx, ContextHelper.formatPrice(priceOld));
        String priceNewWIthCurrency = ContextHelper.formatPriceWithCurrency(ctx, ContextHelper.formatPrice(priceNew));
        if (oldPrice > newPrice) {
            String productPriceDecreased = ctx.getString(R.string.card_re_order_product_price_decreased);
            message = String.format(productPriceDecreased, oldProductName, priceOldWithCurrency, priceNewWIthCurrency);
        } else if (newPrice > oldPrice) {
            String productPriceIncreased = ctx.getString(R.string.card_re_order_product_price_increased);
            message = String.format(productPriceIncreased, oldProductName, priceOldWithCurrency, priceNewWIthCurrency);
        }
        return message;
    }

    /**
     * Builds a custom confirmation dialog whose title and body name the product by its old name.
     */
    private void removeSingleItemInCart(final CartReOrderItem cartReOrderItem) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ctx);
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.remove_from_cart_dialog_box, null);
        dialogBuilder.setView(dialogView);

        final AlertDialog removeItemDialogBox = dialogBuilder.create();
        ImageView dialogCloseButton = (ImageView) dialogView.findViewById(R.id.removeItemDialogClose);
        TextView dialogTitle = (TextView) dialogView.findViewById(R.id.dialogTitle);
        TextView message = (TextView) dialogView.findViewById(R.id.removeItemMessage);
        Button removeItemButton = (Button) dialogView.findViewById(R.id.removeItemButton);
        dialogTitle.setText(cartReOrderItem.getName().getOld());
        // The layout's own body text acts as the format template and receives the old product
        // name.
        message.setText(String.format(message.getText().toString(), cartReOrderItem.getName().getOld()));

        dialogCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeItemDialogBox.dismiss();
            }
        });

        removeItemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the item by equality and redraws every row before updating the stored
                // cart by product id and old SKU.
                cartReOrderItems.remove(cartReOrderItem);
                notifyDataSetChanged();

                removeItem(cartReOrderItem.getProductId(), cartReOrderItem.getVariants().getTypes().getSku().getOld());
                removeItemDialogBox.dismiss();
            }
        });

        removeItemDialogBox.show();

    }

    /**
     * CartHelper returns the cart list after the removal. That list drives the cart redraw, then
     * the cart adapter is refreshed; rootView and adapter must already be set.
     */
    private void removeItem(String itemId, String skuId) {
        ArrayList<CartItem> newItems = CartHelper.removeItem(ctx, itemId, skuId, null);
        CartHelper.renderCartView(ctx, rootView, newItems);
        adapter.notifyDataSetChanged();
    }

    /**
     * Caches the row's views once per holder so binding avoids repeated lookups.
     */
    public class CartReOrderItemHolder extends RecyclerView.ViewHolder {
        ImageView productImage;
        ImageView selectedItem;
        ImageView selectToRemoveItem;
        TextView message;

        public CartReOrderItemHolder(View itemView) {
            super(itemView);
            productImage = (ImageView) itemView.findViewById(R.id.cartReorderImage);
            selectedItem = (ImageView) itemView.findViewById(R.id.selectedItem);
            selectToRemoveItem = (ImageView) itemView.findViewById(R.id.selectToRemoveItem);
            message = (TextView) itemView.findViewById(R.id.cartChangedMessage);
        }
    }
}
