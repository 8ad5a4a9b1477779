/*
 * Starts an Apriva payment from the checkout screen: it POSTs the prepared
 * AprivaPaymentInitRequest with the user token to the purchase's Apriva init path and expects an
 * AprivaInitResponse. If a payment URL comes back, AprivaPaymentWebViewActivity is opened with the
 * transaction id, amount and URL. Otherwise the user sees a toast or the internal-error message.
 * onPreExecute finds the submit button and progress area, and onPostExecute restores them before
 * any branch.
 */
package io.jalrivik.basic.async.task.payments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import io.jalrivik.basic.R;
import io.jalrivik.basic.activity.AprivaPaymentWebViewActivity;
import io.jalrivik.basic.activity.CheckoutActivity;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.request.AprivaPaymentInitRequest;
import io.jalrivik.basic.rest.response.AprivaInitResponse;
import io.jalrivik.basic.util.ContextHelper;

public class AprivaPaymentIntializeAsyncTask extends
        AsyncTask<String, Activity, Object> {
    private static String LOG_ACTIVITY = "AprivaPaymentIntializeAsyncTask";

    private String transactionId;
    private String amount;
    private Button submitButton;
    private Activity taskActivity;
    /**
     * The same object as taskActivity, cast in the constructor, so a non-CheckoutActivity throws
     * ClassCastException at construction.
     */
    private CheckoutActivity activity;
    private AprivaPaymentInitRequest aprivaPaymentInitRequest;
    private LinearLayout progressBar;

    public AprivaPaymentIntializeAsyncTask(Activity taskActivity, String transactionId,
                                           String amount,
                                           AprivaPaymentInitRequest aprivaPaymentInitRequest) {
        this.taskActivity = taskActivity;
        this.transactionId = transactionId;
        this.amount = amount;
        this.aprivaPaymentInitRequest = aprivaPaymentInitRequest;
        this.activity = (CheckoutActivity) taskActivity;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Both views are looked up here because viewSubmitButton needs them; this method never
        // makes the progress area visible.
        submitButton = (Button) activity.findViewById(R.id.confirmCheckoutButton);
        progressBar = activity.findViewById(R.id.progressCircleArea);

    }

    @Override
    protected Object doInBackground(String... params) {
        // Stays null on any exception, which leads to the internal-error message.
        Object response = null;
        try {

            // The token is not checked for null here and is passed to RestClient as is.
            String token = ContextHelper.getUserToken(taskActivity);
            String url = String.format("/business/%s/purchases/%s/payments/apriva/init",
                    ContextHelper.getBusinessPreferredStore(taskActivity), this.transactionId);
            // The result is typed as Object, and onPostExecute accepts only an AprivaInitResponse.
            response = new RestClient(activity).postObjectWithAuthorization(url, token, aprivaPaymentInitRequest,
                    AprivaInitResponse.class);

        } catch (Exception e) {
            Log.e(LOG_ACTIVITY, "Error Occurred while getting apriva initialize Response : " + e.getMessage());
        }
        return response;
    }


    @Override
    protected void onPostExecute(Object response) {
        super.onPostExecute(response);
        // Runs first, so the checkout controls come back whichever branch follows.
        viewSubmitButton();

        if (response != null) {

            // Any other returned object gets the generic internal-error message.
            if (response instanceof AprivaInitResponse) {

                AprivaInitResponse aprivaInitResponse =
                        (AprivaInitResponse) response;

                // A response without a payment URL gets a toast instead of the web view.
                if (aprivaInitResponse.getPaymentUrl() != null) {
                    Intent paymentCompleteActivity = new Intent(taskActivity,
                            AprivaPaymentWebViewActivity.class);
                    paymentCompleteActivity.putExtra("ORDER_TRX_ID_INTENT", transactionId);
                    paymentCompleteActivity.putExtra("ORDER_AMOUNT_INTENT", amount);
                    // The URL travels under the PAY_CORP_PAYMENT_WINDOW_URL extra key.
                    paymentCompleteActivity.putExtra("PAY_CORP_PAYMENT_WINDOW_URL"
                            , aprivaInitResponse.getPaymentUrl());
                    taskActivity.startActivity(paymentCompleteActivity);
                } else {
                    Toast.makeText(taskActivity,
                            taskActivity.getString(R.string.failed_to_do_transaction),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                ContextHelper.displayInternalErrorMsg(taskActivity);
            }
        } else {
            ContextHelper.displayInternalErrorMsg(taskActivity);
        }
    }

    private void viewSubmitButton() {
        submitButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }
}
