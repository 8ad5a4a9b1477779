/*
 * Shows Android dialogs for a failed payment and for a network error, and keeps the stored list of
 * retryable payments in step with them through ContextHelper. A retry item is keyed by the payment
 * type's enum name joined directly to the transaction id: saveRetryItem writes that key and
 * removeExsistingRetryPayment matches the same join, so both must build it identically. The
 * payment dialog drops the saved item and closes the activity. The network dialog either re-runs a
 * caller-supplied AsyncTask or returns to MainActivity.
 */
package io.jalrivik.basic.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.activity.MainActivity;
import io.jalrivik.basic.util.helper.CommonHelper;

import java.util.ArrayList;

public class PaymentRetryHandlerHelper {

    /**
     * Builds a dialog with a single button whose press removes any saved retry item for this
     * payment and finishes the calling activity; there is no other action.
     */
    public void paymentRetryDialogBoxShow(final Activity taskActivity, final String transactionId, final PaymentType paymentType) {


        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(taskActivity);
        View mView = taskActivity.getLayoutInflater().inflate(R.layout.activity_checkout_paycorp_retry_dialog, null);
        dialogBuilder.setView(mView);

        final AlertDialog retryDialog = dialogBuilder.create();

        Button retryButton;
        TextView errorMessage;

        retryButton = (Button) mView.findViewById(R.id.payCorpRetryButton);
        errorMessage=(TextView) mView.findViewById(R.id.errorMessage);

        // The text always comes from a fixed string resource, whatever the reason for the failure.
        errorMessage.setText(taskActivity.getString(R.string.checkout_payment_apriva_payment_failed_message));
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the activity finishes so its window is not left
                // attached to a finishing activity.
                retryDialog.dismiss();
                removeExsistingRetryPayment(taskActivity,
                        transactionId,
                        paymentType);
                taskActivity.finish();
            }
        });

        retryDialog.show();

    }

    public void removeExsistingRetryPayment(Activity taskActivity, String transactionId, PaymentType paymentType) {
        ArrayList<PaymentRetryItem> retryablePaymentTypes = ContextHelper.getRetryablePaymentTypes(taskActivity);
        for (PaymentRetryItem paymentRetryItem : retryablePaymentTypes) {
            // Key match example: enum name X and transaction id 17 give X17, so only the item
            // saved for that exact pair is removed.
            if (paymentRetryItem.getPaymentType().equals(paymentType.name() + transactionId)) {
                ContextHelper.removeItemToRetryPayments(taskActivity, paymentRetryItem);
            }
        }
    }


    /**
     * The retry button is shown only when isRetryEnabled is true; cancel always leads to
     * MainActivity, and retry re-runs the given task.
     */
    public void retryWithUserInteraction(final Activity taskActivity, final boolean isRetryEnabled, final String message,
                                         final AsyncTask asyncTask) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(taskActivity);
        View mView = taskActivity.getLayoutInflater().inflate(R.layout.activity_checkout_common_network_error_dialog, null);
        dialogBuilder.setView(mView);

        final AlertDialog retryDialog = dialogBuilder.create();
        // A touch outside the dialog cannot close it, so the user has to pick one of the buttons;
        // setCancelable is not changed here.
        retryDialog.setCanceledOnTouchOutside(false);

        Button retryButton;
        Button cancelRetry;
        TextView paymentErrorReason;

        retryButton = (Button) mView.findViewById(R.id.paymentRetryButton);
        cancelRetry = (Button) mView.findViewById(R.id.cancelRetry);
        paymentErrorReason = (TextView) mView.findViewById(R.id.paymentErrorReason);
        paymentErrorReason.setText(message);

        if (isRetryEnabled) {
            retryButton.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the layout reserves no space for the hidden button.
            retryButton.setVisibility(View.GONE);
        }


        cancelRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryDialog.dismiss();
                startMainActivity(taskActivity);
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryDialog.dismiss();
                // An AsyncTask can run only once, so the task passed in must not have been
                // executed yet, or execute throws IllegalStateException.
                asyncTask.execute("");

            }
        });


        retryDialog.show();


    }

    public void startMainActivity(Activity taskActivity) {
        Intent mainIntent = new Intent(taskActivity, MainActivity.class);
        // finish only schedules the activity's end, so startActivity on the next line still works.
        taskActivity.finish();
        taskActivity.startActivity(mainIntent);
    }

    public void saveRetryItem(Activity taskActivity, PaymentType paymentType,
                              String transactionId,
                              String amount,
                              String reqId) {
        PaymentRetryItem paymentRetryItem = new PaymentRetryItem();
        paymentRetryItem.setPaymentType(paymentType.name() + transactionId);
        paymentRetryItem.setUrl(reqId);
        PaymentRetryAdditionalDetails paymentRetryAdditionalDetails = new PaymentRetryAdditionalDetails();
        paymentRetryAdditionalDetails.setAmount(amount);
        paymentRetryAdditionalDetails.setTransactionId(transactionId);
        paymentRetryAdditionalDetails.setDate(CommonHelper.getCurrentTime());
        paymentRetryAdditionalDetails.setReqId(reqId);
        paymentRetryItem.setPaymentRetryAdditionalDetails(paymentRetryAdditionalDetails);
        // Clearing first means at most one retry item is stored at any time; saving a new one
        // discards any earlier one.
        ContextHelper.clearRetryPaymentItems(taskActivity);
        ContextHelper.addItemToRetryPayments(taskActivity, paymentRetryItem);
    }
}
