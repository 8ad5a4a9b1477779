package io.jalrivik.basic.async.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import io.jalrivik.basic.R;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.util.ContextHelper;

/**
 * Tells the server which store the signed-in user picked, so the store list can put it first
 * next time. The stored preferred store is sent; the answer has no body and is only logged.
 * Values passed to execute are ignored.
 */
public class BusinessStorePreferredAsyncTask extends AsyncTask<String, Void, Object> {

    private static final String TAG = BusinessStorePreferredAsyncTask.class.getName();
    private Context context;

    public BusinessStorePreferredAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected Object doInBackground(String... params) {
        // Stays null when the request throws.
        Object response = null;
        try {
            String requestUrl = String.format("/business/%s/stores/preferred/%s",
                    this.context.getString(R.string.internal_app_id), ContextHelper.getBusinessPreferredStore(this.context));
            String token = ContextHelper.getUserToken(this.context);
            response = new RestClient(this.context).postObjectEmptyResponseWithAuthorization(requestUrl, token, null);
        } catch (Exception e) {
            Log.d(TAG, "Failed to update the preferred store : " + e.getMessage());
        }
        return response;
    }

    @Override
    protected void onPostExecute(Object response) {
        super.onPostExecute(response);
        Log.d(TAG, "Preferred store update result : " + response);
    }
}
