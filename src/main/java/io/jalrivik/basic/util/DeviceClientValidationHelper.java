/*
 * Checks whether the device's default SSL setup offers TLSv1.2. It also shows a blocking dialog
 * that removes a pending purchase transaction when the device does not qualify. The static check
 * works alone. The dialog path runs from the proceed button to removeTransaction, which starts the
 * remove task and then closes the activity.
 */
package io.jalrivik.basic.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.async.task.RemovePurchaseTransactionAsyncTask;

import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;

public class DeviceClientValidationHelper {

   private static String TLS_V_1_2 = "TLSv1.2";

    /**
     * Returns true when "TLSv1.2" appears among the protocols of the default SSL context's default
     * parameters, and false otherwise. The loop keeps scanning after a match, but the result does
     * not change.
     */
    public static boolean isValidClient() {
        boolean isValidClient = false;
        SSLParameters sslParameters = null;

        try {
            sslParameters = SSLContext.getDefault().getDefaultSSLParameters();
        } catch (NoSuchAlgorithmException e) {
        }

        String[] protocols = sslParameters.getProtocols();

        for (String name : protocols) {
            if (name.equals(TLS_V_1_2)) {
                isValidClient = true;
            }
        }

        return isValidClient;
    }

    /**
     * Builds the dialog from a custom layout and turns off dismissal by touching outside it, so
     * the proceed button is the way out. Pressing proceed dismisses the dialog before the
     * transaction is removed.
     */
    public void showDeviceCompatibleIssueDialog(final Activity taskActivity, final String transactionId, final LinearLayout progressBar, final TextView progressText) {
        final   AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(taskActivity);

        LayoutInflater inflater = taskActivity.getLayoutInflater();
        final View view = inflater.inflate(R.layout.activity_checkout_device_compatibility_error_dialog, null);

        dialogBuilder.setView(view);

        final AlertDialog errorViewDialog = dialogBuilder.create();
        errorViewDialog.setCanceledOnTouchOutside(false);

        final Button proceedButton = (Button) view.findViewById(R.id.proceedButton);
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorViewDialog.dismiss();
                removeTransaction(taskActivity, transactionId, progressBar, progressText);
            }
        });

        errorViewDialog.show();
    }

    /**
     * Starts the remove task with true as its fourth argument and an empty string as the task
     * input. It then finishes the activity right away, without waiting for the task to complete.
     */
    private void removeTransaction(Activity taskActivity, String transactionId, LinearLayout progressBar, TextView progressText) {
        RemovePurchaseTransactionAsyncTask removePurchaseTransactionAsyncTask =
                new RemovePurchaseTransactionAsyncTask(taskActivity, transactionId, progressBar, true, progressText);

        removePurchaseTransactionAsyncTask.execute("");
        taskActivity.finish();
    }

}
