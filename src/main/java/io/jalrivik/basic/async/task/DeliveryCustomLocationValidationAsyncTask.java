/*
 * Asks the server whether a custom delivery location is valid for the preferred store and hands
 * the reply to a callback. onPreExecute shows the loading view, and doInBackground POSTs the
 * stored request with the user's token. onPostExecute passes the result to onTaskCompleted: a
 * CustomDeliveryValidationResponse, or null after any exception.
 */
package io.jalrivik.basic.async.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import io.jalrivik.basic.async.task.topics.TopicsAsyncTask;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.domain.CustomDeliveryValidationResponse;
import io.jalrivik.basic.rest.request.CustomDeliveryValidationRequest;
import io.jalrivik.basic.util.ContextHelper;

public class DeliveryCustomLocationValidationAsyncTask extends AsyncTask<String, Activity, Object> {


    /**
     * Logs under TopicsAsyncTask's simple name, not this class's.
     */
    private static final String TAG = TopicsAsyncTask.class.getSimpleName();
    private Context activity;
    private CustomDeliveryValidationRequest customDeliveryValidationRequest;
    private AsyncTaskCallBack asyncTaskCallBack;
    private LinearLayout deliveryValidationLoadingView;

    public DeliveryCustomLocationValidationAsyncTask(Context activity, CustomDeliveryValidationRequest customDeliveryValidationRequest, AsyncTaskCallBack asyncTaskCallBack, LinearLayout deliveryValidationLoadingView) {
        this.activity = activity;
        this.customDeliveryValidationRequest = customDeliveryValidationRequest;
        this.asyncTaskCallBack = asyncTaskCallBack;
        this.deliveryValidationLoadingView = deliveryValidationLoadingView;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        deliveryValidationLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    protected Object doInBackground(String... params) {
        Object response = null;
        try {
            // The token and the store id are both read from the stored context, and the request
            // object is posted to that store's checkLocation path.
            String token = ContextHelper.getUserToken(activity);
            String url = String.format("/business/%s/purchases/checkLocation", ContextHelper.getBusinessPreferredStore(activity));
            response = new RestClient(activity)
                    .postObjectWithAuthorization(url, token, customDeliveryValidationRequest, CustomDeliveryValidationResponse.class);
        } catch (Exception e) {
            Log.e(TAG, "Error Occurred while getting custom delivery location : " + e.getMessage());
        }
        return response;
    }

    @Override
    protected void onPostExecute(Object resposnse) {
        super.onPostExecute(resposnse);
        // This task never hides the loading view it showed in onPreExecute. The callback gets
        // every result, null included, and has to tell them apart.
        asyncTaskCallBack.onTaskCompleted(resposnse);
    }

}
