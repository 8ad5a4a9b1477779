/*
 * Starts an NMI payment by posting the init request for a purchase, with the user token, to an
 * endpoint built from the preferred store and transaction id. The request runs on a background
 * thread. Back on the UI thread, it shows the submit button again and hides the progress area. If
 * the response has a payment URL, it opens NMIPaymentCompleteActivity with the transaction id,
 * amount and that URL; a missing URL shows a toast, and a null or unexpected response shows the
 * internal error message.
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
import io.jalrivik.basic.activity.CheckoutActivity;
import io.jalrivik.basic.activity.NMIPaymentCompleteActivity;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.request.NMIPaymentInitRequest;
import io.jalrivik.basic.rest.response.NMIInitResponse;
import io.jalrivik.basic.util.ContextHelper;

@SuppressLint("LongLogTag")
public class NMIPaymentInitializeAsyncTask extends AsyncTask<String, Activity, Object> {

    private static String LOG_ACTIVITY = NMIPaymentInitializeAsyncTask.class.getSimpleName();
    private NMIPaymentInitRequest nmiPaymentInitRequest;
    private Activity taskActivity;
    private String amount;
    private String transactionId;
    LinearLayout progressBar;
    Button submitButton;
    CheckoutActivity activity;
    /**
     * taskActivity is cast to CheckoutActivity here, so passing any other activity throws
     * ClassCastException when the task is built.
     */
    public NMIPaymentInitializeAsyncTask(Activity taskActivity, NMIPaymentInitRequest nmiPaymentInitRequest, String transactionId, String amount) {
        this.taskActivity = taskActivity;
        this.nmiPaymentInitRequest = nmiPaymentInitRequest;
        this.amount = amount;
        this.transactionId = transactionId;
        activity = (CheckoutActivity) taskActivity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // These views are looked up before the request so that viewSubmitButton can reset them in
        // onPostExecute.
        submitButton = (Button) activity.findViewById(R.id.confirmCheckoutButton);
        progressBar = (LinearLayout) activity.findViewById(R.id.progressCircleArea);
    }

    @Override
    protected Object doInBackground(String... params) {

        Object response = null;
        try {
            String token = ContextHelper.getUserToken(taskActivity);
            // Example: preferred store "s1" and transaction "t9" give
            // "/business/s1/purchases/t9/payments/nmi/init".
            String url = String.format("/business/%s/purchases/%s/payments/nmi/init", ContextHelper.getBusinessPreferredStore(taskActivity), transactionId);
            response = new RestClient(activity).postObjectWithAuthorization(url, token, nmiPaymentInitRequest, NMIInitResponse.class);

        } catch (Exception e) {
            Log.e(LOG_ACTIVITY, "Error Occurred while getting nmi initialize Response : " + e.getMessage());
        }
        // Null when the call throws, which onPostExecute reports as an internal error.
        return response;
    }

    @Override
    protected void onPostExecute(Object response) {
        super.onPostExecute(response);
        // Runs before any branch, so the submit button comes back whatever the outcome.
        viewSubmitButton();
        if (response != null) {
            if (response instanceof NMIInitResponse) {
                NMIInitResponse nmiInitResponse = (NMIInitResponse) response;

                if (nmiInitResponse.getPaymentUrl() != null) {

                    Intent paymentCompleteActivity = new Intent(taskActivity, NMIPaymentCompleteActivity.class);
                    paymentCompleteActivity.putExtra("ORDER_TRX_ID_INTENT", transactionId);
                    paymentCompleteActivity.putExtra("ORDER_AMOUNT_INTENT", amount);
                    paymentCompleteActivity.putExtra("NMI_PAYMENT_WINDOW_URL", nmiInitResponse.getPaymentUrl());
                    taskActivity.startActivity(paymentCompleteActivity);
                } else {
                    Toast.makeText(taskActivity, taskActivity.getString(R.string.failed_to_do_transaction), Toast.LENGTH_SHORT).show();
                }
            } else {

                // The client returned some other object type in place of an NMIInitResponse.
                ContextHelper.displayInternalErrorMsg(taskActivity);
            }
        } else {

            ContextHelper.displayInternalErrorMsg(taskActivity);
        }

    }
    /**
     * Relies on onPreExecute having found both views; a layout without these ids would make this
     * throw.
     */
    private void viewSubmitButton() {
        submitButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }
}
