/*
 * Sends one authorized POST to a payment URL in the background and turns the HTTP status into the
 * next step: the checkout success screen, an error dialog or a retry. The constructor captures
 * every value a retry needs, so each retry is a new task built from the same values that changes
 * only its PaymentStartStage. A network failure on the INITAIL attempt starts one silent
 * AUTOMATIC_RETRY. A failure there shows a dialog whose retry button starts a USER_RETRY task, and
 * each failed USER_RETRY also stores a retry record keyed by payment type plus transaction id.
 * Success and the non-network failure paths delete that record.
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
import io.jalrivik.basic.rest.request.Request;
import io.jalrivik.basic.rest.response.CasPaymentResponse;
import io.jalrivik.basic.rest.response.ErrorResponse;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.PaymentRetryAdditionalDetails;
import io.jalrivik.basic.util.PaymentRetryItem;
import io.jalrivik.basic.util.PaymentStartStage;
import io.jalrivik.basic.util.PaymentType;
import io.jalrivik.basic.util.helper.CommonHelper;
import io.jalrivik.basic.util.helper.PaymentRetryHandler;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * Params are ignored by doInBackground and Progress is never published. The result maps an HTTP
 * status code to its response body, or is null when no response was obtained.
 */
public class CasPaymentValidateAsyncTask extends AsyncTask <String, Activity, Map<Integer, String>> implements PaymentRetryHandler {

    private Activity activity;
    private String url;
    private String amount;

    private String transactionId;
    /**
     * Shown in onPreExecute and hidden in onPostExecute, and passed unchanged to every retry task
     * so they share one spinner.
     */
    private LinearLayout progressBar;
    /**
     * Not read here; it is only handed on to retry tasks.
     */
    private TextView progressBarText;
    private static String LOG_ACTIVITY = CasPaymentValidateAsyncTask.class.getName();
    /**
     * Chooses the branch in networkErrorFlowHandle. Retry tasks get a later stage, so the first
     * network failure retries silently and later ones ask the user.
     */
    private PaymentStartStage paymentStartStage;

    public CasPaymentValidateAsyncTask(String amount, String transactionId, String url, Activity activity, LinearLayout progressBar, TextView progressBarText, PaymentStartStage paymentStartStage) {
        this.amount = amount;
        this.transactionId = transactionId;
        this.url = url;
        this.activity = activity;
        this.progressBar = progressBar;
        this.progressBarText = progressBarText;
        this.paymentStartStage = paymentStartStage;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // onPreExecute runs on the UI thread before doInBackground, so touching the view is
        // allowed here.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected Map<Integer, String> doInBackground(String... params) {
       Map<Integer, String> responseAsMap = null;
        try {
            // With no token the request is skipped and null is returned, which onPostExecute
            // handles as a connection problem, not an authorization error.
            String userToken = ContextHelper.getUserToken(activity);
            if(userToken != null) {
                responseAsMap = new RestClient(activity).postRequestPaymentWithAuthorization(url, userToken, new Request());
            }
        }
        catch (Exception e) {
            // Any exception from the token lookup or the request is only logged, and the null
            // result then goes down the network-error path.
            Log.e(LOG_ACTIVITY, "Failed to do transaction : " + e.getMessage());
        }
        return responseAsMap;
    }

