package io.jalrivik.basic.activity;

import io.jalrivik.basic.async.task.payments.PayCorpPaymentCompleteAsyncTask;

/**
 * The payment window screen for PayCorp: once the window redirects to the PayCorp completion URL,
 * that full URL is handed to PayCorpPaymentCompleteAsyncTask, which completes the payment (and
 * stores the same URL for a later retry).
 */
public class PayCorpPaymentCompleteActivity extends NMIPaymentCompleteActivity {

    /**
     * Sent by PayCorpPaymentInitializeAsyncTask.
     */
    @Override
    protected String windowUrlExtra() {
        return "PAY_CORP_PAYMENT_WINDOW_URL";
    }

    @Override
    protected String gateway() {
        return "paycorp";
    }

    @Override
    protected void completePayment(String url) {
        PayCorpPaymentCompleteAsyncTask payCorpPaymentCompleteAsyncTask = new PayCorpPaymentCompleteAsyncTask(this, url, transactionId, amount, progressBar, progressText,
                PayCorpPaymentCompleteAsyncTask.PaymentStartStage.INITAIL);
        payCorpPaymentCompleteAsyncTask.execute("");
    }
}
