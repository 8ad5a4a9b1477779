/*
 * Requests a password recovery email for an address and reports the outcome. It works from two
 * screens. On ForgotPasswordActivity it swaps the submit button for a progress circle while the
 * request runs; on any other activity it hides a resend layout when the request finishes.
 * doInBackground calls the recover endpoint, and onPostExecute restores the views first, then
 * opens the success screen, shows a toast, or maps an error code to a message.
 */
package io.jalrivik.basic.async.task;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import io.jalrivik.basic.R;
import io.jalrivik.basic.activity.ForgotPasswordActivity;
import io.jalrivik.basic.activity.ForgotPasswordSuccessActivity;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.response.ForgotPasswordErrorResponse;
import io.jalrivik.basic.rest.response.ForgotPasswordResponse;
import io.jalrivik.basic.util.ContextHelper;

public class ForgotPasswordAsyncTask extends AsyncTask<String, Activity, Object> {

    private Activity taskActivity;
    private String emailAddress;
    private ProgressBar progressBar;
    private Button submitButton;
    /**
     * Set only when the activity is not a ForgotPasswordActivity; progressBar and submitButton are
     * set only when it is. viewSubmitButton relies on onPreExecute having looked them up first.
     */
    private LinearLayout resendLayout;


    public ForgotPasswordAsyncTask(Activity taskActivity, String emailAddress) {
        this.taskActivity = taskActivity;
        this.emailAddress = emailAddress;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (taskActivity instanceof ForgotPasswordActivity) {
            progressBar = (ProgressBar) taskActivity.findViewById(R.id.progressCircle);
            submitButton = (Button) taskActivity.findViewById(R.id.resetPasswordSubmitBtn);
            progressBar.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.GONE);
        } else  {
            resendLayout = (LinearLayout) taskActivity.findViewById(R.id.resendLayout);
        }
    }

    @Override
    protected Object doInBackground(String... params) {

        // The business id comes from a string resource, not from the preferred store, and the
        // email goes into the URL path as given.
        String businessID = taskActivity.getString(R.string.internal_app_id);

        Object response = null;
        try {
            // String.valueOf keeps a null exception message loggable as "null". The result stays
            // null, and onPostExecute shows the recover-account error toast for it.
            response = new RestClient(taskActivity).getRecoverObject(String.format("/business/%s/user/recover/channels/email/%s", businessID, emailAddress));
        } catch (Exception e) {
            Log.e("Failed to get Response", String.valueOf(e.getMessage()));
        }
        return response;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        viewSubmitButton();

        if(result != null) {

            // A non-null result of neither response type falls through both branches and shows
            // nothing.
            if(result instanceof ForgotPasswordResponse) { // Response is instance of ForgotPasswordResponse

                ForgotPasswordResponse forgotPasswordResponse = (ForgotPasswordResponse) result;
                // Only the exact message "Success" counts; any other message shows nothing. On
                // ForgotPasswordActivity the email is passed on as the "recover_email" extra.
                if (forgotPasswordResponse.getMessage().equals("Success")) {
                    if (taskActivity instanceof ForgotPasswordActivity) {
                        Intent intent = new Intent(taskActivity, ForgotPasswordSuccessActivity.class);
                        intent.putExtra("recover_email", emailAddress);
                        taskActivity.startActivity(intent);
                    } else {
                        ContextHelper.displayToast(taskActivity.getString(R.string.forgot_password_send_email_success), taskActivity);
                    }
                }
            } else if (result instanceof ForgotPasswordErrorResponse) { // Response is instance of ForgotPasswordErrorResponse

                ForgotPasswordErrorResponse forgotPasswordErrorResponse = (ForgotPasswordErrorResponse) result;
                String errorMessage = taskActivity.getString(R.string.internal_error);

                // E1101 means the address was not found and gets its own toast; E2101 and every
                // other code get the generic internal error.
                switch (forgotPasswordErrorResponse.getCode()) {
                    case "E2101":
                        ContextHelper.displayToast(errorMessage, taskActivity);
                        break;

                    case "E1101":
                        ContextHelper.displayToast(taskActivity.getString(R.string.forgot_password_not_found_email_address), taskActivity);
                        break;

                    default:
                        ContextHelper.displayToast(errorMessage, taskActivity);
                        break;
                }
            }
        } else { // There is an Error Connecting to the Server
            ContextHelper.displayToast(taskActivity.getString(R.string.forgot_password_error_recover_accound), taskActivity);
        }
    }

    /**
     * In the other-activity case the resend layout is only hidden here; this task never shows it.
     */
    private void viewSubmitButton() {
        if (taskActivity instanceof ForgotPasswordActivity) {
            progressBar.setVisibility(View.GONE);
            submitButton.setVisibility(View.VISIBLE);
        } else {
            resendLayout.setVisibility(View.GONE);
        }
    }
}
