/*
 * Posts a checkout request to the given store's bill-check endpoint on a background thread and
 * hands whatever comes back to a callback on the UI thread. doInBackground builds a RestClient
 * from the activity and sends the request with the API token, asking for a CartQuoteResponse. Any
 * exception is logged and leaves the result null. onPostExecute passes that result to the callback
 * unchanged.
 */
package io.jalrivik.basic.async.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.request.CheckoutRequest;
import io.jalrivik.basic.rest.response.CartQuoteResponse;

/**
 * The String parameters passed to execute are never read, because the store id, token and request
 * all come from the constructor.
 */
public class CartQuoteCheckAsyncTask extends AsyncTask<String, Activity, Object> {

    private static final String TAG = CartQuoteCheckAsyncTask.class.getSimpleName();
    private CheckoutRequest checkoutRequest;
    private Activity activity;
    private String businessPreferredStore;
    private AsyncTaskCallBack asyncTaskCallBack;
    private String apiToken;

    public CartQuoteCheckAsyncTask(Activity activity,
                                   String businessPreferredStore,
                                   String apiToken,
                                   CheckoutRequest checkoutRequest,
                                   AsyncTaskCallBack asyncTaskCallBack) {
        this.activity = activity;
        this.asyncTaskCallBack = asyncTaskCallBack;
        this.businessPreferredStore = businessPreferredStore;
        this.checkoutRequest = checkoutRequest;
        this.apiToken = apiToken;
    }

    @Override
    protected Object doInBackground(String... params) {

        RestClient restClient;
        Object responseJson = null;
        try {
            restClient = new RestClient(activity);

            // With store "42", the path is "/business/42/purchases/checkBill".
            responseJson = restClient.postObjectWithAuthorization(
                    String.format("/business/%s/purchases/checkBill", businessPreferredStore),
                    apiToken,
                    checkoutRequest,
                    CartQuoteResponse.class
            );
        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage(), ex);
        }

        return responseJson;
    }

    @Override
    protected void onPostExecute(Object quoteResponse) {
        super.onPostExecute(quoteResponse);
        // The callback runs on the UI thread and receives null whenever the request threw, so it
        // has to handle a null result.
        asyncTaskCallBack.onTaskCompleted(quoteResponse);
    }
}
