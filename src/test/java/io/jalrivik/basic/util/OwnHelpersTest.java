/*
 * Checks three pieces of app state kept in storage. The first is the session token, account and
 * cart that sign-in writes and sign-out clears. The second is the list of payment retry entries
 * the payment tasks keep, and the third is the push-token registration that a token refresh sets
 * off. Each test acts through the same static helpers and services the app uses, then reads the
 * stored values back.
 */
package io.jalrivik.basic.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;

import io.jalrivik.basic.Host;
import io.jalrivik.basic.fcm.JalrivikInstanceIDListenerService;
import io.jalrivik.basic.rest.domain.SessionAccount;
import io.jalrivik.basic.util.helper.CartHelper;
import io.jalrivik.basic.util.helper.dao.CartItem;
import io.jalrivik.basic.util.helper.dao.CartItemVariant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** ContextHelper's session and payment-retry rules, and the push registration hand-over. */
@RunWith(RobolectricTestRunner.class)
public class OwnHelpersTest {

    /** Sign-in stores token and account; sign-out (MainActivity.signOut's calls) leaves token "" and no account or cart. */
    @Test
    public void signOutClearsTheSession() {
        Context context = Host.app();
        // The test starts with no token saved, and getUserToken then gives "" rather than null.
        assertEquals("", ContextHelper.getUserToken(context));
        ContextHelper.saveUserToken(context, "token-1");
        ContextHelper.saveUserAccountDetails(context, new Gson().fromJson(
                "{username:'demo@jalrivik.test',firstName:'Demo',msisdnVerified:true}", SessionAccount.class));
        CartItem item = new CartItem();
        item.setProductId("p-latte");
        item.setQuantity(1);
        item.setVariant(new CartItemVariant());
        item.setAddons(new ArrayList<>());
        CartHelper.addItem(context, item);
        assertEquals("token-1", ContextHelper.getUserToken(context));
        assertEquals("Demo", ContextHelper.getUserAccountDetails(context).getFirstName());

        // These four calls repeat sign-out: the token goes back to "" to match the empty starting
        // state, and the account is saved as null so the getter below returns null.
        ContextHelper.saveUserToken(context, "");
        CartHelper.resetCart(context);
        ContextHelper.saveUserAccountDetails(context, null);
        ContextHelper.clearPayPalEmail(context);

        assertEquals("", ContextHelper.getUserToken(context));
        assertNull(ContextHelper.getUserAccountDetails(context));
        assertTrue(CartHelper.getItems(context).isEmpty());
    }

    /** Retry entries as the payment tasks keep them: one saved per payment, removed by type + transaction, cleared. */
    @Test
    public void retryPaymentsAreAddedRemovedByKeyAndCleared() {
        // The retry helpers are given a real activity here, built and set up by Robolectric.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PaymentRetryHandlerHelper retry = new PaymentRetryHandlerHelper();
        // saveRetryItem builds the entry itself and stores the amount and request id in its
        // additional details, which are read back below.
        retry.saveRetryItem(activity, PaymentType.APRIVA, "trx-1", "12.50", "req-1");
        PaymentRetryItem other = new PaymentRetryItem();
        // The type field holds the type name joined to the transaction id, "NMI" + "trx-2" =
        // "NMItrx-2", the form removal matches on.
        other.setPaymentType(PaymentType.NMI.name() + "trx-2");
        ContextHelper.addItemToRetryPayments(activity, other);

        List<PaymentRetryItem> items = ContextHelper.getRetryablePaymentTypes(activity);
        assertEquals(2, items.size());
        // Entries come back in the order they were added, so the saved APRIVA entry is first.
        assertEquals("12.50", items.get(0).getPaymentRetryAdditionalDetails().getAmount());

        // Removal takes the transaction id and type separately and drops only the APRIVA trx-1
        // entry, leaving the NMI one.
        retry.removeExsistingRetryPayment(activity, "trx-1", PaymentType.APRIVA);
        items = ContextHelper.getRetryablePaymentTypes(activity);
        assertEquals(1, items.size());
        assertEquals("NMItrx-2", items.get(0).getPaymentType());

        ContextHelper.clearRetryPaymentItems(activity);
        assertTrue(ContextHelper.getRetryablePaymentTypes(activity).isEmpty());
    }

    /** A token refresh starts RegistrationIntentService, which stores the token, sets sentTokenToServer and broadcasts registrationComplete. */
    @Test
    public void tokenRefreshEndsInRegistrationComplete() throws Exception {
        final List<String> received = new ArrayList<>();
        // Registered before the refresh so the broadcast cannot be missed; the filter admits only
        // registrationComplete.
        LocalBroadcastManager.getInstance(Host.app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter("registrationComplete"));

        // Calling onTokenRefresh on a created service starts the registration work, and settle
        // lets that work run before the assertions.
        Robolectric.buildService(JalrivikInstanceIDListenerService.class).create().get().onTokenRefresh();
        new Host().settle(100, 5000);

        // Exactly one registrationComplete broadcast arrives.
        assertEquals("[registrationComplete]", received.toString());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(Host.app()).getBoolean("sentTokenToServer", false));
        assertFalse(ContextHelper.getGcmToken(Host.app()).isEmpty());
    }
}
