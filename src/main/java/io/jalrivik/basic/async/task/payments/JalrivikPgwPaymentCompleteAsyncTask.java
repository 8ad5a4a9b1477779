/*
 * Completes a Jalrivik PGW payment by sending an authorized GET to the URL given at construction,
 * then steers the user by the HTTP status that comes back. doInBackground returns a map of status
 * code to body. onPostExecute sends 2xx to onPaymentSuccess, 5xx to a retry dialog, other codes to
 * onPaymentFailure, and a null map to networkErrorFlowHandle. paymentStartStage decides how a
 * network failure escalates: the first failure retries silently, later ones ask the user, and a
 * user retry also saves the payment to the retry store. Success, failure and the 5xx dialog remove
 * that saved entry again.
 */
package io.jalrivik.basic.async.task.payments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import io.jalrivik.basic.R;
import io.jalrivik.basic.activity.CheckoutSuccessActivity;
import io.jalrivik.basic.activity.MainActivity;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.response.AprivaCompleteResponse;
import io.jalrivik.basic.rest.response.ErrorResponse;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.PaymentRetryAdditionalDetails;
import io.jalrivik.basic.util.PaymentRetryItem;
import io.jalrivik.basic.util.PaymentType;
import io.jalrivik.basic.util.helper.CommonHelper;
import io.jalrivik.basic.util.helper.PaymentRetryHandler;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

@SuppressLint("LongLogTag")
public class JalrivikPgwPaymentCompleteAsyncTask extends AsyncTask<String, Activity, Map<Integer, String>> implements PaymentRetryHandler {

    private String transactionId;
    private Activity taskActivity;
    /**
     * Stage of the retry chain this instance runs in; each retry creates a new task with the next
     * stage rather than changing this one.
     */
    PayCorpPaymentCompleteAsyncTask.PaymentStartStage paymentStartStage;
    private LinearLayout progressBar;
    private String amount;
    private TextView progressBarText;
    private String initURL;

    private static String LOG_ACTIVITY = "JalrivikPgwPaymentCompleteAsyncTask";

