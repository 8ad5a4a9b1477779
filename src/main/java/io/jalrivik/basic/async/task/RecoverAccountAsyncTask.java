/*
 * Posts an account recovery request for the preferred store. When the server answers with a token,
 * it saves the sign-in and opens the main screen. The constructor finds the submit button and the
 * progress circle in the activity's layout. onPreExecute swaps the button for the progress circle,
 * and onPostExecute swaps them back before it handles the result, so the button returns whatever
 * the outcome. The result is one of three kinds: a SignInResponse with or without a token, an
 * ErrorResponse whose code picks the toast, or null after a failed call.
 */
package io.jalrivik.basic.async.task;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import io.jalrivik.basic.R;
import io.jalrivik.basic.activity.MainActivity;
import io.jalrivik.basic.rest.ConnectionRefusedException;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.RestException;
import io.jalrivik.basic.rest.request.RecoverAccountRequest;
import io.jalrivik.basic.rest.response.ErrorResponse;
import io.jalrivik.basic.rest.response.SignInResponse;
import io.jalrivik.basic.util.ContextHelper;

public class RecoverAccountAsyncTask extends AsyncTask<String, Activity, Object> {

    private static final String TAG = "RecoverAccountAsyncTask";

    RecoverAccountRequest recoverAccountRequest;
    Activity taskActivity;
    private Button sendButton;
    private ProgressBar progressBar;

    public RecoverAccountAsyncTask(RecoverAccountRequest recoverAccountRequest, Activity taskActivity) {
        this.recoverAccountRequest = recoverAccountRequest;
        this.taskActivity = taskActivity;
        // Both views must exist in the activity's layout when the task is constructed, because the
        // pre and post steps call setVisibility on them with no null check.
        this.sendButton = (Button) taskActivity.findViewById(R.id.recoverAccountSubmitBtn);
        this.progressBar = (ProgressBar) taskActivity.findViewById(R.id.progressCircle);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        sendButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPostExecute(Object signInResponse) {
        super.onPostExecute(signInResponse);
        // The button is restored first, so the user can submit again after any failure.
        viewSubmitButton();
        if (signInResponse != null) {
            if (signInResponse instanceof SignInResponse) {
                SignInResponse response = (SignInResponse) signInResponse;
                // Only whether a token arrived is logged, never the token itself.
                Log.d(TAG, "Sign In Token Received >> " + (response.getToken() != null));
                if (response.getToken() != null) {
                    // The token and account details are saved before the main screen starts.
                    // Finishing this screen keeps Back from returning to recovery.
                    ContextHelper.saveUserToken(taskActivity, response.getToken());
                    ContextHelper.saveUserAccountDetails(taskActivity, response.getAccount());
                    Intent mainIntent = new Intent(taskActivity, MainActivity.class);
                    taskActivity.finish();
                    taskActivity.startActivity(mainIntent);
                } else {
                    // A SignInResponse without a token gets the same message as error code E1001.
                    ContextHelper.displayToast(taskActivity.getString(R.string.login_E1002), taskActivity);
                }
            } else {
                // Any non-null result that is not a SignInResponse is treated as an ErrorResponse.
                // Codes other than E1101 and E1001 get the generic error.
                ErrorResponse errorResponse = (ErrorResponse) signInResponse;
                if (errorResponse.getCode().equals("E1101")) {
                    ContextHelper.displayToast(taskActivity.getString(R.string.login_consumer_not_found), taskActivity);
                } else if (errorResponse.getCode().equals("E1001")) {
                    ContextHelper.displayToast(taskActivity.getString(R.string.login_E1002), taskActivity);
                } else {
                    ContextHelper.displayInternalErrorMsg(taskActivity);
                }
            }
        } else {
            Log.d(TAG, "Error occurred Sign In Aync Task");
            ContextHelper.displayInternalErrorMsg(taskActivity);
        }
    }

    @Override
    protected Object doInBackground(String... params) {
        Object responseJson = null;
        try {
            // Store 5 gives /business/5/user/recover. The request object is passed to postObject
            // along with the path, and any exception leaves the result null.
            responseJson = new RestClient(taskActivity).postObject(String.format("/business/%s/user/recover", ContextHelper.getBusinessPreferredStore(taskActivity)), recoverAccountRequest, SignInResponse.class);
        } catch (RestException e) {
            Log.d(TAG, e.getMessage(), e.fillInStackTrace());
        } catch (ConnectionRefusedException e) {
            Log.d(TAG, e.getMessage(), e.fillInStackTrace());
        } catch (Exception e) {
            Log.d(TAG, e.getMessage(), e.fillInStackTrace());
        }
        Log.d("JSON", "JSON object recieved in Async Task " + "  \n >> " + responseJson);
        return responseJson;
    }

    private void viewSubmitButton() {
        sendButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

}
