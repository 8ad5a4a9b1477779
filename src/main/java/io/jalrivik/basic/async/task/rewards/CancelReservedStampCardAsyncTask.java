/*
 * Cancels a reserved stamp-card reward by posting the stored request to the stamp-card API on a
 * background thread, then hands the parsed result to a callback on the UI thread. The constructor
 * captures the token, activity, request body and callback. doInBackground sends them through
 * RestClient, and onPostExecute forwards whatever came back, or null if the call failed.
 */
package io.jalrivik.basic.async.task.rewards;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import io.jalrivik.basic.async.task.AsyncTaskCallBack;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.request.CancelReserveStampRequest;
import io.jalrivik.basic.rest.response.ReserveStampResponse;
import io.jalrivik.basic.util.Property;

public class CancelReservedStampCardAsyncTask extends AsyncTask<String, Activity, Object> {
    private static final String TAG = RewardsAsyncTask.class.getSimpleName();

    private CancelReserveStampRequest cancelReserveStampRequest;
    private AsyncTaskCallBack asyncTaskCallBack;
    private String apiToken;
    private Activity activity;

    public CancelReservedStampCardAsyncTask(String apiToken, Activity activity, CancelReserveStampRequest cancelReserveStampRequest,  AsyncTaskCallBack asyncTaskCallBack) {
        this.cancelReserveStampRequest = cancelReserveStampRequest;
        this.asyncTaskCallBack = asyncTaskCallBack;
        this.apiToken = apiToken;
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(String... params) {
        // Stays null if the post throws, so a failure reaches the callback as a null response, not
        // an exception.
        Object responseJson = null;
        try {
            // The cancel path is appended to the configured stamp-card base URL, and the reply is
            // parsed as ReserveStampResponse, the same type the reserve call returns.
            responseJson = new RestClient(activity).postObjectOutsideWithAuthorization(Property.APITIZER_STAMP_CARD_API_URL + "/stampcards/v1/rewards/reserve/cancel", apiToken, cancelReserveStampRequest, ReserveStampResponse.class);
        } catch (Exception e) {
            Log.d(TAG, e.getMessage(), e.fillInStackTrace());
        }
        return responseJson;
    }

    @Override
    protected void onPostExecute(Object response) {
        super.onPostExecute(response);
        // Runs on the UI thread after doInBackground and calls the callback even when the response
        // is null, so callers must check for null.
        this.asyncTaskCallBack.onTaskCompleted(response);
    }

}
