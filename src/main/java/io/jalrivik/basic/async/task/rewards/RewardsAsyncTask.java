/*
 * Fetches the rewards list with an authenticated GET to the stamp-card API on a background thread
 * and hands the result to a callback. doInBackground builds the URL, logs it and asks RestClient
 * to parse the reply as RewardsResponse. Any exception is logged and turned into a null result,
 * and onPostExecute forwards that value unchanged.
 */
package io.jalrivik.basic.async.task.rewards;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import io.jalrivik.basic.async.task.AsyncTaskCallBack;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.response.RewardsResponse;
import io.jalrivik.basic.util.Property;

public class RewardsAsyncTask extends AsyncTask<String, Activity, Object> {

    private static final String TAG = RewardsAsyncTask.class.getSimpleName();

    private Activity activity;
    private AsyncTaskCallBack asyncTaskCallBack;
    private String businessPreferredStore;
    private String apiToken;

    public RewardsAsyncTask(Activity activity, String businessPreferredStore, String apiToken, AsyncTaskCallBack asyncTaskCallBack) {
        this.activity = activity;
        this.asyncTaskCallBack = asyncTaskCallBack;
        this.businessPreferredStore = businessPreferredStore;
        this.apiToken = apiToken;
    }

    @Override
    protected Object doInBackground(String... params) {
        Object responseJson = null;
        try {
            // The URL is the configured base address followed by /stampcards/v1/rewards, with no
            // query parameters appended.
            StringBuilder stringBuilderUrl = new StringBuilder();
            stringBuilderUrl.append(Property.APITIZER_STAMP_CARD_API_URL);
            stringBuilderUrl.append("/stampcards/v1/rewards");
            String url = stringBuilderUrl.toString();
            Log.d(TAG, url);
            // If URL building or the request throws, responseJson keeps its null default.
            responseJson = new RestClient(activity).getFromOutsideUrlWithAuthentication(url, apiToken, RewardsResponse.class);
        } catch(Exception e) {
            Log.d(TAG, e.getMessage(), e.fillInStackTrace());
        }
        return responseJson;
    }

    @Override
    protected void onPostExecute(Object responseJson) {
        super.onPostExecute(responseJson);
        // Called on the UI thread with the RewardsResponse or null, and the callback must handle
        // both.
        this.asyncTaskCallBack.onTaskCompleted(responseJson);
    }

}
