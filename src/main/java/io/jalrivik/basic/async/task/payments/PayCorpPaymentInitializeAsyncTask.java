/*
 * Starts a PayCorp payment by posting the init request for the preferred store and transaction in
 * the background, then opening the payment-complete screen with the payment URL that comes back.
 * The constructor casts the given activity to CheckoutActivity, and onPreExecute looks up the
 * submit button and progress area that onPostExecute restores before handling the result. A
 * missing URL shows a toast, while a null result or an unexpected result type shows the generic
 * internal error.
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
import io.jalrivik.basic.activity.CheckoutActivity;
import io.jalrivik.basic.activity.PayCorpPaymentCompleteActivity;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.request.PayCorpPaymentInitializeRequest;
import io.jalrivik.basic.rest.response.PayCorpPaymentInitializeResponse;
import io.jalrivik.basic.util.ContextHelper;

/**
 * The result is typed as Object because onPostExecute must tell a PayCorpPaymentInitializeResponse
 * apart from any other returned object or null.
 */
public class PayCorpPaymentInitializeAsyncTask extends AsyncTask<String, Activity, Object> {

    private Activity taskActivity;
    private PayCorpPaymentInitializeRequest payCorpPaymentInitializeRequest;
    private String amount;
    private String transactionId;
    CheckoutActivity activity;
    Button submitButton;
    LinearLayout progressBar;
    private static String LOG_ACTIVITY = "PayCorpPaymentInitializeAsyncTask";


    public PayCorpPaymentInitializeAsyncTask(Activity taskActivity, PayCorpPaymentInitializeRequest payCorpPaymentInitializeRequest, String transactionId, String amount) {
        this.taskActivity = taskActivity;
        this.payCorpPaymentInitializeRequest = payCorpPaymentInitializeRequest;
        this.amount = amount;
        this.transactionId = transactionId;
        // The cast throws ClassCastException unless the task is created from a CheckoutActivity.
        activity = (CheckoutActivity) taskActivity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // These views are looked up here so viewSubmitButton can use them after the request,
        // whatever its outcome.
        submitButton = (Button) activity.findViewById(R.id.confirmCheckoutButton);
        progressBar = (LinearLayout) activity.findViewById(R.id.progressCircleArea);
    }

    @Override
    protected Object doInBackground(String... params) {
        Object response = null;
        try {
            String token = ContextHelper.getUserToken(taskActivity);
            // For example, store "s1" and transaction "t9" give
            // "/business/s1/purchases/t9/payments/paycorp/init".
            String url = String.format("/business/%s/purchases/%s/payments/paycorp/init", ContextHelper.getBusinessPreferredStore(taskActivity), transactionId);
            response = new RestClient(activity).postObjectWithAuthorization(url, token, payCorpPaymentInitializeRequest, PayCorpPaymentInitializeResponse.class);
        } catch (Exception exception) {
            Log.e(LOG_ACTIVITY, "Error Occurred while getting pay-corp initialize Response : " + exception.getMessage());
        }
        // Null when the request threw, which onPostExecute reports as an internal error.
        return response;
    }

    @Override
    protected void onPostExecute(Object response) {
        super.onPostExecute(response);
        // The submit button and progress area are restored before the result is handled, so the
        // user can try again after any outcome.
        viewSubmitButton();
        if (response != null) {
            if (response instanceof PayCorpPaymentInitializeResponse) {
                PayCorpPaymentInitializeResponse payCorpPaymentInitializeResponse = (PayCorpPaymentInitializeResponse) response;
                if (payCorpPaymentInitializeResponse.getPaymentUrl() != null) {
                    // Passes the transaction id, amount and payment page URL to the
                    // payment-complete screen under these extra keys.
                    Intent paymentCompleteActivity = new Intent(taskActivity, PayCorpPaymentCompleteActivity.class);
                    paymentCompleteActivity.putExtra("ORDER_TRX_ID_INTENT", transactionId);
                    paymentCompleteActivity.putExtra("ORDER_AMOUNT_INTENT", amount);
                    paymentCompleteActivity.putExtra("PAY_CORP_PAYMENT_WINDOW_URL", payCorpPaymentInitializeResponse.getPaymentUrl());
                    taskActivity.startActivity(paymentCompleteActivity);
                } else {
                    Toast.makeText(taskActivity, taskActivity.getString(R.string.failed_to_do_transaction), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Any other returned object type is treated as a failure.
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
