/*
 * Drives a card payment through each gateway the store offers, starting from the payment dialog
 * that Checkout.placeOrder opens. payWith opens a gateway's screen (for IPG it completes at once),
 * and redirect follows the link on the gateway page to its completion. The backend's PAID_GATEWAYS
 * set, cleared by the Checkout constructor, decides whether that completion finds the payment
 * paid, so tests that expect success add their gateway before paying. Unpaid outcomes are read
 * from the error dialog and from the purchase status the backend keeps; other tests cover a
 * failing icon on the NMI page, cancelling on the PayCorp page, and how the list adapter handles
 * an unknown provider.
 */
package io.jalrivik.basic.activity;

import static io.jalrivik.basic.activity.Checkout.dialogText;
import static io.jalrivik.basic.activity.Checkout.dialogView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

import backend.BackendServer;
import io.jalrivik.basic.Host;
import io.jalrivik.basic.R;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.response.BusinessInfoResponse;
import io.jalrivik.basic.util.helper.BusinessHelper;
import io.jalrivik.basic.util.helper.CartHelper;

/** J27: pay by card through the business's gateways: init, the gateway's page, completion. */
@RunWith(RobolectricTestRunner.class)
public class PayByCardTest {

    @Test
    public void aprivaUnpaidShowsThePaymentFailed() throws Exception {
        Checkout checkout = new Checkout();
        CheckoutActivity screen = checkout.placeOrder();

        assertTrue(checkout.payWith(R.string.checkout_payment_provider_apriva) instanceof AprivaPaymentWebViewActivity);
        checkout.redirect();

        assertEquals(Host.app().getString(R.string.checkout_payment_apriva_validation_error), dialogText(R.id.paymentErrorReason));
        // Apriva's unpaid failure offers no retry button, and the backend leaves the purchase
        // TEMPORARY.
        assertEquals(View.GONE, dialogView(R.id.paymentRetryButton).getVisibility());
        assertEquals("TEMPORARY", checkout.purchaseStatus(screen.getCheckoutResponse().getTransactionId()));
        assertTrue(checkout.click(dialogView(R.id.cancelRetry)) instanceof MainActivity);
    }

