/*
 * Finishes an Apriva payment: a GET to the purchase's Apriva complete endpoint, authorized with
 * the stored user token, returns a map from HTTP status code to body. onPostExecute dispatches
 * every entry by status range: 2xx opens the success screen, 5xx shows a dialog that closes the
 * activity, and any other code shows a failure dialog. A null map (no token or an exception) goes
 * to networkErrorFlowHandle, where paymentStartStage picks the next step: one silent retry, then
 * dialogs that start USER_RETRY tasks and save a retry item. Stored retry items are keyed by
 * "APRIVA" plus the transaction id and are removed on success, on failure and from the 5xx dialog.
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
import io.jalrivik.basic.util.Property;
import io.jalrivik.basic.util.helper.CommonHelper;
import io.jalrivik.basic.util.helper.PaymentRetryHandler;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

@SuppressLint("LongLogTag")
public class AprivaPaymentCompleteAsyncTask extends AsyncTask<String, Activity, Map<Integer, String>>
        implements PaymentRetryHandler {

    private static String LOG_ACTIVITY = "AprivaPaymentCompleteAsyncTask";

    private String transactionId;
    private String reqId;
    private String amount;
    private Activity taskActivity;
    private LinearLayout progressBar;
    private TextView progressBarText;
    /**
     * Chooses the network-error branch in networkErrorFlowHandle and must not be null, because
     * switching on a null enum throws NullPointerException; the enum type is shared with the
     * PayCorp task.
     */
    PayCorpPaymentCompleteAsyncTask.PaymentStartStage paymentStartStage;

    /**
     * Every argument is only stored; progressBar is dereferenced in onPreExecute and
     * onPostExecute, so it must be non-null.
     */
    public AprivaPaymentCompleteAsyncTask(Activity taskActivity, String transactionId, String amount,
                                          LinearLayout progressBar, String reqId, TextView progressBarText,
                                          PayCorpPaymentCompleteAsyncTask.PaymentStartStage paymentStartStage) {
        this.taskActivity = taskActivity;
        this.transactionId = transactionId;
        this.amount = amount;
        this.reqId = reqId;
        this.progressBar = progressBar;
        this.progressBarText = progressBarText;
        this.paymentStartStage = paymentStartStage;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The overlay stays visible until onPostExecute hides it, whatever the outcome.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected Map<Integer, String> doInBackground(String... params) {
        // Stays null when there is no token or any exception is thrown, and onPostExecute treats
        // null as a network problem.
        Map<Integer, String> responseAsMap = null;
        try {
            String userToken = ContextHelper.getUserToken(taskActivity);
            // A missing token sends no request, so the user sees the network-error flow rather
            // than an authorization error.
            if (userToken != null) {
                // The reqid query parameter carries reqId; the same value is saved as url and
                // reqId in the retry item.
                String url = Property.APITIZER_API_URL
                        + String.format("/business/%s/purchases/%s/payments/apriva/complete?reqid=%s",
                        ContextHelper.getBusinessPreferredStore(taskActivity), transactionId, reqId);
                responseAsMap = new RestClient(taskActivity).getRequestPaymentWithAuthorization(url, userToken);
            }
        } catch (Exception e) {
            Log.e(LOG_ACTIVITY, "Failed to do transaction : " + e.getMessage());
        }
        return responseAsMap;
    }

    @Override
    protected void onPostExecute(Map<Integer,String> responseAsMap) {
        super.onPostExecute(responseAsMap);
        progressBar.setVisibility(View.GONE);
        if (responseAsMap != null) {
            // Every key is handled in turn, so a map with more than one status would run more than
            // one handler.
            Set<Integer> statusCodes = responseAsMap.keySet();
            for (Integer statusCode : statusCodes) {
                String responseAsString = responseAsMap.get(statusCode);
                // Ranges are inclusive: 204 goes to success, 404 to onPaymentFailure, 503 to the
                // retry dialog, and anything else, such as 302, also to onPaymentFailure.
                if (statusCode >= 200 && statusCode <= 299) {
                    AprivaCompleteResponse checkPaymentStatusResponse = new Gson().fromJson(responseAsString, AprivaCompleteResponse.class);
                    // Gson returns null for an empty body, and the substitute keeps
                    // onPaymentSuccess on its success path.
                    onPaymentSuccess(checkPaymentStatusResponse != null ? checkPaymentStatusResponse : new AprivaCompleteResponse());
                } else if (statusCode >= 400 && statusCode <= 499) {
                    ErrorResponse errorResponse = ErrorResponse.fromBody(responseAsString);
                    onPaymentFailure(errorResponse);
                } else if (statusCode >= 500 && statusCode <= 599) {
                    // Server errors show no server-side reason; the dialog text is the fixed
                    // Apriva failure string.
                    paymentRetryDialogBoxShow();
                } else {
                    ErrorResponse errorResponse = ErrorResponse.fromBody(responseAsString);
                    onPaymentFailure(errorResponse);
                }
            }
        }else {
            // Reached when doInBackground returned null.
            networkErrorFlowHandle(taskActivity.getString(R.string.payment_common_internet_connection_issue));
        }
    }

    @Override
    public void networkErrorFlowHandle(String message) {
        // Failures escalate: an INITAIL failure retries once as AUTOMATIC_RETRY; a second failure
        // shows a dialog whose retry starts a USER_RETRY task; each later failure shows the dialog
        // again and also saves a retry item.
        switch (paymentStartStage) {
            case AUTOMATIC_RETRY:
                retryWithUserInteraction(true, message);
                break;
            case USER_RETRY:
                retryWithUserInteraction(true, message);
                addRetryPaymentToSharedPreference(PaymentType.APRIVA);
                break;
            case INITAIL:
                retryWithoutUserInteraction();
                break;
        }
    }

    @Override
    public void addRetryPaymentToSharedPreference(PaymentType paymentType) {
        // The payment type field holds a composite key, for example "APRIVAT42" for transaction id
        // "T42"; removeExsistingRetryPayment matches on exactly this string.
        PaymentRetryItem paymentRetryItem = new PaymentRetryItem();
        paymentRetryItem.setPaymentType(paymentType.name() + transactionId);
        paymentRetryItem.setUrl(reqId);
        PaymentRetryAdditionalDetails paymentRetryAdditionalDetails = new PaymentRetryAdditionalDetails();
        paymentRetryAdditionalDetails.setAmount(this.amount);
        paymentRetryAdditionalDetails.setTransactionId(this.transactionId);
        paymentRetryAdditionalDetails.setDate(CommonHelper.getCurrentTime());
        paymentRetryAdditionalDetails.setReqId(reqId);

        paymentRetryItem.setPaymentRetryAdditionalDetails(paymentRetryAdditionalDetails);
        // The clear call runs before the add, in that order.
        ContextHelper.clearRetryPaymentItems(taskActivity);
        ContextHelper.addItemToRetryPayments(taskActivity, paymentRetryItem);
    }

    /**
     * The only button's click does not repeat the request: it dismisses the dialog, drops this
     * transaction's stored retry item and finishes taskActivity.
     */
    private void paymentRetryDialogBoxShow(){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(taskActivity);
        View dialogView = taskActivity.getLayoutInflater().inflate(R.layout.activity_checkout_paycorp_retry_dialog, null);
        dialogBuilder.setView(dialogView);
        final AlertDialog retryDialog = dialogBuilder.create();
        final Button retryButton = (Button) dialogView.findViewById(R.id.payCorpRetryButton);
        TextView errorMessage = (TextView) dialogView.findViewById(R.id.errorMessage) ;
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
        // onPostExecute passes an empty response for an empty 2xx body, so it also opens the
        // success screen.
        AprivaCompleteResponse paymentStatusResponse = (AprivaCompleteResponse) response;
        // Non-null is always the case when called from onPostExecute; any other type passed in
        // throws ClassCastException at the cast above.
        if (paymentStatusResponse != null) {
            Intent intent = new Intent(taskActivity, CheckoutSuccessActivity.class);
            intent.putExtra("ORDER_TRX_ID_INTENT", transactionId);
            intent.putExtra("ORDER_AMOUNT_INTENT", amount);
            intent.putExtra("ORDER_AMOUNT_INTENT", amount);
            intent.putExtra("SAVE_CARD_ONFILE_FLOW_ENALED",true);
            // The stored retry item is removed before leaving, because this transaction is
            // complete.
            removeExsistingRetryPayment();
            // taskActivity is finished first, then the success screen is started from it.
            taskActivity.finish();
            taskActivity.startActivity(intent);
        }
    }

    /**
     * When isRetryEnabled is false, only the cancel button remains, and it leads to MainActivity.
     */
    private void retryWithUserInteraction(boolean isRetryEnabled, String message){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(taskActivity);
        View dialogView = taskActivity.getLayoutInflater().inflate(R.layout.activity_checkout_common_network_error_dialog, null);
        dialogBuilder.setView(dialogView);
        final AlertDialog retryDialog = dialogBuilder.create();
        // Touching outside cannot dismiss the dialog, so the user must pick one of its buttons.
        retryDialog.setCanceledOnTouchOutside(false);
        final Button retryButton = (Button) dialogView.findViewById(R.id.paymentRetryButton);
        Button cancelRetry = (Button) dialogView.findViewById(R.id.cancelRetry);
        TextView paymentErrorReason = (TextView) dialogView.findViewById(R.id.paymentErrorReason);
        paymentErrorReason.setText(message);
        if (isRetryEnabled) {
            retryButton.setVisibility(View.VISIBLE);
        }else {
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
                // A new task is built because an AsyncTask instance can execute only once;
                // USER_RETRY makes a further network failure save a retry item.
                AprivaPaymentCompleteAsyncTask aprivaPaymentCompleteAsyncTask = new AprivaPaymentCompleteAsyncTask(taskActivity, transactionId, amount, progressBar, reqId, progressBarText, PayCorpPaymentCompleteAsyncTask.PaymentStartStage.USER_RETRY);
                // The empty string argument is ignored by doInBackground.
                aprivaPaymentCompleteAsyncTask.execute("");
            }
        });
        retryDialog.show();
    }

    @Override
    public void onPaymentFailure(Object response) {
        // May be null; the first branch below covers that.
        ErrorResponse errorResponse = (ErrorResponse) response;
        // Any failure ends this payment attempt, so its stored retry item is removed before the
        // message is shown.
        removeExsistingRetryPayment();
        String errorReason;
        // E6021 gets the not-supported text, E6022 and E6023 share the validation text, and a null
        // response, null code or any other code gets the internal-error text.
        if (errorResponse == null || errorResponse.getCode() == null) {
            errorReason = taskActivity.getString(R.string.internal_error);
        } else if(errorResponse.getCode().equals("E6021")) {
           errorReason = taskActivity.getString(R.string.checkout_payment_apriva_not_supported);
        } else if (errorResponse.getCode().equals("E6022")) {
           errorReason = taskActivity.getString(R.string.checkout_payment_apriva_validation_error);
        } else if (errorResponse.getCode().equals("E6023")) {
           errorReason = taskActivity.getString(R.string.checkout_payment_apriva_validation_error);
        } else {
            errorReason = taskActivity.getString(R.string.internal_error);
        }
        // Retry is hidden for failures, so the dialog can only return to MainActivity.
        retryWithUserInteraction(false, errorReason);
    }

    /**
     * No dialog is shown; the new task runs as AUTOMATIC_RETRY, so its own network failure will
     * ask the user.
     */
    private void retryWithoutUserInteraction() {
        AprivaPaymentCompleteAsyncTask aprivaPaymentCompleteAsyncTask = new AprivaPaymentCompleteAsyncTask(taskActivity, transactionId, amount, progressBar, reqId, progressBarText, PayCorpPaymentCompleteAsyncTask.PaymentStartStage.AUTOMATIC_RETRY);
        aprivaPaymentCompleteAsyncTask.execute("");
    }

    /**
     * Removes every stored item whose type equals "APRIVA" plus this transaction id.
     */
    private void removeExsistingRetryPayment() {
        ArrayList<PaymentRetryItem> retryablePaymentTypes = ContextHelper.getRetryablePaymentTypes(taskActivity);
        for (PaymentRetryItem paymentRetryItem : retryablePaymentTypes) {
            if (paymentRetryItem.getPaymentType().equals(PaymentType.APRIVA.name() + transactionId)){
                ContextHelper.removeItemToRetryPayments(taskActivity, paymentRetryItem);
            }
        }
    }

    /**
     * The current screen is finished before MainActivity starts.
     */
    public void startMainActivity(){
        Intent mainIntent = new Intent(taskActivity, MainActivity.class);
        taskActivity.finish();
        taskActivity.startActivity(mainIntent);
    }
}
