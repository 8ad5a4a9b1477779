/*
 * Binds product summaries to RecyclerView cells, showing name, ratings, comments, a tax-adjusted
 * lowest price, an on-sale banner and a Fresco thumbnail. The list arrives through setProducts
 * after construction, and until then getItemCount reports 0. Each bind first checks
 * product.isValid(). A valid product gets its cells filled and a click listener that opens
 * ProductDetailActivity, while an invalid one shows a toast and starts MainActivity. Promotional
 * pricing runs the same validatePromoPeriod check twice, once for the banner and once for the
 * price text, and the public isClickable flag gates every cell's click.
 */
package io.jalrivik.basic.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.activity.MainActivity;
import io.jalrivik.basic.activity.ProductDetailActivity;
import io.jalrivik.basic.rest.domain.cache.ProductSummaryCache;
import io.jalrivik.basic.rest.domain.cache.PromotionalPrice;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.ImageLoadHelper;
import io.jalrivik.basic.util.helper.BusinessHelper;
import io.jalrivik.basic.util.helper.CommonHelper;

import java.util.List;

public class ProductGridViewAdapter extends RecyclerView.Adapter<ProductGridViewAdapter.ProductGridViewHolder> {

    private static String TAG = ProductGridViewAdapter.class.getName();

    /**
     * Looks up the cell's child views once per inflated layout so onBindViewHolder can reuse them
     * without repeated findViewById calls.
     */
    public class ProductGridViewHolder extends RecyclerView.ViewHolder {
        TextView productName;
        TextView productRating;
        TextView productReviewCount;
        TextView productPrice;
        ImageView priceUpwardsIndicator;
        ImageView productImage;
        SimpleDraweeView syncImage;
        LinearLayout onSaleLayout;

        public ProductGridViewHolder(View view) {
            super(view);
            this.productName = (TextView) view.findViewById(R.id.productName);
            this.productRating = (TextView) view.findViewById(R.id.productRating);
            this.productReviewCount = (TextView) view.findViewById(R.id.productReviewCount);
            this.productPrice = (TextView) view.findViewById(R.id.productPrice);
            this.priceUpwardsIndicator = (ImageView) view.findViewById(R.id.priceUpwardsIndicator);
            this.productImage = (ImageView) view.findViewById(R.id.productImage);
            this.syncImage = (SimpleDraweeView) view.findViewById(R.id.productSyncImage);
            this.onSaleLayout = (LinearLayout) view.findViewById(R.id.onSalelayout);
        }
    }

    private List<ProductSummaryCache> products;

    private Context context;
    private String categoryName;

    /**
     * Read on each click rather than at bind time, so setting it to false also disables clicks on
     * cells that are already bound.
     */
    public  boolean isClickable = true;

    public ProductGridViewAdapter(String categoryName, Context context) {
        this.categoryName = categoryName;
        this.context = context;
    }

