/*
 * Loads the user's notification inbox from the topics API in the background and switches a set of
 * views to show the list, an empty state or an error. The constructor looks up the list and the
 * content, error, empty and loading layouts from the root view once, so those ids must exist
 * there. When a SwipeRefreshLayout is given it replaces the loading view: the loading view is
 * toggled only when the refresh layout is null, and onPostExecute stops the refresh spinner.
 * doInBackground returns the parsed response or null, and onPostExecute picks the view to show,
 * with onResponseSuccess installing a new list adapter.
 */
package io.jalrivik.basic.async.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.adapter.UserNotificationListAdapter;
import io.jalrivik.basic.rest.ConnectionRefusedException;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.RestException;
import io.jalrivik.basic.rest.domain.GetTopicsBusiness;
import io.jalrivik.basic.rest.response.UserNotificationResponse;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.Property;

import java.util.HashMap;

public class UserNotificationsAsyncTask extends AsyncTask<String, Activity, Object> {

    private static final String TAG = "UserNotificationsAsyncTask";
    private ProgressDialog dialog;
    private Activity taskActivity;
    private ListView taskListView;
    private LinearLayout contentView;
    private LinearLayout error500View;
    private LinearLayout contentEmptyView;
    private LinearLayout progressView;
    /**
     * Passed unchanged to the list adapter; this class does not read it otherwise.
     */
    private long messageId;
    private UserNotificationListAdapter userNotificationListAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    public UserNotificationsAsyncTask(Activity activity, View rootView, long messageId, SwipeRefreshLayout swipeRefreshLayout) {
        this.taskActivity = activity;
        this.taskListView = (ListView) rootView.findViewById(R.id.notificationListOrder);
        this.contentView = (LinearLayout) rootView.findViewById(R.id.notificationContent);
        this.error500View = (LinearLayout) rootView.findViewById(R.id.notificationError500);
        this.contentEmptyView = (LinearLayout) rootView.findViewById(R.id.notificationEmpty);
        this.progressView = (LinearLayout) rootView.findViewById(R.id.notificationLoadingView);
        this.messageId = messageId;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A pull-to-refresh shows its own spinner, so the full loading view is only shown for a
        // load started without one.
        if(swipeRefreshLayout == null) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Object doInBackground(String... strings) {
        Object responseJson = null;
        try {
            HashMap<String, String> customHeaderAttributes = new HashMap<String, String>();

            String systemUserId = ContextHelper.getTopicsSystemUserId(taskActivity);
            // The header is left out entirely, rather than sent empty, when no system user id is
            // stored.
            if(systemUserId != null && !systemUserId.equals("")) {
                customHeaderAttributes.put("X-System-User-Id",systemUserId);
            }

            // Defaults to an empty string so the REST call never receives a null token; the stored
            // token is read twice, once for the check and once for the value.
            String userToken = "";
            if(ContextHelper.getUserToken(taskActivity) != null) {
                userToken = ContextHelper.getUserToken(taskActivity);
            }

            String requestUrl = Property.JALRIVIK_TOPICS_API_URL+"/notifications/v1/topics/notifications";
            Log.d(TAG, "Sending Request To " + "[" + requestUrl + "]");
            // The request body is a GetTopicsBusiness built from the app's internal id string; the
            // token and custom headers are passed separately from it.
            responseJson =  new RestClient(taskActivity).postWithCustomHeaderParams(requestUrl,userToken,customHeaderAttributes , new GetTopicsBusiness(taskActivity.getString(R.string.internal_app_id)), UserNotificationResponse.class);
        }
        catch (RestException e){
            Log.d(TAG, e.getMessage(), e.fillInStackTrace());
        }
        catch (ConnectionRefusedException e){
            Log.d(TAG, e.getMessage(), e.fillInStackTrace());
        }
        catch (Exception e) {
            Log.d(TAG, e.getMessage(),e.fillInStackTrace());
        }
        return responseJson;
    }

    @Override
    protected void onPostExecute(Object userNotificationResponse) {
        super.onPostExecute(userNotificationResponse);

        if(swipeRefreshLayout == null) {
            progressView.setVisibility(View.GONE);
        }

        // Checked with isRefreshing so a refresh that has already stopped is left as it is.
        if(swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if(userNotificationResponse != null) {
            if(userNotificationResponse instanceof UserNotificationResponse) {
                UserNotificationResponse response = (UserNotificationResponse)userNotificationResponse;
                onResponseSuccess(response);
            }
            else {
                // A non-null result of another type is handled exactly like a null one.
                error500View.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
                contentEmptyView.setVisibility(View.GONE);
            }
        }
        else {
            error500View.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            contentEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs only for a typed response. The error view is always hidden here; an empty entry list
     * shows the empty view and hides the content, otherwise the reverse.
     */
    private void onResponseSuccess(UserNotificationResponse result) {
        error500View.setVisibility(View.GONE);
        if(result.getConsumerInboxEntries().isEmpty()) {
            contentView.setVisibility(View.GONE);
            contentEmptyView.setVisibility(View.VISIBLE);
        }
        else {
            contentView.setVisibility(View.VISIBLE);
            contentEmptyView.setVisibility(View.GONE);
        }
        // The adapter is set even when the list is empty, which replaces any entries left from an
        // earlier load.
        userNotificationListAdapter = new UserNotificationListAdapter(taskActivity,result.getConsumerInboxEntries(),messageId);
        taskListView.setAdapter(userNotificationListAdapter);
    }
}
