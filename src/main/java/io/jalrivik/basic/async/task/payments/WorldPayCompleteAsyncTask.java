/*
 * Checks with the server whether a card payment for a purchase went through, then sends the user
 * to the success screen, an error dialog or the retry flow. The check runs as a GET with the
 * user's token on a background thread, and the result is a map from HTTP status code to response
 * body. Each status is routed by range: 2xx goes to onPaymentSuccess, 5xx goes to the retry
 * helper's dialog, and every other code goes to onPaymentFailure. A null map means no token or a
 * failed call, and networkErrorFlowHandle then acts on the start stage. From the initial stage it
 * reruns once as a user retry. From the user-retry stage it shows a retry dialog and saves the
 * payment for a later retry. The URL built in doInBackground is kept in a field, because the later
 * save needs it.
 */
package io.jalrivik.basic.async.task.payments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import io.jalrivik.basic.R;
import io.jalrivik.basic.activity.CheckoutSuccessActivity;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.response.ErrorResponse;
import io.jalrivik.basic.rest.response.WorldPayCompleteResponse;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.PaymentRetryHandlerHelper;
import io.jalrivik.basic.util.PaymentType;
import io.jalrivik.basic.util.Property;
import io.jalrivik.basic.util.helper.PaymentRetryHandler;

import java.util.Map;
import java.util.Set;

public class WorldPayCompleteAsyncTask extends AsyncTask<String, Activity, Map<Integer,String>> implements PaymentRetryHandler{

    private static String LOG_ACTIVITY = WorldPayCompleteAsyncTask.class.getSimpleName();

    private Activity taskActivity;
    private String transactionId;
    private String amount;
    private String completeUrl;

    private LinearLayout progressBar;
    private TextView progressBarText;
    /**
     * Decides how a missing response is handled in networkErrorFlowHandle, and every retry copy of
     * this task is created with USER_RETRY.
     */
    private PayCorpPaymentCompleteAsyncTask.PaymentStartStage paymentStartStage;
    private PaymentRetryHandlerHelper paymentRetryHandlerHelper;
    /**
     * Passed on to the success screen as SAVE_CARD_ON_FILE_DUPLICATE and copied unchanged into
     * every retry task.
     */
    private boolean duplicateFileHandle;