    @Override
    protected void onPostExecute(Map<Integer, String> responseAsMap) {
        super.onPostExecute(responseAsMap);
        // Hidden whatever the outcome, before any dialog appears or the activity changes.
        progressBar.setVisibility(View.GONE);
        if(responseAsMap != null) {
            Set<Integer> statusCodes = responseAsMap.keySet();

            // Each key in the map is dispatched in turn by its status range. For example, 201 goes
            // to success, 404 to onPaymentFailure, 503 to the 5xx dialog, and 302 falls to the
            // final else and is treated as a failure.
            for(Integer key : statusCodes) {
                String responseAsString = responseAsMap.get(key);
                if(key >= 200 && key <= 299) {
                    // Gson returns null for an empty body such as a 204 reply, so a default
                    // CasPaymentResponse is substituted and onPaymentSuccess still navigates.
                    CasPaymentResponse response = new Gson().fromJson(responseAsString, CasPaymentResponse.class);
                    onPaymentSuccess(response != null ? response : new CasPaymentResponse());
                } else if(key >= 400 && key <= 499) {
                    ErrorResponse response = ErrorResponse.fromBody(responseAsString);
                    onPaymentFailure(response);
                } else if(key >= 500 && key <= 599) {
                    paymentRetryDialogBoxShow();
                }
                else {
                    ErrorResponse response = ErrorResponse.fromBody(responseAsString);
                    onPaymentFailure(response);
                }

            }
        }
        else {
            // A null map means no status was obtained, either because there was no token or
            // because an exception was thrown, so the current stage decides whether to retry.
            networkErrorFlowHandle(activity.getString(R.string.payment_common_internet_connection_issue));
        }
    }



    @Override
    public void onPaymentSuccess(Object response) {
         // The null check only matters for direct callers, because onPostExecute always passes a
         // non-null object.
         CasPaymentResponse casPaymentResponse = (CasPaymentResponse)response;
         if (casPaymentResponse != null) {
             Intent intent = new Intent(activity, CheckoutSuccessActivity.class);
             intent.putExtra("ORDER_TRX_ID_INTENT", transactionId);
             intent.putExtra("ORDER_AMOUNT_INTENT", amount);
             // Drops the stored retry record for this transaction before leaving, so no record
             // keyed to a completed payment remains.
             removeExsistingRetryPayment();
             // Finishing before starting the success screen means back navigation does not return
             // to this screen.
             activity.finish();
             activity.startActivity(intent);
         }
    }

    @Override
    public void onPaymentFailure(Object response) {
        ErrorResponse errorResponse = (ErrorResponse) response;
        // A definite rejection also clears the retry record; only a failed USER_RETRY creates one.
        removeExsistingRetryPayment();
        String errorReason;
        // Only code ET2001 gets its own message. A null response, a null code or any other code
        // shows the generic internal error, and calling equals on the constant avoids a null check
        // on the code.
        if(errorResponse != null && "ET2001".equals(errorResponse.getCode())) {
            errorReason = activity.getString(R.string.checkout_payment_apriva_not_supported);
        } else {
            errorReason = activity.getString(R.string.internal_error);
        }
        // Retry is disabled, so the dialog offers only cancel, which goes to MainActivity.
        retryWithUserInteraction(false, errorReason);
    }

    @Override
    public void networkErrorFlowHandle(String message) {
        // The escalation order is: INITAIL retries once without asking, AUTOMATIC_RETRY asks the
        // user, and USER_RETRY asks again and records the payment. Any other stage does nothing
        // beyond the already hidden spinner.
        switch (paymentStartStage) {
            case AUTOMATIC_RETRY:
                retryWithUserInteraction(true, message);
                break;
            case USER_RETRY:
                retryWithUserInteraction(true, message);
                addRetryPaymentToSharedPreference(PaymentType.CAS);
                break;
            case INITAIL:
                retryWithoutUserInteraction();
                break;
            default:
                break;

        }
    }


    @Override
    public void addRetryPaymentToSharedPreference(PaymentType paymentType) {
        PaymentRetryItem paymentRetryItem = new PaymentRetryItem();
        // The key is the enum constant name followed by the transaction id, so CAS with
        // transaction T9 gives CAST9. removeExsistingRetryPayment builds the same form, so both
        // must change together.
        paymentRetryItem.setPaymentType(paymentType.name() + transactionId);
        paymentRetryItem.setUrl(url);
        PaymentRetryAdditionalDetails paymentRetryAdditionalDetails = new PaymentRetryAdditionalDetails();
        paymentRetryAdditionalDetails.setAmount(amount);
        paymentRetryAdditionalDetails.setTransactionId(transactionId);
        paymentRetryAdditionalDetails.setDate(CommonHelper.getCurrentTime());
        // The URL is stored both as the item's url and as its request id.
        paymentRetryAdditionalDetails.setReqId(url);
        paymentRetryItem.setPaymentRetryAdditionalDetails(paymentRetryAdditionalDetails);
        ContextHelper.clearRetryPaymentItems(activity);
        ContextHelper.addItemToRetryPayments(activity, paymentRetryItem);
    }

