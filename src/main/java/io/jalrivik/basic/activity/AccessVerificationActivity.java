/*
 * Verification screen where a user enters the PIN sent to their stored number. onClickVerifyCode
 * builds a PIN request from the stored number, the typed PIN and the app id, then
 * PinVerificationAsyncTask posts it to the validatePin endpoint off the UI thread behind a
 * progress dialog. On SUCCESS the stored number is replaced with one marked VERIFIED and
 * MainActivity opens; on INCORRECT_PIN a toast is shown; when no response object comes back, an
 * internal error message is shown. OnClickRetryVerificationCode sends the stored number again
 * through NumberVerificationAsyncTask with the retry flag set. Both handlers only log when no
 * number is stored.
 */
package io.jalrivik.basic.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;

import io.jalrivik.basic.R;
import io.jalrivik.basic.async.task.NumberVerificationAsyncTask;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.domain.NumberStatus;
import io.jalrivik.basic.rest.domain.ResponseStatus;
import io.jalrivik.basic.rest.request.NumberVerificationRequest;
import io.jalrivik.basic.rest.request.PinVerificationRequest;
import io.jalrivik.basic.rest.response.PinVerificationResponse;
import io.jalrivik.basic.util.ContextHelper;

/**
 * Activity class that displays the verification screen when a user is trying to get access to the applcication.
 * If a user tries to access the system but is not verified then when then need to enter their verification code
 * to access the system
 */

public class AccessVerificationActivity extends BaseActivity {

    private static final String TAG = "AccessVerificationActivity";

    private EditText pinVerificationText;

    private Button pinVerificationSubmitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_access_verification);

        pinVerificationText = (EditText) findViewById(R.id.pinVerificationEditText);
        pinVerificationSubmitButton = (Button) findViewById(R.id.pinVerificationSubmitButton);

    }

    public void onClickVerifyCode(View view) {

        // The PIN is sent as typed; there is no local check for empty or short input.
        String pin = pinVerificationText.getText().toString();

        Log.d(TAG, "Received Pin");

        // A null result means there is no number to verify against, so no request is sent.
        NumberStatus numberStatus = ContextHelper.retrieveUserNumber(this);

        Log.d(TAG, "Received User Number - " + numberStatus);

        if (numberStatus != null) {

            Log.d(TAG, "Received Number Status - " + numberStatus.toString());

            PinVerificationRequest pinVerificationRequest = new PinVerificationRequest();

            pinVerificationRequest.setMsisdn(numberStatus.getMobileNumber());
            pinVerificationRequest.setPin(pin);
            pinVerificationRequest.setAppId(getResources().getString(R.string.internal_app_id));

            PinVerificationAsyncTask pinVerificationAsyncTask = new PinVerificationAsyncTask(pinVerificationRequest, this);
            // doInBackground never reads its params, so this string only satisfies execute's
            // signature.
            pinVerificationAsyncTask.execute("");
        } else {
            Log.d(TAG, "Invalid Number " + numberStatus);
        }

    }

    public void OnClickRetryVerificationCode(View view) {

        NumberStatus numberStatus = ContextHelper.retrieveUserNumber(this);

        Log.d(TAG, "Received User Number - " + numberStatus);

        if (numberStatus != null) {

            Log.d(TAG, "Received Number Status - " + numberStatus.toString());

            NumberVerificationRequest numberVerificationRequest = new NumberVerificationRequest();
            numberVerificationRequest.setMobileNumber(numberStatus.getMobileNumber());
            // The retry request carries only the stored number and this flag.
            numberVerificationRequest.setRetry(true);

            NumberVerificationAsyncTask numberVerificationAsyncTask = new NumberVerificationAsyncTask(numberVerificationRequest, this);
            numberVerificationAsyncTask.execute("");
        } else {
            Log.d(TAG, "Invalid Number " + numberStatus);
        }


    }

    /**
     * An inner, non-static class, so it can call the enclosing activity's getString and
     * getResources; the result type is Object because doInBackground returns either the parsed
     * reply or null.
     */
    public class PinVerificationAsyncTask extends AsyncTask<String, Activity, Object> {
        /**
         * Created in onPreExecute and dismissed in onPostExecute; cancelling it only hides it,
         * because nothing cancels the task.
         */
        ProgressDialog dialog;
        PinVerificationRequest pinVerificationRequest;
        Activity currentActivity;
        private static final String TAG = "PinVerificationAsyncTask";

        public PinVerificationAsyncTask(PinVerificationRequest pinVerificationReq, Activity activity) {
            this.pinVerificationRequest = pinVerificationReq;
            this.currentActivity = activity;

        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(currentActivity);
            dialog.setMessage(getString(R.string.async_task_executing));
            dialog.setIndeterminate(true);
            dialog.setCancelable(true);
            dialog.show();
        }

        @Override
        protected Object doInBackground(String... params) {
            PinVerificationResponse pinVerificationResponse = null;

            // Stays null when postObject throws, which sends onPostExecute to the internal-error
            // branch.
            Object response = null;
            try {
                // The class argument gives the type the server's reply is read into.
                response = new RestClient(currentActivity).postObject("/jalrivik/user/register/validatePin", this.pinVerificationRequest, PinVerificationResponse.class);
                Log.d(TAG, "Sending Request To [" + response.toString() + "]");
            } catch (Exception e) {
                Log.d(TAG, e.getMessage(), e.fillInStackTrace());
            }
            Log.d("JSON", "JSON object recieved in Async Task  \n >> " + pinVerificationResponse);
            return response;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Dismissed before any branch, so the dialog is gone whatever the outcome.
            dialog.dismiss();

            // instanceof is false for null, so a failed request lands in the else branch.
            if (result instanceof PinVerificationResponse) {
                PinVerificationResponse pinVerificationResponse = (PinVerificationResponse) result;
                // The constant's name is compared against the status string with the constant
                // first, so a null status fails the test instead of throwing. Statuses other than
                // SUCCESS and INCORRECT_PIN only close the dialog.
                if (ResponseStatus.SUCCESS.name().equals(pinVerificationResponse.getStatus())) {

                    // Replace the stored number with one marked as verified.
                    ContextHelper.clearUserNumber(currentActivity);

                    // The number saved as verified comes from the request just sent, not from the
                    // server's reply.
                    NumberStatus numberStatus = new NumberStatus();
                    numberStatus.setMobileNumber(pinVerificationRequest.getMsisdn());
                    numberStatus.setStatus(NumberStatus.Status.VERIFIED);
                    String numberStatusJson = new Gson().toJson(numberStatus);
                    ContextHelper.storeUserNumber(currentActivity, numberStatusJson);

                    startMainActivity();
                } else if (ResponseStatus.INCORRECT_PIN.name().equals(pinVerificationResponse.getStatus())) {
                    ContextHelper.displayToast(getResources().getString(R.string.invalid_pin), currentActivity);
                }
            } else {
                ContextHelper.displayInternalErrorMsg(currentActivity);
            }


        }

    }

    /**
     * finish removes this screen from the back stack, so Back from MainActivity does not return to
     * verification.
     */
    public void startMainActivity() {
        Intent mainIntent = new Intent(AccessVerificationActivity.this, MainActivity.class);
        finish();
        AccessVerificationActivity.this.startActivity(mainIntent);
    }
}
