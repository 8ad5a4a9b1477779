/*
 * Builds one row per product add-on and decides what is chosen from the cart add-ons held by
 * ProductDetailActivity, matching each one's label against the add-on name. An add-on with more
 * than one type gets a change button and a summary of its chosen items with their summed price. An
 * add-on with a single type gets a check toggle priced at the first subtype of that type, ticked
 * when any matching cart add-on exists. Rows show only after setProduct receives a valid product.
 */
package io.jalrivik.basic.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.activity.ProductDetailActivity;
import io.jalrivik.basic.rest.domain.cache.ProductAddOnCache;
import io.jalrivik.basic.rest.domain.cache.ProductAddOnSubTypeCache;
import io.jalrivik.basic.rest.domain.cache.ProductAddOnTypeCache;
import io.jalrivik.basic.rest.domain.cache.ProductCache;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.helper.dao.CartItemAddon;

import java.util.ArrayList;
import java.util.List;

public class AddOnListAdpter extends BaseAdapter {

    Context ctx;
    LayoutInflater lInflater;
    List<ProductAddOnCache> addOnList;
    private ProductCache product;

    public AddOnListAdpter(Context context, List<ProductAddOnCache> objects) {
        super();
        this.ctx = context;
        this.lInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.addOnList = objects;
    }

    public void setProduct(ProductCache product) {
        this.product = product;
    }

    @Override
    public int getCount() {

        // No rows are reported until setProduct is given a product whose isValid is true.
        if (product == null || !product.isValid()) {
            return 0;
        }
        return addOnList.size();
    }

    @Override
    public ProductAddOnCache getItem(int i) {
        return addOnList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        View vi = view;

        if (view == null) {
            vi = lInflater.inflate(R.layout.add_2_cart_addon_select, viewGroup, false);
        }

        // Requires a ProductDetailActivity context, because its cart add-ons drive every row's
        // selected state.
        ProductDetailActivity ctx = (ProductDetailActivity) this.ctx;

        Resources res = vi.getResources();

        ProductAddOnCache addOnCache = getItem(i);
        List<CartItemAddon> cartItemAddonLst = new ArrayList<>();

        boolean isOptionSelected = false;

        /* Widget declaration */
        TextView addOnTitle = (TextView) vi.findViewById(R.id.add2CartAddOnTitle);

        TextView currentAddOnName = (TextView) vi.findViewById(R.id.add2CartCurrentAddOnName);
        TextView currentAddOnPrice = (TextView) vi.findViewById(R.id.add2CartCurrentAddOnPrice);

        LinearLayout changeAddOnBtn = (LinearLayout) vi.findViewById(R.id.add2CartChangeAddOnBtn);
        LinearLayout addOnChecks = (LinearLayout) vi.findViewById(R.id.add2CartSingleAddOnChecks);

        /* Setting titles */

        addOnTitle.setText(
                String.format(
                        res.getString(R.string.product_screen_add2cart_type_choose_prefix),
                        addOnCache.getName()
                )
        );

        // Collects every cart add-on whose label equals this add-on's name, and a single match is
        // enough to mark the row as selected.
        for (CartItemAddon cartItemAddon : ctx.getCartItemAddons()) {

            if (cartItemAddon.getLabel().equals(addOnCache.getName())) {
                isOptionSelected = true;

                cartItemAddonLst.add(cartItemAddon);
            }

        }

        // checks & radio setting
        if (addOnCache.getTypes().size() > 1) {

            changeAddOnBtn.setVisibility(View.VISIBLE);
            addOnChecks.setVisibility(View.GONE);

            double addOnPriceTotal = 0.0;
            String addOnName = "";
            // Cart add-ons Cheese (subtype Large, 1.5) and Ham (subtype [x1], 2.0) give a total of
            // 3.5 and the text " Cheese (Large), Ham ([x1]),", whose trailing comma is cut further
            // down.
            for (CartItemAddon cartItemAddon : cartItemAddonLst) {

                addOnPriceTotal += cartItemAddon.getPrice();

                addOnName += String.format(" %s (%s),", cartItemAddon.getName(), cartItemAddon.getSubTypeName());

            }

            String price = ContextHelper.formatPrice(String.valueOf(addOnPriceTotal));
            currentAddOnPrice.setText("+ " + ContextHelper.formatPriceWithCurrency(ctx, price));

            // A lone item whose subtype name is exactly [x1] shows only its name. Several items
            // show the label followed by the list, as in "Extras - Cheese (Large), Ham ([x1])".
            // With no matching items the name text is left as it was.
            if (cartItemAddonLst.size() == 1 && cartItemAddonLst.get(0).getSubTypeName().equals("[x1]")) {

                currentAddOnName.setText(cartItemAddonLst.get(0).getName());

            } else if (!cartItemAddonLst.isEmpty()) {

                // Drops the comma left after the last item; the list is non-empty on this branch,
                // so the string always has a character to remove.
                addOnName = addOnName.substring(0, addOnName.length() - 1);

                currentAddOnName.setText(
                        cartItemAddonLst.get(0).getLabel() + " -" + addOnName);

            }

        } else {

            // This single-type case needs at least one subtype in its first type, because that
            // subtype's price is the add-on's price.
            ImageView addOnCheckSelect = (ImageView) vi.findViewById(R.id.add2CartSingleAddonChecked);

            String price = ContextHelper.formatPrice(String.valueOf(addOnCache.getTypes().get(0).getSubTypes().get(0).getPrice().getAmount()));
            currentAddOnName.setText(
                    String.format(
                            res.getString(R.string.product_screen_add2cart_addon_single_price),
                            ContextHelper.formatPriceWithCurrency(ctx, price)
                    )
            );

            currentAddOnPrice.setText("+ " + ContextHelper.formatPriceWithCurrency(ctx, "0.00"));

            changeAddOnBtn.setVisibility(View.GONE);
            addOnChecks.setVisibility(View.VISIBLE);

            ImageView addOnUncheckSelect = (ImageView) vi.findViewById(R.id.add2CartSingleAddonUnchecked);

            String addOnCacheSingleSubPrice = ContextHelper.formatPriceWithCurrency(
                    ctx,
                    ContextHelper.formatPrice(String.valueOf(addOnCache.getTypes().get(0).getSubTypes().get(0).getPrice().getAmount())));
            currentAddOnName.setText(
                    String.format(
                            res.getString(R.string.product_screen_add2cart_addon_single_price),
                            addOnCacheSingleSubPrice
                    )
            );
            // When selected, the row shows that subtype price as the extra charge, otherwise a
            // formatted zero; the cart item's own price is not used here.
            if (isOptionSelected) {

                addOnCheckSelect.setVisibility(View.VISIBLE);
                addOnUncheckSelect.setVisibility(View.GONE);

                currentAddOnPrice.setText(
                        "+ " + addOnCacheSingleSubPrice
                );

            } else {
                addOnCheckSelect.setVisibility(View.GONE);
                addOnUncheckSelect.setVisibility(View.VISIBLE);

                currentAddOnPrice.setText("+ " + ContextHelper.formatPriceWithCurrency(ctx, "0.00"));
            }


        }


        return vi;
    }


}
