/*
 * Drives the app's cart and checkout screens end to end under Robolectric, against a local backend
 * whose store data, stock and purchases the tests edit and read back. Each test goes through
 * mainScreen (launcher, optional sign-in, first store), writes cart lines straight from JSON
 * through CartHelper, and then moves by clicking views, calling settle between steps and taking
 * the activity it returns as the current screen. Dialog views are looked up in the most recently
 * shown dialog, so each dialogView call depends on the click just before it. The expected money
 * figures follow from the prices in the JSON constants below.
 */
package io.jalrivik.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.location.Address;
import android.location.Geocoder;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TimePicker;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.jalrivik.basic.activity.AddressBookActivity;
import io.jalrivik.basic.activity.CheckoutActivity;
import io.jalrivik.basic.activity.CheckoutSuccessActivity;
import io.jalrivik.basic.activity.MainActivity;
import io.jalrivik.basic.activity.SignInActivity;
import io.jalrivik.basic.adapter.EditCartAddOnItem;
import io.jalrivik.basic.rest.domain.cache.ProductCache;
import io.jalrivik.basic.util.cache.RealmDbConfiguration;
import io.jalrivik.basic.util.helper.CheckoutSelectionDateFormat;
import io.jalrivik.basic.util.helper.CartHelper;
import io.jalrivik.basic.util.helper.dao.CartItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import backend.BackendServer;
import io.realm.Realm;

/** J22-J26: cart, checkout details, bill, delivery address, placing an order. */
@RunWith(RobolectricTestRunner.class)
public class CartCheckoutTest {

    /**
     * Template for a burger cart line: %d is the quantity and %s the add-on JSON, empty for none.
     * The variant costs 11.0; the price-change tests replace it with 10.0 so that the stored line
     * no longer matches the price checkout compares it with.
     */
    private static final String BURGER = "{'productId':'p-burger','productName':'Classic Burger','quantity':%d,"
            + "'variant':{'price':11.0,'label':'Size','typeName':'Double','typeSku':'burger-double'},'addons':[%s]}";
    /**
     * One add-on at 1.0 per unit, so BURGER at quantity 2 with it comes to 2 × (11 + 1) = 24.
     */
    private static final String CHEESE = "{'addonSku':'addon-cheese','label':'Extras','name':'Cheese','subTypeName':'[x1]','price':1.0}";
    /**
     * A redeemed reward line priced 0.0; the reset test expects it to stay in the cart and add
     * nothing to the total.
     */
    private static final String REWARD = "{'productId':'p-espresso','productName':'Espresso','quantity':1,'redeemedItem':true,"
            + "'variant':{'price':0.0,'label':'Size','typeName':'[base-keep]','typeSku':'espresso-base'},'addons':[]}";
    /**
     * A plain 3.5 line, used where checkout only needs a non-empty cart or a line whose price
     * stays unchanged.
     */
    private static final String LATTE = "{'productId':'p-latte','productName':'Latte','quantity':1,"
            + "'variant':{'price':3.5,'label':'Size','typeName':'Regular','typeSku':'latte-regular'},'addons':[]}";

    /**
     * JUnit makes a new test instance for each test, so each test gets its own Host.
     */
    private final Host host = new Host();
    /**
     * Reassigned after the backend is stopped in promoCodeWithoutAnAnswerCanBeAppliedAgain, so
     * later calls use what Host.backend() returns then.
     */
    private BackendServer backend;

    @Before
    public void seed() {
        // Tests change store-1's JSON and stock in place before opening checkout, so the backend
        // is reset before each one.
        backend = Host.backend();
        backend.reset();
    }

    /**
     * Uses the same two wait arguments for every step in this class.
     */
    private Activity settle() throws Exception {
        return host.settle(100, 20000);
    }