    /**
     * Used for 5xx responses. Its only button ends the flow without resending: it dismisses the
     * dialog, drops this transaction's retry record and finishes the activity.
     */
    private void paymentRetryDialogBoxShow() {
        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(activity);
        View _view = activity.getLayoutInflater().inflate(R.layout.activity_checkout_paycorp_retry_dialog, null);
        dialogBuilder.setView(_view);
        final android.app.AlertDialog retryDialog = dialogBuilder.create();
        Button retryButton = (Button) _view.findViewById(R.id.payCorpRetryButton);
        TextView errorMessage = (TextView) _view.findViewById(R.id.errorMessage);
        errorMessage.setText(activity.getString(R.string.checkout_payment_apriva_payment_failed_message));
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retryDialog.dismiss();
                removeExsistingRetryPayment();
                activity.finish();
            }
        });
        retryDialog.show();
    }

    private void removeExsistingRetryPayment() {
        // Removes each stored item whose key equals CAS plus this transaction id and leaves items
        // for other transactions or payment types.
        ArrayList<PaymentRetryItem> retryablePaymentTypes = ContextHelper.getRetryablePaymentTypes(activity);
        for(PaymentRetryItem paymentRetryItem : retryablePaymentTypes) {
            if(paymentRetryItem.getPaymentType().equals(PaymentType.CAS.name() + transactionId)) {
                ContextHelper.removeItemToRetryPayments(activity, paymentRetryItem);
            }
        }
    }

    private void retryWithUserInteraction(boolean isRetryEnabled, String message) {
        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(activity);
        View _view = activity.getLayoutInflater().inflate(R.layout.activity_checkout_common_network_error_dialog, null);
        dialogBuilder.setView(_view);
        final android.app.AlertDialog retryDialog = dialogBuilder.create();
        // Outside touches do not close the dialog, so the user must pick cancel or retry.
        retryDialog.setCanceledOnTouchOutside(false);
        Button retryButton = (Button) _view.findViewById(R.id.paymentRetryButton);
        Button cancelRetry = (Button) _view.findViewById(R.id.cancelRetry);
        TextView paymentErrorReason = (TextView) _view.findViewById(R.id.paymentErrorReason);
        paymentErrorReason.setText(message);
        if(isRetryEnabled) {
            retryButton.setVisibility(View.VISIBLE);
        } else {
            retryButton.setVisibility(View.GONE);
        }
        cancelRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retryDialog.dismiss();
                startMainActivity();
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retryDialog.dismiss();
                // A fresh task is needed because an AsyncTask instance can execute only once. All
                // captured values are reused and only the stage becomes USER_RETRY.
                CasPaymentValidateAsyncTask casPaymentValidateAsyncTask = new CasPaymentValidateAsyncTask(amount, transactionId, url, activity, progressBar, progressBarText, PaymentStartStage.USER_RETRY);
                casPaymentValidateAsyncTask.execute("");
            }
        });
        retryDialog.show();
    }

    private void retryWithoutUserInteraction() {
        // Silent retry after the first network failure. Its AUTOMATIC_RETRY stage makes a further
        // network failure show the dialog instead of retrying again.
        CasPaymentValidateAsyncTask casPaymentValidateAsyncTask = new CasPaymentValidateAsyncTask(amount, transactionId, url, activity, progressBar, progressBarText, PaymentStartStage.AUTOMATIC_RETRY);
        casPaymentValidateAsyncTask.execute("");
    }

    /**
     * Reached from the cancel button. It finishes the payment screen and opens MainActivity using
     * that activity as the context.
     */
    public void startMainActivity() {
        Intent mainIntent = new Intent(activity, MainActivity.class);
        activity.finish();
        activity.startActivity(mainIntent);
    }
}
