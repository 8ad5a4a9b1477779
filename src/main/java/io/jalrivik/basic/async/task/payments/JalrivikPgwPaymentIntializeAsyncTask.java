/*
 * Starts a Jalrivik PGW payment from the checkout screen in three steps. onPreExecute looks up the
 * confirm button and progress area on CheckoutActivity. doInBackground sends an authorized POST
 * with the stored user token. onPostExecute restores the button and either opens the payment
 * screen or reports an error. A missing payment URL gives a short toast, while a null or
 * unexpected response shows the shared internal error message.
 */
package io.jalrivik.basic.async.task.payments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import io.jalrivik.basic.R;
import io.jalrivik.basic.activity.JalrivikPgwPaymentCompleteActivity;
import io.jalrivik.basic.activity.CheckoutActivity;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.request.AprivaPaymentInitRequest;
import io.jalrivik.basic.rest.response.AprivaInitResponse;
import io.jalrivik.basic.util.ContextHelper;

/**
 * Requests a payment window URL for the purchase and opens JalrivikPgwPaymentCompleteActivity with
 * it. The constructor casts taskActivity to CheckoutActivity, so any other Activity throws
 * ClassCastException.
 */
public class JalrivikPgwPaymentIntializeAsyncTask extends AsyncTask<String, Activity, Object> {

    private Activity taskActivity;
    private String transactionId;
    private String amount;
    private CheckoutActivity activity;
    private Button submitButton;
    private LinearLayout progressBar;
    private AprivaPaymentInitRequest aprivaPaymentInitRequest;

    private static String LOG_ACTIVITY = "JalrivikPgwPaymentIntializeAsyncTask";

    public JalrivikPgwPaymentIntializeAsyncTask(Activity taskActivity, String transactionId, String amount, AprivaPaymentInitRequest aprivaPaymentInitRequest) {
        this.taskActivity = taskActivity;
        this.transactionId = transactionId;
        this.amount = amount;
        this.aprivaPaymentInitRequest = aprivaPaymentInitRequest;
        this.activity = (CheckoutActivity) this.taskActivity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // These lookups must come before onPostExecute, which uses both views; AsyncTask runs
        // onPreExecute first on the UI thread.
        this.submitButton = (Button) this.activity.findViewById(R.id.confirmCheckoutButton);
        this.progressBar = (LinearLayout) this.activity.findViewById(R.id.progressCircleArea);
    }

    @SuppressLint("LongLogTag")
    @Override
    protected Object doInBackground(String... params) {
        Object response = null;
        try {
            String token = ContextHelper.getUserToken(this.taskActivity);
            // The path uses the preferred store, not internal_app_id: store 42 and transaction T1
            // give /business/42/purchases/T1/payments/jalrivik-pgw/init.
            String url = String.format("/business/%s/purchases/%s/payments/jalrivik-pgw/init", ContextHelper.getBusinessPreferredStore(this.taskActivity), transactionId);

            // Any exception leaves response null, which onPostExecute reports as an internal
            // error.
            response = new RestClient(activity).postObjectWithAuthorization(url, token, aprivaPaymentInitRequest, AprivaInitResponse.class);

        } catch (Exception e) {
            Log.e(LOG_ACTIVITY, "Error Occurred while getting jalrivik pgw initialize Response : " + e.getMessage());
        }
        return response;
    }

    @Override
    protected void onPostExecute(Object response) {
        super.onPostExecute(response);
        // Runs before any branch, so the confirm button reappears and the spinner hides whatever
        // the outcome.
        viewSubmitButton();
        if (response != null) {
            if (response instanceof AprivaInitResponse) {
                AprivaInitResponse aprivaInitResponse = (AprivaInitResponse) response;
                // A response without a payment URL counts as a failed transaction, shown as a
                // toast rather than the internal error message.
                if (aprivaInitResponse.getPaymentUrl() != null) {
                    Intent paymentCompleteActivity = new Intent(taskActivity, JalrivikPgwPaymentCompleteActivity.class);
                    paymentCompleteActivity.putExtra("ORDER_TRX_ID_INTENT", transactionId);
                    paymentCompleteActivity.putExtra("ORDER_AMOUNT_INTENT", amount);
                    // The extras carry the transaction id, the amount and the URL returned by the
                    // server to the payment screen.
                    paymentCompleteActivity.putExtra("JALRIVIK_PGW_PAYMENT_WINDOW_URL", aprivaInitResponse.getPaymentUrl());
                    taskActivity.startActivity(paymentCompleteActivity);
                } else {
                    Toast.makeText(taskActivity, taskActivity.getString(R.string.failed_to_do_transaction), Toast.LENGTH_SHORT).show();
                }
            } else {
                ContextHelper.displayInternalErrorMsg(taskActivity);
            }
        } else {
            ContextHelper.displayInternalErrorMsg(taskActivity);
        }
    }

    private void viewSubmitButton() {
        this.submitButton.setVisibility(View.VISIBLE);
        this.progressBar.setVisibility(View.GONE);
    }
}
