/*
 * Lists the variant types of a product as choice rows, each with its name, a price that may
 * include tax, and a bullet marking the variant whose SKU matches selectedVariantId. getView reads
 * each variant's amount and adjusts it using the business's tax-inclusive setting and the
 * product's tax percentage. It then formats the result with the currency.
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
import io.jalrivik.basic.rest.domain.cache.ProductVariantTypeCache;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.helper.BusinessHelper;
import io.jalrivik.basic.util.helper.CommonHelper;

import java.util.List;

public class VariantChoiceAdapter extends BaseAdapter {
    Context ctx;
    LayoutInflater lInflater;
    List<ProductVariantTypeCache> variantTypes;
    /**
     * Compared against each variant's SKU; a null value leaves every row unselected.
     */
    String selectedVariantId;
    Double productTaxPercentage;

    public VariantChoiceAdapter(Context context, List<ProductVariantTypeCache> variantTypes, String selectedVariantId,Double productTaxPercentage) {
        ctx = context;
        lInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.variantTypes = variantTypes;
        this.selectedVariantId = selectedVariantId;
        this.productTaxPercentage = productTaxPercentage;
    }

    @Override
    public int getCount() {
        return variantTypes.size();
    }

    @Override
    public ProductVariantTypeCache getItem(int i) {
        return variantTypes.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // Reuses a recycled row; both bullets are set on every bind, so a reused row never shows a
        // stale selection.
        if (view == null) {
            view = lInflater.inflate(R.layout.add_2_cart_variant_dialog_item, viewGroup, false);
        }

        ProductVariantTypeCache variantType = getItem(i);
        TextView typeName = (TextView) view.findViewById(R.id.variantTypeName);
        TextView typePrice = (TextView) view.findViewById(R.id.variantTypePrice);
        ImageView selectedBullet = (ImageView) view.findViewById(R.id.variantSelected);
        ImageView unselectedBullet = (ImageView) view.findViewById(R.id.variantUnselected);
        typeName.setText(variantType.getName());
        double priceLowest = getTaxIncludedPrice(variantType);
        // The double is first formatted as a price string and then wrapped with the currency.
        String price = ContextHelper.formatPrice(String.valueOf(priceLowest));
        typePrice.setText(ContextHelper.formatPriceWithCurrency(ctx,price));
        if (variantType.getSku().equals(selectedVariantId)) {
            selectedBullet.setVisibility(View.VISIBLE);
            unselectedBullet.setVisibility(View.GONE);
        } else {
            selectedBullet.setVisibility(View.GONE);
            unselectedBullet.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Takes the variant's amount and hands it to CommonHelper, together with the product tax
     * percentage and whether the business shows tax-inclusive prices; CommonHelper decides the
     * shown figure.
     */
    private double getTaxIncludedPrice(ProductVariantTypeCache variantType) {
        double variantPrice = variantType.getPrice().getAmount();
        boolean showTaxInclusiveProductPrices = BusinessHelper.isBusinessTaxInclusive(ctx);
        return CommonHelper.getTaxIncludedPrice(variantPrice, productTaxPercentage, showTaxInclusiveProductPrices);
    }
}
