/*
 * Lets the user finish or give up a payment that was left incomplete. Stored retry items are read
 * through ContextHelper, and the first one fills the date, transaction id and amount on screen. On
 * retry, that item's payment type picks which gateway's async task completes the payment, and the
 * progress area stays shown while it runs. Cancelling, back and the up arrow all open a
 * confirmation dialog. Its confirm button clears the stored retry items and opens MainActivity,
 * while its close icon just dismisses it.
 */
package io.jalrivik.basic.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.async.task.payments.JalrivikPgwPaymentCompleteAsyncTask;
import io.jalrivik.basic.async.task.payments.AprivaPaymentCompleteAsyncTask;
import io.jalrivik.basic.async.task.payments.CasPaymentValidateAsyncTask;
import io.jalrivik.basic.async.task.payments.IpgPaymentCompleteAsyncTask;
import io.jalrivik.basic.async.task.payments.NMIPaymentCompleteAsyncTask;
import io.jalrivik.basic.async.task.payments.PayCorpPaymentCompleteAsyncTask;
import io.jalrivik.basic.async.task.payments.WorldPayCompleteAsyncTask;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.PaymentRetryItem;
import io.jalrivik.basic.util.PaymentStartStage;
import io.jalrivik.basic.util.PaymentType;
import io.jalrivik.basic.util.helper.BusinessHelper;
import io.jalrivik.basic.util.helper.CommonHelper;

import java.util.ArrayList;

public class InCompletePaymentsActivity extends BaseAppCompactActivity {

    private static String LOG = InCompletePaymentsActivity.class.getName();
    /**
     * retryPayment swaps contentArea and progressArea. progressArea and progressText are handed to
     * each payment task so it can show its own progress and status.
     */
    private LinearLayout contentArea;
    private LinearLayout progressArea;

