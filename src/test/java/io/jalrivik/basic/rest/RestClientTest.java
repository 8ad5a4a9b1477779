/*
 * Calls RestClient directly against the local backend, using the same paths and request objects
 * the app's tasks build, and checks how the replies are parsed. postObject and
 * postObjectWithAuthorization return Object: the requested response class on success, or an
 * ErrorResponse when the call is refused, so callers cast according to the outcome they expect.
 * demoToken signs in the demo user for the authorised calls, and cartRequest builds the two-line
 * cart shared by the quote and purchase tests. setUp resets the backend first, so accounts and
 * purchases from earlier tests do not remain.
 */
package io.jalrivik.basic.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.google.gson.Gson;

import io.jalrivik.basic.Host;
import io.jalrivik.basic.rest.domain.CheckoutItem;
import io.jalrivik.basic.rest.request.CheckoutRequest;
import io.jalrivik.basic.rest.request.PromoCodeReserveRequest;
import io.jalrivik.basic.rest.request.SignInRequest;
import io.jalrivik.basic.rest.request.SignUpRequest;
import io.jalrivik.basic.rest.response.CartQuoteResponse;
import io.jalrivik.basic.rest.response.CheckoutResponse;
import io.jalrivik.basic.rest.response.ErrorResponse;
import io.jalrivik.basic.rest.response.PromoCodeReserveResponse;
import io.jalrivik.basic.rest.response.SignInResponse;
import io.jalrivik.basic.rest.response.SignUpResponse;
import io.jalrivik.basic.util.Property;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** RestClient against the backend replacement, with the paths, bodies and classes the tasks use. */
@RunWith(RobolectricTestRunner.class)
public class RestClientTest {

    private RestClient client;

    @Before
    public void setUp() {
        Host.backend().reset();
        // A new client is built for each test on the application context.
        client = new RestClient(Host.app());
    }

    @Test
    public void signUpThenSignInAndAWrongPassword() throws Exception {
        SignUpRequest signUp = new SignUpRequest();
        signUp.setFirstName("Ann");
        signUp.setLastName("");
        signUp.setUsername("ann@jalrivik.test");
        signUp.setPassword("secret12");
        signUp.setMsisdn("+15550199");
        // Sign-up hands back a token at once, and the new account can then sign in with the same
        // password.
        Object created = client.postObject("/business/jalrivik-demo/user/create", signUp, SignUpResponse.class);
        assertNotNull(((SignUpResponse) created).getToken());

        SignInResponse signedIn = (SignInResponse) client.postObject("/business/jalrivik-demo/user/login",
                signIn("ann@jalrivik.test", "secret12"), SignInResponse.class);
        assertNotNull(signedIn.getToken());
        assertEquals("Ann", signedIn.getAccount().getFirstName());

        // A wrong password comes back as an ErrorResponse in place of a SignInResponse, so it is
        // cast to that class to read its code.
        Object refused = client.postObject("/business/jalrivik-demo/user/login", signIn("ann@jalrivik.test", "wrong"), SignInResponse.class);
        assertEquals("E1001", ((ErrorResponse) refused).getCode());
    }

    /** 2 x burger (8.50 + cheese 1.00) + latte 3.50 = 22.50; WELCOME10 takes 2.25; tax 8% and service 5% on 20.25. */
    @Test
    public void billQuoteSumsPricesTaxAndPromo() throws Exception {
        String token = demoToken();
        PromoCodeReserveResponse promo = (PromoCodeReserveResponse) client.postObjectWithAuthorization(
                "/business/jalrivik-demo/promoCodes/reserve", token, new PromoCodeReserveRequest(22.50, "WELCOME10"), PromoCodeReserveResponse.class);
        CheckoutRequest request = cartRequest();
        request.setPromoReservationId(promo.getTransactionId());

        CartQuoteResponse quote = (CartQuoteResponse) client.postObjectWithAuthorization(
                "/business/jalrivik-demo/purchases/checkBill", token, request, CartQuoteResponse.class);

        assertEquals(22.50, quote.getSubTotalAmount(), 0.001);
        assertEquals(2.25, quote.getPromo().getAmount(), 0.001);
        // Worked through: tax is 20.25 × 0.08 = 1.62.
        assertEquals(1.62, quote.getTaxInfo().getAmount(), 0.001);
        // Service is 20.25 × 0.05 = 1.0125, which the quote gives as 1.01.
        assertEquals(1.01, quote.getServiceCharge().getAmount(), 0.001);
        // The total is 20.25 + 1.62 + 1.01 = 22.88.
        assertEquals(22.88, quote.getTotalAmount(), 0.001);
        // There is one entry per cart line rather than per unit, so the burger line with quantity
        // 2 counts once.
        assertEquals(2, quote.getPurchaseEntries().size());
    }

    /** The Apriva completion of an unpaid purchase, read as AprivaPaymentCompleteAsyncTask reads a 4xx. */
    @Test
    public void unpaidGatewayCompletionGivesItsErrorCode() throws Exception {
        String token = demoToken();
        // Creates a purchase that is never paid; its transaction id is used both as the path
        // segment and as reqid.
        CheckoutResponse purchase = (CheckoutResponse) client.postObjectWithAuthorization(
                "/business/jalrivik-demo/purchases", token, cartRequest(), CheckoutResponse.class);
        // This call takes a full URL, unlike postObject, so the API base URL is put in front here.
        String url = Property.APITIZER_API_URL + String.format("/business/%s/purchases/%s/payments/apriva/complete?reqid=%s",
                "jalrivik-demo", purchase.getTransactionId(), purchase.getTransactionId());

        Map<Integer, String> answer = client.getRequestPaymentWithAuthorization(url, token);

        // The test takes the first entry of the map, which pairs the HTTP status with the raw body
        // text; the body is then parsed separately with Gson.
        Map.Entry<Integer, String> entry = answer.entrySet().iterator().next();
        assertEquals(400, (int) entry.getKey());
        assertEquals("E6022", new Gson().fromJson(entry.getValue(), ErrorResponse.class).getCode());
    }

    private String demoToken() throws Exception {
        return ((SignInResponse) client.postObject("/business/jalrivik-demo/user/login",
                signIn("demo@jalrivik.test", "demo1234"), SignInResponse.class)).getToken();
    }

    private static SignInRequest signIn(String username, String password) {
        SignInRequest request = new SignInRequest();
        request.setUsername(username);
        request.setPassword(password);
        return request;
    }

    /** As OrderSummaryFragment builds it from the cart lines. */
    private static CheckoutRequest cartRequest() {
        List<CheckoutItem> items = new ArrayList<>();
        // No prices are set on the items, so the 22.50 subtotal in the quote comes from the
        // server's own prices for these ids.
        items.add(item("p-burger", 2, "burger-single", Arrays.asList("addon-cheese")));
        items.add(item("p-latte", 1, "latte-regular", Collections.<String>emptyList()));
        CheckoutRequest request = new CheckoutRequest();
        request.setPurchases(items);
        // The current time makes the external transaction id differ between requests.
        request.setExternalTransactionId(String.valueOf(System.currentTimeMillis()));
        return request;
    }

    private static CheckoutItem item(String productId, int quantity, String variantId, List<String> addOns) {
        CheckoutItem item = new CheckoutItem();
        item.setProductId(productId);
        item.setQuantity(quantity);
        item.setVariantId(variantId);
        item.setAddOnSubTypeIds(addOns);
        return item;
    }
}
