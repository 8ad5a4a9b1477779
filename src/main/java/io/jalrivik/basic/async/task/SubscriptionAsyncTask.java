/*
 * Posts a subscription request to the SMS subscribe endpoint off the UI thread and updates the
 * screen with the outcome. onPreExecute shows a cancelable progress dialog, doInBackground sends
 * the stored request through RestClient and returns the parsed SubscriptionResponse or null, and
 * onPostExecute dismisses the dialog before branching on that result. On success it marks the
 * subscription active, hides the premium area inside the given root view and closes the caller's
 * alert dialog; every other outcome ends in an error toast.
 */
package io.jalrivik.basic.async.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import io.jalrivik.basic.R;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.domain.ResponseStatus;
import io.jalrivik.basic.rest.request.SubscriptionRequest;
import io.jalrivik.basic.rest.response.SubscriptionResponse;
import io.jalrivik.basic.util.ContextHelper;

public class SubscriptionAsyncTask extends AsyncTask<String, Activity, Object> {

    private static final String TAG = "SubscriptionAsyncTask";
    Activity currentActivity;
    ProgressDialog dialog;
    View rootView;
    SubscriptionRequest subscriptionRequest;
    AlertDialog alertDialog;

    /**
     * The varargs passed to execute are never read; all input for the request comes through this
     * constructor.
     */
    public SubscriptionAsyncTask(SubscriptionRequest subscriptionRequest, Activity activity, AlertDialog alertDialog, View rootView) {

        this.subscriptionRequest = subscriptionRequest;
        this.currentActivity = activity;
        this.alertDialog = alertDialog;
        this.rootView = rootView;


    }

    @Override
    protected void onPreExecute() {

        // onPostExecute dismisses this same instance first, whatever the result, so it must be
        // created here before the background work starts.
        dialog = new ProgressDialog(currentActivity);
        dialog.setMessage(currentActivity.getString(R.string.async_task_executing));
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.show();

    }

    @Override
    protected Object doInBackground(String... params) {
        Object postReq = null;
        try {
            // Any exception from the call is logged and swallowed, leaving postReq null, which
            // onPostExecute treats as the generic error case.
            postReq = new RestClient(currentActivity).postObject("/jalrivik/app/subscribe/sms/", subscriptionRequest, SubscriptionResponse.class);
            Log.d(TAG, "Sending Request To " + "[" + "/jalrivik/app/subscribe/sms/" + "]");
        } catch (Exception e) {
            Log.d(TAG, e.getMessage(), e.fillInStackTrace());
        }
        Log.d("JSON", "JSON object recieved in Async Task  \n >> " + postReq);
        return postReq;
    }

    @Override
    protected void onPostExecute(Object result) {

        super.onPostExecute(result);

        dialog.dismiss();
        if (result != null) {
            if (result instanceof SubscriptionResponse) {

                SubscriptionResponse subscriptionResponse = (SubscriptionResponse) result;
                Log.d(TAG, "Subscription Response Status >> " + subscriptionResponse.getStatus());
                // Comparing from the enum constant's name means a null status simply fails the
                // check and falls into the internal-error branch.
                if (ResponseStatus.SUCCESS.name().equals(subscriptionResponse.getStatus())) {

                    ContextHelper.setSubscriptionActivated(currentActivity);
                    ContextHelper.displayToast("You Have Successfully Activated the Premium Notifications", currentActivity);

                    //Toggle layouts
                    LinearLayout premiumFeatureArea = (LinearLayout)rootView.findViewById(R.id.premiumFeatureArea);
                    premiumFeatureArea.setVisibility(View.GONE);
                    alertDialog.dismiss();
                } else {

                    ContextHelper.displayToast(currentActivity.getResources().getString(R.string.internal_error), currentActivity);
                }

            } else {
                // Reached when the result is a non-null object other than a SubscriptionResponse.
                ContextHelper.displayToast(currentActivity.getResources().getString(R.string.internal_error), currentActivity);
            }
        } else {
            Log.d(TAG, "Error occurred Subscription Aync Task");
            // A null result means the request threw or returned nothing.
            ContextHelper.displayInternalErrorMsg(currentActivity);

        }
    }
}
