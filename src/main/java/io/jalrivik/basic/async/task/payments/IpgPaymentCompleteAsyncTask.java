/*
 * Completes a payment by sending one authorized GET, with no request body, to the given URL in the
 * background and routing the HTTP status to a success screen, an error dialog or a retry. Every
 * retry is a new task built from the same amount, transaction id, URL and views that differs only
 * in its PaymentStartStage. The first network failure retries silently, the next shows a dialog
 * with a retry button, and a user retry that fails again also stores a retry record keyed IPG plus
 * the transaction id. Success and explicit failures remove that record.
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
import io.jalrivik.basic.rest.response.IpgPaymentResponse;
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
 * The String params are ignored and Progress is never published. The result is a map from HTTP
 * status code to body, or null when no response arrived.
 */
public class IpgPaymentCompleteAsyncTask extends AsyncTask <String, Activity, Map<Integer, String>> implements PaymentRetryHandler {

    private String amount;
    private String transactionId;
    private String url;
    private Activity activity;
    private LinearLayout progressBar;
    /**
     * Read only in networkErrorFlowHandle to decide how a missing response is handled.
     */
    private PaymentStartStage paymentStartStage;

    private static String LOG_ACTIVITY = IpgPaymentCompleteAsyncTask.class.getName();
    /**
     * Kept only so it can be passed to retry tasks.
     */
    private TextView progressBarText;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before the background request, which makes the spinner safe to
        // show here.
        progressBar.setVisibility(View.VISIBLE);
    }

    public IpgPaymentCompleteAsyncTask(String amount, String transactionId, String url, Activity activity, LinearLayout progressBar, TextView progressBarText, PaymentStartStage paymentStartStage) {
        this.amount = amount;
        this.transactionId = transactionId;
        this.url = url;
        this.activity = activity;
        this.progressBar = progressBar;
        this.progressBarText = progressBarText;
        this.paymentStartStage = paymentStartStage;
    }

    @Override
    protected Map<Integer, String> doInBackground(String... params) {
        Map<Integer, String> responseJson = null;
        try {
            String userToken = ContextHelper.getUserToken(activity);
            // If the token lookup returns null, no GET is sent and the null result is treated as a
            // connection issue.
            if(userToken != null) {
                responseJson = new RestClient(activity).getRequestPaymentWithAuthorization(url, userToken);
            }
        }
        catch (Exception e) {
            // Exceptions are logged and swallowed, so the caller sees the same null as for a
            // missing token.
            Log.e(LOG_ACTIVITY, "Failed to do transaction : " + e.getMessage());
        }
        return responseJson;
    }

    @Override
    protected void onPostExecute(Map<Integer, String> responseAsMap) {
        super.onPostExecute(responseAsMap);
        // The spinner is hidden before any branch runs, including the network-error path.
        progressBar.setVisibility(View.GONE);
        if(responseAsMap != null) {
            Set<Integer> statusCodes = responseAsMap.keySet();

            // Every status key present is handled in turn. For example, 200 leads to success, 401
            // to onPaymentFailure, 500 to the 5xx dialog, and 100 lands in the final else as a
            // failure.
            for(Integer key : statusCodes) {
                String responseAsString = responseAsMap.get(key);
                if(key >= 200 && key <= 299) {
                    // Gson yields null for an empty body, and a default IpgPaymentResponse stands
                    // in so the success screen still opens.
                    IpgPaymentResponse response = new Gson().fromJson(responseAsString, IpgPaymentResponse.class);
                    onPaymentSuccess(response != null ? response : new IpgPaymentResponse());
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
            // Reached when there was no token or the request threw, so the current stage chooses
            // between a silent retry and a dialog.
            networkErrorFlowHandle(activity.getString(R.string.payment_common_internet_connection_issue));
        }
    }

    @Override
    public void onPaymentSuccess(Object response) {
        // Non-null whenever called from onPostExecute, since a default object is substituted
        // there.
        IpgPaymentResponse ipgPaymentResponse = (IpgPaymentResponse)response;
        if (ipgPaymentResponse != null) {
            Intent intent = new Intent(activity, CheckoutSuccessActivity.class);
            intent.putExtra("ORDER_TRX_ID_INTENT", transactionId);
            intent.putExtra("ORDER_AMOUNT_INTENT", amount);
            // The retry record keyed IPG plus this transaction id is removed before navigating
            // away.
            removeExsistingRetryPayment();
            // The activity finishes before launching the success screen, so back navigation does
            // not return to it.
            activity.finish();
            activity.startActivity(intent);
        }
    }

    @Override
    public void onPaymentFailure(Object response) {
        ErrorResponse errorResponse = (ErrorResponse) response;
        // Any definite failure response clears the stored retry record for this transaction.
        removeExsistingRetryPayment();
        String errorReason;
        // Null response and null code are checked first, so the equals calls below cannot throw.
        if (errorResponse == null || errorResponse.getCode() == null) {
            errorReason = activity.getString(R.string.internal_error);
        } else if(errorResponse.getCode().equals("EDTP2101")) {
            // For EDTP2101, String.format fills the resource's format specifiers with
            // getAdditionalErrorDetails(). EDTP2102 uses a fixed message, and any other code falls
            // to the generic error.
            errorReason = String.format(activity.getString(R.string.checkout_payment_ipg_payment_error), errorResponse.getAdditionalErrorDetails());
        } else if (errorResponse.getCode().equals("EDTP2102")){
            errorReason = activity.getString(R.string.checkout_payment_ipg_nbl_error);
        }
        else {
            errorReason = activity.getString(R.string.internal_error);
        }
        // The retry button is hidden, leaving only cancel, which returns to MainActivity.
        retryWithUserInteraction(false, errorReason);
    }

    @Override
    public void networkErrorFlowHandle(String message) {
        // INITAIL retries once silently, AUTOMATIC_RETRY shows the dialog with retry, and
        // USER_RETRY shows it again and persists a retry record. Other stages take no action.
        switch (paymentStartStage) {
            case AUTOMATIC_RETRY:
                retryWithUserInteraction(true, message);
                break;
            case USER_RETRY:
                retryWithUserInteraction(true, message);
                addRetryPaymentToSharedPreference(PaymentType.IPG);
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
        // The key is the enum constant name followed by the transaction id, so IPG with
        // transaction T9 gives IPGT9. removeExsistingRetryPayment matches this exact form.
        paymentRetryItem.setPaymentType(paymentType.name() + transactionId);
        paymentRetryItem.setUrl(url);
        PaymentRetryAdditionalDetails paymentRetryAdditionalDetails = new PaymentRetryAdditionalDetails();
        paymentRetryAdditionalDetails.setAmount(amount);
        paymentRetryAdditionalDetails.setTransactionId(transactionId);
        paymentRetryAdditionalDetails.setDate(CommonHelper.getCurrentTime());
        // The URL doubles as the request id in the stored details.
        paymentRetryAdditionalDetails.setReqId(url);
        paymentRetryItem.setPaymentRetryAdditionalDetails(paymentRetryAdditionalDetails);
        // Stored retry items are cleared before this item is added.
        ContextHelper.clearRetryPaymentItems(activity);
        ContextHelper.addItemToRetryPayments(activity, paymentRetryItem);
    }

    /**
     * Shown for 5xx statuses. Tapping its button does not resend; it dismisses the dialog, removes
     * this transaction's retry record and finishes the activity.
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
        // Deletes each stored item whose key equals IPG plus this transaction id and keeps all
        // other items.
        ArrayList<PaymentRetryItem> retryablePaymentTypes = ContextHelper.getRetryablePaymentTypes(activity);
        for(PaymentRetryItem paymentRetryItem : retryablePaymentTypes) {
            if(paymentRetryItem.getPaymentType().equals(PaymentType.IPG.name() + transactionId)) {
                ContextHelper.removeItemToRetryPayments(activity, paymentRetryItem);
            }
        }
    }

    private void retryWithUserInteraction(boolean isRetryEnabled, String message) {
        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(activity);
        View _view = activity.getLayoutInflater().inflate(R.layout.activity_checkout_common_network_error_dialog, null);
        dialogBuilder.setView(_view);
        final android.app.AlertDialog retryDialog = dialogBuilder.create();
        // Touching outside cannot dismiss it, which forces a choice between cancel and retry.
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
        // The dialog is shown before the retry listener is attached. This still works because
        // clicks are delivered later on the UI thread.
        retryDialog.show();
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a new task because an AsyncTask runs only once. It starts before the
                // dialog is dismissed, and its onPreExecute shows the shared spinner again.
                IpgPaymentCompleteAsyncTask ipgPaymentCompleteAsyncTask = new IpgPaymentCompleteAsyncTask(amount, transactionId, url, activity, progressBar, progressBarText, PaymentStartStage.USER_RETRY);
                ipgPaymentCompleteAsyncTask.execute("");
                retryDialog.dismiss();
            }
        });
    }

    /**
     * Called from the cancel button. It finishes this activity and starts MainActivity with it as
     * the context.
     */
    public void startMainActivity() {
        Intent mainIntent = new Intent(activity, MainActivity.class);
        activity.finish();
        activity.startActivity(mainIntent);
    }

    private void retryWithoutUserInteraction() {
        // Runs once after the INITAIL network failure. The AUTOMATIC_RETRY stage turns any further
        // network failure into the retry dialog instead of another silent attempt.
        IpgPaymentCompleteAsyncTask ipgPaymentCompleteAsyncTask = new IpgPaymentCompleteAsyncTask(amount, transactionId, url, activity, progressBar, progressBarText, PaymentStartStage.AUTOMATIC_RETRY);
        ipgPaymentCompleteAsyncTask.execute("");
    }

}
