/*
 * Saves a card after a successful gateway payment and pays the next order with it. Each test
 * completes one payment with its gateway in PAID_GATEWAYS, accepts the success screen's save-card
 * offer, then places a second order on the same Checkout and taps the first card in the dialog's
 * saved-card list. The outcome of the saved-card payment follows the backend set: without
 * "card-on-file" it is declined and the purchase stays TEMPORARY, and with it the payment
 * succeeds.
 */
package io.jalrivik.basic.activity;

import static io.jalrivik.basic.activity.Checkout.dialogText;
import static io.jalrivik.basic.activity.Checkout.dialogView;
import static io.jalrivik.basic.activity.Checkout.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import backend.BackendServer;
import io.jalrivik.basic.Host;
import io.jalrivik.basic.R;

/** J28: save a card after a payment, find it offered at the next payment, pay with it. */
@RunWith(RobolectricTestRunner.class)
public class SavedCardsTest {

    @Test
    public void cardSavedAfterAPaymentIsOfferedAndDeclinedUnpaid() throws Exception {
        Checkout checkout = new Checkout();
        BackendServer.PAID_GATEWAYS.add("creditcall");
        checkout.placeOrder();
        // The creditcall row opens WorldPayPaymentWebViewActivity.
        assertTrue(checkout.payWith(R.string.checkout_payment_provider_creditcall) instanceof WorldPayPaymentWebViewActivity);
        assertTrue(checkout.redirect() instanceof CheckoutSuccessActivity);
        saveTheCard(checkout);

        CheckoutActivity screen = checkout.placeOrder();
        checkout.payWith(R.string.checkout_payment_provider_creditcall);
        View card = savedCard();
        // The saved card is listed masked down to its last four digits.
        assertEquals("**** **** **** 1111", text(card, R.id.cardMaskNumber));
        checkout.click(card);

        assertEquals(Host.app().getString(R.string.card_on_file_saved_error_message), dialogText(R.id.paymentErrorReason));
        assertEquals("TEMPORARY", checkout.purchaseStatus(screen.getCheckoutResponse().getTransactionId()));
    }

    @Test
    public void savedCardPaysWhenItsGatewayPays() throws Exception {
        Checkout checkout = new Checkout();
        BackendServer.PAID_GATEWAYS.add("apriva");
        // apriva lets the first payment succeed; card-on-file is the key that the first test
        // leaves out to make the saved-card payment fail.
        BackendServer.PAID_GATEWAYS.add("card-on-file");
        checkout.placeOrder();
        checkout.payWith(R.string.checkout_payment_provider_apriva);
        assertTrue(checkout.redirect() instanceof CheckoutSuccessActivity);
        saveTheCard(checkout);

        CheckoutActivity screen = checkout.placeOrder();
        checkout.payWith(R.string.checkout_payment_provider_apriva);

        assertTrue(checkout.click(savedCard()) instanceof CheckoutSuccessActivity);
        assertEquals("PENDING", checkout.purchaseStatus(screen.getCheckoutResponse().getTransactionId()));
    }

    /** The success screen offers to save the card a second after it shows. */
    private static void saveTheCard(Checkout checkout) throws Exception {
        // Moves the main looper's clock one second so the delayed save offer appears; without it
        // the saveCard view is missing and click fails its assertNotNull.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        checkout.click(dialogView(R.id.saveCard));
        assertEquals(Host.app().getString(R.string.card_on_file_card_saved_message), dialogText(R.id.errorMessage));
    }

    /**
     * Builds the first row of the saved-card list without a recycled view; in both tests exactly
     * one card has been saved by then.
     */
    private static View savedCard() {
        ListView cards = (ListView) dialogView(R.id.myCards);
        return cards.getAdapter().getView(0, null, cards);
    }
}