    public JalrivikPgwPaymentCompleteAsyncTask(Activity taskActivity, String transactionId, String amount,
                                               LinearLayout progressBar, TextView progressBarText, PayCorpPaymentCompleteAsyncTask.PaymentStartStage paymentStartStage, String url) {
        this.taskActivity = taskActivity;
        this.transactionId = transactionId;
        this.amount = amount;
        this.progressBar = progressBar;
        this.progressBarText = progressBarText;
        this.paymentStartStage = paymentStartStage;
        this.initURL = url;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected Map<Integer, String> doInBackground(String... params) {
        String userToken;
        // Null here is the signal for the network-error path, covering both a missing token and
        // any thrown exception.
        Map<Integer, String> responseAsMap = null;

        try {
            userToken = ContextHelper.getUserToken(this.taskActivity);
            // With no stored token no request is made, the map stays null and onPostExecute treats
            // it as a connection problem.
            if (userToken != null) {
                responseAsMap = new RestClient(this.taskActivity).getRequestPaymentWithAuthorization(initURL, userToken);
            }
        } catch (Exception e) {
            Log.e(LOG_ACTIVITY, "Failed to do transaction : " + e.getMessage());
        }

        return responseAsMap;

    }

    @Override
    protected void onPostExecute(Map<Integer, String> responseAsMap) {
        super.onPostExecute(responseAsMap);
        progressBar.setVisibility(View.GONE);


        if (responseAsMap != null) {
            Set<Integer> statusCodes = responseAsMap.keySet();

            Object response;
            String responseAsString;
            // Every entry in the map is handled in turn, so each status code present triggers its
            // own dialog or screen change.
            for (Integer statusCode : statusCodes) {
                responseAsString = responseAsMap.get(statusCode);
                // Ranges are inclusive: 204 goes to success, 404 to failure and 503 to the retry
                // dialog. Anything else, such as 302, falls to the final branch and is treated as
                // a failure.
                if (statusCode >= 200 && statusCode <= 299) {
                    response = new Gson().fromJson(responseAsString, AprivaCompleteResponse.class);

                    onPaymentSuccess(response != null ? response : new AprivaCompleteResponse());
                } else if (statusCode >= 400 && statusCode <= 499) {
                    response = ErrorResponse.fromBody(responseAsString);
                    onPaymentFailure(response);
                } else if (statusCode >= 500 && statusCode <= 599) {
                    paymentRetryDialogBoxShow();

                } else {
                    response = ErrorResponse.fromBody(responseAsString);
                    onPaymentFailure(response);
                }

            }

        } else {
            networkErrorFlowHandle(taskActivity.getString(R.string.payment_common_internet_connection_issue));
        }

    }

    @Override
    public void networkErrorFlowHandle(String message) {
        // INITAIL retries once with no dialog as AUTOMATIC_RETRY. If that also fails, a dialog
        // offers a retry that runs as USER_RETRY. A failing USER_RETRY shows the dialog again and
        // saves the payment for a later retry.
        switch (paymentStartStage) {
            case AUTOMATIC_RETRY:
                retryWithUserInteraction(true, message);
                break;
            case USER_RETRY:
                retryWithUserInteraction(true, message);
                addRetryPaymentToSharedPreference(PaymentType.JALRIVIK_PGW);
                break;
            case INITAIL:
                retryWithoutUserInteraction();
                break;
        }

    }

    @Override
    public void addRetryPaymentToSharedPreference(PaymentType paymentType) {
        // Builds one retry entry holding the URL, amount, transaction id and current time, for a
        // later retry of this payment.
        PaymentRetryItem paymentRetryItem = new PaymentRetryItem();
        // The key is the type name joined to the transaction id, so "JALRIVIK_PGW" and "123" give
        // "JALRIVIK_PGW123". removeExsistingRetryPayment matches on this same key, so change both
        // together.
        paymentRetryItem.setPaymentType(paymentType.name() + transactionId);
        paymentRetryItem.setUrl(initURL);

        PaymentRetryAdditionalDetails paymentRetryAdditionalDetails = new PaymentRetryAdditionalDetails();
        paymentRetryAdditionalDetails.setAmount(amount);
        paymentRetryAdditionalDetails.setTransactionId(transactionId);
        paymentRetryAdditionalDetails.setDate(CommonHelper.getCurrentTime());
        // The request id is the init URL, the same value stored as the item's URL.
        paymentRetryAdditionalDetails.setReqId(initURL);

        paymentRetryItem.setPaymentRetryAdditionalDetails(paymentRetryAdditionalDetails);

        ContextHelper.clearRetryPaymentItems(taskActivity);

        ContextHelper.addItemToRetryPayments(taskActivity, paymentRetryItem);

    }

    /**
     * Shown for 5xx responses. Its button sends no new request: it drops the saved retry entry and
     * finishes the activity.
     */
    private void paymentRetryDialogBoxShow() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(taskActivity);

        final View _view = taskActivity.getLayoutInflater().inflate(R.layout.activity_checkout_paycorp_retry_dialog, null);
        dialogBuilder.setView(_view);
        final AlertDialog retryDialog = dialogBuilder.create();

        Button retryButton = (Button) _view.findViewById(R.id.payCorpRetryButton);

        TextView errorMessage = (TextView) _view.findViewById(R.id.errorMessage);

        errorMessage.setText(taskActivity.getString(R.string.checkout_payment_apriva_payment_failed_message));

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryDialog.dismiss();
                removeExsistingRetryPayment();
                taskActivity.finish();
            }
        });

        retryDialog.show();

    }

    @Override
    public void onPaymentSuccess(Object response) {
        // Cast without a check; in this class the method is called only from onPostExecute with an
        // AprivaCompleteResponse.
        AprivaCompleteResponse aprivaCompleteResponse = (AprivaCompleteResponse) response;
        // onPostExecute passes an empty response for an empty 2xx body, so it also opens the
        // success screen.
        if (aprivaCompleteResponse != null) {
            Intent intent = new Intent(taskActivity, CheckoutSuccessActivity.class);
            intent.putExtra("ORDER_TRX_ID_INTENT", transactionId);
            intent.putExtra("ORDER_AMOUNT_INTENT", amount);
            intent.putExtra("ORDER_AMOUNT_INTENT", amount);
            intent.putExtra("SAVE_CARD_ONFILE_FLOW_ENALED", false);
            // The saved retry entry is removed before leaving. The current activity is finished
            // before the success screen starts, so back navigation does not return to it.
            removeExsistingRetryPayment();
            taskActivity.finish();
            taskActivity.startActivity(intent);

        }
    }

    /**
     * Shared dialog for network errors and payment failures. With isRetryEnabled false only Cancel
     * is usable, which finishes this activity and opens MainActivity; touches outside the dialog
     * do not dismiss it.
     */
    private void retryWithUserInteraction(final boolean isRetryEnabled, String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(taskActivity);

        final View _view = taskActivity.getLayoutInflater().inflate(R.layout.activity_checkout_common_network_error_dialog, null);
        dialogBuilder.setView(_view);
        final AlertDialog retryDialog = dialogBuilder.create();
        retryDialog.setCanceledOnTouchOutside(false);

        Button retryButton = (Button) _view.findViewById(R.id.paymentRetryButton);
        Button cancelRetry = (Button) _view.findViewById(R.id.cancelRetry);

        TextView paymentErrorReason = (TextView) _view.findViewById(R.id.paymentErrorReason);

        paymentErrorReason.setText(message);

        if (isRetryEnabled) {
            retryButton.setVisibility(View.VISIBLE);
        } else {
            retryButton.setVisibility(View.GONE);
        }

        cancelRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryDialog.dismiss();
                startMainActivity();

            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryDialog.dismiss();
                // A fresh task is built because an AsyncTask instance can run only once; the new
                // one carries USER_RETRY, so a further network failure saves the payment.
                JalrivikPgwPaymentCompleteAsyncTask jalrivikPgwPaymentCompleteAsyncTask =
                        new JalrivikPgwPaymentCompleteAsyncTask(taskActivity, transactionId, amount, progressBar, progressBarText, PayCorpPaymentCompleteAsyncTask.PaymentStartStage.USER_RETRY, initURL);
                jalrivikPgwPaymentCompleteAsyncTask.execute("");


            }
        });

        retryDialog.show();

    }

    @Override
    public void onPaymentFailure(Object response) {

        ErrorResponse errorResponse = (ErrorResponse) response;

        // The retry entry is dropped first, so a definite failure is not left queued for retry.
        removeExsistingRetryPayment();

        String errorReason;

        // A missing code falls back to internal_error, as does any unlisted one; E6022 and E6023
        // share the validation message.
        if (errorResponse == null || errorResponse.getCode() == null) {
            errorReason = taskActivity.getString(R.string.internal_error);
        } else if (errorResponse.getCode().equals("E6021")) {
            errorReason = taskActivity.getString(R.string.checkout_payment_apriva_not_supported);

        } else if (errorResponse.getCode().equals("E6022")) {
            errorReason = taskActivity.getString(R.string.checkout_payment_apriva_validation_error);

        } else if (errorResponse.getCode().equals("E6023")) {
            errorReason = taskActivity.getString(R.string.checkout_payment_apriva_validation_error);
        } else {
            errorReason = taskActivity.getString(R.string.internal_error);
        }

        // Retry is disabled here, so the user can only cancel to MainActivity.
        retryWithUserInteraction(false, errorReason);

    }

    private void retryWithoutUserInteraction() {
        // Runs silently after the first network failure; AUTOMATIC_RETRY makes the next failure
        // show the dialog instead of looping.
        JalrivikPgwPaymentCompleteAsyncTask jalrivikPgwPaymentCompleteAsyncTask =
                new JalrivikPgwPaymentCompleteAsyncTask(taskActivity, transactionId, amount, progressBar, progressBarText, PayCorpPaymentCompleteAsyncTask.PaymentStartStage.AUTOMATIC_RETRY, initURL);
        jalrivikPgwPaymentCompleteAsyncTask.execute("");
    }

    /**
     * Only items whose key matches this transaction are removed; entries for other transactions
     * stay.
     */
    private void removeExsistingRetryPayment() {
        ArrayList<PaymentRetryItem> retryablePaymentTypes = ContextHelper.getRetryablePaymentTypes(taskActivity);

        for (PaymentRetryItem paymentRetryItem : retryablePaymentTypes) {
            if (paymentRetryItem.getPaymentType().equals(PaymentType.JALRIVIK_PGW.name() + transactionId)) {
                ContextHelper.removeItemToRetryPayments(taskActivity, paymentRetryItem);
            }
        }

    }

    /**
     * Used by the cancel button of the error dialog to leave the payment flow.
     */
    public void startMainActivity() {
        Intent mainIntent = new Intent(taskActivity, MainActivity.class);
        taskActivity.finish();
        taskActivity.startActivity(mainIntent);
    }
}
