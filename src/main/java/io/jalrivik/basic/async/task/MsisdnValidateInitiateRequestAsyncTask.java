/*
 * Asks the server, with the signed-in user's token, to send a verification code to a mobile number
 * for the preferred store, and then reacts on the UI thread. doInBackground builds the path from
 * the stored store id and returns whatever RestClient gives back, or null after any exception.
 * onPostExecute chooses among three outcomes by the result's type: a verification response, an
 * ErrorResponse, or null. The type passed at construction decides whether a successful send only
 * shows a toast or opens the confirmation screen.
 */
package io.jalrivik.basic.async.task;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import io.jalrivik.basic.R;
import io.jalrivik.basic.activity.MobileNumberVerificationConfirmActivity;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.response.ErrorResponse;
import io.jalrivik.basic.rest.response.MobileNumberVerificationResponse;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.helper.BusinessHelper;

public class MsisdnValidateInitiateRequestAsyncTask extends AsyncTask<String, Activity, Object> {

    private static String TAG = "MsisdnValidateInitiateRequestAsyncTask";
    private String mobileNumber;
    private String type;
    /**
     * The type field is compared to this exactly and case-sensitively; any other value takes the
     * path that opens the confirmation screen. Because equals is called on type, type must not be
     * null.
     */
    private static String RESEND_TYPE = "RESEND";
    private Activity taskActivity;

    public MsisdnValidateInitiateRequestAsyncTask(Activity taskActivity, String mobileNumber, String type) {
        this.taskActivity = taskActivity;
        this.mobileNumber = mobileNumber;
        this.type = type;
    }

    @Override
    protected Object doInBackground(String... params) {
        Object o = null;
        // Both values come from stored app state through the Activity. The appId fills the %s in
        // the path, so store 42 gives /business/42/verify/msisdn.
        String appId = ContextHelper.getBusinessPreferredStore(taskActivity);
        String token = ContextHelper.getUserToken(taskActivity);
        String requestUrl = String.format("/business/%s/verify/msisdn", appId);
        try {
            // Any exception leaves o null. onPostExecute then shows the internal error message.
            o = new RestClient(taskActivity).getObjectWithAuthorization(requestUrl, token, MobileNumberVerificationResponse.class);
        } catch (Exception e) {
            Log.d(TAG, "Failed to get MSISDN Verification Code : " + e.getMessage());
        }

        return o;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        if (o != null) {
            if (o instanceof MobileNumberVerificationResponse) {
                MobileNumberVerificationResponse mobileNumberVerificationResponse = (MobileNumberVerificationResponse) o;
                mobileNumberVerificationResponse.getRemainingVerifyMsisdnRequestCount();
                // RESEND keeps the user on the current screen and confirms with a toast that names
                // the number.
                if (type.equals(RESEND_TYPE)) {
                    Toast.makeText(taskActivity, String.format(taskActivity.getString(R.string.mobile_number_verification_resend_success), mobileNumber), Toast.LENGTH_SHORT).show();
                } else {
                    // The number and the type are passed as extras, so the confirmation screen
                    // receives the number that was sent to and the flow that started it.
                    Intent verificationCodeConfirmIntent = new Intent(taskActivity, MobileNumberVerificationConfirmActivity.class);
                    verificationCodeConfirmIntent.putExtra("MSISDN", mobileNumber);
                    verificationCodeConfirmIntent.putExtra("MOBILE_VERIFICATION_PURCHASE_SEND", type);
                    // The current screen is finished, so Back from the confirmation screen does
                    // not return to it.
                    taskActivity.finish();
                    taskActivity.startActivity(verificationCodeConfirmIntent);
                }
            } else {
                // Any non-null result that is not a verification response is treated as an
                // ErrorResponse.
                ErrorResponse errorResponse = (ErrorResponse) o;
                if (errorResponse.getCode().equals("E1105")) {
                    // The exceeded message is filled with the business's first contact number, so
                    // the contact list must hold at least one entry for get(0).
                    String contactPhone = BusinessHelper.getBusinessInfo(taskActivity).getContactNumbers().get(0);
                    Toast.makeText(taskActivity, String.format(taskActivity.getString(R.string.mobile_number_verification_exceeded), contactPhone), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(taskActivity, taskActivity.getString(R.string.mobile_number_retry_verifiy_success), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(taskActivity, taskActivity.getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
        }
    }

}
