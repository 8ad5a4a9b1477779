/*
 * Before each test, the backend is reset and a verified number is stored. Each fragment is then
 * shown through show(), which hosts it outside of Host and settles. Results are read from views,
 * the latest toast or dialog, shared preferences and the backend's legacy records, which are
 * looked up by keys such as "order|", "sms|jalrivik-demo|" plus the number, and "profile|" plus
 * the number.
 */
package io.jalrivik.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import io.jalrivik.basic.activity.PreOrderActivity;
import io.jalrivik.basic.fragment.ProductListFragment;
import io.jalrivik.basic.fragment.main.AboutUsFragment;
import io.jalrivik.basic.fragment.main.ProfileFragment;
import io.jalrivik.basic.util.ContextHelper;

/**
 * J39-J42: the legacy screens (pre-order, item list with the premium SMS subscription, profile,
 * about us). The fragments are in no drawer: each is hosted in a plain FragmentActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyScreensTest {

    /**
     * The number stored as verified before each test; the order, SMS and profile records are
     * matched against it.
     */
    private static final String MSISDN = "15555550123";

    /**
     * JUnit creates a new instance for each test, so each test also gets a fresh Host with no
     * current activity.
     */
    private final Host host = new Host();

    @Before
    public void verifiedNumber() {
        Host.backend().reset();
        // The number is stored as a JSON string with mobileNumber and status VERIFIED.
        ContextHelper.storeUserNumber(Host.app(), "{\"mobileNumber\":\"" + MSISDN + "\",\"status\":\"VERIFIED\"}");
    }

    private void settle() throws Exception {
        // A 100 ms quiet window keeps these screens fast to settle, while the 20 s cap stays the
        // same.
        host.settle(100, 20000);
    }

    private View show(Fragment fragment) throws Exception {
        // The bare FragmentActivity is built directly rather than through host.start, so
        // host.current() does not change.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so the settle below already sees its
        // views and tasks.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        settle();
        return fragment.getView();
    }

    @Test
    public void j39PreOrderStoreAnswersUnpaidThenPayLaterPostsTheOrder() throws Exception {
        // The legacy flow: the item list loads the items, two go into the legacy cart (nothing in
        // the code adds to it: the test writes the cart as the add step would).
        show(new ProductListFragment());
        // commit() writes synchronously, so the cart is already in place when PreOrderActivity is
        // created below.
        Host.app().getSharedPreferences(ContextHelper.prefName, Context.MODE_PRIVATE).edit()
                .putString("LEGACY_CART_PREF_1.0", "[\"p-burger\",\"p-latte\"]").commit();
        ContextHelper.storeUserAddress(Host.app(), "12 Main St");
        // The extra "DELIVER" comes back later as the posted order's deliveryStatus.
        PreOrderActivity screen = host.start(new Intent(Host.app(), PreOrderActivity.class)
                .putExtra("ORDER_DELIVERY_TYPE_INTENT", "DELIVER"));
        settle();
        // itemsMap was filled when show() loaded the item list. For example, prices "4.5" and
        // "3.25" sum to 7.75, and String.valueOf gives "7.75" before formatPrice and the "$"
        // prefix.
        double total = Double.parseDouble(ContextHelper.itemsMap.get("p-burger").itemPrice)
                + Double.parseDouble(ContextHelper.itemsMap.get("p-latte").itemPrice);
        assertEquals("$" + ContextHelper.formatPrice(String.valueOf(total)),
                ((TextView) screen.findViewById(R.id.cartFullValue)).getText().toString());
        assertEquals("12 Main St", ((EditText) screen.findViewById(R.id.deliveryAddressText)).getText().toString());
        ((Spinner) screen.findViewById(R.id.deliveryAreaSpinner)).setSelection(1);

        // Pay now: no app store on this device, the in-app client answers CONNECTION_ERROR.
        screen.findViewById(R.id.payNowButton).performClick();
        settle();
        // A failed pay-now shows internal_error, posts no order and keeps the form visible, so pay
        // later can still be used.
        assertEquals(screen.getString(R.string.internal_error), ShadowToast.getTextOfLatestToast());
        assertTrue(Host.backend().legacy("order|").isEmpty());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.orderForm).getVisibility());

        // Pay later must post exactly one order, show the success message, hide the form and empty
        // the cart.
        screen.findViewById(R.id.payLaterButton).performClick();
        settle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.orderSuccessMessage).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.orderForm).getVisibility());
        List<JsonObject> orders = Host.backend().legacy("order|");
        assertEquals(1, orders.size());
        JsonObject order = orders.get(0);
        // The item ids are compared as JSON text, so their order has to stay burger then latte.
        assertEquals("[\"p-burger\",\"p-latte\"]", order.get("itemIds").toString());
        assertEquals("CASH_ON_DELIVERY", order.get("paymentStatus").getAsString());
        assertEquals("DELIVER", order.get("deliveryStatus").getAsString());
        // The expected area for the spinner entry selected at index 1 above.
        assertEquals("Chatham, IL", order.get("deliveryArea").getAsString());
        assertEquals("12 Main St", order.get("address").getAsString());
        assertEquals(MSISDN, order.get("msisdn").getAsString());
        // The receipt shows the first 8 characters of the posted trxId after "Receipt ID: #".
        assertEquals("Receipt ID: #" + order.get("trxId").getAsString().substring(0, 8),
                ((TextView) screen.findViewById(R.id.receiptIdText)).getText().toString());
        assertTrue(ContextHelper.getCartItems(screen).isEmpty());
    }

    @Test
    public void j40ItemListAndPremiumSmsSubscription() throws Exception {
        View root = show(new ProductListFragment());
        ListView list = (ListView) root.findViewById(R.id.itemList);
        // The list shows five items, and its first row is checked field by field.
        assertEquals(5, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("Classic Burger", ((TextView) row.findViewById(R.id.itemName)).getText().toString());
        assertEquals("Beef patty, lettuce, tomato.", ((TextView) row.findViewById(R.id.itemDesc)).getText().toString());
        // The row shows the price passed through formatCurrency, not the raw price string.
        assertEquals(ContextHelper.formatCurrency(ContextHelper.itemsMap.get("p-burger").itemPrice),
                ((TextView) row.findViewById(R.id.itemPrice)).getText().toString());
        // Clicking a row opens a dialog titled with the item name, which is read back as the
        // latest dialog.
        row.performClick();
        assertEquals("Classic Burger", ((TextView) ShadowAlertDialog.getLatestDialog()
                .findViewById(R.id.productDescriptionDialogTitle)).getText().toString());
        View premium = root.findViewById(R.id.premiumFeatureArea);
        // The premium area is visible before the subscription is made.
        assertEquals(View.VISIBLE, premium.getVisibility());

        root.findViewById(R.id.premiumFeatureAreaButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Subscribe to the premium features for $ 5 per month.",
                ((TextView) dialog.findViewById(R.id.premiumFeatureDialogMessage)).getText().toString());
        // Activating shows the success toast, hides the premium area, dismisses the dialog, stores
        // the subscription flag and leaves one SMS record for the number.
        dialog.findViewById(R.id.activatePremiumFeatureButton).performClick();
        settle();
        assertEquals("You Have Successfully Activated the Premium Notifications", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, premium.getVisibility());
        assertFalse(dialog.isShowing());
        assertTrue(ContextHelper.isSubscriptionActivated(Host.app()));
        assertEquals(1, Host.backend().legacy("sms|jalrivik-demo|" + MSISDN).size());
    }

    @Test
    public void j41ProfileUpdatesTheAddress() throws Exception {
        View root = show(new ProfileFragment());
        // The profile shows the number stored in the setup.
        assertEquals(MSISDN, ((TextView) root.findViewById(R.id.profileMobileNumberText)).getText().toString());
        ((EditText) root.findViewById(R.id.profileAddressText)).setText("7 Elm Road");
        root.findViewById(R.id.profile_submit).performClick();
        settle();
        assertEquals("Successfully Updated the Profile.", ShadowToast.getTextOfLatestToast());
        // The profile record keeps the address under addresses.PrimaryAddress.
        JsonObject profile = Host.backend().legacy("profile|" + MSISDN).get(0);
        assertEquals("7 Elm Road", profile.getAsJsonObject("addresses").get("PrimaryAddress").getAsString());
        // Shown again, the profile reads the saved address.
        assertEquals("7 Elm Road", ((EditText) show(new ProfileFragment()).findViewById(R.id.profileAddressText)).getText().toString());

        // With no number stored, submitting still sends the address.
        ContextHelper.clearUserNumber(Host.app());
        // The toast is reset so that the assertion below can only pass on a toast from this second
        // submit, because the earlier one had the same text.
        ShadowToast.reset();
        show(new ProfileFragment()).findViewById(R.id.profile_submit).performClick();
        settle();
        assertEquals("Successfully Updated the Profile.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j42AboutUsShows() throws Exception {
        View root = show(new AboutUsFragment());
        // innerText gathers the text of the whole view tree, so the heading can be found anywhere
        // inside the fragment.
        assertTrue(root.isShown());
        assertTrue(shadowOf(root).innerText().contains("About us"));
    }
}