    private ProgressBar progressBar;
    private TextView progressText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_incomplete_payments);
        getSupportActionBar().setTitle(getString(R.string.complete_payment_title));
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(R.color.app_bar_text_color), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView date = (TextView) findViewById(R.id.date);
        TextView transactionId = (TextView) findViewById(R.id.transactionId);
        TextView amount = (TextView) findViewById(R.id.amount);

        contentArea = (LinearLayout) findViewById(R.id.contentArea);
        progressArea = (LinearLayout) findViewById(R.id.progressCircleArea);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressText = (TextView) findViewById(R.id.checkoutProcessingText);

        // Only the first stored item is shown. With an empty list the three fields keep their
        // layout text.
        ArrayList<PaymentRetryItem> retryablePaymentTypes = ContextHelper.getRetryablePaymentTypes(getApplicationContext());
        if(retryablePaymentTypes.size() > 0) {
            date.setText(retryablePaymentTypes.get(0).getPaymentRetryAdditionalDetails().getDate());
            transactionId.setText(retryablePaymentTypes.get(0).getPaymentRetryAdditionalDetails().getTransactionId());
            // The amount is stored as a string and parsed with Double.valueOf, which throws
            // NumberFormatException if it is not numeric. It is then formatted and prefixed with
            // the business currency symbol.
            amount.setText(BusinessHelper.getBusinessInfo(this).getCurrency().getSymbol() + CommonHelper.formatPrice(Double.valueOf(retryablePaymentTypes.get(0).getPaymentRetryAdditionalDetails().getAmount())));
        }

    }

    /**
     * Hides the details and shows progress first, then reads the stored items again instead of
     * reusing what onCreate showed. The first item's payment type is matched with startsWith
     * against enum names in the order written, and the first matching prefix wins. So a stored
     * type such as PAY_CORP followed by more text still takes the PAY_CORP branch.
     */
    public void retryPayment(View view) {
        contentArea.setVisibility(View.GONE);
        progressArea.setVisibility(View.VISIBLE);

        ArrayList<PaymentRetryItem> retryablePaymentTypes = ContextHelper.getRetryablePaymentTypes(getApplicationContext());

        if(retryablePaymentTypes.size() > 0 ){
            PaymentRetryItem paymentRetryItem = retryablePaymentTypes.get(0);

            if(paymentRetryItem.getPaymentType().startsWith(PaymentType.APRIVA.name())) {
                String transactionId = paymentRetryItem.getPaymentRetryAdditionalDetails().getTransactionId();
                String amount = paymentRetryItem.getPaymentRetryAdditionalDetails().getAmount();
                String reqId = paymentRetryItem.getPaymentRetryAdditionalDetails().getReqId();

                // The APRIVA branch is the only one here that clears the stored retry items before
                // its task starts.
                ContextHelper.clearRetryPaymentItems(getApplicationContext());
                // Only this branch reads the saved reqId. The stage comes from
                // PayCorpPaymentCompleteAsyncTask.PaymentStartStage, not from the separate
                // PaymentStartStage enum that CAS and IPG use.
                AprivaPaymentCompleteAsyncTask aprivaPaymentCompleteAsyncTask = new AprivaPaymentCompleteAsyncTask(InCompletePaymentsActivity.this, transactionId, amount, progressArea, reqId, progressText, PayCorpPaymentCompleteAsyncTask.PaymentStartStage.PAYMENT_RETRY);
                aprivaPaymentCompleteAsyncTask.execute("");

            } else if(paymentRetryItem.getPaymentType().startsWith(PaymentType.PAY_CORP.name())) {
                String transactionId = paymentRetryItem.getPaymentRetryAdditionalDetails().getTransactionId();
                String amount = paymentRetryItem.getPaymentRetryAdditionalDetails().getAmount();
                // For PAY_CORP, NMI, JALRIVIK_PGW, CAS and IPG, the URL comes from the retry item
                // itself, not from its additional details.
                String url = paymentRetryItem.getUrl();
                PayCorpPaymentCompleteAsyncTask payCorpPaymentCompleteAsyncTask = new PayCorpPaymentCompleteAsyncTask(InCompletePaymentsActivity.this,url, transactionId,amount,progressArea,progressText, PayCorpPaymentCompleteAsyncTask.PaymentStartStage.PAYMENT_RETRY);
                payCorpPaymentCompleteAsyncTask.execute("");
            } else if(paymentRetryItem.getPaymentType().startsWith(PaymentType.NMI.name())) {
                String transactionId = paymentRetryItem.getPaymentRetryAdditionalDetails().getTransactionId();
                String amount = paymentRetryItem.getPaymentRetryAdditionalDetails().getAmount();
                String url = paymentRetryItem.getUrl();
                NMIPaymentCompleteAsyncTask nmiPaymentCompleteAsyncTask = new NMIPaymentCompleteAsyncTask(InCompletePaymentsActivity.this,url, transactionId,amount,progressArea,progressText, PayCorpPaymentCompleteAsyncTask.PaymentStartStage.PAYMENT_RETRY);
                nmiPaymentCompleteAsyncTask.execute("");
            } else if(paymentRetryItem.getPaymentType().startsWith(PaymentType.JALRIVIK_PGW.name())) {
                String transactionId = paymentRetryItem.getPaymentRetryAdditionalDetails().getTransactionId();
                String amount = paymentRetryItem.getPaymentRetryAdditionalDetails().getAmount();
                String url = paymentRetryItem.getUrl();
                // Takes the same values as the NMI task, but this constructor expects the URL last
                // and the activity first.
                JalrivikPgwPaymentCompleteAsyncTask jalrivikPgwPaymentCompleteAsyncTask = new JalrivikPgwPaymentCompleteAsyncTask(InCompletePaymentsActivity.this,transactionId,amount,progressArea,progressText, PayCorpPaymentCompleteAsyncTask.PaymentStartStage.PAYMENT_RETRY, url);
                jalrivikPgwPaymentCompleteAsyncTask.execute("");
            } else if(paymentRetryItem.getPaymentType().startsWith(PaymentType.CAS.name())) {
                String transactionId = paymentRetryItem.getPaymentRetryAdditionalDetails().getTransactionId();
                String amount = paymentRetryItem.getPaymentRetryAdditionalDetails().getAmount();
                String url = paymentRetryItem.getUrl();
                // The CAS and IPG tasks take the amount first, then the transaction id and URL,
                // and use the top-level PaymentStartStage enum.
                CasPaymentValidateAsyncTask casPaymentValidateAsyncTask = new CasPaymentValidateAsyncTask(amount, transactionId, url, InCompletePaymentsActivity.this, progressArea, progressText, PaymentStartStage.PAYMENT_RETRY);
                casPaymentValidateAsyncTask.execute("");
            } else if(paymentRetryItem.getPaymentType().startsWith(PaymentType.IPG.name())) {
                String transactionId = paymentRetryItem.getPaymentRetryAdditionalDetails().getTransactionId();
                String amount = paymentRetryItem.getPaymentRetryAdditionalDetails().getAmount();
                String url = paymentRetryItem.getUrl();
                IpgPaymentCompleteAsyncTask ipgPaymentCompleteAsyncTask = new IpgPaymentCompleteAsyncTask(amount, transactionId, url, InCompletePaymentsActivity.this, progressArea, progressText, PaymentStartStage.PAYMENT_RETRY);
                ipgPaymentCompleteAsyncTask.execute("");
            } else if(paymentRetryItem.getPaymentType().startsWith(PaymentType.CREDIT_CALL.name())) {
                final String transactionId = paymentRetryItem.getPaymentRetryAdditionalDetails().getTransactionId();
                String amount = paymentRetryItem.getPaymentRetryAdditionalDetails().getAmount();
                // CREDIT_CALL items are completed by WorldPayCompleteAsyncTask with no URL. It
                // gets the USER_RETRY stage rather than PAYMENT_RETRY, plus a false flag.
                WorldPayCompleteAsyncTask worldPayCompleteAsyncTask = new WorldPayCompleteAsyncTask(InCompletePaymentsActivity.this, transactionId, amount, progressArea, progressText, PayCorpPaymentCompleteAsyncTask.PaymentStartStage.USER_RETRY, false);
                worldPayCompleteAsyncTask.execute("");
            } else {
                // Other online payment types are not supported for retry
                ContextHelper.displayToast("Other Payments not Supported Yet", this);
                // No task will take over the progress display, so the details view comes back and
                // the user can cancel or try again.
                contentArea.setVisibility(View.VISIBLE);
                progressArea.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Cancel, back and the up arrow all lead to the same confirmation dialog, so leaving this
     * screen always needs a confirm.
     */
    public void cancelRetryPayment(View view) {
        showVerificationDialogBox();
    }

    @Override
    public void onBackPressed() {
        showVerificationDialogBox();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            showVerificationDialogBox();
        }

        // The dialog is only shown here; super's result is still returned for every menu item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Inflates a custom dialog layout. The listeners are attached to the inflated views after the
     * dialog is first shown; they work from then on because they are set on those same view
     * objects.
     */
    private void showVerificationDialogBox() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.activity_retry_incomplete_payment_cancel_dialog, null);
        dialogBuilder.setView(dialogView);

        final AlertDialog verificationDialog = dialogBuilder.create();
        verificationDialog.show();

        Button confirmButton = (Button) dialogView.findViewById(R.id.confirmButton);
        ImageView closeButton = (ImageView) dialogView.findViewById(R.id.dialogCloseBtn);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming dismisses the dialog and discards the stored retry items, so the
                // incomplete payment is no longer offered. It then opens MainActivity without
                // finishing this screen.
                verificationDialog.dismiss();
                ContextHelper.clearRetryPaymentItems(getApplicationContext());
                Intent intent = new Intent(InCompletePaymentsActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon only dismisses the dialog. The stored items stay and the user
                // remains on this screen.
                verificationDialog.dismiss();
            }
        });

        verificationDialog.show();

    }
}
