/*
 * Posts an OAuth login request on a background thread to a path scoped by the app's
 * internal_app_id resource, expecting a SignUpResponse, and hands the outcome to the callback on
 * the UI thread. The request body is fixed at construction. Any exception is logged, and the
 * callback then receives null in place of a response.
 */
package io.jalrivik.basic.async.task.oauth;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import io.jalrivik.basic.R;
import io.jalrivik.basic.async.task.AsyncTaskCallBack;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.request.OauthUserLoginRequest;
import io.jalrivik.basic.rest.response.SignUpResponse;

/**
 * The String params given to execute are ignored; everything the call needs comes from the
 * constructor.
 */
public class OauthUserLoginAsyncTask extends AsyncTask<String, Activity, Object> {

    private static final String TAG = OauthUserLoginAsyncTask.class.getName();

    private Activity activity;
    private AsyncTaskCallBack asyncTaskCallBack;
    private OauthUserLoginRequest oauthUserLoginRequest;

    public OauthUserLoginAsyncTask(OauthUserLoginRequest oauthUserLoginRequest, Activity activity, AsyncTaskCallBack asyncTaskCallBack) {
        this.oauthUserLoginRequest = oauthUserLoginRequest;
        this.activity = activity;
        this.asyncTaskCallBack = asyncTaskCallBack;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(String... params) {
        Object responseJson = null;

        try {
            responseJson = new RestClient(this.activity)
                    .postObject(String.format("/business/%s/user/oauth/login", this.activity.getString(R.string.internal_app_id)), oauthUserLoginRequest, SignUpResponse.class);
        } catch (Exception e) {
            Log.d(TAG, e.getMessage(), e.fillInStackTrace());
        }
        // Stays null if RestClient threw, so the callback gets null for a failed login.
        return responseJson;
    }

    @Override
    protected void onPostExecute(Object signUpResponse) {
        super.onPostExecute(signUpResponse);
        this.asyncTaskCallBack.onTaskCompleted(signUpResponse);
    }
}
