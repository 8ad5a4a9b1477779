/*
 * Subscribes the user to a notification topic by posting the stored TopicSubscriptionContent to
 * the topics API on a background thread. doInBackground reads an optional system-user id and the
 * user token through ContextHelper, sends both with the body through RestClient, and parses the
 * reply as TopicsResponse. onPostExecute passes that response, or null after a failed post, to the
 * callback. UnsubscribeFromTopicAsyncTask repeats these steps with a different path and body.
 */
package io.jalrivik.basic.async.task.topics;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import io.jalrivik.basic.async.task.AsyncTaskCallBack;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.domain.TopicSubscriptionContent;
import io.jalrivik.basic.rest.response.TopicsResponse;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.Property;

import java.util.HashMap;

public class SubscribeToTopicAsyncTask extends AsyncTask<String, Activity, Object> {

    private static final String TAG = TopicsAsyncTask.class.getSimpleName();
    private AsyncTaskCallBack asyncTaskCallBack;
    private TopicSubscriptionContent topicSubscriptionContent;
    /**
     * Typed as Context rather than Activity, and used both for the ContextHelper lookups and to
     * build RestClient.
     */
    private Context activity;
    private String apiToken;

    public SubscribeToTopicAsyncTask(Context activity, TopicSubscriptionContent topicSubscriptionContent, String apiToken, AsyncTaskCallBack asyncTaskCallBack) {
        this.asyncTaskCallBack = asyncTaskCallBack;
        this.apiToken = apiToken;
        this.activity = activity;
        this.topicSubscriptionContent = topicSubscriptionContent;

    }

    @Override
    protected Object doInBackground(String... strings) {
        Object responseJson = null;

        String url = Property.JALRIVIK_TOPICS_API_URL + "/notifications/v1/topics/subscribe";
        Log.d(TAG, url);
        // Extra request headers. The map stays empty when there is no system-user id.
        final HashMap<String,String> customHeaderAttributes = new HashMap<>();
        String systemUserId = ContextHelper.getTopicsSystemUserId(activity);
        // The X-System-User-Id header is added only when the stored id is neither null nor empty.
        if(systemUserId != null && !systemUserId.equals("")) {
            customHeaderAttributes.put("X-System-User-Id",systemUserId);
        }
        // Falls back to an empty token when ContextHelper returns null. Because ContextHelper is
        // called twice, both calls must return the same stored value.
        String userToken="";
        if(ContextHelper.getUserToken(activity)!=null)
          userToken= ContextHelper.getUserToken(activity);

        // Only the network call is inside the try, so an exception from the ContextHelper lookups
        // above is not caught in this method.
        try {
            responseJson = new RestClient(activity).postWithCustomHeaderParams(url, userToken, customHeaderAttributes, topicSubscriptionContent, TopicsResponse.class);
        } catch (Exception e) {
            Log.d(TAG, e.getMessage(), e.fillInStackTrace());
        }
        return responseJson;

    }

    @Override
    protected void onPostExecute(Object response) {
        super.onPostExecute(response);
        // Runs on the UI thread with the TopicsResponse or null.
        this.asyncTaskCallBack.onTaskCompleted(response);
    }
}
