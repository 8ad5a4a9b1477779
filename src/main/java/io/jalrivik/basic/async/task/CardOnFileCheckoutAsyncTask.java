/*
 * Pays an existing purchase with the card on file and routes the user by the result. onPreExecute
 * shows the caller's progress container, doInBackground posts the CardOnFileRequest for the
 * transaction under the preferred store, and onPostExecute hides the progress again. It then opens
 * the success screen, starts a provider-specific partial payment flow, or shows an error dialog
 * that leads back to MainActivity. The transaction id and amount given to the constructor go to
 * the success screen and to the partial payment handlers.
 */
package io.jalrivik.basic.async.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.activity.CheckoutSuccessActivity;
import io.jalrivik.basic.activity.MainActivity;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.domain.PartialPaymentWebFlow;
import io.jalrivik.basic.rest.domain.PurchaseOrderItem;
import io.jalrivik.basic.rest.request.CardOnFileRequest;
import io.jalrivik.basic.rest.response.ErrorResponse;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.PaymentProviders;
import io.jalrivik.basic.util.exception.PaymentNotSupportedException;
import io.jalrivik.basic.util.helper.payment.AprivaCartOnFilePartialPaymentHandler;
import io.jalrivik.basic.util.helper.payment.DefaultCardOnFilePartialPaymentHandler;
import io.jalrivik.basic.util.helper.payment.WorldPayCardOnFilePartialPaymentHandler;

/**
 * Async Task to make the card on file payment
 */
public class CardOnFileCheckoutAsyncTask extends AsyncTask<String, Activity, Object>{

    private static String LOG = CardOnFileCheckoutAsyncTask.class.getName();

    /**
     * Used for strings, layout inflation and every navigation the task performs.
     */
    private Activity taskActivity;

    private CardOnFileRequest cardOnFileRequest;

    /**
     * Goes into the payment URL and is handed on to whichever screen opens next.
     */
    private String transactionId;

    /**
     * Kept as a string and passed on untouched, never parsed here.
     */
    private String amount;

    /**
     * A container owned by the caller, shown in onPreExecute and hidden at the start of
     * onPostExecute.
     */
    private LinearLayout progressBar;

    private TextView progressText;

    /**
     * Chooses the partial payment handler when the server asks for a partial payment.
     */
    private String gatewayProviderId;


    public CardOnFileCheckoutAsyncTask(Activity taskActivity, CardOnFileRequest cardOnFileRequest, String transactionId, String amount, LinearLayout progressBar, TextView progressText, String gatewayProviderId) {
        super();
        this.taskActivity = taskActivity;
        this.cardOnFileRequest = cardOnFileRequest;
        this.transactionId = transactionId;
        this.amount = amount;
        this.progressBar = progressBar;
        this.progressText = progressText;
        this.gatewayProviderId = gatewayProviderId;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.progressBar.setVisibility(View.VISIBLE);
        this.progressText.setText(taskActivity.getString(R.string.checkout_screen_checkout_payment_processing));
    }

    @Override
    protected Object doInBackground(String... params) {
        Object response = null;

        try {
            String userToken = ContextHelper.getUserToken(taskActivity);
            // The store is the saved preferred store, so store "s1" and transaction "t9" give
            // "/business/s1/purchases/t9/payments/card-on-file/pay".
            String url = String.format("/business/%s/purchases/%s/payments/card-on-file/pay",
                    ContextHelper.getBusinessPreferredStore(taskActivity), transactionId);
            response = new RestClient(taskActivity).postObjectWithAuthorization(url, userToken,
                    cardOnFileRequest, PurchaseOrderItem.class);
        } catch (Exception e){
            // The exception is only logged and leaves the response null, which onPostExecute shows
            // as an internal error.
            Log.e(LOG, "Error Occurred while using card on file : " + e.getMessage());
        }

        return response;
    }

    @Override
    protected void onPostExecute(Object response) {
        super.onPostExecute(response);
        this.progressBar.setVisibility(View.GONE);
        if (response != null) {
            if (response instanceof PurchaseOrderItem) {
                Intent intent = new Intent(taskActivity, CheckoutSuccessActivity.class);
                intent.putExtra("ORDER_TRX_ID_INTENT", transactionId);
                intent.putExtra("ORDER_AMOUNT_INTENT", amount);
                // The checkout activity is finished before the success screen is started.
                taskActivity.finish();
                taskActivity.startActivity(intent);
            } else {
                // Any non-null result that is not a PurchaseOrderItem is handled as an
                // ErrorResponse.
                ErrorResponse errorResponse = (ErrorResponse) response;

                // Saved card error
                if (errorResponse.getCode().equals("E6204")) {
                    showErrorMessage(false, taskActivity.getString(R.string.card_on_file_saved_error_message));
                } else if (errorResponse.getCode().equals("E6205")) {
                    // Partial payment initialization
                    Log.d(LOG, "Partial Payment");
                    // For E6205 the additional error details carry the URL that the partial
                    // payment flow receives.
                    Log.d(LOG, "Error URL :" + errorResponse.getAdditionalErrorDetails());
                    try {
                        PartialPaymentWebFlow partialPaymentWebFlow = getPartialPaymentFlow(gatewayProviderId, transactionId,
                                amount, errorResponse.getAdditionalErrorDetails());
                        handlePartialPayment(partialPaymentWebFlow);
                    } catch (PaymentNotSupportedException pe){
                        showErrorMessage(false, taskActivity.getString(R.string.internal_error));
                    }
                } else {
                    showErrorMessage(false, taskActivity.getString(R.string.internal_error));
                }
            }
        } else {
            showErrorMessage(false,taskActivity.getString(R.string.internal_error));
        }
    }

