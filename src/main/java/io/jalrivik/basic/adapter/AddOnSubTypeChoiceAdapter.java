/*
 * Lists the subtypes of one add-on type with their names and formatted prices, and ticks each row
 * whose SKU equals the SKU given at construction. It reuses the row layout of AddOnChoiceAdapter,
 * but unlike that adapter it reports every subtype without waiting for a cache.
 */
package io.jalrivik.basic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.rest.domain.cache.ProductAddOnSubTypeCache;
import io.jalrivik.basic.util.ContextHelper;

import java.util.List;

public class AddOnSubTypeChoiceAdapter extends BaseAdapter {

    Context ctx;
    LayoutInflater lInflater;

    List<ProductAddOnSubTypeCache> addOnSubTypes;
    /**
     * Fixed at construction; a null value leaves every row unticked, because equals(null) is
     * false.
     */
    String selectedSubTypeSku;

    public AddOnSubTypeChoiceAdapter(Context ctx, List<ProductAddOnSubTypeCache> addOnSubTypes,
                                     String selectedSubTypeSku) {
        this.ctx = ctx;
        lInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.addOnSubTypes = addOnSubTypes;
        this.selectedSubTypeSku = selectedSubTypeSku;

    }

    @Override
    public int getCount() {
        // Counts all subtypes with no validity check, so the list must be non-null whenever the
        // adapter is used.
        return addOnSubTypes.size();
    }

    @Override
    public ProductAddOnSubTypeCache getItem(int i) {
        return addOnSubTypes.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        View vi = view;

        if (view == null) {
            vi = lInflater.inflate(R.layout.add_2_cart_addon_dialog_item, viewGroup, false);
        }

        ProductAddOnSubTypeCache addonType = getItem(i);

        TextView addonTypeName = (TextView) vi.findViewById(R.id.addonTypeName);
        TextView addonTypePrice = (TextView) vi.findViewById(R.id.addonTypePrice);

        ImageView addonSelected = (ImageView) vi.findViewById(R.id.addonSelected);
        ImageView addonUnselected = (ImageView) vi.findViewById(R.id.addonUnselected);

        addonTypeName.setText(addonType.getName());

        String price = ContextHelper.formatPrice(String.valueOf(addonType.getPrice().getAmount()));
        addonTypePrice.setText(ContextHelper.formatPriceWithCurrency(ctx, price));

        // Each subtype's SKU must be non-null for this call; if two subtypes share the selected
        // SKU, both rows are ticked.
        if (addonType.getSku().equals(selectedSubTypeSku)) {
            addonSelected.setVisibility(View.VISIBLE);
            addonUnselected.setVisibility(View.GONE);
        } else {
            addonSelected.setVisibility(View.GONE);
            addonUnselected.setVisibility(View.VISIBLE);
        }

        return vi;
    }
}
