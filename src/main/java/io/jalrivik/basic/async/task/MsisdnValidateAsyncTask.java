/*
 * Sends a mobile verification code to the server for the preferred store and reacts to the outcome
 * on the UI thread. A null result from the RestClient call counts as success: the verified state
 * is saved, the current activity finishes and the user goes to the store list or the main screen.
 * Any other result shows a toast, chosen by error code when the server returned an ErrorResponse.
 */
package io.jalrivik.basic.async.task;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import io.jalrivik.basic.R;
import io.jalrivik.basic.activity.BusinessStoresActivity;
import io.jalrivik.basic.activity.MainActivity;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.response.ErrorResponse;
import io.jalrivik.basic.util.ContextHelper;

public class MsisdnValidateAsyncTask extends AsyncTask<String, Activity, Object> {

    private static String TAG = "MsisdnValidateInitiateRequestAsyncTask";
    private String verificationCode;
    private Activity activity;
    private ProgressBar progressBar;
    private String verificationTriggerPoint;

    /**
     * The progress circle is looked up in the activity's layout. verificationTriggerPoint must not
     * be null, since onPostExecute calls equals on it.
     */
    public MsisdnValidateAsyncTask(String verificationCode, Activity activity, String verificationTriggerPoint) {
        this.verificationCode = verificationCode;
        this.activity = activity;
        this.progressBar = (ProgressBar) activity.findViewById(R.id.progressCircle);
        this.verificationTriggerPoint = verificationTriggerPoint;
    }

    @Override
    protected Object doInBackground(String... params) {
        // Starts as false rather than null, so a thrown exception stays apart from the success
        // value null and ends in the generic failure toast.
        Object o = false;
        String appId = ContextHelper.getBusinessPreferredStore(this.activity);
        String token = ContextHelper.getUserToken(this.activity);
        String requestUrl = String.format("/business/%s/verify/msisdn/%s", appId, verificationCode);

        try {
            o = new RestClient(this.activity).verifyMobileVerificationCode(requestUrl, token);
        } catch (Exception e) {
            Log.d(TAG, "Failed to get MSISDN Verification Code : " + e.getMessage());
        }
        return o;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        this.progressBar.setVisibility(View.GONE);
        if(o == null) {
            ContextHelper.saveMobileVerifiedSate(this.activity, true);
            Intent mainIntent = getMainActivityIntent();
            // Only the purchase trigger value is forwarded as an extra to the next screen; other
            // trigger points add nothing.
            if(this.verificationTriggerPoint.equals("MOBILE_VERIFICATION_PURCHASE_SEND")) {
                mainIntent.putExtra("MOBILE_VERIFICATION_PURCHASE_SEND", this.verificationTriggerPoint);
            }
            // The verification screen is finished so back navigation from the next screen does not
            // return to it.
            this.activity.finish();
            this.activity.startActivity(mainIntent);
            Toast.makeText(this.activity, this.activity.getString(R.string.mobile_number_verifiy_success), Toast.LENGTH_SHORT).show();
        } else if(!(o instanceof ErrorResponse)) {
            // the request failed without an error response from the server
            Toast.makeText(this.activity, this.activity.getString(R.string.mobile_number_failed_to_validate_success), Toast.LENGTH_SHORT).show();
        } else {
            // Known codes map to specific messages; any other code falls through to the generic
            // failure message.
            ErrorResponse errorResponse = (ErrorResponse) o;
            if(errorResponse.getCode().equals("E1107")) {
                Toast.makeText(this.activity, this.activity.getString(R.string.mobile_number_verification_might_expired), Toast.LENGTH_SHORT).show();
            } else if(errorResponse.getCode().equals("E1106")) {
                Toast.makeText(this.activity, this.activity.getString(R.string.mobile_number_verification_not_valid), Toast.LENGTH_SHORT).show();
            } else if(errorResponse.getCode().equals("E1107")) {
                Toast.makeText(this.activity, this.activity.getString(R.string.mobile_number_verification_might_expired), Toast.LENGTH_SHORT).show();
            } else if(errorResponse.getCode().equals("E1108")) {
                Toast.makeText(this.activity, this.activity.getString(R.string.mobile_number_verification_retry_exceeded), Toast.LENGTH_SHORT).show();
            } else if(errorResponse.getCode().equals("E1113")) {
                Toast.makeText(this.activity, this.activity.getString(R.string.purchase_mobile_number_not_verified_header), Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(this.activity, this.activity.getString(R.string.mobile_number_failed_to_validate_success), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Multi-store businesses go back to store selection, and all others go to the main screen.
     */
    @NonNull
    private Intent getMainActivityIntent() {
        Intent mainIntent;
        boolean multiStoreBusiness = ContextHelper.isMultiStoreBusiness(this.activity);
        if (multiStoreBusiness) {
            mainIntent = new Intent(this.activity, BusinessStoresActivity.class);
        } else {
            mainIntent = new Intent(this.activity, MainActivity.class);
        }
        return mainIntent;
    }
}
