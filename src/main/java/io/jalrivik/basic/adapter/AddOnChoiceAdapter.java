/*
 * Lists a product's add-on types as rows and marks a row as picked when the selection map holds a
 * SKU under that type's name. A picked row shows the price of the subtype with that SKU, and an
 * unpicked row shows the price of the first subtype. Rows appear only after setProductCache
 * receives a valid cache.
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
import io.jalrivik.basic.activity.ProductDetailActivity;
import io.jalrivik.basic.rest.domain.cache.ProductAddOnCache;
import io.jalrivik.basic.rest.domain.cache.ProductAddOnSubTypeCache;
import io.jalrivik.basic.rest.domain.cache.ProductAddOnTypeCache;
import io.jalrivik.basic.util.ContextHelper;

import java.util.List;
import java.util.Map;

public class AddOnChoiceAdapter extends BaseAdapter {

    Context ctx;
    LayoutInflater lInflater;

    List<ProductAddOnTypeCache> addOnTypes;
    /**
     * Maps an add-on type name to the SKU of its chosen subtype; a type with no entry counts as
     * not chosen.
     */
    Map<String, String> selectedAddOnSkus;

    private ProductAddOnCache productCache;

    public AddOnChoiceAdapter(Context context, List<ProductAddOnTypeCache> addOnTypes,
                              Map<String, String> selectedSkus) {
        super();
        ctx = context;
        lInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.addOnTypes = addOnTypes;
        this.selectedAddOnSkus = selectedSkus;

    }

    @Override
    public int getCount() {

        // Until setProductCache is given a cache whose isValid is true, the list reports no rows,
        // whatever addOnTypes holds.
        if (productCache == null || !productCache.isValid()) {
            return 0;
        }
        return addOnTypes.size();
    }

    @Override
    public ProductAddOnTypeCache getItem(int i) {
        return addOnTypes.get(i);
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
        ProductAddOnTypeCache addonType = getItem(i);
        ContextHelper.getBusinessCurrencySymbol(ctx);
        // The context must be a ProductDetailActivity, or this cast throws ClassCastException.
        ProductDetailActivity ctx = (ProductDetailActivity) this.ctx;
        TextView addonTypeName = (TextView) vi.findViewById(R.id.addonTypeName);
        TextView addonTypePrice = (TextView) vi.findViewById(R.id.addonTypePrice);
        ImageView addonSelected = (ImageView) vi.findViewById(R.id.addonSelected);
        ImageView addonUnselected = (ImageView) vi.findViewById(R.id.addonUnselected);

        String addonSelectedSubKySku = selectedAddOnSkus.get(addonType.getName());

        addonTypeName.setText(addonType.getName());
        if (addonSelectedSubKySku != null) {

            // Needs the stored SKU to belong to one of this type's subtypes, because the lookup
            // returns null otherwise and its price is read next. With the map {"Size": "L1"}, the
            // Size row shows the price of the subtype whose SKU is L1.
            ProductAddOnSubTypeCache subTypeCache = getSelectedAddOnSubType(addonType.getSubTypes(), addonSelectedSubKySku);

            addonSelected.setVisibility(View.VISIBLE);
            addonUnselected.setVisibility(View.GONE);

            String price = ContextHelper.formatPrice(String.valueOf(subTypeCache.getPrice().getAmount()));
            addonTypePrice.setText(ContextHelper.formatPriceWithCurrency(this.ctx, price));

        } else {

            addonSelected.setVisibility(View.GONE);
            addonUnselected.setVisibility(View.VISIBLE);

            // The type must have at least one subtype, because the first one's price stands for
            // the type while nothing is chosen.
            String price = ContextHelper.formatPrice(String.valueOf(addonType.getSubTypes().get(0).getPrice().getAmount()));
            addonTypePrice.setText(ContextHelper.formatPriceWithCurrency(this.ctx, price));

        }

        return vi;
    }

    /**
     * Scans the list in order and returns the first subtype whose SKU equals sku, or null when
     * none matches; each subtype's SKU must be non-null.
     */
    public ProductAddOnSubTypeCache getSelectedAddOnSubType(List<ProductAddOnSubTypeCache> subType, String sku) {
        ProductAddOnSubTypeCache selected = null;

        for (ProductAddOnSubTypeCache subTypeCache : subType) {

            if (subTypeCache.getSku().equals(sku)) {
                selected = subTypeCache;
                break;
            }
        }
        return selected;
    }

    /**
     * Returns the map itself, so a caller that changes it alters what the next getView shows.
     */
    public Map<String, String> getSelectedAddOnSkus() {
        return selectedAddOnSkus;
    }

    public void setSelectedAddOnSkus(Map<String, String> selectedAddOnSkus) {
        this.selectedAddOnSkus = selectedAddOnSkus;
    }

    public void setProductCache(ProductAddOnCache productCache) {
        this.productCache = productCache;
    }
}
