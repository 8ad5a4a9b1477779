package io.jalrivik.basic.activity;

import io.jalrivik.basic.async.task.RemovePurchaseTransactionAsyncTask;
import io.jalrivik.basic.async.task.payments.NMIPaymentCompleteAsyncTask;
import io.jalrivik.basic.async.task.payments.PayCorpPaymentCompleteAsyncTask;

/**
 * The payment window screen for NMI: once the window redirects to the NMI completion URL, that
 * full URL is handed to NMIPaymentCompleteAsyncTask, which completes the payment (and stores the
 * same URL for a later retry). A confirmed cancel removes the purchase, whose task then opens
 * MainActivity. PayCorpPaymentCompleteActivity and CasPaymentCompleteActivity are this screen for
 * their gateways.
 */
public class NMIPaymentCompleteActivity extends JalrivikPgwPaymentCompleteActivity {

    /**
     * Sent by NMIPaymentInitializeAsyncTask.
     */
    @Override
    protected String windowUrlExtra() {
        return "NMI_PAYMENT_WINDOW_URL";
    }

    @Override
    protected String gateway() {
        return "nmi";
    }

    @Override
    protected void completePayment(String url) {
        NMIPaymentCompleteAsyncTask nmiPaymentCompleteAsyncTask = new NMIPaymentCompleteAsyncTask(this, url, transactionId, amount, progressBar, progressText,
                PayCorpPaymentCompleteAsyncTask.PaymentStartStage.INITAIL);
        nmiPaymentCompleteAsyncTask.execute("");
    }

    @Override
    protected void cancelPayment() {
        RemovePurchaseTransactionAsyncTask removePurchaseTransactionAsyncTask = new RemovePurchaseTransactionAsyncTask(this, transactionId, progressBar, true, progressText);
        removePurchaseTransactionAsyncTask.execute("");
    }
}