    @Override
    public ProductGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.product_grid_item, null);
        return new ProductGridViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductGridViewHolder holder, int position) {

        final ProductSummaryCache product = products.get(position);

        // An invalid product skips all view updates and goes to the else branch, leaving the
        // holder's views as an earlier bind left them.
        if (product.isValid()) {
            showPromoPriceIfValidPromo(product, holder);
            double priceLowest = getTaxIncludedPrice(product);
            // The price text is the business currency symbol joined directly to the formatted
            // tax-adjusted lowest price.
            String priceSummary = ContextHelper.getBusinessCurrencySymbol(context) + ContextHelper.formatPrice(String.valueOf(priceLowest));

            holder.productName.setText(product.getName());
            holder.productRating.setText(String.valueOf(product.getRatings()));
            holder.productReviewCount.setText(String.valueOf(product.getComments()));

            // Sets the price text to the promotional price when a promotion is within its valid
            // period, otherwise to priceSummary.
            showPromotionPrice(product, priceSummary, holder.productPrice);

            if (product.getPrice().getHighest() == product.getPrice().getLowest()) {
                holder.priceUpwardsIndicator.setVisibility(View.GONE);
            } else {
                holder.priceUpwardsIndicator.setVisibility(View.VISIBLE);
                // Added after the price text is set, so " & Upwards" reaches only the intent
                // extra. For example, lowest 5 and highest 9 show the indicator and send the
                // suffixed text, while 5 and 5 hide it.
                priceSummary += " & Upwards";
            }
            final String priceIntentText = priceSummary;

            if (product.getThumbImage() != null) {
                Log.d(TAG, "Loading Image for URL [" + product.getThumbImage() + "]");
                ImageLoadHelper.showFrescoImage(product.getThumbImage(), context, holder.syncImage);
            } else {
                // Without a URL the Fresco view gets the default drawable directly, which also
                // replaces any image left from an earlier bind.
                holder.syncImage.setImageResource(R.drawable.default_image);
                Log.d(TAG, "Invalid Image for URL [" + product.getThumbImage() + "]");
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Validity is checked again at click time, so a product that is no longer
                    // valid by then sends the user to MainActivity instead.
                    if (isClickable) {
                        if (product.isValid()) {
                            Intent intent = new Intent(context, ProductDetailActivity.class);
                            if (product == null) {
                                notifyDataSetChanged();
                            }
                            intent.putExtra("PRODUCT_ID_INTENT", product.getProductId());
                            intent.putExtra("PRODUCT_NAME_INTENT", product.getName());
                            intent.putExtra("PRODUCT_THUMBNAIL_INTENT", product.getThumbImage());
                            intent.putExtra("CATEGORY_NAME_INTENT", categoryName);
                            intent.putExtra("PRICE_SUMMARY_INTENT", priceIntentText);
                            // The raw lowest and highest prices are sent, not the tax-adjusted
                            // value shown in the cell.
                            intent.putExtra("PRODUCT_SUMMARY_PRICE_LOW_INTENT", product.getPrice().getLowest());
                            intent.putExtra("PRODUCT_SUMMARY_PRICE_HIGH_INTENT", product.getPrice().getHighest());
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else {
                            startMainActivity();
                        }
                    }
                }
            });
        } else {
            startMainActivity();
        }
    }

    /**
     * Adjusts the lowest price by passing it to CommonHelper.getTaxIncludedPrice together with the
     * product's tax percentage and the business tax-inclusive setting.
     */
    private double getTaxIncludedPrice(ProductSummaryCache product) {
        double priceLowest = product.getPrice().getLowest();
        boolean showTaxInclusiveProductPrices = BusinessHelper.isBusinessTaxInclusive(context);
        return CommonHelper.getTaxIncludedPrice(priceLowest, product.getTaxPercentage(), showTaxInclusiveProductPrices);
    }

    /**
     * Same adjustment as getTaxIncludedPrice, but for a given amount such as a promotional price.
     */
    private double getTaxIncludedPromotionalPrice(ProductSummaryCache product, double price) {
        boolean showTaxInclusiveProductPrices = BusinessHelper.isBusinessTaxInclusive(context);
        return CommonHelper.getTaxIncludedPrice(price, product.getTaxPercentage(), showTaxInclusiveProductPrices);
    }

    /**
     * Only a non-null promotion whose period passes validatePromoPeriod replaces the default text.
     * The promotional amount is tax-adjusted and formatted the same way as the default price,
     * without any range suffix.
     */
    private void showPromotionPrice(ProductSummaryCache product, String defaultPrice, TextView priceText) {
        PromotionalPrice promotionalPrice = product.getPromotionalPrice();

        if (promotionalPrice != null) {
            if (CommonHelper.validatePromoPeriod(promotionalPrice)) {
                double priceLowest = getTaxIncludedPromotionalPrice(product, promotionalPrice.getAmount());
                String priceSummary = ContextHelper.getBusinessCurrencySymbol(context) + ContextHelper.formatPrice(String.valueOf(priceLowest));
                priceText.setText(priceSummary);
            } else {
                priceText.setText(defaultPrice);
            }
        } else {
            priceText.setText(defaultPrice);
        }
    }

    /**
     * Shows the on-sale banner under the same condition that showPromotionPrice uses, and hides it
     * in both other cases so a recycled cell never keeps an old banner.
     */
    private void showPromoPriceIfValidPromo(ProductSummaryCache product, ProductGridViewHolder holder) {
        PromotionalPrice promotionalPrice = product.getPromotionalPrice();

        if (promotionalPrice != null) {
            if (CommonHelper.validatePromoPeriod(promotionalPrice)) {
                holder.onSaleLayout.setVisibility(View.VISIBLE);
            } else {
                holder.onSaleLayout.setVisibility(View.GONE);
            }
        } else {
            holder.onSaleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Called both at bind time and at click time for invalid products; NEW_TASK lets it start from
     * a non-Activity Context.
     */
    private void startMainActivity() {
        // initial data is invalid, start Main Activity
        Toast.makeText(context, context.getString(R.string.realm_db_category_not_available), Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Replaces the list reference only; the caller has to notify the adapter before the
     * RecyclerView rebinds.
     */
    public void setProducts(List<ProductSummaryCache> products) {
        this.products = products;
    }

    @Override
    public int getItemCount() {
        return products != null ? products.size() : 0;
    }
}