    /** Launcher, then sign in (or continue as a guest) and pick the first store: the main screen. */
    private Activity mainScreen(boolean signedIn) throws Exception {
        host.launch();
        // The first wait after the launch passes a longer first argument than settle(); the second
        // wait's result is taken as the starter screen.
        host.settle(800, 20000);
        Activity starter = settle();
        // Signed in: the starter's sign-in button opens the sign-in screen, which signIn fills and
        // submits. As a guest: the continue button is used instead.
        if (signedIn) {
            starter.findViewById(R.id.signInButton).performClick();
            signIn(settle());
        } else {
            starter.findViewById(R.id.continueButton).performClick();
        }
        // Opens the first store row; getChildAt(0) is null unless the store list has laid out at
        // least one row.
        RecyclerView stores = settle().findViewById(R.id.businessStoresList);
        stores.getChildAt(0).performClick();
        return settle();
    }

    private void signIn(Activity signInScreen) {
        // Checked first so that a different screen fails here, not later on a null view.
        assertTrue(signInScreen instanceof SignInActivity);
        ((TextView) signInScreen.findViewById(R.id.emailEditText)).setText("demo@jalrivik.test");
        ((TextView) signInScreen.findViewById(R.id.passwordEditText)).setText("demo1234");
        signInScreen.findViewById(R.id.registerSubmitBtn).performClick();
    }

    private void fillCart(String... lines) {
        // The lines are joined into one JSON array and read with Gson, whose fromJson(String)
        // accepts the single-quoted JSON in the constants.
        ArrayList<CartItem> items = new Gson().fromJson("[" + String.join(",", lines) + "]", new TypeToken<ArrayList<CartItem>>() {
        }.getType());
        // Writes the cart directly, without the product screens; the cart screen opened afterwards
        // reads these lines.
        CartHelper.updateListOfCartItems(Host.app(), items);
    }

    private Activity openCart(Activity main) throws Exception {
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Opens the cart through the drawer menu item, as a tap on it would.
        nav.getMenu().performIdentifierAction(R.id.nav_my_cart, 0);
        return settle();
    }

