/*
 * Fetches the product summaries of one category for the preferred store and toggles the activity's
 * loading and message views around the request. Set the category id through setCategoryId before
 * execute, because doInBackground reads it when it builds the path. If it is left unset,
 * String.format writes the text "null" into the path. onPreExecute hides the message layout.
 * onPostExecute hides the loading view and shows the message layout again unless the result is a
 * ProductSummaryResponse, which goes to onResponseSuccess.
 */
package io.jalrivik.basic.async.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import io.jalrivik.basic.R;
import io.jalrivik.basic.rest.ConnectionRefusedException;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.RestException;
import io.jalrivik.basic.rest.response.ProductSummaryResponse;
import io.jalrivik.basic.util.ContextHelper;

public class ProductsSummaryAsyncTask extends AsyncTask<String, Context, Object> {

    private static final String TAG = "ProductsSummaryAsyncTask";
    private Activity taskActivity;
    Context rootView;
    private String categoryId;
    private Button retryBtn;

    public ProductsSummaryAsyncTask(Activity activity, Context context) {
        this.taskActivity = activity;
        this.rootView = context;
        this.retryBtn = (Button) activity.findViewById(R.id.retryBtn);
    }

    @Override
    protected void onPreExecute() {
        // The views are found by id in the activity's current layout, so that layout must contain
        // productsLayoutMessage and productsLoadingView for setVisibility to have a view to act
        // on.
        LinearLayout layoutMessageView = (LinearLayout) this.taskActivity.findViewById(R.id.productsLayoutMessage);
        layoutMessageView.setVisibility(View.GONE);
    }

    @Override
    protected Object doInBackground(String... params) {

        Object productSummaryJson = null;
        try {
            // Store 3 and category 9 give /business/3/categories/9/products. Each catch only logs,
            // so any failure returns null.
            productSummaryJson = new RestClient(taskActivity).getObject(String.format("/business/%s/categories/%s/products", ContextHelper.getBusinessPreferredStore(taskActivity), getCategoryId()), ProductSummaryResponse.class);
        } catch (RestException e) {
            Log.d(TAG, e.getMessage(), e.fillInStackTrace());
        } catch (ConnectionRefusedException e) {
            Log.d(TAG, e.getMessage(), e.fillInStackTrace());
        } catch (Exception e) {
            Log.d(TAG, e.getMessage(), e.fillInStackTrace());
        }

        Log.d("JSON", "JSON object recieved in Async Task " + " >> Initial String\n" + productSummaryJson);
        return productSummaryJson;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        // The loading view is hidden before the result is checked, so it goes away on success and
        // on failure alike.
        LinearLayout loadingView = (LinearLayout) this.taskActivity.findViewById(R.id.productsLoadingView);
        loadingView.setVisibility(View.GONE);

        if (result != null) {

            if (result instanceof ProductSummaryResponse) {
                ProductSummaryResponse productSummaryResponse = (ProductSummaryResponse) result;
                Log.d(TAG, "result >> " + result.toString());
                onResponseSuccess(productSummaryResponse);
            } else {
                LinearLayout layoutMessageView = (LinearLayout) this.taskActivity.findViewById(R.id.productsLayoutMessage);
                layoutMessageView.setVisibility(View.VISIBLE);
            }

        } else {
            // The internal error text is only logged here. The user sees the message layout, not a
            // toast.
            Log.d(TAG, this.taskActivity.getString(R.string.internal_error));
            LinearLayout layoutMessageView = (LinearLayout) this.taskActivity.findViewById(R.id.productsLayoutMessage);
            layoutMessageView.setVisibility(View.VISIBLE);
        }
    }

    private void onResponseSuccess(ProductSummaryResponse result) {
    }

    /**
     * This is read on the background thread in doInBackground, so the value must be set before
     * execute.
     */
    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
