/*
 * Reserves a stamp-card reward by posting the stored ReserveStampRequest with the API token to the
 * stamp-card API off the main thread. The parsed ReserveStampResponse, or null on any exception,
 * is then passed to the callback on the UI thread. CancelReservedStampCardAsyncTask follows the
 * same steps with a different path and request type.
 */
package io.jalrivik.basic.async.task.rewards;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import io.jalrivik.basic.async.task.AsyncTaskCallBack;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.request.ReserveStampRequest;
import io.jalrivik.basic.rest.response.ReserveStampResponse;
import io.jalrivik.basic.util.Property;

public class ReserveStampCardAsyncTask extends AsyncTask<String, Activity, Object> {
    private static final String TAG = RewardsAsyncTask.class.getSimpleName();
    private AsyncTaskCallBack asyncTaskCallBack;
    private String apiToken;
    private Activity activity;
    private ReserveStampRequest reserveStampRequest;

    public ReserveStampCardAsyncTask(String apiToken, Activity activity, ReserveStampRequest reserveStampRequest, AsyncTaskCallBack asyncTaskCallBack) {
        this.asyncTaskCallBack = asyncTaskCallBack;
        this.apiToken = apiToken;
        this.activity = activity;
        this.reserveStampRequest = reserveStampRequest;
    }

    @Override
    protected Object doInBackground(String... params) {
        // Null is the failure value, because the catch below only logs and does not assign.
        Object responseJson = null;
        try {
            // The request goes to the base URL plus /stampcards/v1/rewards/reserve, authorized
            // with apiToken.
            responseJson = new RestClient(activity).postObjectOutsideWithAuthorization(Property.APITIZER_STAMP_CARD_API_URL + "/stampcards/v1/rewards/reserve", apiToken, reserveStampRequest, ReserveStampResponse.class);
        } catch (Exception e) {
            Log.d(TAG, e.getMessage(), e.fillInStackTrace());
        }
        return responseJson;
    }

    @Override
    protected void onPostExecute(Object response) {
        super.onPostExecute(response);
        // Invoked on the UI thread with either the parsed response or null.
        this.asyncTaskCallBack.onTaskCompleted(response);
    }

}
