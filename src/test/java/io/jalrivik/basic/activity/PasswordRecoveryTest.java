/*
 * Covers the forgot-password form and the account recovery link. The first test reaches the form
 * from the welcome screen's sign-in button: an unknown address keeps the same form open with a
 * toast, and a known one opens the success screen and leaves a recovery code on the server. The
 * second test builds the e-mailed link from that code, lets the package manager choose the
 * activity registered for it, and sets a new password there.
 */
package io.jalrivik.basic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.jalrivik.basic.Host;
import io.jalrivik.basic.R;
import io.jalrivik.basic.util.ContextHelper;

/** J6 forgot password and J7 recovering the account from the e-mailed link. */
@RunWith(RobolectricTestRunner.class)
public class PasswordRecoveryTest {

    private final Screens s = new Screens();

    /**
     * Fills the e-mail field of the form in front, submits it, and returns whichever activity is
     * in front once Screens.click has settled.
     */
    private Activity forgot(String email) throws Exception {
        s.type(R.id.forgotPasswordEmail, email);
        return s.click(R.id.resetPasswordSubmitBtn);
    }

    @Test
    public void forgotPasswordSendsTheLinkToAKnownAddressAndResendsIt() throws Exception {
        s.launch();
        s.click(R.id.signInButton);
        Activity form = s.click(R.id.forgotPasswordBtn);
        assertTrue(form instanceof ForgotPasswordActivity);
        // The very same instance comes back, so an unknown address does not navigate.
        assertTrue(forgot("nobody@jalrivik.test") == form);
        assertEquals(form.getString(R.string.forgot_password_not_found_email_address), Screens.toast());

        Activity sent = forgot("demo@jalrivik.test");
        assertTrue(sent instanceof ForgotPasswordSuccessActivity);
        assertTrue(s.text(R.id.email_template_success_part).contains("demo@jalrivik.test"));
        String code = s.server.recoveryCode("demo@jalrivik.test");
        assertNotNull(code);

        s.click(R.id.resend_recover_link);
        assertEquals(sent.getString(R.string.forgot_password_send_email_success), Screens.toast());
        // After one resend the resend option is hidden.
        assertFalse(s.shown(R.id.resendLayout));
    }

    @Test
    public void theEmailedLinkSetsANewPasswordAndSignsIn() throws Exception {
        s.launch();
        // Launching first lets the business load; the form is then started directly instead of
        // through the welcome screen.
        s.host.start(new Intent(Host.app(), ForgotPasswordActivity.class));
        forgot("demo@jalrivik.test");
        String link = "jalrivik://recover?code=" + s.server.recoveryCode("demo@jalrivik.test") + "&user=demo@jalrivik.test";
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ActivityInfo handler = Host.app().getPackageManager().resolveActivity(view, 0).activityInfo;
        s.host.start(view.setClassName(handler.packageName, handler.name));
        assertTrue(s.host.current() instanceof RecoverAccountActivity);

        s.type(R.id.newPassword, "fresh123");
        // The two entries differ in their last character, so the mismatch toast must appear.
        s.type(R.id.reEnterPassword, "fresh124");
        s.click(R.id.recoverAccountSubmitBtn);
        assertEquals(Host.app().getString(R.string.recover_account_mismatch_password), Screens.toast());

        s.type(R.id.reEnterPassword, "fresh123");
        Activity main = s.click(R.id.recoverAccountSubmitBtn);
        assertTrue(main instanceof MainActivity);
        assertFalse(ContextHelper.getUserToken(main).isEmpty());
        // The server now stores the new password for the account.
        assertEquals("fresh123", s.server.account("demo@jalrivik.test").get("password").getAsString());
    }
}
