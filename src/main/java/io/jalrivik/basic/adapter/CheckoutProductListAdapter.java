/*
 * Builds one checkout row per purchase order item for an AdapterView, reusing the recycled view
 * when one is passed in. getView picks one of two layouts for the same inflated row. A redeemable
 * item shows only its name and a reward indicator. Any other item shows its name, an optional
 * variant line, the quantity, the formatted price and a multi-line list of add-ons. getItemId
 * returns the position itself, so ids follow the list order.
 */
package io.jalrivik.basic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.rest.domain.PurchaseOrderItem;
import io.jalrivik.basic.rest.domain.PurchaseOrderItemAddon;
import io.jalrivik.basic.util.ContextHelper;

import java.util.List;

public class CheckoutProductListAdapter extends BaseAdapter {
    Context ctx;
    LayoutInflater lInflater;
    List<PurchaseOrderItem> purchaseOrderItems;
    public CheckoutProductListAdapter(Context context, List<PurchaseOrderItem> purchaseOrderItems){
        ctx = context;
        lInflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.purchaseOrderItems = purchaseOrderItems;
    }
    @Override
    public int getCount() {
        return purchaseOrderItems.size();
    }

    @Override
    public PurchaseOrderItem getItem(int i) {
        return purchaseOrderItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View v = view;
        // A recycled row keeps the previous item's visibility settings. Both branches below set
        // the visibility of every field, so nothing from the earlier item leaks into this one.
        if(v==null){
            v = lInflater.inflate(R.layout.activity_checkout_item,viewGroup,false);
        }
        PurchaseOrderItem item = getItem(position);
        TextView cpn = (TextView)v.findViewById(R.id.checkoutProductName);
        TextView cpv = (TextView)v.findViewById(R.id.checkoutProductVariant);
        TextView cpq = (TextView)v.findViewById(R.id.checkoutProductQuantity);
        TextView cpp = (TextView)v.findViewById(R.id.checkoutProductPrice);
        TextView cpa = (TextView)v.findViewById(R.id.checkoutProductAddons);
        TextView ri = (TextView)v.findViewById(R.id.rewardIndicator);
        if (item.isRedeemable()){
            cpn.setText(item.getProductName());
            cpv.setVisibility(View.GONE);
            cpq.setVisibility(View.GONE);
            cpa.setVisibility(View.GONE);
            cpp.setVisibility(View.GONE);
            ri.setVisibility(View.VISIBLE);
        }
        else {
            cpq.setVisibility(View.VISIBLE);
            cpa.setVisibility(View.VISIBLE);
            cpp.setVisibility(View.VISIBLE);
            ri.setVisibility(View.GONE);
            // Variant names act as markers. "[base]" hides the variant line, and so does "[base] -
            // [base]" in any letter case. "[base-keep]" builds a label from the product name, so a
            // product named "Latte" shows "Latte - Base". Any other variant name is shown as it
            // is.
            String productVariantName = null;
            if (item.getVariantName().equals("[base]") || item.getVariantName().equalsIgnoreCase("[base] - [base]"))
                productVariantName = null;
            else if (item.getVariantName().equals("[base-keep]"))
                productVariantName = item.getProductName() + " - Base";
            else
                productVariantName = item.getVariantName();
            cpn.setText(item.getProductName());
            if (productVariantName != null) {
                cpv.setVisibility(View.VISIBLE);
                cpv.setText(productVariantName);
            } else
                cpv.setVisibility(View.GONE);
            // The string resource is used as a format pattern, and the count is passed to it as
            // text.
            String fullQuantityText = v.getResources().getString(R.string.checkout_screen_item_quantity_text);
            cpq.setText(String.format(fullQuantityText, String.valueOf(item.getCount())));
            // The price is turned into a string, formatted by ContextHelper.formatPrice, and only
            // then wrapped with the currency.
            cpp.setText(ContextHelper.formatPriceWithCurrency(ctx, ContextHelper.formatPrice(String.valueOf(item.getItemPrice()))));
            if(item.getAddOns().isEmpty())
                cpa.setVisibility(View.GONE);
            else {
                cpa.setVisibility(View.VISIBLE);
                String s = "";
                for (PurchaseOrderItemAddon addOn : item.getAddOns()) {
                    // Add-ons whose type is "None" are left out. A "[x1]" subtype drops the
                    // parenthesised part. For example, name "Syrup", type "Vanilla" and subtype
                    // "[x2]" gives "Syrup - Vanilla ([x2])", while subtype "[x1]" gives "Syrup -
                    // Vanilla".
                    if (!addOn.getAddOnTypeName().equals("None")) {
                        if (addOn.getAddOnSubTypeName().equals("[x1]")) {
                            s += addOn.getAddOnName() + " - " + addOn.getAddOnTypeName() + "\n";
                        } else {
                            s += String.format("%s - %s (%s)", addOn.getAddOnName(), addOn.getAddOnTypeName(), addOn.getAddOnSubTypeName()) + "\n";
                        }
                    }
                }
                // trim removes the trailing newline left by the last entry. If every add-on was
                // "None", the text is empty but the view stays visible.
                cpa.setText(s.trim());
            }
        }
        return v;
    }
}
