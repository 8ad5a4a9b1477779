/*
 * Backs a ListView of favourite products: each row shows the cached summary's name, lowest price
 * and thumbnail, plus a heart button and a tappable content area. The constructor opens a Realm
 * through RealmDbConfiguration and wraps it in a BusinessCacheHelper. The tap handler queries that
 * helper for product details, summary and category before it builds the Intent for
 * ProductDetailActivity. The heart toggle only flips the in-memory favourited flag of the
 * FavouriteProduct and restyles the button; this class never writes the flag anywhere else.
 * setFavouriteProductList swaps the list without calling notifyDataSetChanged.
 */
package io.jalrivik.basic.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.jalrivik.basic.R;
import io.jalrivik.basic.activity.ProductDetailActivity;
import io.jalrivik.basic.rest.domain.FavouriteProduct;
import io.jalrivik.basic.rest.domain.cache.BusinessCategoryCache;
import io.jalrivik.basic.rest.domain.cache.ProductSummaryCache;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.ImageLoadHelper;
import io.jalrivik.basic.util.cache.BusinessCacheHelper;
import io.jalrivik.basic.util.cache.RealmDbConfiguration;
import io.realm.Realm;

import java.util.ArrayList;

public class FavouriteListAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<FavouriteProduct> favouriteProductList;
    private LayoutInflater lInflater;
    /**
     * Created once in the constructor and shared with businessCacheHelper, which runs every cache
     * lookup made by the tap handler.
     */
    private Realm realm;
    private BusinessCacheHelper businessCacheHelper;

    public FavouriteListAdapter(Context context, ArrayList<FavouriteProduct> favouriteProductList) {
        this.context = context;
        this.favouriteProductList = favouriteProductList;
        lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        realm = RealmDbConfiguration.getRealm(context);
        businessCacheHelper = new BusinessCacheHelper(realm);
    }

    public int getCount() {
        return favouriteProductList.size();
    }

    public FavouriteProduct getItem(int i) {
        return favouriteProductList.get(i);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id names a different product once the list is
        // replaced or reordered.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parentView) {
        // A null convertView means no recycled row is available, so one is inflated; otherwise the
        // old row is reused and every view in it is set again below.
        if (convertView == null) {
            convertView = lInflater.inflate(R.layout.favourite_list_item, parentView, false);
        }

        TextView tvProduct = (TextView) convertView.findViewById(R.id.tvProductName);
        TextView tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
        ImageView imgProduct = (ImageView) convertView.findViewById(R.id.imgProduct);
        final ImageButton favouriteButton = (ImageButton) convertView.findViewById(R.id.buttonFavourite);
        LinearLayout layoutContent = (LinearLayout) convertView.findViewById(R.id.layoutContent);

        // Each bind resets the heart to the favourited look, because a recycled row may still show
        // the disabled icon left by an earlier toggle.
        favouriteButton.setImageResource(R.drawable.ic_favourite);
        favouriteButton.setColorFilter(ContextCompat.getColor(context, R.color.product_favourite_icon_color));

        // May be null, or a Realm object that has since been deleted; the isValid check further
        // down guards both cases before any field is read.
        final ProductSummaryCache productSummaryCache = favouriteProductList.get(position).getProductSummaryCache();


        layoutContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up at click time through the position captured when the row
                // was bound.
                startProductDetailActivity(favouriteProductList.get(position));
            }
        });

        favouriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag and the look together: true becomes false with the disabled icon
                // and the theme colour, and false becomes true with the filled icon and the
                // favourite colour.
                boolean isFavourited = favouriteProductList.get(position).isFavourited();
                if (isFavourited) {
                    favouriteProductList.get(position).setFavourited(false);
                    favouriteButton.setImageResource(R.drawable.ic_favourite_disable);
                    favouriteButton.setColorFilter(ContextCompat.getColor(context, R.color.theme_main_color));
                } else {
                    favouriteProductList.get(position).setFavourited(true);
                    favouriteButton.setImageResource(R.drawable.ic_favourite);
                    favouriteButton.setColorFilter(ContextCompat.getColor(context, R.color.product_favourite_icon_color));
                }

            }
        });

        // Only a live summary is read. Otherwise the name, price and image views are left
        // untouched.
        if (productSummaryCache != null && productSummaryCache.isValid()) {
            tvProduct.setText(productSummaryCache.getName());
            // The lowest price goes through two steps: formatPrice on its string form, then
            // formatPriceWithCurrency. The tap handler builds its price summary extra the same
            // way.
            tvPrice.setText(ContextHelper.formatPriceWithCurrency(context, ContextHelper.formatPrice(String.valueOf(productSummaryCache.getPrice().getLowest()))));
            ImageLoadHelper.loadImage(productSummaryCache.getThumbImage(), imgProduct);
        }

        return convertView;
    }

    private void startProductDetailActivity(FavouriteProduct favouriteProduct) {
        // A favourite whose summary is null or deleted, or whose details are gone from the cache,
        // shows a toast instead of opening. If the summary lookup returns null, the tap does
        // nothing.
        if (favouriteProduct.getProductSummaryCache() != null && favouriteProduct.getProductSummaryCache().isValid()
                && businessCacheHelper.getProductDetails(favouriteProduct.getProductSummaryCache().getProductId()) != null) {
            // The summary is fetched again from the cache by product id, and that copy supplies
            // every product value put into the Intent.
            ProductSummaryCache selectedProduct = businessCacheHelper.getProductSummaryCacheByProductId(favouriteProduct.getProductSummaryCache().getProductId());
            if (selectedProduct != null) {
                String price = ContextHelper.formatPrice(String.valueOf(selectedProduct.getPrice().getLowest()));
                BusinessCategoryCache businessCategoryCache = businessCacheHelper.getBusinessCategoryFromProductId(favouriteProduct.getProductSummaryCache().getProductId());

                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("PRODUCT_ID_INTENT", selectedProduct.getProductId());
                intent.putExtra("PRODUCT_NAME_INTENT", selectedProduct.getName());
                intent.putExtra("PRODUCT_THUMBNAIL_INTENT", selectedProduct.getThumbImage());
                intent.putExtra("CATEGORY_NAME_INTENT", businessCategoryCache.getCategory().getName());
                intent.putExtra("PRICE_SUMMARY_INTENT", ContextHelper.formatPriceWithCurrency(context, price));
                // The low and high prices travel as raw values, while the PRICE_SUMMARY extra
                // holds the already formatted string.
                intent.putExtra("PRODUCT_SUMMARY_PRICE_LOW_INTENT", selectedProduct.getPrice().getLowest());
                intent.putExtra("PRODUCT_SUMMARY_PRICE_HIGH_INTENT", selectedProduct.getPrice().getHighest());

                // The context here need not be an Activity, and Android requires
                // FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } else {
            Toast.makeText(context, R.string.product_no_longer_available, Toast.LENGTH_SHORT).show();
        }
    }

    public ArrayList<FavouriteProduct> getFavouriteProductList() {
        return favouriteProductList;
    }

    /**
     * The caller must call notifyDataSetChanged for the new list to be drawn.
     */
    public void setFavouriteProductList(ArrayList<FavouriteProduct> favouriteProductList) {
        this.favouriteProductList = favouriteProductList;
    }
}
