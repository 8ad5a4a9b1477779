package io.jalrivik.basic.activity;

import io.jalrivik.basic.async.task.payments.CasPaymentValidateAsyncTask;
import io.jalrivik.basic.util.PaymentStartStage;

/**
 * The payment window screen for CAS (tap): once the window redirects to the tap completion URL,
 * that full URL is handed to CasPaymentValidateAsyncTask, which POSTs to it to validate the payment
 * (and stores the same URL for a later retry).
 */
public class CasPaymentCompleteActivity extends NMIPaymentCompleteActivity {

    /**
     * Sent by CasPaymentInitAsyncTask.
     */
    @Override
    protected String windowUrlExtra() {
        return "CAS_PAYMENT_WINDOW_URL";
    }

    @Override
    protected String gateway() {
        return "tap";
    }

    @Override
    protected void completePayment(String url) {
        CasPaymentValidateAsyncTask casPaymentValidateAsyncTask = new CasPaymentValidateAsyncTask(amount, transactionId, url, this, progressBar, progressText,
                PaymentStartStage.INITAIL);
        casPaymentValidateAsyncTask.execute("");
    }
}