    /** Signed in, with the cart filled: the cart's checkout button opens CheckoutActivity. */
    private CheckoutActivity checkout(String... lines) throws Exception {
        // Checkout here always starts signed in, so the cart's checkout button leads straight on
        // instead of to sign-in.
        Activity main = mainScreen(true);
        fillCart(lines);
        openCart(main).findViewById(R.id.checkoutBtnArea).performClick();
        // The cast throws ClassCastException if settle returns anything else, for example when the
        // cart's prices don't match and the cart stays in front.
        return (CheckoutActivity) settle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View dialogView(int id) {
        // Reads from the dialog Robolectric recorded last, not from the activity, so it finds the
        // dialog opened by the previous click.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void cartEditsLinesAndChecksOutAfterSignIn() throws Exception {
        // A guest cart, so that checkout later has to go through sign-in.
        Activity main = mainScreen(false);
        fillCart(String.format(BURGER, 1, ""), String.format(BURGER, 2, CHEESE));
        Activity cart = openCart(main);
        ListView lines = cart.findViewById(R.id.cartItemList);
        assertEquals("$35.00", text(cart, R.id.cartTotalText));

        lines.getChildAt(1).findViewById(R.id.editCartItemButton).performClick();
        ListView addOns = (ListView) dialogView(R.id.editCartAddOnList);
        assertEquals("Extras - Cheese", ((EditCartAddOnItem) addOns.getAdapter().getItem(0)).getName());
        dialogView(R.id.editCartQuantityPlus).performClick();
        dialogView(R.id.editCartUpdateButton).performClick();
        settle();
        assertEquals("$47.00", text(cart, R.id.cartTotalText));

        lines.getChildAt(0).findViewById(R.id.removeCartItemButton).performClick();
        assertEquals("Classic Burger will be removed from your cart.", ((TextView) dialogView(R.id.removeItemMessage)).getText().toString());
        dialogView(R.id.removeItemButton).performClick();
        settle();
        assertEquals(1, lines.getAdapter().getCount());
        assertEquals("$36.00", text(cart, R.id.cartTotalText));

        // As a guest, checkout opens sign-in. After signing in, the cart comes back with its total
        // unchanged, and checkout then reaches CheckoutActivity.
        cart.findViewById(R.id.checkoutBtnArea).performClick();
        signIn(settle());
        Activity backInCart = settle();
        assertEquals("$36.00", text(backInCart, R.id.cartTotalText));
        backInCart.findViewById(R.id.checkoutBtnArea).performClick();
        assertTrue(settle() instanceof CheckoutActivity);
    }

    @Test
    public void repricedLinesAreListedBeforeCheckout() throws Exception {
        Activity main = mainScreen(true);
        // The burger is stored at 10.0 and the latte at its own price, so exactly one line is
        // listed as changed.
        fillCart(String.format(BURGER, 1, "").replace("11.0", "10.0"), LATTE);
        openCart(main).findViewById(R.id.checkoutBtnArea).performClick();
        settle();
        Dialog changed = ShadowDialog.getLatestDialog();
        RecyclerView listed = changed.findViewById(R.id.cartReorderItems);
        assertEquals(1, listed.getAdapter().getItemCount());
        // Removing a listed line asks with the same message as the cart does; after proceeding,
        // only the latte remains in the stored cart.
        listed.getChildAt(0).findViewById(R.id.selectToRemoveItem).performClick();
        assertEquals("Classic Burger will be removed from your cart.", ((TextView) dialogView(R.id.removeItemMessage)).getText().toString());
        dialogView(R.id.removeItemButton).performClick();
        changed.findViewById(R.id.proceedButton).performClick();
        assertTrue(settle() instanceof CheckoutActivity);
        assertEquals(1, CartHelper.getItems(Host.app()).size());
    }

    @Test
    public void aQuantityOfLinesIsComparedAtItsOwnPrices() throws Exception {
        Activity main = mainScreen(true);
        // At stored prices the line is 2 × (10 + 1) = 22; at 11.0 it is 2 × (11 + 1) = 24, which
        // are the two figures in the message.
        fillCart(String.format(BURGER, 2, CHEESE).replace("11.0", "10.0"), LATTE);
        Activity cart = openCart(main);
        cart.findViewById(R.id.checkoutBtnArea).performClick();
        settle();
        RecyclerView listed = (RecyclerView) dialogView(R.id.cartReorderItems);
        assertEquals("The price of Classic Burger went up from $22.00 to $24.00.",
                ((TextView) listed.getChildAt(0).findViewById(R.id.cartChangedMessage)).getText().toString());
        // Cancelling the changed-price dialog leaves the user in the cart, so the same cart
        // activity can try checkout again.
        dialogView(R.id.cancelButton).performClick();

        // Refilled at the unchanged 11.0 price without add-ons but under a different name; with
        // this cart, checkout goes straight to CheckoutActivity.
        fillCart(String.format(BURGER, 2, "").replace("Classic Burger", "Burger"));
        cart.findViewById(R.id.checkoutBtnArea).performClick();
        assertTrue(settle() instanceof CheckoutActivity);
    }

    @Test
    public void resetKeepsOnlyRewardLines() throws Exception {
        Activity main = mainScreen(false);
        // Latte 3.5 plus the 0.0 reward line.
        fillCart(LATTE, REWARD);
        Activity cart = openCart(main);
        // Reset is an options-menu item; its confirmation dialog reuses the removeItemButton id.
        shadowOf(cart).clickMenuItem(R.id.action_reset_cart);
        dialogView(R.id.removeItemButton).performClick();
        settle();
        ListView lines = cart.findViewById(R.id.cartItemList);
        // Both the adapter count and the laid-out child count must be 1, so the list view itself
        // was redrawn and not only its data; the reward line left adds 0.00 to the total.
        assertEquals(1, lines.getAdapter().getCount());
        assertEquals(1, lines.getChildCount());
        assertEquals("$0.00", text(cart, R.id.cartTotalText));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void checkoutDetailsForms() throws Exception {
        // Every day opens 09:00 to 17:00, so picks outside that window are refused.
        for (JsonElement day : backend.store("store-1").getAsJsonArray("openHours")) {
            day.getAsJsonObject().addProperty("from", "09:00");
            day.getAsJsonObject().addProperty("to", "17:00");
        }
        CheckoutActivity checkout = checkout(LATTE);
        // Filled in from the signed-in account.
        assertEquals("Demo", text(checkout, R.id.orderCollectorName));
        Dialog picker = openTimePicker(checkout);
        // Day 1 at 20:00 is after the 17:00 closing, so the not-available toast shows and the
        // picker stays open.
        chooseTime(picker, 1, 20, 0);
        assertEquals(checkout.getString(R.string.checkout_not_available_notification), ShadowToast.getTextOfLatestToast());
        // The last day of the date strip stands for a day of the next year (a pick late in December).
        RecyclerView dates = picker.findViewById(R.id.orderAvailableDates);
        // Reads the date adapter's private list by its field name; renaming that field makes this
        // throw NoSuchFieldException.
        Field days = dates.getAdapter().getClass().getDeclaredField("checkoutSelectionDateFormats");
        days.setAccessible(true);
        // Entry 6 is the seventh date in the strip; setting it to 4 January of next year checks
        // that a time picked on it keeps that year in the shown date.
        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        ((List<CheckoutSelectionDateFormat>) days.get(dates.getAdapter())).get(6).setCurrentDate(nextYear + "-01-04 10:00 AM");
        chooseTime(picker, 6, 12, 0);
        picker.findViewById(R.id.setOrderReadyTimeBtn).performClick();
        assertEquals(nextYear + "-01-04 12:00 PM", text(checkout, R.id.orderReadyTime));

        // Dine-in makes the area chooser available on the checkout screen.
        checkout.findViewById(R.id.collectionMethodDineIn).performClick();
        settle();
        checkout.findViewById(R.id.chooseDineInArea).performClick();
        ListView areas = (ListView) dialogView(R.id.dineInAreaList);
        // Picks the first area, passing the view at position 0 with id 0.
        areas.performItemClick(areas.getChildAt(0), 0, 0);
        RecyclerView seats = (RecyclerView) dialogView(R.id.dineInSizeSelectorView);
        // The seat list is looked up first, and a settle follows before its first row is clicked.
        settle();
        seats.getChildAt(0).findViewById(R.id.dineInMaximumSize).performClick();
        dialogView(R.id.selectDineArea).performClick();
        // Text built from the chosen area and seat size.
        assertEquals("Balcony for 1 People", text(checkout, R.id.chooseDineInArea));
    }

    @Test
    public void everydayHoursHoldOnEachDayOfTheWeek() throws Exception {
        JsonObject store = backend.store("store-1");
        // Replaces the per-day entries with one EVERYDAY entry, which must also match the weekday
        // picked.
        store.add("openHours", new Gson().fromJson("[{'dayOfWeek':'EVERYDAY','from':'09:00','to':'17:00'}]", JsonElement.class));
        // Adds the same JsonElement as the delivery hours, so pickup and delivery are checked
        // against the one entry.
        store.getAsJsonObject("deliverySettings").add("deliveryHours", store.get("openHours"));
        CheckoutActivity checkout = checkout(LATTE);
        pickTime(checkout, 1, 12, 0);
        assertTrue(text(checkout, R.id.orderReadyTime).endsWith("12:00 PM"));

        // The delivery hours are checked separately from the pickup hours, so a time is picked
        // again after switching to delivery.
        checkout.findViewById(R.id.collectionMethodDelivery).performClick();
        settle();
        pickTime(checkout, 1, 12, 0);
        assertTrue(text(checkout, R.id.orderReadyTime).endsWith("12:00 PM"));
    }

    @Test
    public void equalOpeningAndClosingTimesAreOpenAllDay() throws Exception {
        // Opening and closing at the same time is expected to mean open all day.
        for (JsonElement day : backend.store("store-1").getAsJsonArray("openHours")) {
            day.getAsJsonObject().addProperty("from", "09:00");
            day.getAsJsonObject().addProperty("to", "09:00");
        }
        CheckoutActivity checkout = checkout(LATTE);
        // 9:30 AM lies after a 09:00 closing time, so it is accepted only if equal times are read
        // as open all day.
        pickTime(checkout, 1, 9, 30);
        assertTrue(text(checkout, R.id.orderReadyTime).endsWith(" 9:30 AM"));
    }

    @Test
    public void dayNamesMatchTheHoursWhateverTheDeviceLanguage() throws Exception {
        CheckoutActivity checkout = checkout(LATTE);
        // The device's language, as when the app's process comes back in checkout without the
        // starter, which sets English.
        Locale.setDefault(Locale.GERMANY);
        try {
            Dialog picker = openTimePicker(checkout);
            RecyclerView dates = picker.findViewById(R.id.orderAvailableDates);
            // Tapping day 1 and then day 0 runs day 0's selection again; its preparation-time note
            // must then show.
            dates.getChildAt(1).performClick();
            dates.getChildAt(0).performClick();
            assertEquals(View.VISIBLE, picker.findViewById(R.id.preparationTimeNote).getVisibility());
            chooseTime(picker, 1, 12, 0);
            picker.findViewById(R.id.setOrderReadyTimeBtn).performClick();
            assertTrue(text(checkout, R.id.orderReadyTime).endsWith("12:00 PM"));
        } finally {
            // Restored in finally, so a failure here doesn't leave German as the default for other
            // tests.
            Locale.setDefault(Locale.ENGLISH);
        }
    }

    @Test
    public void billQuotesTaxServicePromoAndTip() throws Exception {
        // Subtotal 2 × (11 + 1) = 24. Tax 1.92 is 8% of it and the service charge 1.20 is 5%: 24 +
        // 1.92 + 1.20 = 27.12.
        CheckoutActivity checkout = checkout(String.format(BURGER, 2, CHEESE));
        assertEquals("$24.00", text(checkout, R.id.orderSubTotal));
        assertEquals("+ $1.92", text(checkout, R.id.taxAmount));
        assertEquals("+ $1.20", text(checkout, R.id.serviceChargeAmount));
        assertEquals("$27.12", text(checkout, R.id.grandTotalAmount));

        // Pairs each rejected code with the name of the string resource its error dialog must
        // show.
        String[][] rejected = {{"NOPE", "checkout_promo_code_invalid_code_error"}, {"USED5", "checkout_promo_code_already_used_error"},
                {"OLD20", "checkout_promo_code_expired_error"}};
        for (String[] code : rejected) {
            ((TextView) checkout.findViewById(R.id.promoCode)).setText(code[0]);
            checkout.findViewById(R.id.applyPromoCode).performClick();
            settle();
            // Looked up by name at run time; an unknown name gives 0, and getString(0) then throws
            // Resources.NotFoundException.
            int message = checkout.getResources().getIdentifier(code[1], "string", checkout.getPackageName());
            assertEquals(checkout.getString(message), ((TextView) dialogView(R.id.errorMessage)).getText().toString());
        }
        ((TextView) checkout.findViewById(R.id.promoCode)).setText("welcome10");
        checkout.findViewById(R.id.applyPromoCode).performClick();
        settle();
        // The discount is 10% of 24, 2.40. The new total fits tax and service on the discounted
        // 21.60: 21.60 + 1.73 + 1.08 = 24.41.
        assertEquals("- $2.40", text(checkout, R.id.promoDiscountAmount));
        assertEquals("$24.41", text(checkout, R.id.grandTotalAmount));

        checkout.findViewById(R.id.addTipAmountBtn).performClick();
        RecyclerView presets = (RecyclerView) dialogView(R.id.predefinedTipAmountRecyclerView);
        settle();
        // The preset at position 1 gives 2.40, 10% of the 24 subtotal: 24.41 + 2.40 = 26.81.
        presets.getChildAt(1).performClick();
        dialogView(R.id.confirmButton).performClick();
        settle();
        assertEquals("$2.40", text(checkout, R.id.tipAmountTxt));
        assertEquals("$26.81", text(checkout, R.id.grandTotalAmount));

        // 15% picked, the dialog closed unconfirmed; reopened and confirmed as shown: still 10%.
        checkout.findViewById(R.id.changeTipAmountBtn).performClick();
        presets = (RecyclerView) dialogView(R.id.predefinedTipAmountRecyclerView);
        settle();
        presets.getChildAt(2).performClick();
        // Closing without confirming must discard the 15% pick, so reopening shows and confirms
        // the earlier 10%.
        dialogView(R.id.closeDialogBtn).performClick();
        checkout.findViewById(R.id.changeTipAmountBtn).performClick();
        dialogView(R.id.confirmButton).performClick();
        settle();
        assertEquals("$2.40", text(checkout, R.id.tipAmountTxt));
    }

    /** J24: a promo code that gets no answer shows the default error and gives the apply button back. */
    @Test
    public void promoCodeWithoutAnAnswerCanBeAppliedAgain() throws Exception {
        CheckoutActivity checkout = checkout(String.format(BURGER, 1, ""));
        ((TextView) checkout.findViewById(R.id.promoCode)).setText("welcome10");
        // With the backend stopped, the promo request gets no answer. The finally block sets the
        // field again even if the click or settle throws.
        backend.stop();
        try {
            checkout.findViewById(R.id.applyPromoCode).performClick();
            settle();
        } finally {
            backend = Host.backend();
        }
        assertEquals(checkout.getString(R.string.checkout_promo_code_default_error), ((TextView) dialogView(R.id.errorMessage)).getText().toString());
        // The apply button must be visible again so that the code can be retried.
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.applyPromoCode).getVisibility());
    }

