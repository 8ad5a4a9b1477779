/*
 * Starts a card payment for a purchase by posting an empty request with the user's token to the
 * init endpoint. A typed init response opens the payment web view with the returned payment URL.
 * Any other non-null result shows a short failure toast, and a null result shows the app's
 * internal error message. The progress area is looked up in onPreExecute and hidden in
 * onPostExecute.
 */
package io.jalrivik.basic.async.task.payments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import io.jalrivik.basic.R;
import io.jalrivik.basic.activity.WorldPayPaymentWebViewActivity;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.request.Request;
import io.jalrivik.basic.rest.response.WorldPayInitResponse;
import io.jalrivik.basic.util.ContextHelper;

/**
 * WorldPay Payment initialize Async Task
 */
public class WorldPayInitAsyncTask extends AsyncTask<String, Activity, Object> {

    private static String LOG_ACTIVITY = WorldPayInitAsyncTask.class.getName();

    private Activity taskActivity;
    private String transactionId;
    private String amount;
    private LinearLayout progressBar;

    public WorldPayInitAsyncTask(Activity activity, String transactionId, String amount) {
        this.taskActivity = activity;
        this.transactionId = transactionId;
        this.amount = amount;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Looked up from the activity here rather than passed in, so this view must exist in the
        // activity's layout.
        progressBar = taskActivity.findViewById(R.id.progressCircleArea);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected Object doInBackground(String... params) {
        // Stays null when the call throws, which onPostExecute reports as an internal error.
        Object response = null;
        try {
            String token = ContextHelper.getUserToken(taskActivity);
            String url = String.format("/business/%s/purchases/%s/payments/creditcall/init", ContextHelper.getBusinessPreferredStore(taskActivity),
                     transactionId);
            // The empty Request body is enough here because the store and transaction id travel in
            // the path.
            response = new RestClient(taskActivity).postObjectWithAuthorization(url, token, new Request(), WorldPayInitResponse.class);
        } catch (Exception e) {
            Log.e(LOG_ACTIVITY, "Error Occurred while getting worldpay initialize Response : " + e.getMessage());
        }
        return response;
    }

    @Override
    protected void onPostExecute(Object response) {
        super.onPostExecute(response);
        progressBar.setVisibility(View.GONE);
        if (response != null) {

            // A non-null result that is not the typed response is treated as a failed transaction.
            if(response instanceof WorldPayInitResponse) {
                WorldPayInitResponse worldPayInitResponse = (WorldPayInitResponse) response;
                Intent paymentCompleteActivity = new Intent(taskActivity, WorldPayPaymentWebViewActivity.class);
                paymentCompleteActivity.putExtra("ORDER_TRX_ID_INTENT", transactionId);
                paymentCompleteActivity.putExtra("ORDER_AMOUNT_INTENT", amount);
                paymentCompleteActivity.putExtra("WORLD_PAY_PAYMENT_WINDOW_URL", worldPayInitResponse.getPaymentUrl());
                // Unlike the validate step, the init step always passes true for the duplicate
                // flag.
                paymentCompleteActivity.putExtra("SAVE_CARD_ON_FILE_DUPLICATE", true);

                taskActivity.startActivity(paymentCompleteActivity);
            } else {
                Toast.makeText(taskActivity, taskActivity.getString(R.string.failed_to_do_transaction), Toast.LENGTH_SHORT).show();
            }
        } else {
            ContextHelper.displayInternalErrorMsg(taskActivity);
        }
    }
}
