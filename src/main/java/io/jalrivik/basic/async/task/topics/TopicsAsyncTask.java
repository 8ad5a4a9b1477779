/*
 * Loads the notification topics for this app by posting a GetTopicsBusiness body to the topics API
 * on a background thread. The body carries the app's internal id from string resources.
 * doInBackground adds an optional system-user header and the stored user token, then parses the
 * reply as TopicsResponse. onPostExecute hands the result, or null after any exception, to the
 * callback.
 */
package io.jalrivik.basic.async.task.topics;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import io.jalrivik.basic.R;
import io.jalrivik.basic.async.task.AsyncTaskCallBack;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.domain.GetTopicsBusiness;
import io.jalrivik.basic.rest.response.TopicsResponse;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.Property;

import java.util.HashMap;

public class TopicsAsyncTask extends AsyncTask<String, Activity, Object> {

    private static final String TAG = "TopicsAsyncTask";

    /**
     * Used for the ContextHelper lookups, the string resource and the RestClient, so it must stay
     * valid until doInBackground finishes.
     */
    private Activity taskActivity;
    private AsyncTaskCallBack asyncTaskCallBack;

    public TopicsAsyncTask(Activity taskActivity, AsyncTaskCallBack asyncTaskCallBack) {
        this.taskActivity = taskActivity;
        this.asyncTaskCallBack = asyncTaskCallBack;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(String... params) {
        Object responseJson = null;
        // Unlike the subscribe and unsubscribe tasks, every step here, including the header and
        // token lookups, is inside the try, so any failure yields null.
        try {
            String url = Property.JALRIVIK_TOPICS_API_URL + "/notifications/v1/topics";
            Log.d(TAG, url);
            final HashMap<String,String> customHeaderAttributes = new HashMap<>();
            String systemUserId = ContextHelper.getTopicsSystemUserId(taskActivity);
            // X-System-User-Id is sent only for a non-null, non-empty id. Otherwise the header map
            // goes out empty.
            if(systemUserId != null && !systemUserId.equals("")) {
                customHeaderAttributes.put("X-System-User-Id",systemUserId);
            }
            // An absent user token becomes an empty string rather than null.
            String userToken="";
            if(ContextHelper.getUserToken(taskActivity)!=null)
                userToken= ContextHelper.getUserToken(taskActivity);
            // The body wraps the internal_app_id string resource, which scopes the returned topics
            // to this app.
            responseJson = new RestClient(taskActivity).postWithCustomHeaderParams(url, userToken,customHeaderAttributes,new GetTopicsBusiness(taskActivity.getString(R.string.internal_app_id)),TopicsResponse.class);
        } catch(Exception e) {
            Log.d(TAG, e.getMessage(), e.fillInStackTrace());
        }
        return responseJson;
    }

    @Override
    protected void onPostExecute(Object userTopicsResponse) {
        super.onPostExecute(userTopicsResponse);
        // Delivered on the UI thread, possibly null.
        this.asyncTaskCallBack.onTaskCompleted(userTopicsResponse);
    }
}
