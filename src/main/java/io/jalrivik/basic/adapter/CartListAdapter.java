/*
 * Draws each stored cart line as a row showing name, variant, add-ons, quantity and price, and
 * gives each row edit and remove dialogs. Both dialogs write their change through CartHelper and
 * then call refreshCart. refreshCart reloads the shared list through the overridden
 * notifyDataSetChanged and has CartHelper redraw the totals in rootView. The list passed in is
 * shared with the fragment, so it is only cleared and refilled, never replaced. A row's price is
 * getUnitPrice times quantity, formatted through ContextHelper.
 */
package io.jalrivik.basic.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.helper.CartHelper;
import io.jalrivik.basic.util.helper.dao.CartItem;
import io.jalrivik.basic.util.helper.dao.CartItemAddon;

import java.util.ArrayList;
import java.util.List;

/**
 * Cart lines of MyCartFragment. A line can have its quantity changed (the dialog also lists its
 * add-ons) or be removed; both go through CartHelper and redraw the totals in rootView. Redeemed
 * reward lines are shown without these buttons.
 */
public class CartListAdapter extends BaseAdapter {

    /**
     * Used for inflating, for strings, as the dialogs' context, and as the context CartHelper
     * reads and writes the cart with.
     */
    private Activity activity;
    private ArrayList<CartItem> data;
    /**
     * Passed to CartHelper.renderCartView after every change made through a dialog.
     */
    private View rootView;
    private LayoutInflater lInflater;

    /**
     * data is MyCartFragment's own list, kept as given: the fragment refills it in place, and this
     * adapter does the same after each change.
     */
    public CartListAdapter(Activity activity, ArrayList<CartItem> data, View rootView) {
        this.activity = activity;
        this.data = data;
        this.rootView = rootView;
        this.lInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The count follows the list's current size, so it reflects the most recent reload from
        // the stored cart.
        return data.size();
    }

