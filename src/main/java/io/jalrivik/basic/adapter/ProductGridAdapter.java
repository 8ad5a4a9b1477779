/*
 * Binds a list of product summaries to grid cells for an AdapterView. Each cell shows the name,
 * rating count, review count, lowest price and thumbnail. getView reads each product through
 * getItem, formats its lowest price with the currency, and shows an indicator when the product has
 * a price range. A tap on a cell opens ProductDetailActivity with the product's id, name,
 * thumbnail, category and price details as extras. The constructor's list is held by reference, so
 * getCount and getItem see whatever that list holds at call time.
 */
package io.jalrivik.basic.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.activity.ProductDetailActivity;
import io.jalrivik.basic.rest.domain.cache.ProductSummaryCache;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.ImageLoadHelper;

import java.util.ArrayList;

public class ProductGridAdapter extends BaseAdapter {

    private final ArrayList<ProductSummaryCache> products;
    private Context context;
    private LayoutInflater lInflater;
    /**
     * Passed unchanged into each detail intent as the category extra.
     */
    private String categoryName;

    public ProductGridAdapter(Context context, ArrayList<ProductSummaryCache> products, String categoryName) {
        this.context = context;
        this.products = products;
        lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.categoryName = categoryName;
    }

    public View getView(int position, View view, ViewGroup viewGroup) {

        // Only a null view is inflated; a recycled cell keeps its old text and listener until the
        // lines below overwrite every field on this call.
        if (view == null) {
            view = lInflater.inflate(R.layout.product_grid_item_v2, viewGroup, false);
        }

        final ProductSummaryCache product = getItem(position);
        // The displayed price is built from the lowest price only; the highest price affects just
        // the indicator and the intent text.
        final String price = ContextHelper.formatPrice(String.valueOf(product.getPrice().getLowest()));
        String currencyFormat = ContextHelper.formatPriceWithCurrency(context, price);

        final TextView productName = (TextView) view.findViewById(R.id.productName);
        final TextView productRating = (TextView) view.findViewById(R.id.productRating);
        final TextView productReviewCount = (TextView) view.findViewById(R.id.productReviewCount);
        final TextView productPrice = (TextView) view.findViewById(R.id.productPrice);
        final ImageView priceUpwardsIndicator = (ImageView) view.findViewById(R.id.priceUpwardsIndicator);

        final ImageView productImage = (ImageView) view.findViewById(R.id.productImage);

        productName.setText(product.getName());
        productRating.setText(String.valueOf(product.getRatings()));
        productReviewCount.setText(String.valueOf(product.getComments()));
        productPrice.setText(currencyFormat);

        // Equal highest and lowest prices mean one fixed price, so the upward indicator is hidden;
        // a price range shows it.
        if (product.getPrice().getHighest() == product.getPrice().getLowest()) {
            priceUpwardsIndicator.setVisibility(View.GONE);
        } else {
            priceUpwardsIndicator.setVisibility(View.VISIBLE);
            // This suffix is added after productPrice was already set, so it changes only the text
            // sent in the intent, not the text shown in the cell.
            currencyFormat += " " + context.getString(R.string.product_screen_price_upwords);
        }

        if(product.getThumbImage() != null) {
            Log.d("CategoryList", "Loading Image for URL [" +product.getThumbImage() + "]");
            ImageLoadHelper.loadImage(product.getThumbImage(), productImage);
        } else {
            Log.d("CategoryList", "Invalid Image for URL [" +product.getThumbImage() + "]");
            // A null URL cancels the cell's earlier load and shows the placeholder.
            ImageLoadHelper.loadImage(null, productImage);
        }

        // A final copy is needed for the anonymous listener; it captures the price text as it is
        // here, including any range suffix.
        final String priceIntentText = currencyFormat;


        // A new listener is set on every call, so a recycled cell opens the product now at this
        // position rather than the one it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("PRODUCT_ID_INTENT", product.getProductId());
                intent.putExtra("PRODUCT_NAME_INTENT", product.getName());
                intent.putExtra("PRODUCT_THUMBNAIL_INTENT", product.getThumbImage());
                intent.putExtra("CATEGORY_NAME_INTENT", categoryName);
                intent.putExtra("PRICE_SUMMARY_INTENT", priceIntentText);
                intent.putExtra("PRODUCT_SUMMARY_PRICE_LOW_INTENT", product.getPrice().getLowest());
                intent.putExtra("PRODUCT_SUMMARY_PRICE_HIGH_INTENT", product.getPrice().getHighest());
                // NEW_TASK lets the activity start from the adapter's Context even when that
                // Context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public ProductSummaryCache getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id does not follow a product when the list changes.
        return position ;
    }
}
