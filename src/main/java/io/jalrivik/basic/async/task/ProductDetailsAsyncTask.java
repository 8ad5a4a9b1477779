/*
 * Loads one product's full description for the preferred store, renders its HTML into a TextView
 * and writes the description into the business cache. The caller supplies the views and the cache
 * helper. onPostExecute always swaps the loading view for the content view before it checks the
 * result. A failed load therefore still reveals the content view, with the description left
 * unchanged.
 */
package io.jalrivik.basic.async.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.jalrivik.basic.rest.ConnectionRefusedException;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.RestException;
import io.jalrivik.basic.rest.response.ProductDetailResponse;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.cache.BusinessCacheHelper;
import io.jalrivik.basic.util.widget.UlTagHandler;

public class ProductDetailsAsyncTask extends AsyncTask<String, Context, Object> {

    private static final String TAG = "ProductDetailsAsyncTask";
    private LinearLayout loadingView;
    private LinearLayout contentView;
    private Activity taskActivity;
    private String productId;
    private TextView description;
    private BusinessCacheHelper businessCacheHelper;

    public ProductDetailsAsyncTask(Activity taskActivity, String productId, LinearLayout loadingView, LinearLayout contentView, TextView description, BusinessCacheHelper businessCacheHelper) {
        this.taskActivity = taskActivity;
        this.productId = productId;
        this.loadingView = loadingView;
        this.contentView = contentView;
        this.description = description;
        this.businessCacheHelper = businessCacheHelper;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(String... params) {
        Object productDetailJson = null;
        try {
            // The path is built from the stored store id and the product id, so store 7 and
            // product 15 give /business/7/products/15. All three catch blocks only log, so any
            // failure leaves the result null.
            productDetailJson = new RestClient(taskActivity).getObject(String.format("/business/%s/products/%s", ContextHelper.getBusinessPreferredStore(taskActivity), productId), ProductDetailResponse.class);
        } catch (RestException e) {
            Log.d(TAG, e.getMessage(), e.fillInStackTrace());
        } catch (ConnectionRefusedException e) {
            Log.d(TAG, e.getMessage(), e.fillInStackTrace());
        } catch (Exception e) {
            Log.d(TAG, e.getMessage(), e.fillInStackTrace());
        }

        return productDetailJson;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        loadViewHandle();
        // Only a ProductDetailResponse updates the text and the cache. instanceof is already false
        // for null, and a result of any other type is dropped with no message.
        if (o != null && o instanceof ProductDetailResponse) {
            Log.d(TAG, "Getting product Details Success");
            ProductDetailResponse productDetailResponse = (ProductDetailResponse) o;
            // Html.fromHtml passes to the tag handler any tags it does not handle itself.
            Spanned sp = Html.fromHtml(productDetailResponse.getDescription(), null, new UlTagHandler());
            description.setText(sp);
            // The cache receives the raw HTML string, not the rendered Spanned, keyed by product
            // id.
            businessCacheHelper.updateProductDescription(productId, productDetailResponse.getDescription());
        }
    }

    /**
     * This is called before the result check, so the loading state ends whatever the outcome.
     */
    private void loadViewHandle() {
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }
}
