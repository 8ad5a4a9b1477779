/*
 * Drives MainActivity pages through its drawer. Each test gets a signed-in MainActivity from
 * SignedIn().start(host) and opens a page with performIdentifierAction on the NavigationView menu,
 * then settles. clicked() reads the intent a button starts straight after the click. That has to
 * happen before any settle, because settle drains component-less intents without starting them.
 * The last test swaps the active network in the shadow ConnectivityManager and broadcasts
 * CONNECTIVITY_ACTION, so the activity can react to going offline and back online.
 */
package io.jalrivik.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import io.jalrivik.basic.activity.AddressBookActivity;
import io.jalrivik.basic.activity.InCompletePaymentsActivity;
import io.jalrivik.basic.activity.MainActivity;
import io.jalrivik.basic.util.PaymentRetryHandlerHelper;
import io.jalrivik.basic.util.PaymentType;
import io.jalrivik.basic.util.helper.GroupOrderHelper;

@RunWith(RobolectricTestRunner.class)
public class MainScreenPagesTest {

    /** J35, SLIPS 8: the business's group ordering shows the drawer item; members, start (two needed), stop. */
    @Test
    public void groupOrderingAddStartStop() throws Exception {
        Host host = new Host();
        MainActivity main = new SignedIn().start(host);
        Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        assertTrue(drawer.findItem(R.id.nav_group_ordering).isVisible());
        // Flags 0 run the item's action as if it were picked in the drawer, and the settle after
        // it lets the page load.
        drawer.performIdentifierAction(R.id.nav_group_ordering, 0);
        host.settle();
        addMember(main, "Ann");
        // With one member, start refuses and toasts the empty-members caption; the second member
        // lets the group order start.
        main.findViewById(R.id.startGroupOrderButton).performClick();
        assertEquals(main.getString(R.string.group_ordering_screen_empty_members_view_caption), ShadowToast.getTextOfLatestToast());
        addMember(main, "Bob");
        main.findViewById(R.id.startGroupOrderButton).performClick();
        assertTrue(GroupOrderHelper.getGroupOrderInfo(main).isActive());
        assertEquals(2, GroupOrderHelper.getGroupOrderInfo(main).getMembers().size());

        // Starting the group order leads settle to start a new MainActivity, so the test goes on
        // with the instance it returns.
        MainActivity again = (MainActivity) host.settle();
        assertTrue(again != main);
        ((NavigationView) again.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_group_ordering, 0);
        host.settle();
        assertEquals(View.VISIBLE, again.findViewById(R.id.stopGroupOrderButton).getVisibility());
        again.findViewById(R.id.stopGroupOrderButton).performClick();
        // Stopping removes the group order info altogether, so the lookup gives null.
        assertNull(GroupOrderHelper.getGroupOrderInfo(again));
    }

    /** J36: the store's contact details from the server; the buttons dial, map, browse and mail. */
    @Test
    public void contactUsButtons() throws Exception {
        Host host = new Host();
        MainActivity main = new SignedIn().start(host);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_contact_us, 0);
        host.settle();
        assertEquals("+15550111", text(main, R.id.contactUsMobileNumberText));
        assertEquals("1 Market Street, Springfield, IL", text(main, R.id.contactUsAddressText));
        assertEquals("hello@jalrivik.test", text(main, R.id.contactUsEmailText));
        assertEquals("Springfield, IL", text(main, R.id.contactUsDeliverAreaText));
        // Each of these intents has no component, so it is read through clicked() right after the
        // click and never settled.
        assertEquals("tel:+15550111", clicked(main, R.id.callContactNumbers).getDataString());
        // The address goes into the maps URL as is, spaces and commas included.
        assertEquals("http://maps.google.co.in/maps?q=1 Market Street, Springfield, IL", clicked(main, R.id.getDirectionsButton).getDataString());
        assertEquals("http://127.0.0.1/", clicked(main, R.id.contactUsVisit).getDataString());
        Intent mail = clicked(main, R.id.contactUseEmail);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:hello@jalrivik.test", mail.getDataString());
        assertEquals("http://127.0.0.1/facebook", clicked(main, R.id.findUsFacebook).getDataString());

