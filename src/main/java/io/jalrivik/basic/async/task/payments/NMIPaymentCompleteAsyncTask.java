/*
 * Completes an NMI payment by sending an authorized GET to the given URL on a background thread
 * and acting on the HTTP status it gets back. A 2xx status opens the checkout success screen and
 * clears the saved retry items. A 5xx status shows a dialog whose button removes the purchase
 * transaction and closes the activity. Any other status maps the error code to a message and shows
 * a dialog with no retry button. A null result, from a missing token or an exception, is handled
 * by paymentStartStage: the first attempt reruns itself as AUTOMATIC_RETRY, and later attempts
 * show a dialog that lets the user retry, with USER_RETRY also saving the attempt as a retry item.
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
import io.jalrivik.basic.async.task.RemovePurchaseTransactionAsyncTask;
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

@SuppressLint("LongLogTag")
public class NMIPaymentCompleteAsyncTask extends AsyncTask<String, Activity, Map<Integer, String>> implements PaymentRetryHandler {

    private static String LOG_ACTIVITY = NMIPaymentCompleteAsyncTask.class.getSimpleName();
    private String amount;
    private String transactionId;
    private String url;
    private LinearLayout progressBar;
    private TextView progressBarText;
    private Activity taskActivity;
    /**
     * Decides how a null (network) result is handled in networkErrorFlowHandle; each new task
     * built for a retry is given the next stage.
     */
    private PayCorpPaymentCompleteAsyncTask.PaymentStartStage paymentStartStage;
    /**
     * Set only in doInBackground when a user token exists, so it stays null otherwise; it is the
     * URL stored with a saved retry item.
     */
    private String paymentCompleteUrl;

    public NMIPaymentCompleteAsyncTask(Activity taskActivity, String url, String transactionId, String amount, LinearLayout progressBar, TextView progressBarText, PayCorpPaymentCompleteAsyncTask.PaymentStartStage paymentStartStage) {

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
        // Runs on the UI thread before the request, so the processing text and progress area are
        // visible while the call runs.
        progressBarText.setText(taskActivity.getResources().getString(R.string.checkout_screen_checkout_payment_processing));
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected Map<Integer, String> doInBackground(String... params) {

        // Stays null both when no user token is stored and when the request throws, and
        // onPostExecute treats either case as a network error.
        Map<Integer, String> response = null;
        try {
            String userToken = ContextHelper.getUserToken(taskActivity);
            if (userToken != null) {
                paymentCompleteUrl = url;
                // The returned map keys the response body by its HTTP status code.
                response = new RestClient(taskActivity).getRequestPaymentWithAuthorization(url, userToken);
            }
        } catch (Exception e) {
            Log.e(LOG_ACTIVITY, "Failed to do transaction : " + e.getMessage());
        }
        return response;
    }

    @Override
    protected void onPostExecute(Map<Integer, String> responseAsMap) {
        super.onPostExecute(responseAsMap);

        progressBar.setVisibility(View.GONE);
        if (responseAsMap != null) {
            Set<Integer> statusCodes = responseAsMap.keySet();
            // Each entry triggers its own outcome, so a map with several status codes would run
            // several navigations or dialogs in turn.
            for (Integer statusCode : statusCodes) {
                String responseAsString = responseAsMap.get(statusCode);
                if (statusCode >= 200 && statusCode <= 299) {
                    // Gson returns null for a null or empty body, so an empty 2xx body falls back
                    // to a blank response object and still counts as success.
                    Object response = new Gson().fromJson(responseAsString, PayCorpPaymentCompleteResponse.class);
                    onPaymentSuccess(response != null ? response : new PayCorpPaymentCompleteResponse());
                } else if (statusCode >= 400 && statusCode <= 499) {
                    Object response = ErrorResponse.fromBody(responseAsString);
                    onPaymentFailure(response);
                } else if (statusCode >= 500 && statusCode <= 599) {
                    // Server errors skip body parsing and go straight to the dialog that cancels
                    // the purchase transaction.
                    paymentRetryDialogBoxShow();
                } else {
                    // Statuses outside the three ranges, for example 302, are handled like client
                    // errors.
                    Object response = ErrorResponse.fromBody(responseAsString);
                    onPaymentFailure(response);
                }
            }
        } else {
            networkErrorFlowHandle(taskActivity.getString(R.string.payment_common_internet_connection_issue));
        }
    }

    /**
     * Reuses the PayCorp retry layout, but its button does not retry; it dismisses the dialog,
     * starts removal of this transactionId's purchase transaction and finishes the activity.
     */
    private void paymentRetryDialogBoxShow() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(taskActivity);

        View view = taskActivity.getLayoutInflater().inflate(R.layout.activity_checkout_paycorp_retry_dialog, null);
        dialogBuilder.setView(view);

        final AlertDialog retryDialog = dialogBuilder.create();

        Button retryButton = (Button) view.findViewById(R.id.payCorpRetryButton);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryDialog.dismiss();
                RemovePurchaseTransactionAsyncTask removePurchaseTransactionAsyncTask = new RemovePurchaseTransactionAsyncTask(taskActivity, transactionId, progressBar, false, progressBarText);
                removePurchaseTransactionAsyncTask.execute("");
                // The removal task was handed the activity and its progress views, and it is still
                // running when finish is called here.
                taskActivity.finish();
            }
        });
        retryDialog.show();
    }

    /**
     * Used by the cancel button of the error dialog to leave checkout and return to the main
     * screen.
     */
    public void startMainActivity() {
        Intent mainIntent = new Intent(taskActivity, MainActivity.class);
        taskActivity.finish();
        taskActivity.startActivity(mainIntent);
    }

    /**
     * Acts only on a PayCorpPaymentCompleteResponse. It passes the transaction id and amount to
     * the success screen and clears all saved retry items, since the payment is done.
     */
    @Override
    public void onPaymentSuccess(Object response) {
        if(response instanceof PayCorpPaymentCompleteResponse){
            PayCorpPaymentCompleteResponse payCorpPaymentCompleteResponse=(PayCorpPaymentCompleteResponse)response;
            if(payCorpPaymentCompleteResponse!=null){
                Intent intent = new Intent(taskActivity, CheckoutSuccessActivity.class);
                intent.putExtra("ORDER_TRX_ID_INTENT", transactionId);
                intent.putExtra("ORDER_AMOUNT_INTENT", amount);
                ContextHelper.clearRetryPaymentItems(taskActivity);
                taskActivity.finish();
                taskActivity.startActivity(intent);
            }
        }
    }

    /**
     * Removes the saved retry item for this transaction, then picks a message from the error code.
     * For example, "E6022" gives checkout_payment_nmi_complete_error, while a null response, a
     * null code or an unknown code gives internal_error. The dialog is shown without a retry
     * button, so the user can only go back to the main screen.
     */
    @Override
    public void onPaymentFailure(Object response) {

        ErrorResponse errorResponse = (ErrorResponse) response;
        removeExsistingRetryPayment();
        String errorReason;
        if (errorResponse == null || errorResponse.getCode() == null) {
            errorReason = taskActivity.getString(R.string.internal_error);
        } else if (errorResponse.getCode().equals("E6021")) {
            errorReason = taskActivity.getString(R.string.checkout_payment_nmi_validation_error);
        } else if (errorResponse.getCode().equals("E6022")) {
            errorReason = taskActivity.getString(R.string.checkout_payment_nmi_complete_error);
        } else if (errorResponse.getCode().equals("E6023")) {
            errorReason = taskActivity.getString(R.string.checkout_payment_nmi_init_error);
        } else if (errorResponse.getCode().equals("E6024")) {
            errorReason = taskActivity.getString(R.string.checkout_payment_apriva_validation_error);
        } else {
            errorReason = taskActivity.getString(R.string.internal_error);
        }
        retryWithUserInteraction(false, errorReason);
    }

    /**
     * Example: the INITAIL attempt fails and reruns silently as AUTOMATIC_RETRY. If that fails, a
     * dialog offers a retry, and pressing it starts a USER_RETRY task. If that also fails, the
     * attempt is saved as a retry item and the dialog shows again.
     */
    @Override
    public void networkErrorFlowHandle(String message) {
        switch (paymentStartStage) {
            case AUTOMATIC_RETRY:
                retryWithUserInteraction(true, message);
                break;
            case USER_RETRY:
                addRetryPaymentToSharedPreference(PaymentType.NMI);
                retryWithUserInteraction(true, message);
                break;
            case INITAIL:
                retryWithoutUserInteraction();
                break;
            default:
                break;
        }
    }

    /**
     * Retry items are matched on a composite key of the payment type name and the transaction id,
     * so "NMI" with id "42" matches "NMI42".
     */
    private void removeExsistingRetryPayment() {

        ArrayList<PaymentRetryItem> retryablePaymentTypes = ContextHelper.getRetryablePaymentTypes(taskActivity);

        for (PaymentRetryItem paymentRetryItem : retryablePaymentTypes) {
            if (paymentRetryItem.getPaymentType().equals(PaymentType.NMI.name() + transactionId)) {
                ContextHelper.removeItemToRetryPayments(taskActivity, paymentRetryItem);
            }
        }
    }

    /**
     * Clears every stored retry item before adding this one, so after the call exactly one item is
     * stored: this payment under the key paymentType name plus transactionId.
     */
    @Override
    public void addRetryPaymentToSharedPreference(PaymentType paymentType) {
        PaymentRetryItem paymentRetryItem = new PaymentRetryItem();
        paymentRetryItem.setPaymentType(paymentType.name() + transactionId);
        paymentRetryItem.setUrl(paymentCompleteUrl);
        PaymentRetryAdditionalDetails paymentRetryAdditionalDetails = new PaymentRetryAdditionalDetails();
        paymentRetryAdditionalDetails.setAmount(amount);
        paymentRetryAdditionalDetails.setTransactionId(transactionId);
        paymentRetryAdditionalDetails.setDate(CommonHelper.getCurrentTime());
        paymentRetryItem.setPaymentRetryAdditionalDetails(paymentRetryAdditionalDetails);
        ContextHelper.clearRetryPaymentItems(taskActivity);
        ContextHelper.addItemToRetryPayments(taskActivity, paymentRetryItem);
    }

    /**
     * The retry button is shown only when isRetryEnabled is true, so payment failures offer only
     * the cancel button.
     */
    private void retryWithUserInteraction(boolean isRetryEnabled, String message) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(taskActivity);
        View view = taskActivity.getLayoutInflater().inflate(R.layout.activity_checkout_common_network_error_dialog, null);
        dialogBuilder.setView(view);

        final AlertDialog retryDialog = dialogBuilder.create();
        // Tapping outside the dialog does not close it, so the user has to pick cancel or retry.
        retryDialog.setCanceledOnTouchOutside(false);

        Button retryButton = (Button) view.findViewById(R.id.paymentRetryButton);
        Button cancelRetry = (Button) view.findViewById(R.id.cancelRetry);
        TextView paymentErrorReason = (TextView) view.findViewById(R.id.paymentErrorReason);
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
                // An AsyncTask instance can execute only once, so each retry builds a new task
                // with the same inputs and the USER_RETRY stage.
                NMIPaymentCompleteAsyncTask nmiPaymentCompleteAsyncTask = new NMIPaymentCompleteAsyncTask(taskActivity, url, transactionId, amount, progressBar, progressBarText, PayCorpPaymentCompleteAsyncTask.PaymentStartStage.USER_RETRY);
                nmiPaymentCompleteAsyncTask.execute("");
            }
        });
        retryDialog.show();
    }

    private void retryWithoutUserInteraction() {
        // A new instance is needed because this task has already run; the AUTOMATIC_RETRY stage
        // stops it from rerunning itself again without the user.
        NMIPaymentCompleteAsyncTask nmiPaymentCompleteAsyncTask = new NMIPaymentCompleteAsyncTask(taskActivity, url, transactionId, amount, progressBar, progressBarText, PayCorpPaymentCompleteAsyncTask.PaymentStartStage.AUTOMATIC_RETRY);
        nmiPaymentCompleteAsyncTask.execute("");
    }
}
