/*
 * Runs under Robolectric and checks InAppUtils.validateDirectDebitRequest on direct-debit charging
 * requests. It then sends requests through a simulation connection, first with no simulator
 * installed and then with one whose version is below the minimum. The validation tests call the
 * static checker directly and read either the error message or the fields it rewrote. The
 * connection test captures responses in a test Activity that is also the listener, drains the main
 * looper, and checks that both requests received the same service-unavailable status.
 */
package hms.iap.api.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import hms.iap.api.InAppChargingResponse;
import hms.iap.api.InAppRequestFactory;
import hms.iap.api.InAppResponse;
import hms.iap.api.InAppServiceConnectionFactory;
import hms.iap.api.InAppServiceListener;

/**
 * The in-app client's rules: the checks a charging request passes before it goes to the store,
 * and the answer when no store is there to take it.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppClientTest {

    /**
     * Being both the Activity and the InAppServiceListener lets the connection deliver responses
     * straight to it; the list keeps them in the order they arrive.
     */
    public static class ListenerActivity extends Activity implements InAppServiceListener {
        final List<InAppResponse> responses = new ArrayList<>();

        @Override
        public void onInAppResponse(InAppResponse response) {
            responses.add(response);
        }
    }

    /**
     * Casts the factory's result, so a different request type fails the test with
     * ClassCastException. The app id, key and transaction id are fixed; only the three fields
     * under test vary.
     */
    private static DirectDebitRequest request(String itemDescription, String amount, String currency) {
        return (DirectDebitRequest) InAppRequestFactory.createChargingRequest("app", "App", "key", "trx-1",
                "items", itemDescription, amount, currency);
    }

    /**
     * Passes only if validation throws InvalidRequestException with exactly this message. A
     * request that validates falls through to fail, which names the amount and currency it
     * accepted.
     */
    private static void assertRejected(DirectDebitRequest request, String message) {
        try {
            InAppUtils.validateDirectDebitRequest(request);
            fail("accepted " + request.getAmount() + " " + request.getCurrency());
        } catch (InvalidRequestException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void requestChecksRejectEmptyFieldsBadAmountsAndCurrencies() {
        String empty = "One or more request parameters are empty";
        // Empty, whitespace-only and null values all fall under the same empty-parameters message.
        assertRejected(request("", "5", "USD"), empty);
        assertRejected(request("Tea", "  ", "USD"), empty);
        assertRejected(request(null, "5", "USD"), empty);
        String amount = "The requested amount is not in a valid format";
        // Non-numeric, zero and negative amounts share one message, so 0.00 is rejected as a
        // format error.
        assertRejected(request("Tea", "five", "USD"), amount);
        assertRejected(request("Tea", "0.00", "USD"), amount);
        assertRejected(request("Tea", "-1", "USD"), amount);
        String currency = "The requested currency is not in a valid format";
        // Two-letter and four-letter codes both fail, while three-letter codes pass in the other
        // tests.
        assertRejected(request("Tea", "5", "US"), currency);
        assertRejected(request("Tea", "5", "USDT"), currency);
    }

    @Test
    public void requestChecksNormaliseAmountCurrencyAndLongTexts() throws Exception {
        // Validation rewrites the request in place. Surrounding spaces and the thousands comma are
        // dropped, and the amount is padded to two decimals, so " 1,234.5 " becomes 1234.50. The
        // currency is upper-cased from usd to USD.
        DirectDebitRequest request = request("Tea", " 1,234.5 ", "usd");
        InAppUtils.validateDirectDebitRequest(request);
        assertEquals("1234.50", request.getAmount());
        assertEquals("USD", request.getCurrency());

        // These two cases pin rounding at the third decimal: 2.345 ends as 2.34 but 2.355 as 2.36,
        // so rounding half up on the written digits would fail the first case.
        request = request("Tea", "2.345", "USD");
        InAppUtils.validateDirectDebitRequest(request);
        assertEquals("2.34", request.getAmount());
        request = request("Tea", "2.355", "USD");
        InAppUtils.validateDirectDebitRequest(request);
        assertEquals("2.36", request.getAmount());

        // The text is 67 characters long, more than both limits, so the checks below show
        // truncation to the first 32 and first 64 characters.
        String longText = "Latte,Classic Burger,Veggie Burger,Margherita,Caesar Salad,Espresso";
        // Calls the constructor directly so the display name, which the request helper fixes to
        // App, can be long too.
        request = new DirectDebitRequest("app", longText, "key", "trx-1", longText, longText, "5", "USD");
        InAppUtils.validateDirectDebitRequest(request);
        assertEquals(longText.substring(0, 32), request.getApplicationDisplayName());
        assertEquals(longText.substring(0, 32), request.getItemName());
        assertEquals(longText.substring(0, 64), request.getItemDescription());
    }

    @Test
    public void noStoreOrAnOutdatedSimulatorAnswersConnectionErrorToTheListener() {
        // setup() takes the Activity through its start-up lifecycle so it can serve as both
        // Context and listener.
        ListenerActivity activity = Robolectric.buildActivity(ListenerActivity.class).setup().get();
        // No simulator package is installed yet, so this first request finds no store.
        InAppServiceConnectionFactory.createSimulationConnection(activity).sendRequest(request("Tea", "5", "USD"));

        PackageInfo simulator = new PackageInfo();
        // Installs a package under the simulator name with versionCode one below
        // MinVersions.SIMULATOR, which is the outdated case.
        simulator.packageName = "hms.iap.simulator." + SdkInfo.FLAVOR;
        simulator.versionCode = MinVersions.SIMULATOR - 1;
        shadowOf(activity.getPackageManager()).installPackage(simulator);
        InAppServiceConnectionFactory.createSimulationConnection(activity).sendRequest(request("Tea", "5", "USD"));
        // Runs pending main-looper tasks so any response posted there reaches the listener before
        // the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        // Expects one response per request, each with the same status code and detail.
        assertEquals(2, activity.responses.size());
        for (InAppResponse response : activity.responses) {
            assertEquals("E1801", ((InAppChargingResponse) response).getStatusCode());
            assertEquals("In-app service is not available", ((InAppChargingResponse) response).getStatusDetail());
        }
    }
}