    @Test
    public void deliveryAddressFromPostalCodeIsBilledAndSaved() throws Exception {
        CheckoutActivity checkout = checkout(LATTE);
        checkout.findViewById(R.id.collectionMethodDelivery).performClick();
        settle();
        // The ready time is picked before the address, for the delivery hours.
        pickTime(checkout, 1, 12, 0);
        checkout.findViewById(R.id.deliveryAddressText).performClick();
        ((TextView) dialogView(R.id.deliveryLineOne)).setText("5 Elm Street");
        ((TextView) dialogView(R.id.deliveryZipCode)).setText("62701");
        // The postal-code lookup must fill in the city and state fields of the address dialog.
        dialogView(R.id.findZipCodeBtn).performClick();
        settle();
        assertEquals("Springfield", ((TextView) dialogView(R.id.deliveryCity)).getText().toString());
        assertEquals("Illinois", ((TextView) dialogView(R.id.deliveryState)).getText().toString());
        dialogView(R.id.confirmDeliveryAddressBtn).performClick();
        settle();
        assertEquals("+ $3.50", text(checkout, R.id.deliveryChargeAmount));
        // The total is read from the screen rather than computed, so the receipt is checked
        // against exactly what was billed.
        String billed = text(checkout, R.id.grandTotalAmount);

        Activity success = payOnCollection(checkout);
        assertTrue(text(success, R.id.totalAmountText).contains(billed));
        // The address book is opened directly; exactly one saved address shows that the confirmed
        // delivery address was stored with the order.
        host.start(new Intent(Host.app(), AddressBookActivity.class));
        ListView saved = settle().findViewById(R.id.addressBookList);
        assertEquals(1, saved.getAdapter().getCount());
    }

