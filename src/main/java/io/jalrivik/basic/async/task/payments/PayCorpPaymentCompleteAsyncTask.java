/*
 * Completes a PayCorp payment by sending an authorized GET to the given URL in the background and
 * routing the HTTP result to a success screen, an error dialog or a retry. onPreExecute shows the
 * processing indicator, doInBackground returns a map of status code to body (or null when there is
 * no user token or the request throws), and onPostExecute dispatches on status ranges through the
 * PaymentRetryHandler callbacks. Network failures escalate by stage: a first run quietly starts
 * one AUTOMATIC_RETRY task, a failed automatic retry shows a dialog offering USER_RETRY, and a
 * failed USER_RETRY also stores the payment in the saved retry list under "PAY_CORP" plus the
 * transaction id. A 2xx success or a failure response removes that saved entry, and a
 * PAYMENT_RETRY run falls to the default branch and shows nothing on network failure.
 */
package io.jalrivik.basic.async.task.payments;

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
import io.jalrivik.basic.rest.response.ErrorResponse;
import io.jalrivik.basic.rest.response.PayCorpPaymentCompleteResponse;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.PaymentRetryAdditionalDetails;
import io.jalrivik.basic.util.PaymentRetryItem;
import io.jalrivik.basic.util.PaymentType;
import io.jalrivik.basic.util.helper.CommonHelper;
import io.jalrivik.basic.util.helper.PaymentRetryHandler;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class PayCorpPaymentCompleteAsyncTask extends AsyncTask<String, Activity, Map<Integer, String>> implements PaymentRetryHandler {

    private Activity taskActivity;
    private String url;
    private String transactionId;
    private String amount;
    private LinearLayout progressBar;
    private TextView progressBarText;
    private static String LOG_ACTIVITY = "PayCorpPaymentCompleteAsyncTask";

    /**
     * Selects the branch taken in networkErrorFlowHandle; each retry builds a fresh task with the
     * next stage rather than re-running this one, since an AsyncTask instance can only be executed
     * once.
     */
    PaymentStartStage paymentStartStage;

    /**
     * INITAIL is the stage for the first attempt and is matched by that exact name in
     * networkErrorFlowHandle.
     */
    public enum PaymentStartStage {
        INITAIL,
        AUTOMATIC_RETRY,
        USER_RETRY,
        PAYMENT_RETRY
    }

    public PayCorpPaymentCompleteAsyncTask(Activity taskActivity, String url, String transactionId, String amount, LinearLayout progressBar, TextView progressBarText, PaymentStartStage paymentStartStage) {
        this.taskActivity = taskActivity;
        this.url = url;
        this.transactionId = transactionId;
        this.amount = amount;
        this.progressBar = progressBar;
        this.progressBarText = progressBarText;
        this.paymentStartStage = paymentStartStage;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground, so the processing text and indicator are
        // visible for the whole request.
        progressBarText.setText(taskActivity.getResources().getString(R.string.checkout_screen_checkout_payment_processing));
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected Map<Integer, String> doInBackground(String... params) {
        // Stays null when there is no token or the request throws, and onPostExecute treats null
        // as a connection problem.
        Map<Integer, String> responseAsMap = null;
        try {
            String userToken = ContextHelper.getUserToken(taskActivity);
            if (userToken != null) {
                responseAsMap = new RestClient(taskActivity).getRequestPaymentWithAuthorization(url, userToken);
            }
        } catch (Exception exception) {
            Log.e(LOG_ACTIVITY, "Failed to do transaction : " + exception.getMessage());
        }
        return responseAsMap;
    }

    @Override
    protected void onPostExecute(Map<Integer, String> responseAsMap) {
        super.onPostExecute(responseAsMap);
        progressBar.setVisibility(View.GONE);
        if (responseAsMap != null) {
            Set<Integer> statusCodes = responseAsMap.keySet();
            // Every entry in the map is dispatched, and onPostExecute treats each key as an HTTP
            // status code with its body as the value.
            for (Integer statusCode : statusCodes) {
                String responseAsString = responseAsMap.get(statusCode);
                Object response;
                // For example, 204 goes to success, 404 to onPaymentFailure, 503 to the PayCorp
                // retry dialog, and anything else such as 302 is parsed as an error and also goes
                // to onPaymentFailure.
                if (statusCode >= 200 && statusCode <= 299) {
                    response = new Gson().fromJson(responseAsString, PayCorpPaymentCompleteResponse.class);
                    // Gson returns null for an empty body, so an empty response object is
                    // substituted and a bodiless 2xx still opens the success screen.
                    onPaymentSuccess(response != null ? response : new PayCorpPaymentCompleteResponse());
                } else if (statusCode >= 400 && statusCode <= 499) {
                    response = ErrorResponse.fromBody(responseAsString);
                    onPaymentFailure(response);
                } else if (statusCode >= 500 && statusCode <= 599) {
                    // Server errors do not go through networkErrorFlowHandle; this dialog's only
                    // button clears the saved retry and closes the screen without sending a new
                    // request.
                    paymentRetryDialogBoxShow();
                } else {
                    response = ErrorResponse.fromBody(responseAsString);
                    onPaymentFailure(response);
                }
            }
        } else {
            // A null map means either no user token or an exception in doInBackground; both are
            // reported as a connection issue.
            networkErrorFlowHandle(taskActivity.getString(R.string.payment_common_internet_connection_issue));
        }
    }

    @Override
    public void networkErrorFlowHandle(String message) {
        // Trace: a first run that fails starts an AUTOMATIC_RETRY task; if that also fails, the
        // dialog offers retry; pressing it runs USER_RETRY, whose failure shows the dialog again
        // and saves the payment for later.
        switch (paymentStartStage) {
            case AUTOMATIC_RETRY:
                retryWithUserInteraction(true, message);
                break;
            case USER_RETRY:
                retryWithUserInteraction(true, message);
                // The payment is saved only after a user-triggered retry fails, so one automatic
                // failure alone leaves nothing stored.
                addRetryPaymentToSharedPreference(PaymentType.PAY_CORP);
                break;
            case INITAIL:
                retryWithoutUserInteraction();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPaymentSuccess(Object response) {

        PayCorpPaymentCompleteResponse payCorpPaymentCompleteResponse = (PayCorpPaymentCompleteResponse) response;
        if (payCorpPaymentCompleteResponse != null) {
            // The transaction id and amount are forwarded so the success screen can show the
            // completed order.
            Intent intent = new Intent(taskActivity, CheckoutSuccessActivity.class);
            intent.putExtra("ORDER_TRX_ID_INTENT", transactionId);
            intent.putExtra("ORDER_AMOUNT_INTENT", amount);
            // Clears the saved retry before leaving, so a paid transaction is not offered for
            // retry later.
            removeExsistingRetryPayment();
            // Finishing first keeps the payment screen off the back stack once the success screen
            // opens.
            taskActivity.finish();
            taskActivity.startActivity(intent);
        }
    }

    @Override
    public void onPaymentFailure(Object response) {
        ErrorResponse errorResponse = (ErrorResponse) response;
        // Even a rejected payment is removed from the saved retry list, because retrying it would
        // fail the same way.
        removeExsistingRetryPayment();
        String errorReason;
        // Maps known server error codes to user messages; a missing body, a missing code or an
        // unknown code all show the internal error text.
        if (errorResponse == null || errorResponse.getCode() == null) {
            errorReason = taskActivity.getString(R.string.internal_error);
        } else if (errorResponse.getCode().equals("E6012")) {
            errorReason = taskActivity.getString(R.string.checkout_payment_apriva_not_supported);
        } else if (errorResponse.getCode().equals("E6011")) {
            errorReason = taskActivity.getString(R.string.checkout_payment_apriva_validation_error);
        } else if (errorResponse.getCode().equals("E6013")) {
            errorReason = taskActivity.getString(R.string.checkout_payment_apriva_validation_error);
        } else {
            errorReason = taskActivity.getString(R.string.internal_error);
        }

        // Retry is disabled here, so the dialog only lets the user cancel to the main screen.
        retryWithUserInteraction(false, errorReason);
    }

    @Override
    public void addRetryPaymentToSharedPreference(PaymentType paymentType) {
        PaymentRetryItem paymentRetryItem = new PaymentRetryItem();
        // The key joins the type name and transaction id, for example "PAY_CORP" and "T1" give
        // "PAY_CORPT1"; removeExsistingRetryPayment matches this same concatenation.
        paymentRetryItem.setPaymentType(paymentType.name() + transactionId);
        paymentRetryItem.setUrl(url);

        PaymentRetryAdditionalDetails paymentRetryAdditionalDetails = new PaymentRetryAdditionalDetails();
        paymentRetryAdditionalDetails.setAmount(amount);
        paymentRetryAdditionalDetails.setTransactionId(transactionId);
        // Stores when the retry entry was created, alongside the amount and transaction id needed
        // to resume the payment.
        paymentRetryAdditionalDetails.setDate(CommonHelper.getCurrentTime());

        paymentRetryItem.setPaymentRetryAdditionalDetails(paymentRetryAdditionalDetails);

        ContextHelper.addItemToRetryPayments(taskActivity, paymentRetryItem);
    }

    private void retryWithoutUserInteraction() {
        // The "" argument is ignored by doInBackground; the URL and the other details come from
        // the constructor.
        PayCorpPaymentCompleteAsyncTask payCorpPaymentCompleteAsyncTask = new PayCorpPaymentCompleteAsyncTask(taskActivity, url, transactionId, amount, progressBar, progressBarText, PaymentStartStage.AUTOMATIC_RETRY);
        payCorpPaymentCompleteAsyncTask.execute("");
    }

    private void removeExsistingRetryPayment() {
        ArrayList<PaymentRetryItem> retryablePaymentTypes = ContextHelper.getRetryablePaymentTypes(taskActivity);
        for (PaymentRetryItem paymentRetryItem : retryablePaymentTypes) {
            // Compares against the key built in addRetryPaymentToSharedPreference, so only PayCorp
            // entries for this transaction are removed.
            if (paymentRetryItem.getPaymentType().equals(PaymentType.PAY_CORP.name() + transactionId)) {
                ContextHelper.removeItemToRetryPayments(taskActivity, paymentRetryItem);
            }
        }
    }

    private void retryWithUserInteraction(boolean isRetryEnabled, String message) {
        final android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(taskActivity);
        View paymentRetryView = taskActivity.getLayoutInflater().inflate(R.layout.activity_checkout_common_network_error_dialog, null);
        dialogBuilder.setView(paymentRetryView);
        final android.app.AlertDialog retryDialog = dialogBuilder.create();
        // Touching outside the dialog does not close it, so the user must pick cancel or retry.
        retryDialog.setCanceledOnTouchOutside(false);

        Button retryButton = (Button) paymentRetryView.findViewById(R.id.paymentRetryButton);
        Button cancelRetry = (Button) paymentRetryView.findViewById(R.id.cancelRetry);
        TextView paymentErrorReason = (TextView) paymentRetryView.findViewById(R.id.paymentErrorReason);
        paymentErrorReason.setText(message);

        // Network problems allow a retry, while failures from onPaymentFailure show only the
        // cancel button.
        if (isRetryEnabled) {
            retryButton.setVisibility(View.VISIBLE);
        } else {
            retryButton.setVisibility(View.GONE);
        }


        cancelRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the dialog, then replaces this screen with the main screen.
                retryDialog.dismiss();
                // Replaces this screen with the main screen.
                startMainActivity();
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryDialog.dismiss();
                // Uses USER_RETRY so a further network failure also saves the payment to the retry
                // list.
                PayCorpPaymentCompleteAsyncTask payCorpPaymentCompleteAsyncTask = new PayCorpPaymentCompleteAsyncTask(taskActivity, url, transactionId, amount, progressBar, progressBarText, PaymentStartStage.USER_RETRY);
                payCorpPaymentCompleteAsyncTask.execute("");
            }
        });

        retryDialog.show();
    }

    private void paymentRetryDialogBoxShow() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(taskActivity);
        // Uses a different layout from the network-error dialog, with a single button and a fixed
        // failure message.
        View paymentRetryView = taskActivity.getLayoutInflater().inflate(R.layout.activity_checkout_paycorp_retry_dialog, null);
        dialogBuilder.setView(paymentRetryView);
        final AlertDialog retryDialog = dialogBuilder.create();

        Button retryButton = (Button) paymentRetryView.findViewById(R.id.payCorpRetryButton);
        TextView errorMessage = (TextView) paymentRetryView.findViewById(R.id.errorMessage);
        errorMessage.setText(taskActivity.getString(R.string.checkout_payment_apriva_payment_failed_message));
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryDialog.dismiss();
                // Closes the screen after clearing the saved retry, without sending another
                // request.
                removeExsistingRetryPayment();
                taskActivity.finish();
            }
        });

        retryDialog.show();
    }

    /**
     * Finishes the current screen before opening the main one, so Back does not return to the
     * payment flow.
     */
    public void startMainActivity() {
        Intent mainIntent = new Intent(taskActivity, MainActivity.class);
        taskActivity.finish();
        taskActivity.startActivity(mainIntent);
    }
}
