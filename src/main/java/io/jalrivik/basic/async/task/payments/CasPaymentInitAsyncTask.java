/*
 * Starts a payment through the purchase's tap init path: an empty Request is POSTed with the user
 * token, and a CasPaymentInitResponse is expected back. When it carries a payment URL,
 * CasPaymentCompleteActivity is started with the transaction id, amount and that URL. A missing
 * URL gives a toast, and a null or differently typed result gives the internal-error message. The
 * progress area is shown in onPreExecute and hidden, with the submit button restored, at the start
 * of onPostExecute.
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
import io.jalrivik.basic.activity.CasPaymentCompleteActivity;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.request.Request;
import io.jalrivik.basic.rest.response.CasPaymentInitResponse;
import io.jalrivik.basic.util.ContextHelper;

public class CasPaymentInitAsyncTask extends
        AsyncTask<String, Activity, Object> {
    private static String LOG_ACTIVITY = CasPaymentInitAsyncTask.class.getName();

    private String transactionId;
    private String amount;
    private Button submitButton;
    private Activity taskActivity;
    private LinearLayout progressBar;

    /**
     * Works with any Activity, but the checkout views looked up in onPreExecute must exist in its
     * layout.
     */
    public CasPaymentInitAsyncTask(Activity taskActivity, String transactionId,
                                   String amount) {
        this.taskActivity = taskActivity;
        this.transactionId = transactionId;
        this.amount = amount;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        submitButton = (Button) taskActivity.findViewById(R.id.confirmCheckoutButton);
        // findViewById returns null for an absent id, which would throw on the next line.
        progressBar = taskActivity.findViewById(R.id.progressCircleArea);
        progressBar.setVisibility(View.VISIBLE);

    }

    @Override
    protected Object doInBackground(String... params) {
        // Left null when an exception occurs; onPostExecute then shows the internal-error message.
        Object response = null;
        try {

            String token = ContextHelper.getUserToken(taskActivity);
            String url = String.format("/business/%s/purchases/%s/payments/tap/init",
                    ContextHelper.getBusinessPreferredStore(taskActivity), this.transactionId);
            // The body is a freshly built Request; the token is passed without a null check.
            response = new RestClient(taskActivity).postObjectWithAuthorization(url, token, new Request(),
                    CasPaymentInitResponse.class);

        } catch (Exception e) {
            Log.e(LOG_ACTIVITY, "Error Occurred while getting nmi initialize Response : " + e.getMessage());
        }
        return response;
    }


    @Override
    protected void onPostExecute(Object response) {
        super.onPostExecute(response);
        // Runs before the result is inspected, so the progress area hides on every path.
        viewSubmitButton();

        if (response != null) {

            // Only this response type leads on; any other object gets the internal-error message.
            if (response instanceof CasPaymentInitResponse) {

                CasPaymentInitResponse casPaymentInitResponse =
                        (CasPaymentInitResponse) response;

                // A null payment URL means no payment window can open, so only a short toast
                // appears.
                if (casPaymentInitResponse.getPaymentUrl() != null) {
                    Intent paymentCompleteActivity = new Intent(taskActivity,
                            CasPaymentCompleteActivity.class);
                    paymentCompleteActivity.putExtra("ORDER_TRX_ID_INTENT", transactionId);
                    paymentCompleteActivity.putExtra("ORDER_AMOUNT_INTENT", amount);
                    // The URL travels under the CAS_PAYMENT_WINDOW_URL extra key.
                    paymentCompleteActivity.putExtra("CAS_PAYMENT_WINDOW_URL"
                            , casPaymentInitResponse.getPaymentUrl());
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
