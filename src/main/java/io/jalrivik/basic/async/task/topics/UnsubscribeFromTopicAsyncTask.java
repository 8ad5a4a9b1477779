/*
 * Unsubscribes the user from a notification topic by posting the stored TopicUnsubscriptionContent
 * to the topics API on a background thread. doInBackground gathers an optional system-user id
 * header and the user token from ContextHelper, sends them with the body through RestClient, and
 * expects a TopicsResponse. onPostExecute forwards that response, or null when the post threw, to
 * the callback. Apart from the path and body type, the steps match SubscribeToTopicAsyncTask.
 */
package io.jalrivik.basic.async.task.topics;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import io.jalrivik.basic.async.task.AsyncTaskCallBack;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.domain.TopicUnsubscriptionContent;
import io.jalrivik.basic.rest.response.TopicsResponse;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.Property;

import java.util.HashMap;

public class UnsubscribeFromTopicAsyncTask extends AsyncTask<String, Activity, Object> {

    private static final String TAG = TopicsAsyncTask.class.getSimpleName();
    private AsyncTaskCallBack asyncTaskCallBack;
    private TopicUnsubscriptionContent topicUnsubscriptionContent;
    /**
     * A plain Context, used to read stored user data through ContextHelper and to construct
     * RestClient.
     */
    private Context activity;
    private String apiToken;

    public UnsubscribeFromTopicAsyncTask(Context activity, TopicUnsubscriptionContent topicUnsubscriptionContent, String apiToken, AsyncTaskCallBack asyncTaskCallBack) {
        this.asyncTaskCallBack = asyncTaskCallBack;
        this.apiToken = apiToken;
        this.activity = activity;
        this.topicUnsubscriptionContent = topicUnsubscriptionContent;

    }

    @Override
    protected Object doInBackground(String... strings) {
        Object responseJson = null;

        String url = Property.JALRIVIK_TOPICS_API_URL + "/notifications/v1/topics/unsubscribe";
        Log.d(TAG, url);
        // Headers sent with the post. This map is empty unless a system-user id is stored.
        final HashMap<String,String> customHeaderAttributes = new HashMap<>();
        String systemUserId = ContextHelper.getTopicsSystemUserId(activity);
        // An empty or null id adds no X-System-User-Id header.
        if(systemUserId != null && !systemUserId.equals("")) {
            customHeaderAttributes.put("X-System-User-Id",systemUserId);
        }
        // Defaults to an empty token when none is stored. ContextHelper is queried twice for the
        // same value.
        String userToken="";
        if(ContextHelper.getUserToken(activity)!=null)
            userToken= ContextHelper.getUserToken(activity);

        // Only the post is guarded, so exceptions raised by the lookups above escape this method.
        try {
            responseJson = new RestClient(activity).postWithCustomHeaderParams(url, userToken, customHeaderAttributes, topicUnsubscriptionContent, TopicsResponse.class);
        } catch (Exception e) {
            Log.d(TAG, e.getMessage(), e.fillInStackTrace());
        }
        return responseJson;

    }

    @Override
    protected void onPostExecute(Object response) {
        super.onPostExecute(response);
        // Called on the UI thread, and the callback receives null when the post failed.
        this.asyncTaskCallBack.onTaskCompleted(response);
    }
}
