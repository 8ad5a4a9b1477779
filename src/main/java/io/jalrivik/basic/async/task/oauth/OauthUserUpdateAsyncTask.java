/*
 * Sends an OAuth user update on a background thread as an authorized POST to the app-scoped update
 * path, where no response body is expected, and passes the result to the callback on the UI
 * thread. Unlike the login task, the callback comes first in the constructor, and a token is
 * passed for the authorized call. Exceptions are logged rather than rethrown.
 */
package io.jalrivik.basic.async.task.oauth;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import io.jalrivik.basic.R;
import io.jalrivik.basic.async.task.AsyncTaskCallBack;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.request.OauthUserUpdateRequest;

public class OauthUserUpdateAsyncTask extends AsyncTask<String, Activity, Object> {

    private static final String TAG = OauthUserUpdateAsyncTask.class.getName();

    private Activity activity;
    private String token;
    private AsyncTaskCallBack asyncTaskCallBack;
    private OauthUserUpdateRequest oauthUserUpdateRequest;

    public OauthUserUpdateAsyncTask(AsyncTaskCallBack asyncTaskCallBack, OauthUserUpdateRequest oauthUserUpdateRequest,
                                    Activity activity, String token) {

        this.asyncTaskCallBack = asyncTaskCallBack;
        this.oauthUserUpdateRequest = oauthUserUpdateRequest;
        this.activity = activity;
        this.token = token;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Object response) {
        super.onPostExecute(response);
        this.asyncTaskCallBack.onTaskCompleted(response);
    }

    @Override
    protected Object doInBackground(String... params) {
        // Null is passed on if the POST throws; otherwise the callback gets whatever
        // postObjectEmptyResponseWithAuthorization returns.
        Object responseJson = null;
        try {
            responseJson = new RestClient(activity)
                    .postObjectEmptyResponseWithAuthorization(String.format("/business/%s/user/update", activity.getString(R.string.internal_app_id)),
                            token, oauthUserUpdateRequest);
        } catch (Exception e) {
            Log.d(TAG, e.getMessage(), e.fillInStackTrace());
        }
        return responseJson;
    }
}