        // With no app to open the store's site, visit does nothing and the page stays.
        shadowOf(Host.app()).checkActivities(true);
        main.findViewById(R.id.contactUsVisit).performClick();
        assertFalse(main.isFinishing());
        assertEquals("http://127.0.0.1/", text(main, R.id.contactUsWebsiteText));
    }

    /** J37: account details, terms, address book, report an issue; the business's merchant page in the drawer. */
    @Test
    public void appSettingsAndMerchantPage() throws Exception {
        Host host = new Host();
        MainActivity main = new SignedIn().start(host);
        Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        drawer.performIdentifierAction(R.id.nav_app_settings, 0);
        host.settle();
        assertEquals("demo@jalrivik.test", text(main, R.id.emailAddress));
        assertEquals("+15550101", text(main, R.id.contactNumber));
        main.findViewById(R.id.termConditionsView).performClick();
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        // The terms dialog loads the terms URL into its WebView, which the shadow reports as the
        // last loaded URL.
        assertEquals("http://127.0.0.1/terms", shadowOf((WebView) terms.findViewById(R.id.urlWebView)).getLastLoadedUrl());
        terms.dismiss();
        main.findViewById(R.id.settingReportIssue).performClick();
        AlertDialog report = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(report.isShowing());
        // Sending the report closes its dialog.
        report.findViewById(R.id.sendIssueReport).performClick();
        assertFalse(report.isShowing());
        // Manage delivery address starts an explicit intent for AddressBookActivity.
        assertEquals(AddressBookActivity.class.getName(), clicked(main, R.id.manageDeliveryAddress).getComponent().getClassName());

        MenuItem story = null;
        // The loop keeps the last item titled "Our Story"; if no item has that title, story stays
        // null.
        for (int i = 0; i < drawer.size(); i++) {
            story = "Our Story".equals(String.valueOf(drawer.getItem(i).getTitle())) ? drawer.getItem(i) : story;
        }
        main.selectDrawerItem(story);
        host.settle();
        assertEquals("Our Story", main.getTitle().toString());
        // The merchant page sets the screen title and loads the page URL into the merchatView
        // WebView.
        assertEquals("http://127.0.0.1/pages/our-story", shadowOf((WebView) main.findViewById(R.id.merchatView)).getLastLoadedUrl());
    }

    /** J38: offline shows the banner; back online with an unfinished payment opens the incomplete payments. */
    @Test
    public void offlineBannerThenIncompletePayments() throws Exception {
        Host host = new Host();
        MainActivity main = new SignedIn().start(host);
        // Saves an unfinished APRIVA payment, trx-42 for 11.30, which the incomplete-payments
        // screen is expected to show once the device is back online.
        new PaymentRetryHandlerHelper().saveRetryItem(main, PaymentType.APRIVA, "trx-42", "11.30", "trx-42");
        ConnectivityManager connectivity = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original network info is kept so that it can be restored below.
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes the device look offline; the broadcast lets the app's
        // receivers react to that.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Host.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.settle(300, 5000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.networkErrorView).getVisibility());
        // While offline, no other activity is started and the main screen stays current.
        assertTrue(host.current() == main);

        shadowOf(connectivity).setActiveNetworkInfo(online);
        Host.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Back online, the default settle gives the app time to start InCompletePaymentsActivity
        // through host.start, which makes it current.
        host.settle();
        assertEquals(View.GONE, main.findViewById(R.id.networkErrorView).getVisibility());
        assertTrue(host.current() instanceof InCompletePaymentsActivity);
        assertEquals("trx-42", text(host.current(), R.id.transactionId));
        // The saved amount "11.30" is shown with a "$" prefix.
        assertEquals("$11.30", text(host.current(), R.id.amount));
    }

    private static void addMember(MainActivity main, String name) {
        ((EditText) main.findViewById(R.id.newMemberEditText)).setText(name);
        main.findViewById(R.id.addOrderGroupMemberButton).performClick();
    }

    /** Clicks the view and answers the intent it started. */
    private static Intent clicked(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // Gives null if the click started no activity.
        return shadowOf(Host.app()).getNextStartedActivity();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
