/*
 * Records a finished PayPal payment with the backend for the checkout's current transaction and
 * reports the outcome to CheckoutActivity. doInBackground posts the request to the store's record
 * endpoint with the user token. onPostExecute calls onCheckoutSuccess and replaces the stored
 * PayPal email with the payer id when a transaction id comes back; otherwise it shows an error and
 * restores the submit button so the user can try again.
 */
package io.jalrivik.basic.async.task.payments;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.activity.CheckoutActivity;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.request.RecordPayPalPaymentRequest;
import io.jalrivik.basic.rest.response.RecordPayPalPaymentResponse;
import io.jalrivik.basic.util.ContextHelper;

public class RecordPayPalPaymentAsyncTask extends AsyncTask<String, Activity, Object> {

    private static final String TAG = "RecordPayPalPaymentAsyncTask";
    CheckoutActivity _activity;
    RecordPayPalPaymentRequest request;
    public RecordPayPalPaymentAsyncTask(Activity activity, RecordPayPalPaymentRequest request) {
        // The cast throws ClassCastException unless the task is created from a CheckoutActivity,
        // whose checkout response supplies the transaction id.
        _activity = (CheckoutActivity) activity;
        this.request = request;
    }

    @Override
    protected void onPreExecute() {
        // Only updates the processing text; the progress area's visibility is left as it is.
        TextView processingText = (TextView) _activity.findViewById(R.id.checkoutProcessingText);
        processingText.setText(_activity.getString(R.string.checkout_screen_checkout_paypal_processing));
    }


    @Override
    protected Object doInBackground(String... params) {

        Object responseJson = null;
        try {
            // For example, store "s1" and transaction "t9" post to
            // "/business/s1/purchases/t9/payments/paypal/record"; any exception while building or
            // sending leaves the result null.
            responseJson = new RestClient(_activity)
                    .postObjectWithAuthorization(String.format("/business/%s/purchases/%s/payments/paypal/record", ContextHelper.getBusinessPreferredStore(_activity), _activity.getCheckoutResponse().getTransactionId()),
                            ContextHelper.getUserToken(_activity),
                            request,
                            RecordPayPalPaymentResponse.class);

        } catch (Exception e) {
            // Logs the failure with its stack trace; the result stays null and onPostExecute shows
            // the internal error.
            Log.d(TAG, e.getMessage(), e.fillInStackTrace());
        }
        // Logged on both paths, so a null here marks a failed or thrown request.
        Log.d(TAG, "JSON object recieved in Async Task  \n >> "+responseJson);

        return responseJson;
    }

    @Override
    protected void onPostExecute(Object result) {

        super.onPostExecute(result);

        if (result != null) {
            if (result instanceof RecordPayPalPaymentResponse) {
                RecordPayPalPaymentResponse recordPayPalPaymentResponse = (RecordPayPalPaymentResponse) result;
                // A transaction id in the response means the payment was recorded; otherwise the
                // response's error code is shown.
                if (recordPayPalPaymentResponse.getTransactionId() != null) { // success condition
                    _activity.onCheckoutSuccess();
                    // The stored email is cleared first and then replaced with the payer id only
                    // when payment details are present, so it stays empty otherwise.
                    ContextHelper.clearPayPalEmail(_activity);
                    if(recordPayPalPaymentResponse.getPayment()!=null) {
                        ContextHelper.savePayPalUserEmail(_activity, recordPayPalPaymentResponse.getPayment().getPayerId());
                    }
                } else {
                    ContextHelper.displayInternalErrorMsgWithCode(_activity, recordPayPalPaymentResponse.getCode());
                    // The submit button and progress area are restored only on failure, since
                    // success hands control to onCheckoutSuccess.
                    viewSubmitButton();
                }
            } else {
                ContextHelper.displayInternalErrorMsg(_activity);
                viewSubmitButton();
            }
        } else {
            ContextHelper.displayInternalErrorMsg(_activity);
            viewSubmitButton();
        }
    }

    private void viewSubmitButton() {
        // Views are looked up on each call because this task keeps no view references of its own.
        Button submitButton = (Button) _activity.findViewById(R.id.confirmCheckoutButton);
        LinearLayout progressBar = (LinearLayout) _activity.findViewById(R.id.progressCircleArea);
        submitButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }
}
