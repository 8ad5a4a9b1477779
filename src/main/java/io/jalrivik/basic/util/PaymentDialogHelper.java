/*
 * Shows two payment-flow dialogs built from custom layouts. One asks the user to confirm
 * cancelling a payment; confirming hides the web view, sets a cancel message and returns to
 * MainActivity. The other reacts to an SSL error in the payment web view. Proceeding tells the
 * handler to go on. Cancelling tells the handler to stop, starts removal of the purchase
 * transaction and finishes the activity.
 */
package io.jalrivik.basic.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.activity.MainActivity;
import io.jalrivik.basic.async.task.RemovePurchaseTransactionAsyncTask;

public class PaymentDialogHelper {

    /**
     * The dialog is created and shown before the button listeners are attached. Cancel only
     * dismisses the dialog. Confirm dismisses it and goes on to startMainActivity.
     */
    public void showVerificationDialogBox(final Activity activity, final WebView webView, final TextView progressText,
                                          final String transactionId, final LinearLayout progressBar) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);

        LayoutInflater inflater = activity.getLayoutInflater();
        @SuppressLint("InflateParams") final View view = inflater.inflate(R.layout.activity_checkout_paycorp_cancelation_dialog, null);

        dialogBuilder.setView(view);

        final AlertDialog verificationDialog = dialogBuilder.create();
        verificationDialog.show();


        Button confirmButton = (Button) view.findViewById(R.id.payCorpPaymentCancelVerification);
        Button cancelButton = (Button) view.findViewById(R.id.cancelPayCorpPaymentCancelFlow);

        // if button is clicked, close the custom dialog
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.setVisibility(View.GONE);
                progressText
                        .setText(activity.getResources().getString(R.string.checkout_screen_cancel_purchase));
                verificationDialog.dismiss();
                startMainActivity(activity);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               verificationDialog.dismiss();
            }
        });

        verificationDialog.show();
    }


    /**
     * The SslErrorHandler holds the page load until proceed or cancel is called, and each button
     * calls exactly one of them. The dialog is shown only after both listeners are attached.
     */
    public void showErrorSSLDialog(final SslErrorHandler handler, final Activity taskActivity, final TextView progressText,
                              final String transactionId, final LinearLayout progressBar) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(taskActivity);

        LayoutInflater inflater = taskActivity.getLayoutInflater();
        @SuppressLint("InflateParams") final View view = inflater.inflate(R.layout.activity_checkout_paycorp_ssl_error_dialog, null);

        dialogBuilder.setView(view);

        final AlertDialog errorViewDialog = dialogBuilder.create();

        Button proceedButton = (Button) view.findViewById(R.id.proceedButton);
        Button cancelButton = (Button) view.findViewById(R.id.cancelButton);

        // if button is clicked, close the custom dialog
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               handler.proceed();
                errorViewDialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.cancel();
                // Passes false for isMainPageRedirect, so removeTransaction also finishes the
                // activity.
                removeTransaction(taskActivity, transactionId, progressBar, progressText,false);
                errorViewDialog.dismiss();
            }
        });

        errorViewDialog.show();
    }


    /**
     * Starts the remove task with an empty string as input. It finishes the activity only when
     * isMainPageRedirect is false, which leaves the main-page case to the task.
     */
    private void removeTransaction(Activity taskActivity, String transactionId, LinearLayout progressBar,
                                   TextView progressText, boolean isMainPageRedirect) {
        RemovePurchaseTransactionAsyncTask removePurchaseTransactionAsyncTask =
                new RemovePurchaseTransactionAsyncTask(taskActivity, transactionId, progressBar, isMainPageRedirect, progressText);

        removePurchaseTransactionAsyncTask.execute("");
        if (!isMainPageRedirect) {
            taskActivity.finish();
        }
    }

    /**
     * Finishes the current activity, then starts MainActivity from it. The start still works,
     * because finish only schedules the activity to close.
     */
    public void startMainActivity(Activity taskActivity) {

        Intent mainIntent = new Intent(taskActivity, MainActivity.class);
        taskActivity.finish();
        taskActivity.startActivity(mainIntent);
    }
}