    /**
     * Shows a dialog that can't be closed by touching outside it; its cancel button is the way
     * back to MainActivity.
     */
    private void showErrorMessage(boolean isRetryEnabled, String errorReason){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(taskActivity);
        View alertDialogView = taskActivity.getLayoutInflater().inflate(
                R.layout.activity_checkout_common_network_error_dialog, null);

        alertDialogBuilder.setView(alertDialogView);
        final AlertDialog resultDialog = alertDialogBuilder.create();
        resultDialog.setCanceledOnTouchOutside(false);

        Button payNow = (Button) alertDialogView.findViewById(R.id.paymentRetryButton);
        Button cancel = (Button) alertDialogView.findViewById(R.id.cancelRetry);
        TextView errorReasonText = (TextView) alertDialogView.findViewById(R.id.paymentErrorReason);
        errorReasonText.setText(errorReason);

        // Every caller in this task passes false, so the retry button is always hidden here.
        if (isRetryEnabled){
            payNow.setVisibility(View.VISIBLE);
        } else {
            payNow.setVisibility(View.GONE);
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultDialog.dismiss();
                startMainActivity();
            }
        });

        resultDialog.show();
    }

    public void startMainActivity() {
        Intent mainIntent = new Intent(taskActivity, MainActivity.class);
        taskActivity.finish();
        taskActivity.startActivity(mainIntent);
    }

    /**
     * Maps the provider id to a handler: an unknown id and any provider other than CREDIT_CALL and
     * APRIVA use the default handler, CREDIT_CALL uses the WorldPay handler, and APRIVA uses the
     * Apriva handler.
     */
    private PartialPaymentWebFlow getPartialPaymentFlow(String providerId, String transactionId,
                                                        String amount, String url) throws PaymentNotSupportedException{
        PartialPaymentWebFlow flow = null;
        PaymentProviders paymentProvider = PaymentProviders.get(providerId);
        if (paymentProvider == null) {
            return new DefaultCardOnFilePartialPaymentHandler().paymentFlowHandle(transactionId, amount, url);
        }
        switch (paymentProvider){
            case CREDIT_CALL:
                WorldPayCardOnFilePartialPaymentHandler handler = new WorldPayCardOnFilePartialPaymentHandler();
                flow = handler.paymentFlowHandle(transactionId, amount, url);
                break;
            case APRIVA:
                AprivaCartOnFilePartialPaymentHandler aprivaCartOnFilePartialPaymentHandler
                        = new AprivaCartOnFilePartialPaymentHandler();
                flow = aprivaCartOnFilePartialPaymentHandler.paymentFlowHandle(transactionId, amount, url);
                break;
            default:
                DefaultCardOnFilePartialPaymentHandler defaultCardOnFilePartialPaymentHandler
                        = new DefaultCardOnFilePartialPaymentHandler();
                flow = defaultCardOnFilePartialPaymentHandler.paymentFlowHandle(transactionId, amount, url);
        }
        return flow;
    }

    /**
     * Opens the screen class the flow names, keying the redirect URL by the flow's own extra name;
     * unlike the success path, the current activity is not finished.
     */
    private void handlePartialPayment(PartialPaymentWebFlow partialPaymentWebFlow){
        Intent intent = new Intent(taskActivity, partialPaymentWebFlow.getRedirectionClass());
        intent.putExtra("ORDER_TRX_ID_INTENT", partialPaymentWebFlow.getTransactionId());
        intent.putExtra("ORDER_AMOUNT_INTENT", partialPaymentWebFlow.getAmount());
        intent.putExtra(partialPaymentWebFlow.getRedirectUrlId(), partialPaymentWebFlow.getUrl());
        // The duplicate-card flag is always false for flows started from a card already on file.
        intent.putExtra("SAVE_CARD_ON_FILE_DUPLICATE", false);
        taskActivity.startActivity(intent);
    }
}
