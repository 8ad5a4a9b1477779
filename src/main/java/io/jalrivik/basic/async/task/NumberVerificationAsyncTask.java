/*
 * Requests a PIN for a mobile number without a user token and shows a blocking progress dialog
 * while the call runs. On success it stores the number locally as pending verification.
 * onPreExecute creates the dialog that onPostExecute dismisses. doInBackground returns the parsed
 * response or null. onPostExecute compares the response's status string with ResponseStatus names
 * and then does one of three things: it saves and moves on, it shows a toast that the app does not
 * exist, or it shows a generic error. The request's retry flag decides whether success only shows
 * a toast or opens the access verification screen.
 */
package io.jalrivik.basic.async.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;

import io.jalrivik.basic.R;
import io.jalrivik.basic.activity.AccessVerificationActivity;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.domain.NumberStatus;
import io.jalrivik.basic.rest.domain.ResponseStatus;
import io.jalrivik.basic.rest.request.NumberVerificationRequest;
import io.jalrivik.basic.rest.response.NumberVerificationResponse;
import io.jalrivik.basic.util.ContextHelper;

import java.net.URLEncoder;

public class NumberVerificationAsyncTask extends AsyncTask<String, Activity, Object> {

    private static final String TAG = "NumberVerificationAsyncTask";
    NumberVerificationRequest numbVerificationRequest;
    Activity currentActivity;
    /**
     * The dialog is created in onPreExecute, which runs before onPostExecute, so it is set when
     * onPostExecute dismisses it.
     */
    ProgressDialog dialog;

    public NumberVerificationAsyncTask(NumberVerificationRequest numberVerificationRequest, Activity activity) {
        numbVerificationRequest = numberVerificationRequest;
        currentActivity = activity;
    }

    @Override
    protected void onPreExecute() {
        dialog = new ProgressDialog(currentActivity);
        dialog.setMessage(currentActivity.getString(R.string.async_task_executing));
        dialog.setIndeterminate(true);
        // Cancelable lets the user close the dialog with Back. This only hides the dialog; the
        // task keeps running and its result is still handled.
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    protected Object doInBackground(String... params) {

        Object responseJson = null;

        try {
            // The number is URL-encoded, so a leading "+" reaches the server as "+". The appId goes
            // in as it is and must hold only characters valid in a query value.
            String requestUrl = "/jalrivik/user/register/requestPin?msisdn="
                    + URLEncoder.encode(numbVerificationRequest.getMobileNumber(), "UTF-8") + "&appId=" + ContextHelper.getBusinessPreferredStore(currentActivity);
            // No token is sent, because this call uses getObject rather than an authorized
            // variant.
            responseJson = new RestClient(currentActivity).getObject(requestUrl, NumberVerificationResponse.class);
            Log.d(TAG, "Sending Request To [" + responseJson + "]");
        } catch (Exception e) {
            Log.d(TAG, e.getMessage(), e.fillInStackTrace());
        }

        Log.d("JSON", "JSON object recieved in Async Task " + "  \n >> " + responseJson);
        return responseJson;
    }

    @Override
    protected void onPostExecute(Object verifyResponseJson) {
        super.onPostExecute(verifyResponseJson);
        dialog.dismiss();

        if (verifyResponseJson != null) {

            if (verifyResponseJson instanceof NumberVerificationResponse) {

                NumberVerificationResponse numberVerificationResponse = (NumberVerificationResponse) verifyResponseJson;

                Log.d(TAG, "Number Verification Response Status >> " + numberVerificationResponse.getStatus());

                // Comparing with the enum's name() means the status must match the constant's
                // spelling exactly, such as "SUCCESS". A null status fails both checks and falls
                // to the internal error toast.
                if (ResponseStatus.SUCCESS.name().equals(numberVerificationResponse.getStatus())) {

                    // Create number status object
                    NumberStatus numberStatus = new NumberStatus();
                    numberStatus.setMobileNumber(numbVerificationRequest.getMobileNumber());
                    numberStatus.setStatus(NumberStatus.Status.PENDING_VERIFICATION);

                    Gson gson = new Gson();
                    // The NumberStatus is stored as JSON text, so any reader must parse it with
                    // the same field names.
                    String numberStatusJson = gson.toJson(numberStatus);

                    // clear previous user number
                    ContextHelper.clearUserNumber(currentActivity);
                    // Save for future use
                    ContextHelper.storeUserNumber(currentActivity, numberStatusJson);

                    // A retry keeps the user on the current screen. A first request finishes this
                    // screen and opens the access verification screen instead.
                    if (numbVerificationRequest.isRetry()) {
                        ContextHelper.displayToast(currentActivity.getResources().getString(R.string.access_verification_screen_resend_code_success_msg), currentActivity);
                    } else {
                        Intent mainIntent = new Intent(currentActivity, AccessVerificationActivity.class);
                        currentActivity.finish();
                        currentActivity.startActivity(mainIntent);
                    }

                } else if (ResponseStatus.NOT_EXISTING_APP.name().equals(numberVerificationResponse.getStatus())) {
                    ContextHelper.displayToast(currentActivity.getResources().getString(R.string.non_existing_app), currentActivity);
                } else {
                    ContextHelper.displayToast(currentActivity.getResources().getString(R.string.internal_error), currentActivity);
                }

            } else {
                // A non-null result of any other type also gets the generic error message.
                ContextHelper.displayInternalErrorMsg(currentActivity);
            }

        } else {
            Log.d(TAG, "Error occurred PreOrder Aync Task");
            ContextHelper.displayInternalErrorMsg(currentActivity);
        }
    }
}