    @Override
    public CartItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable: after a removal, the rows below
        // shift up by one.
        return position;
    }

    /**
     * Callers change the stored cart and then notify (CartReOrderItemAdapter after a removal), so
     * the shared list is reloaded from the stored cart before the rows are redrawn.
     */
    @Override
    public void notifyDataSetChanged() {
        // Clearing and refilling, rather than assigning a new list, keeps the fragment's reference
        // pointing at the same refreshed object.
        ArrayList<CartItem> storedItems = CartHelper.getItems(activity);
        data.clear();
        data.addAll(storedItems);
        // The base notify runs last, so the rows are redrawn from the freshly loaded items.
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row keeps its old state, so every visibility, text and listener below is set
        // on both branches of each check.
        if (view == null) {
            view = lInflater.inflate(R.layout.cart_list_item, parent, false);
        }

        // Final so the click listeners can capture the line bound at this moment.
        final CartItem item = getItem(position);

        TextView itemName = (TextView) view.findViewById(R.id.cartItemName);
        TextView itemVariant = (TextView) view.findViewById(R.id.cartItemVariant);
        TextView itemAddons = (TextView) view.findViewById(R.id.cartItemAddons);
        TextView itemQuantity = (TextView) view.findViewById(R.id.cartItemQuantity);
        TextView itemPrice = (TextView) view.findViewById(R.id.cartItemPrice);
        Button editButton = (Button) view.findViewById(R.id.editCartItemButton);
        Button removeButton = (Button) view.findViewById(R.id.removeCartItemButton);

        itemName.setText(item.getProductName());

        // A "[base]" label means the product has no variant to name, as in CartHelper.getProductsList.
        if (item.getVariant().getLabel().equals("[base]")) {
            itemVariant.setVisibility(View.GONE);
        } else {
            itemVariant.setVisibility(View.VISIBLE);
            itemVariant.setText(item.getVariant().getTypeName());
        }

        // If every add-on is named "None", the text is empty and the add-on field is hidden.
        String addOnText = getAddOnText(item.getAddons());
        if (addOnText.isEmpty()) {
            itemAddons.setVisibility(View.GONE);
        } else {
            itemAddons.setVisibility(View.VISIBLE);
            itemAddons.setText(addOnText);
        }

        itemQuantity.setText(String.format(activity.getString(R.string.checkout_screen_item_quantity_text), String.valueOf(item.getQuantity())));

        if (item.isRedeemedItem()) {
            itemPrice.setText(activity.getString(R.string.product_list_free_type));
            editButton.setVisibility(View.GONE);
            removeButton.setVisibility(View.GONE);
        } else {
            // The price is the quantity times the unit price; for example, a variant at 100 with
            // add-ons at 20 and 5 gives 125, and a quantity of 2 shows 250.
            itemPrice.setText(formatPrice(item.getQuantity() * getUnitPrice(item)));
            editButton.setVisibility(View.VISIBLE);
            removeButton.setVisibility(View.VISIBLE);
        }

        // Setting the listeners on each bind replaces the ones a recycled row held for its
        // previous line.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditItemDialog(item);
            }
        });

        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRemoveItemDialog(item);
            }
        });

        return view;
    }

    /**
     * Shows the line's variant and add-ons and lets the quantity be changed from 1 upwards. Update
     * writes the quantity through CartHelper.updateItem.
     */
    private void showEditItemDialog(final CartItem item) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        View dialogView = lInflater.inflate(R.layout.edit_cart_item_dialog_box, null);
        dialogBuilder.setView(dialogView);
        final AlertDialog editItemDialogBox = dialogBuilder.create();

        TextView dialogTitle = (TextView) dialogView.findViewById(R.id.editCartDialogTitle);
        ImageView dialogCloseButton = (ImageView) dialogView.findViewById(R.id.editCartDialogClose);
        TextView variantText = (TextView) dialogView.findViewById(R.id.editCartVariantText);
        ListView addOnList = (ListView) dialogView.findViewById(R.id.editCartAddOnList);
        Button quantityMinusButton = (Button) dialogView.findViewById(R.id.editCartQuantityMinus);
        Button quantityPlusButton = (Button) dialogView.findViewById(R.id.editCartQuantityPlus);
        final TextView quantityText = (TextView) dialogView.findViewById(R.id.editCartQuantityText);
        final TextView itemTotalText = (TextView) dialogView.findViewById(R.id.editCartItemTotal);
        Button updateButton = (Button) dialogView.findViewById(R.id.editCartUpdateButton);

        dialogTitle.setText(item.getProductName());
        // Unlike the row, the dialog shows the label together with the type name; no VISIBLE reset
        // is needed because the layout is inflated fresh on each call.
        if (item.getVariant().getLabel().equals("[base]")) {
            variantText.setVisibility(View.GONE);
        } else {
            variantText.setText(item.getVariant().getLabel() + ": " + item.getVariant().getTypeName());
        }

        List<EditCartAddOnItem> addOnItems = new ArrayList<>();
        for (CartItemAddon addon : item.getAddons()) {
            // Add-ons named "None" are left out, as in getAddOnText.
            if (!addon.getName().equals("None")) {
                addOnItems.add(new EditCartAddOnItem(getAddOnName(addon), addon.getPrice()));
            }
        }
        // With no add-ons left to list, the list view is hidden instead of showing an empty
        // adapter.
        if (addOnItems.isEmpty()) {
            addOnList.setVisibility(View.GONE);
        } else {
            addOnList.setAdapter(new EditCartAddOnListAdpter(activity, addOnItems));
        }

        // The unit price is fixed when the dialog opens; only the quantity changes, so each total
        // is just quantity times this value.
        final double unitPrice = getUnitPrice(item);
        // One element, so the click listeners can change it.
        final int[] quantity = {item.getQuantity()};
        quantityText.setText(String.valueOf(quantity[0]));
        itemTotalText.setText(formatPrice(quantity[0] * unitPrice));

        quantityMinusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minus stops at 1; taking a line to zero goes through the remove dialog instead.
                if (quantity[0] > 1) {
                    quantity[0]--;
                    quantityText.setText(String.valueOf(quantity[0]));
                    itemTotalText.setText(formatPrice(quantity[0] * unitPrice));
                }
            }
        });

        quantityPlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plus has no upper bound.
                quantity[0]++;
                quantityText.setText(String.valueOf(quantity[0]));
                itemTotalText.setText(formatPrice(quantity[0] * unitPrice));
            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The line is identified by product id, variant SKU and add-ons. Closing the
                // dialog without pressing Update leaves the stored cart unchanged.
                CartHelper.updateItem(activity, item.getProductId(), item.getVariant().getTypeSku(), item.getAddons(), quantity[0]);
                editItemDialogBox.dismiss();
                refreshCart();
            }
        });

        dialogCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing discards the local quantity; nothing is written.
                editItemDialogBox.dismiss();
            }
        });

        editItemDialogBox.show();
    }

    private void showRemoveItemDialog(final CartItem item) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        View dialogView = lInflater.inflate(R.layout.remove_from_cart_dialog_box, null);
        dialogBuilder.setView(dialogView);
        final AlertDialog removeItemDialogBox = dialogBuilder.create();

        ImageView dialogCloseButton = (ImageView) dialogView.findViewById(R.id.removeItemDialogClose);
        TextView dialogTitle = (TextView) dialogView.findViewById(R.id.dialogTitle);
        TextView removeItemMessage = (TextView) dialogView.findViewById(R.id.removeItemMessage);
        Button removeItemButton = (Button) dialogView.findViewById(R.id.removeItemButton);

        dialogTitle.setText(item.getProductName());
        // The product name is inserted into the localized confirmation message.
        removeItemMessage.setText(String.format(activity.getString(R.string.cart_list_remove_item_message), item.getProductName()));

        dialogCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeItemDialogBox.dismiss();
            }
        });

        removeItemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same product id, SKU and add-on key as the update, so the dialog
                // removes exactly the line it was opened for.
                CartHelper.removeItem(activity, item.getProductId(), item.getVariant().getTypeSku(), item.getAddons());
                removeItemDialogBox.dismiss();
                refreshCart();
            }
        });

        removeItemDialogBox.show();
    }

    /**
     * Reloads the rows from the stored cart, then redraws the count and total (or the empty
     * view).
     */
    private void refreshCart() {
        // The reload must come first, so that renderCartView counts and totals the stored cart and
        // not the list as it was before the change.
        notifyDataSetChanged();
        CartHelper.renderCartView(activity, rootView, data);
    }

    /**
     * Variant price plus every add-on price, the unit price CartHelper.getTotal uses.
     */
    private double getUnitPrice(CartItem item) {
        // For example, a variant price of 100 with add-ons at 20 and 5 gives a unit price of 125.
        double unitPrice = item.getVariant().getPrice();
        for (CartItemAddon addon : item.getAddons()) {
            unitPrice = unitPrice + addon.getPrice();
        }
        return unitPrice;
    }

    /**
     * One line per add-on, leaving out those named "None", in the form of
     * CartHelper.getProductsList.
     */
    private String getAddOnText(List<CartItemAddon> addons) {
        // Each add-on name is followed by a newline; trim drops the final one, so two add-ons give
        // exactly one line break and none give an empty string.
        String addOnText = "";
        for (CartItemAddon addon : addons) {
            if (!addon.getName().equals("None")) {
                addOnText += getAddOnName(addon) + "\n";
            }
        }
        return addOnText.trim();
    }

    private String getAddOnName(CartItemAddon addon) {
        String addOnName;
        // With a sub-type name of "[x1]" only the label and name are shown, such as "Size -
        // Large"; any other sub-type name is appended in parentheses, as in "Size - Large
        // (Extra)".
        if (addon.getSubTypeName().equals("[x1]")) {
            addOnName = addon.getLabel() + " - " + addon.getName();
        } else {
            addOnName = String.format("%s - %s (%s)", addon.getLabel(), addon.getName(), addon.getSubTypeName());
        }
        return addOnName;
    }

    private String formatPrice(double price) {
        // The double is first turned into text with String.valueOf (250.0 becomes "250.0"), then
        // formatted by ContextHelper.formatPrice, and finally given the currency.
        return ContextHelper.formatPriceWithCurrency(activity, ContextHelper.formatPrice(String.valueOf(price)));
    }
}
