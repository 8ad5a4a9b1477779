/*
 * Drives the starter screen's Facebook and Google sign-in buttons under Robolectric. Each
 * provider's answer is faked by handing a result intent straight back to the activity that started
 * the login, after which the test waits for the app to settle on its next screen. The facebook and
 * google helpers do the click-and-reply sequence and return whatever activity is current once the
 * host settles. The tests then check which screen appeared, whether a user token was stored, and
 * what the server's account record holds. Each test calls s.launch before a helper, because the
 * helpers take the starter from s.host.current().
 */
package io.jalrivik.basic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import io.jalrivik.basic.R;
import io.jalrivik.basic.util.ContextHelper;

/** J8 Facebook sign-in, J9 Google sign-in, J10 completing the social profile. */
@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own Screens
     * object.
     */
    private final Screens s = new Screens();

    /** The Facebook button, then the login result as the host hands it back to the starter. */
    private Activity facebook(String token) throws Exception {
        // Captured before the click, since the click can move the host to another screen while the
        // result must reach the activity that asked for it.
        Activity starter = s.host.current();
        s.click(R.id.facebookLoginBtn);
        Intent result = new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, token).putExtra(LoginManager.EXTRA_USER_ID, "fb-1");
        // The Facebook reply goes in through onActivityResult with the login manager's request
        // code, so unlike the Google path no started intent is looked up.
        shadowOf(starter).callOnActivityResult(LoginManager.LOGIN_REQUEST_CODE, Activity.RESULT_OK, result);
        // Returns the activity the host is showing once the asynchronous sign-in work has
        // finished.
        return s.host.settle(600, 20000);
    }

    /** The Google button: the sign-in screen asked for, and its result delivered back. */
    private Activity google() throws Exception {
        return google("ann@gmail.test", "g-token-1");
    }

    /**
     * The overload lets a test choose the address and pass a null access token; the Google id and
     * display name stay fixed.
     */
    private Activity google(String email, String accessToken) throws Exception {
        Activity starter = s.host.current();
        s.click(R.id.googleSignIn);
        // The click must have started an activity for a result; that recorded request is answered
        // below.
        ShadowActivity.IntentForResult asked = shadowOf(starter).getNextStartedActivityForResult();
        assertEquals(1991, asked.requestCode);
        Intent account = new Intent().putExtra(GoogleSignIn.EXTRA_EMAIL, email).putExtra(GoogleSignIn.EXTRA_ID, "g-1")
                .putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Ann").putExtra(GoogleSignIn.EXTRA_ACCESS_TOKEN, accessToken);
        // receiveResult matches the reply to the recorded intent, so the app sees the same request
        // code it used when starting the sign-in.
        shadowOf(starter).receiveResult(asked.intent, Activity.RESULT_OK, account);
        return s.host.settle(600, 20000);
    }

    @Test
    public void facebookSignInOfANewAccountAsksForItsEmailAndMobile() throws Exception {
        s.launch();
        Activity update = facebook("fb-token-1");
        assertTrue(update instanceof SocialUserUpdateActivity);
        // A new Facebook account reaches the profile screen with an OAuth token in its intent but
        // no stored user token, so the session only begins once email and mobile are saved.
        assertFalse(update.getIntent().getStringExtra("SOCIAL_OAUTH_USER_TOKEN_INTENT").isEmpty());
        assertEquals("", ContextHelper.getUserToken(update));
        // The profile screen's body text carries the business name loaded at launch.
        assertTrue(s.text(R.id.contentBody).contains("Jalrivik Demo Kitchen"));
    }

    @Test
    public void googleSignInOfACompleteAccountOpensTheMainScreen() throws Exception {
        s.server.removeStore("store-2");
        s.launch();
        // The first Google sign-in creates an account that lacks email and mobile, so it stops on
        // the profile screen.
        Activity update = google();
        assertTrue(update instanceof SocialUserUpdateActivity);
        // The server record is found by the username the app stored, then edited directly so the
        // next sign-in finds a complete account.
        JsonObject account = s.server.account(ContextHelper.getUserAccountDetails(update).getUsername());
        account.addProperty("email", "ann@gmail.test");
        account.addProperty("msisdn", "+15550166");

        // Relaunching returns to the starter so the same Google identity can sign in a second
        // time.
        s.launch();
        Activity main = google();
        assertTrue(main instanceof MainActivity);
        assertFalse(ContextHelper.getUserToken(main).isEmpty());
    }

    @Test
    public void googleSignInWithoutAnAccessTokenGivesTheButtonsBack() throws Exception {
        s.launch();
        // With a null access token the app stays on the starter, shows the internal error toast,
        // restores the button set and hides the social loading view.
        Activity starter = google("bea@gmail.test", null);
        assertTrue(starter instanceof StarterActivity);
        assertEquals(starter.getString(R.string.internal_error), Screens.toast());
        assertTrue(s.shown(R.id.buttonSet));
        assertFalse(s.shown(R.id.socialLoadingView));
    }

    @Test
    public void socialProfileRefusesATakenMobileAndSavesAFreeOne() throws Exception {
        s.server.removeStore("store-2");
        s.launch();
        Activity update = facebook("fb-token-2");
        s.type(R.id.oauthUserEmail, "fred@jalrivik.test");
        s.type(R.id.oauthUserMsisdn, "+15550101");
        s.click(R.id.updateOauthUser);
        // "+15550101" already belongs to another account, so the save is refused with that toast
        // and no user token is stored.
        assertEquals("This mobile number is used by another account", Screens.toast());
        assertEquals("", ContextHelper.getUserToken(update));

        // Only the mobile field is retyped; the email typed earlier is still in the form.
        s.type(R.id.oauthUserMsisdn, "+15550155");
        Activity main = s.click(R.id.updateOauthUser);
        assertTrue(main instanceof MainActivity);
        assertFalse(ContextHelper.getUserToken(main).isEmpty());
        // Here the server account is looked up by the saved mobile number, whereas the Google test
        // above looks it up by username.
        assertEquals("fred@jalrivik.test", s.server.account("+15550155").get("email").getAsString());
    }
}