    public WorldPayCompleteAsyncTask(Activity activity, String transactionId, String amount,
                                     LinearLayout progressBar, TextView progressBarText,
                                     PayCorpPaymentCompleteAsyncTask.PaymentStartStage paymentStartStage, boolean duplicateFileHandle){
        this.taskActivity = activity;
        this.transactionId = transactionId;
        this.amount = amount;
        this.progressBar = progressBar;
        this.progressBarText = progressBarText;
        this.paymentStartStage = paymentStartStage;
        // Each task has its own helper, which shows the server-error retry dialog, saves the
        // pending retry and removes it again.
        this.paymentRetryHandlerHelper = new PaymentRetryHandlerHelper();
        this.duplicateFileHandle = duplicateFileHandle;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected Map<Integer, String> doInBackground(String... params) {
        // Stays null when there is no token or the call throws, and onPostExecute treats null as a
        // connection problem.
        Map<Integer,String> responseAsMap = null;
        try {
            String token = ContextHelper.getUserToken(taskActivity);
            if (token != null) {
                // Set only when a token exists, so a later save of the retry item sees null
                // otherwise. For store "S1" and transaction "T9" the path is
                // /business/S1/purchases/T9/payments/creditcall/validate, appended to the API base
                // URL.
                completeUrl = Property.APITIZER_API_URL
                        + String.format("/business/%s/purchases/%s/payments/creditcall/validate",
                        ContextHelper.getBusinessPreferredStore(taskActivity), transactionId);
                responseAsMap = new RestClient(taskActivity).getRequestPaymentWithAuthorization(completeUrl , token);
            }

        }  catch(Exception e) {
            Log.e(LOG_ACTIVITY, "Failed to do transaction : " + e.getMessage());
        }
        return responseAsMap;
    }

    @Override
    protected void onPostExecute(Map<Integer, String> responseAsMap) {
        super.onPostExecute(responseAsMap);
        // Hidden before any branch, so the spinner goes away whatever the outcome.
        this.progressBar.setVisibility(View.GONE);
        if (responseAsMap != null) {
            Set<Integer> statusCodes = responseAsMap.keySet();
            // Every entry in the map is dispatched in turn, each by its own status range.
            for(Integer statusCode : statusCodes){
                String responseAsString = responseAsMap.get(statusCode);
                    // Worldpay Payment Complete Success Scenario
                    if (statusCode >= 200 && statusCode <= 299) {
                        Log.d(LOG_ACTIVITY, "Payment Complete Success");
                        // For example a 204 lands here; a null parse result is replaced by an
                        // empty response object so the success path still runs.
                        Object response = new Gson().fromJson(responseAsString, WorldPayCompleteResponse.class);
                        onPaymentSuccess(response != null ? response : new WorldPayCompleteResponse());
                    }
                    // Worldpay Payment Complete Failed Scenario
                    else if(statusCode >= 400  && statusCode <= 499) {
                        Log.d(LOG_ACTIVITY, "Payment Complete Failed");
                        // Client errors parse the body into an ErrorResponse, whose code picks the
                        // message shown.
                        Object response = ErrorResponse.fromBody(responseAsString);
                        onPaymentFailure(response);
                    }
                    // Worldpay Payment Complete Failed From Payment Gateway Server
                    else if(statusCode >= 500 && statusCode <= 599) {
                            // Server errors go to the helper's retry dialog for this transaction;
                            // onPaymentFailure is not called, so the saved retry entry is kept.
                            paymentRetryHandlerHelper.paymentRetryDialogBoxShow(
                                    taskActivity, transactionId, PaymentType.CREDIT_CALL
                            );
                    } else {
                        // Codes outside 200 to 599, such as 302 or 100, get the same handling as a
                        // client error.
                        Object response = ErrorResponse.fromBody(responseAsString);
                        onPaymentFailure(response);
                        }

            }
        } else {
            // Network Connection Issue Handle
            networkErrorFlowHandle(taskActivity.getString(R.string.payment_common_internet_connection_issue));
        }
    }

    @Override
    public void onPaymentSuccess(Object response) {

        // onPostExecute passes an empty response for an empty 2xx body, so it also opens the
        // success screen.
        WorldPayCompleteResponse worldPayCompleteResponse = (WorldPayCompleteResponse) response;
        if (worldPayCompleteResponse != null) {
            //Moving to Checkout Success Activity and Highlight success order
            Intent intent = new Intent(taskActivity, CheckoutSuccessActivity.class);
            // The transaction id and amount tell the success screen which order to highlight.
            intent.putExtra("ORDER_TRX_ID_INTENT", transactionId);
            intent.putExtra("ORDER_AMOUNT_INTENT", amount);
            intent.putExtra("ORDER_AMOUNT_INTENT", amount);
            intent.putExtra("SAVE_CARD_ONFILE_FLOW_ENALED", true);
            intent.putExtra("SAVE_CARD_ON_FILE_DUPLICATE", duplicateFileHandle);

            //Remove exsisting item if added
            paymentRetryHandlerHelper.removeExsistingRetryPayment(
                    taskActivity, transactionId, PaymentType.CREDIT_CALL
            );
            // The current activity is finished before the success screen starts, so the user
            // cannot go back to the payment step.
            taskActivity.finish();
            taskActivity.startActivity(intent);
        }
    }

    @Override
    public void onPaymentFailure(Object response) {

        String errorReason;
        // A body that is empty, not JSON or without a code gets the internal error text; the retry
        // entry is removed whatever the code is.
        ErrorResponse errorResponse = (ErrorResponse) response;
        //Remove exsisting item if added
        paymentRetryHandlerHelper.removeExsistingRetryPayment(
                taskActivity, transactionId, PaymentType.CREDIT_CALL
        );
        // A missing response or code falls back to the internal error text; E6022 and E6023 share
        // the validation message, and any unknown code gets the internal error text.
        if(errorResponse == null || errorResponse.getCode() == null) {
            errorReason = taskActivity.getString(R.string.internal_error);
        }else if(errorResponse.getCode().equals("E6021")) {
            errorReason = taskActivity.getString(R.string.checkout_payment_apriva_not_supported);
        }else if(errorResponse.getCode().equals("E6022")){
            errorReason = taskActivity.getString(R.string.checkout_payment_apriva_validation_error);
        }else if(errorResponse.getCode().equals("E6023")){
            errorReason = taskActivity.getString(R.string.checkout_payment_apriva_validation_error);
        } else{
            errorReason = taskActivity.getString(R.string.internal_error);
        }
        // Failures are shown without a retry button, so the only choice is cancel.
        retryWithUserInteraction(false,errorReason);
    }

    /**
     * Builds the error dialog from the common network error layout; the retry button is visible
     * only when isRetriyEnabled is true.
     */
    private void retryWithUserInteraction(boolean isRetriyEnabled, String message){

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(taskActivity);
        LayoutInflater inflater = taskActivity.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.activity_checkout_common_network_error_dialog, null);
        dialogBuilder.setView(dialogView);

        final AlertDialog retryDialog = dialogBuilder.create();
        // Touching outside the dialog does not close it, so the user has to press one of its
        // buttons.
        retryDialog.setCanceledOnTouchOutside(false);

        Button retryButton = dialogView.findViewById(R.id.paymentRetryButton);
        Button cancelRetry = dialogView.findViewById(R.id.cancelRetry);
        TextView paymentErrorReason = dialogView.findViewById(R.id.paymentErrorReason);
        paymentErrorReason.setText(message);


        if(isRetriyEnabled){
            retryButton.setVisibility(View.VISIBLE);
        }else{
            retryButton.setVisibility(View.GONE);
        }

        cancelRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryDialog.dismiss();
                // Cancel leaves the checkout flow through the helper's main-activity navigation.
                paymentRetryHandlerHelper.startMainActivity(taskActivity);
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        retryDialog.dismiss();
                        // A new task is built because an AsyncTask instance can only be executed
                        // once; the empty argument is never read by doInBackground.
                        WorldPayCompleteAsyncTask worldPayCompleteAsyncTask = getWorldPayCompleteAsyncTask();
                        worldPayCompleteAsyncTask.execute("");
                }
        });
        retryDialog.show();
    }

    /**
     * Copies this task's transaction, amount, views and duplicate flag, but always with the
     * USER_RETRY stage.
     */
    private WorldPayCompleteAsyncTask getWorldPayCompleteAsyncTask(){
        return new WorldPayCompleteAsyncTask(
                taskActivity
                , transactionId, amount
                , progressBar, progressBarText
                , PayCorpPaymentCompleteAsyncTask.PaymentStartStage.USER_RETRY, duplicateFileHandle
        );
    }

    @Override
    public void networkErrorFlowHandle(String message){
        // INITAIL reruns at once as USER_RETRY, so a first failure is retried silently once. If
        // that retry also fails, the dialog is shown and the payment is saved; AUTOMATIC_RETRY
        // only shows the dialog.
        switch(paymentStartStage) {
            case AUTOMATIC_RETRY:
                retryWithUserInteraction(true, message);
                break;
            case USER_RETRY:
                retryWithUserInteraction(true, message);
                // Saved after the dialog is shown, using completeUrl from this run's
                // doInBackground.
                addRetryPaymentToSharedPreference(PaymentType.CREDIT_CALL);
                break;
            case INITAIL:
                getWorldPayCompleteAsyncTask().execute("");
                break;
        }
    }

    @Override
    public void addRetryPaymentToSharedPreference(PaymentType paymentType) {
        // Add Payment Transaction to shared preference xml
        paymentRetryHandlerHelper.saveRetryItem(
                taskActivity, paymentType, transactionId, amount, completeUrl
        );
    }
}
