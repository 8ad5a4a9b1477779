/*
 * Checks that a card payment whose completion is lost while offline is kept as retryable and
 * offered again on the incomplete-payments screen once the network is back. Each test builds a
 * Checkout, places an order and picks a gateway while online, then calls Checkout.offline before
 * redirect, so connections that use the default ProxySelector go to a closed local port.
 * Checkout.online puts the proxy selector and network info back and broadcasts the connectivity
 * change, and the app is then expected to open InCompletePaymentsActivity.
 */
package io.jalrivik.basic.activity;

import static io.jalrivik.basic.activity.Checkout.dialogText;
import static io.jalrivik.basic.activity.Checkout.dialogView;
import static io.jalrivik.basic.activity.Checkout.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import io.jalrivik.basic.Host;
import io.jalrivik.basic.R;
import io.jalrivik.basic.util.ContextHelper;

/**
 * J29: a payment whose completion is lost on the network is kept, and offered again on the
 * incomplete-payments screen once the app is back online: retry or abandon.
 */
@RunWith(RobolectricTestRunner.class)
public class IncompletePaymentsTest {

    private Checkout checkout;

    /**
     * Runs after each test to put back the ProxySelector that offline() replaced, because the
     * refusing proxy would otherwise stay in force for later tests in the same JVM.
     */
    @After
    public void reconnect() {
        checkout.reconnect();
    }

    @Test
    public void paymentLostOnTheNetworkIsOfferedAgainAndRetried() throws Exception {
        checkout = new Checkout();
        CheckoutActivity screen = checkout.placeOrder();
        checkout.payWith(R.string.checkout_payment_provider_creditcall);
        String transactionId = screen.getCheckoutResponse().getTransactionId();

        // Goes offline only after payWith, so checkout and the gateway's init have already reached
        // the backend; redirect still loads the gateway page because it opens it with
        // Proxy.NO_PROXY.
        checkout.offline();
        checkout.redirect();
        assertEquals(Host.app().getString(R.string.payment_common_internet_connection_issue), dialogText(R.id.paymentErrorReason));
        // For creditcall the failed completion is kept as retryable at once, with no tap on retry,
        // unlike the NMI case below.
        assertEquals(1, ContextHelper.getRetryablePaymentTypes(Host.app()).size());
        assertTrue(checkout.click(dialogView(R.id.cancelRetry)) instanceof MainActivity);

        Activity incomplete = checkout.online();
        assertTrue(incomplete instanceof InCompletePaymentsActivity);
        assertEquals(transactionId, text(incomplete.findViewById(R.id.contentArea), R.id.transactionId));
        // Only from here on does the backend count creditcall as paid, so the retry from the
        // incomplete screen is the attempt that succeeds.
        BackendServer.PAID_GATEWAYS.add("creditcall");

        assertTrue(checkout.click(incomplete.findViewById(R.id.retryPaymentButton)) instanceof CheckoutSuccessActivity);
        assertEquals("PENDING", checkout.purchaseStatus(transactionId));
        assertTrue(ContextHelper.getRetryablePaymentTypes(Host.app()).isEmpty());
    }

    @Test
    public void abandoningAKeptPaymentForgetsIt() throws Exception {
        checkout = new Checkout();
        checkout.placeOrder();
        checkout.payWith(R.string.checkout_payment_provider_nmi);

        checkout.offline();
        checkout.redirect();
        // For NMI the error dialog offers retry, and nothing is kept until it is tapped; tapping
        // it while still offline fails again and stores one retryable entry.
        assertEquals(View.VISIBLE, dialogView(R.id.paymentRetryButton).getVisibility());
        assertTrue(ContextHelper.getRetryablePaymentTypes(Host.app()).isEmpty());
        checkout.click(dialogView(R.id.paymentRetryButton));
        assertEquals(1, ContextHelper.getRetryablePaymentTypes(Host.app()).size());
        checkout.click(dialogView(R.id.cancelRetry));

        Activity incomplete = checkout.online();
        assertTrue(incomplete instanceof InCompletePaymentsActivity);
        checkout.click(incomplete.findViewById(R.id.cancelRetryPaymentButton));

        // Abandoning asks for confirmation; confirming goes to the main screen and empties the
        // retryable list.
        assertTrue(checkout.click(dialogView(R.id.confirmButton)) instanceof MainActivity);
        assertTrue(ContextHelper.getRetryablePaymentTypes(Host.app()).isEmpty());
    }
}
