/*
 * Tests how the starter screen starts up and the ways it leads into the app. It waits for a push
 * token and loads the business, and shows an error with a retry button when the server is
 * unreachable. It offers guest access or an automatic anonymous account, and the main screen's
 * drawer signs the user out. Each test changes server state before s.launch where it needs to,
 * then checks visible views through Screens and stored session values through ContextHelper.
 */
package io.jalrivik.basic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.jalrivik.basic.Host;
import io.jalrivik.basic.R;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.helper.BusinessHelper;
import io.jalrivik.basic.util.helper.CartHelper;

/** J1 start, J3 automatic account, J5 guest, J13 sign-out. */
@RunWith(RobolectricTestRunner.class)
public class StarterActivityTest {

    private final Screens s = new Screens();

    /**
     * Runs Host.backend() after each test, the same call the retry test uses to bring the server
     * back, so a stopped server does not carry into the next test.
     */
    @After
    public void serverUp() {
        Host.backend();
    }

    @Test
    public void launcherWaitsForThePushTokenLoadsTheBusinessAndOffersTheButtons() throws Exception {
        Activity starter = s.launch();

        assertTrue(starter instanceof StarterActivity);
        assertFalse(ContextHelper.getGcmToken(starter).isEmpty());
        assertEquals("Jalrivik Demo Kitchen", BusinessHelper.getBusinessInfo(starter).getBusinessName());
        // With store-2 still present the business is flagged multi-store; tests that need a single
        // store remove store-2 before launching.
        assertTrue(ContextHelper.isMultiStoreBusiness(starter));
        assertFalse(s.shown(R.id.businessLoadingView));
        assertTrue(s.shown(R.id.signInButtonArea) && s.shown(R.id.signUpButton) && s.shown(R.id.continueButton));
        assertTrue(s.shown(R.id.facebookLoginBtn) && s.shown(R.id.googleSignIn));
    }

    @Test
    public void serverDownShowsTheErrorAndRetryLoadsOnceItIsBack() throws Exception {
        // Stopped before launch so that the very first business load fails and the error text
        // appears in the loading view.
        s.server.stop();
        Activity starter = s.launch();
        assertEquals(starter.getString(R.string.standalone_starter_screen_error_500), s.text(R.id.loadingViewText));
        assertTrue(s.shown(R.id.starterScreenRetryBtn));
        assertFalse(s.shown(R.id.buttonSet));

        Host.backend();
        // Once the server is back, a retry replaces the retry button with the button set.
        s.click(R.id.starterScreenRetryBtn);
        assertTrue(s.shown(R.id.buttonSet));
        assertFalse(s.shown(R.id.starterScreenRetryBtn));
    }

    @Test
    public void automaticAccountsTurnSignUpIntoContinueWhichCreatesOne() throws Exception {
        // The flag is set on the server's store record before launch, so the starter reads it
        // during its first load.
        s.server.store("jalrivik-demo").addProperty("autoConsumerAccountCreationEnabled", true);
        Activity starter = s.launch();
        // In this mode the sign-in area and the guest button are hidden, and signUpButton is
        // relabelled with the continue text.
        assertFalse(s.shown(R.id.signInButtonArea) || s.shown(R.id.continueButton));
        assertTrue(s.shown(R.id.termView));
        assertEquals(starter.getString(R.string.standalone_starter_screen_continue_btn_text), s.text(R.id.signUpButton));

        Activity main = s.click(R.id.signUpButton);
        assertTrue(main instanceof MainActivity);
        String user = ContextHelper.getUserAccountDetails(main).getUsername();
        // The account created by the click is marked anonymous on the server, yet it still
        // receives a user token.
        assertTrue(s.server.account(user).get("anonymous").getAsBoolean());
        assertFalse(ContextHelper.getUserToken(main).isEmpty());
    }

    @Test
    public void guestGoesToTheMainScreenOfASingleStoreBusiness() throws Exception {
        s.server.removeStore("store-2");
        s.launch();
        Activity main = s.click(R.id.continueButton);
        assertTrue(main instanceof MainActivity);
        // A guest of a single-store business gets store-1 as its preferred store and keeps an
        // empty user token.
        assertEquals("store-1", ContextHelper.getBusinessPreferredStore(main));
        assertEquals("", ContextHelper.getUserToken(main));
    }

    @Test
    public void signedInUserStartsOnTheMainScreenAndSignsOutFromTheDrawer() throws Exception {
        s.server.removeStore("store-2");
        s.launch();
        s.signIn("demo@jalrivik.test", "demo1234");
        // The second launch finds the stored token and goes straight to the main screen.
        Activity main = s.launch();
        assertTrue(main instanceof MainActivity);
        // A cart line is added so the sign-out check can prove that the cart is emptied.
        Screens.putLatteInCart(main);

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_sign_out, 0);
        // Sign-out leaves the token "", no account details, an empty cart, and the starter showing
        // its buttons again.
        Activity starter = s.host.settle(1000, 20000);
        assertTrue(starter instanceof StarterActivity);
        assertEquals("", ContextHelper.getUserToken(starter));
        assertNull(ContextHelper.getUserAccountDetails(starter));
        assertEquals(0, CartHelper.getItems(starter).size());
        assertTrue(s.shown(R.id.buttonSet));
    }
}