    @Test
    @Config(shadows = OneLineGeocoder.class)
    public void worldwideDeliveryFromCurrentLocationIsQuoted() throws Exception {
        // A worldwide range makes delivery charges come from a list of quotations to choose from.
        backend.store("store-1").getAsJsonObject("deliverySettings").addProperty("deliverySupportRange", "WORLD_WIDE");
        CheckoutActivity checkout = checkout(LATTE);
        checkout.findViewById(R.id.collectionMethodDelivery).performClick();
        settle();
        checkout.findViewById(R.id.deliveryAddressText).performClick();
        dialogView(R.id.currentLocationBtn).performClick();
        settle();
        // After the current-location lookup, no location listener may stay registered with the
        // LocationManager.
        assertTrue(shadowOf((LocationManager) checkout.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
        assertEquals("Springfield", ((TextView) dialogView(R.id.deliveryCity)).getText().toString());
        dialogView(R.id.confirmDeliveryAddressBtn).performClick();
        settle();
        ListView quotations = (ListView) dialogView(R.id.deliveryQuotationList);
        // Picking the first quotation sets both the charge text and the amount.
        quotations.performItemClick(quotations.getChildAt(0), 0, 0);
        settle();
        assertEquals("Springfield delivery $3.50", text(checkout, R.id.deliveryChargeText));
        assertEquals("+ $3.50", text(checkout, R.id.deliveryChargeAmount));
    }

    /** The device's geocoder, finding a one-line address for the current location. */
    @Implements(Geocoder.class)
    public static class OneLineGeocoder {
        /**
         * Stands in for Geocoder.getFromLocation in tests that name this shadow: it ignores the
         * coordinates and maxResults and returns one fixed address.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "5 Elm Street, Springfield, IL 62701");
            address.setFeatureName("5 Elm Street");
            address.setLocality("Springfield");
            address.setAdminArea("Illinois");
            address.setPostalCode("62701");
            return Collections.singletonList(address);
        }
    }

    @Test
    public void placeOrderPaidOnCollection() throws Exception {
        // The same cart as the bill test, so the receipt total must be the same 27.12.
        CheckoutActivity checkout = checkout(String.format(BURGER, 2, CHEESE));
        pickTime(checkout, 1, 12, 0);
        ((TextView) checkout.findViewById(R.id.additionalComments)).setText("No onions please");
        Activity success = payOnCollection(checkout);
        assertTrue(success instanceof CheckoutSuccessActivity);
        String trx = success.getIntent().getStringExtra("ORDER_TRX_ID_INTENT");
        // Needs a transaction id of at least 8 characters, or substring throws; the receipt shows
        // its first 8 after #.
        assertTrue(text(success, R.id.receiptIdText).contains("#" + trx.substring(0, 8)));
        assertTrue(text(success, R.id.totalAmountText).contains("$27.12"));
        assertTrue(((ImageView) success.findViewById(R.id.orderQRCode)).getDrawable() != null);
        // Fetches the stored order from the backend to check its payment method, status and
        // comments.
        JsonObject purchase = backend.purchase(trx);
        assertEquals("CASH_ON_COLLECT", purchase.get("paymentMethod").getAsString());
        assertEquals("PENDING", purchase.get("purchaseStatus").getAsString());
        assertEquals("No onions please", purchase.getAsJsonObject("deliveryInfo").get("additionalComments").getAsString());
        // A placed order empties the stored cart.
        assertTrue(CartHelper.getItems(success).isEmpty());

        // Back leaves the receipt for the main screen.
        success.onBackPressed();
        // Pressing back finishes the receipt, and the next screen must be MainActivity.
        assertTrue(success.isFinishing());
        assertTrue(settle() instanceof MainActivity);
    }

    @Test
    public void outOfStockLinesLeaveTheCart() throws Exception {
        // Of the two lines ordered, only the latte may reach the stored purchase.
        JsonObject purchase = orderWithTheDoubleBurgerOutOfStock(false);
        assertEquals(1, purchase.getAsJsonArray("purchaseEntries").size());
        assertEquals("p-latte", purchase.getAsJsonArray("purchaseEntries").get(0).getAsJsonObject().get("productId").getAsString());
    }

    @Test
    public void outOfStockLineNoLongerCachedLeavesTheCart() throws Exception {
        // The same outcome when the burger's cached product rows were deleted before ordering.
        assertEquals(1, orderWithTheDoubleBurgerOutOfStock(true).getAsJsonArray("purchaseEntries").size());
    }

    /** A burger and a latte ordered paid on collection while one double burger is left; answers the purchase. */
    private JsonObject orderWithTheDoubleBurgerOutOfStock(boolean burgerGoneFromTheCache) throws Exception {
        // Two double burgers plus a latte, paid on collection.
        CheckoutActivity checkout = checkout(String.format(BURGER, 2, CHEESE), LATTE);
        pickTime(checkout, 1, 12, 0);
        if (burgerGoneFromTheCache) {
            // Deleting inside a transaction removes every cached ProductCache row for the burger,
            // so the out-of-stock check has no cached product to work from.
            Realm realm = RealmDbConfiguration.getRealm(checkout);
            realm.beginTransaction();
            realm.where(ProductCache.class).equalTo("productId", "p-burger").findAll().deleteAllFromRealm();
            realm.commitTransaction();
        }
        // Only one double burger against two ordered, so the burger line can't be filled and is
        // listed.
        backend.setStock("p-burger", "burger-double", 1);
        checkout.findViewById(R.id.confirmCheckoutButton).performClick();
        dialogView(R.id.payOnCollectionButton).performClick();
        settle();
        // Exactly one line, the burger, is listed before proceeding.
        assertEquals(1, ((RecyclerView) dialogView(R.id.cartReorderItems)).getAdapter().getItemCount());
        dialogView(R.id.proceedButton).performClick();
        Activity success = settle();
        // The purchase is looked up by the transaction id passed to the success screen.
        return backend.purchase(success.getIntent().getStringExtra("ORDER_TRX_ID_INTENT"));
    }

    private void pickTime(Activity checkout, int day, int hour, int minute) throws Exception {
        Dialog picker = openTimePicker(checkout);
        chooseTime(picker, day, hour, minute);
        // Confirms the chosen date and time on the checkout screen.
        picker.findViewById(R.id.setOrderReadyTimeBtn).performClick();
    }

    private Dialog openTimePicker(Activity checkout) throws Exception {
        // Tapping the ready-time field opens the picker dialog, which is then the latest dialog.
        checkout.findViewById(R.id.orderReadyTime).performClick();
        settle();
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a day of the picker's date strip, then sets and confirms a custom time. */
    private void chooseTime(Dialog picker, int day, int hour, int minute) {
        ((RecyclerView) picker.findViewById(R.id.orderAvailableDates)).getChildAt(day).performClick();
        picker.findViewById(R.id.customTimeBtn).performClick();
        // The custom-time controls live in a second dialog, so they are read through dialogView,
        // while the date strip came from picker. day is a child position in the laid-out strip,
        // not a date.
        TimePicker time = (TimePicker) dialogView(R.id.customTimePicker);
        // TimePicker takes 0 to 23 hours, so 20 means 8 PM and 12 means noon.
        time.setHour(hour);
        time.setMinute(minute);
        // Confirms only the custom time; the caller must still press setOrderReadyTimeBtn.
        dialogView(R.id.customTimeConfirm).performClick();
    }

    private Activity payOnCollection(Activity checkout) throws Exception {
        // Confirming checkout opens the payment-choice dialog; paying on collection places the
        // order.
        checkout.findViewById(R.id.confirmCheckoutButton).performClick();
        dialogView(R.id.payOnCollectionButton).performClick();
        return settle();
    }
}