    @Test
    public void nmiPaidOpensTheSuccessScreen() throws Exception {
        Checkout checkout = new Checkout();
        // Added before the order is placed so that NMI's completion finds the payment paid.
        BackendServer.PAID_GATEWAYS.add("nmi");
        CheckoutActivity screen = checkout.placeOrder();

        assertTrue(checkout.payWith(R.string.checkout_payment_provider_nmi) instanceof NMIPaymentCompleteActivity);
        // The page's icon fails to load: the page goes on, with no error dialog.
        WebView webView = checkout.host.current().findViewById(R.id.webview);
        // Builds a WebResourceRequest through java.lang.reflect.Proxy: isForMainFrame returns
        // false and any other method returns null, so the error reads as one for a sub-resource of
        // the page.
        WebResourceRequest icon = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("isForMainFrame") ? false : null);
        // The anonymous WebResourceError reports ERROR_FILE_NOT_FOUND with a matching description.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, icon, new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_FILE_NOT_FOUND;
            }

            public CharSequence getDescription() {
                return "net::ERR_FILE_NOT_FOUND";
            }
        });
        // dialogView looks in the latest alert dialog, so null means no dialog holding a retryBtn
        // view was opened for this error.
        assertNull(dialogView(R.id.retryBtn));

        assertTrue(checkout.redirect() instanceof CheckoutSuccessActivity);
        assertEquals("PENDING", checkout.purchaseStatus(screen.getCheckoutResponse().getTransactionId()));
        // A completed payment empties the cart that placeOrder filled.
        assertTrue(CartHelper.getItems(Host.app()).isEmpty());
    }

    /** IPG has no page: checkout completes the purchase at once. */
    @Test
    public void ipgPaidCompletesFromCheckout() throws Exception {
        Checkout checkout = new Checkout();
        BackendServer.PAID_GATEWAYS.add("ipg");
        CheckoutActivity screen = checkout.placeOrder();

        // No redirect call is needed, because IPG's success screen comes straight from payWith.
        assertTrue(checkout.payWith(R.string.checkout_payment_provider_ipg) instanceof CheckoutSuccessActivity);
        assertEquals("PENDING", checkout.purchaseStatus(screen.getCheckoutResponse().getTransactionId()));
    }

    /** CAS (tap) is offered under the card label; its completion is a POST. */
    @Test
    public void casIsOfferedAsCardPaymentAndFailsUnpaid() throws Exception {
        Checkout checkout = new Checkout();
        checkout.placeOrder();

        // The CAS row is looked up by the card-payment label, not by a provider label.
        assertTrue(checkout.payWith(R.string.payment_method_dialog_box_cas_payment) instanceof CasPaymentCompleteActivity);
        checkout.redirect();

        assertEquals(Host.app().getString(R.string.checkout_payment_apriva_not_supported), dialogText(R.id.paymentErrorReason));
    }

    @Test
    public void payCorpUnpaidSaysThePaymentDidNotGoThrough() throws Exception {
        Checkout checkout = new Checkout();
        checkout.placeOrder();

        assertTrue(checkout.payWith(R.string.checkout_payment_provider_paycorp) instanceof PayCorpPaymentCompleteActivity);
        checkout.redirect();

        assertEquals(Host.app().getString(R.string.checkout_payment_apriva_validation_error), dialogText(R.id.paymentErrorReason));
    }

    @Test
    public void cancellingOnTheGatewayPageRemovesThePurchase() throws Exception {
        Checkout checkout = new Checkout();
        CheckoutActivity screen = checkout.placeOrder();
        PayCorpPaymentCompleteActivity page = (PayCorpPaymentCompleteActivity) checkout.payWith(R.string.checkout_payment_provider_paycorp);
        String transactionId = screen.getCheckoutResponse().getTransactionId();

        // Back on the gateway page asks to confirm the cancel; confirming removes the purchase, so
        // the backend lookup returns null.
        page.onBackPressed();

        assertTrue(checkout.click(dialogView(R.id.payCorpPaymentCancelVerification)) instanceof MainActivity);
        assertNull(checkout.backend.purchase(transactionId));
    }

    /** A provider the app does not know is hidden; the row view it leaves shows the next, known one. */
    @Test
    public void aRowRecycledFromAnUnknownProviderShowsTheKnownOne() throws Exception {
        Checkout checkout = new Checkout();
        // Replaces the store's first provider with one the app does not know, then fetches the
        // details again and saves them, because the Checkout constructor saved them before the
        // change.
        checkout.backend.store(Checkout.STORE).getAsJsonArray("paymentProviders").set(0, new JsonPrimitive("paypal"));
        BusinessHelper.saveBusinessInfo(Host.app(), (BusinessInfoResponse) new RestClient(Host.app())
                .getObject("/business/" + Checkout.STORE + "/details", BusinessInfoResponse.class));
        checkout.placeOrder();

        ListView list = (ListView) dialogView(R.id.paymentMethodList);
        // Built without a recycled view, the row for the unknown provider has its paymentType
        // hidden.
        View unknown = list.getAdapter().getView(0, null, list);
        assertEquals(View.GONE, unknown.findViewById(R.id.paymentType).getVisibility());
        // Passing the hidden row as the convertView makes the adapter reuse it for position 1,
        // NMI; the checks show the label is rewritten and visibility is set back to VISIBLE.
        View nmi = list.getAdapter().getView(1, unknown, list);
        assertEquals(Host.app().getString(R.string.checkout_payment_provider_nmi), Checkout.text(nmi, R.id.paymentName));
        assertEquals(View.VISIBLE, nmi.findViewById(R.id.paymentType).getVisibility());
    }
}
