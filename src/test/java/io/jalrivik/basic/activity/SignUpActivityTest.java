/*
 * Covers sign-up and the verification of the new account's mobile number. Each test edits the
 * seeded server before launching by removing store-2, and the first test also turns off msisdn
 * verification for the demo business so a new account goes straight to the main screen. The first
 * test checks the empty-field errors, the terms dialog, the show-password toggle and the refusal
 * of an e-mail already taken. The second follows a new account through a wrong texted code, a
 * resend and the right code read from the server.
 */
package io.jalrivik.basic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.InputType;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import io.jalrivik.basic.R;
import io.jalrivik.basic.util.ContextHelper;

/** J2 sign-up and J11 verifying the new account's mobile number. */
@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    private final Screens s = new Screens();

    /**
     * Only the e-mail and the number vary; the name and password are the same for every account.
     */
    private void fill(String email, String msisdn) {
        s.type(R.id.nameEditText, "Ann");
        s.type(R.id.emailEditText, email);
        s.type(R.id.passwordEditText, "secret1");
        s.type(R.id.msisdnEditText, msisdn);
    }

    /**
     * Returns the field's error as a String, or null when none is set, so assertEquals compares
     * strings rather than a CharSequence.
     */
    private String error(int id) {
        CharSequence error = ((EditText) s.host.current().findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void signUpChecksTheFormRefusesATakenEmailAndCreatesTheAccount() throws Exception {
        s.server.store("jalrivik-demo").addProperty("consumerMsisdnVerificationEnabled", false);
        s.server.removeStore("store-2");
        s.launch();
        Activity signUp = s.click(R.id.signUpButton);
        assertTrue(signUp instanceof SignUpActivity);
        // Submitting the empty form sets errors on the name, e-mail and number fields.
        s.click(R.id.registerSubmitBtn);
        assertEquals(signUp.getString(R.string.signup_name_empty_error_message), error(R.id.nameEditText));
        assertEquals(signUp.getString(R.string.signup_email_empty_error_message), error(R.id.emailEditText));
        assertEquals(signUp.getString(R.string.signup_msisdn_empty_error_message), error(R.id.msisdnEditText));
        s.click(R.id.termsAndConditionsText);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        fill("demo@jalrivik.test", "+15550177");
        // The eye shows the password as text, with the text keyboard.
        s.click(R.id.passwordEditText);
        s.click(R.id.showPassword);
        // The expected type is TYPE_CLASS_TEXT (1) OR TYPE_TEXT_VARIATION_VISIBLE_PASSWORD (0x90),
        // which is 0x91.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((EditText) signUp.findViewById(R.id.passwordEditText)).getInputType());
        s.click(R.id.registerSubmitBtn);
        assertEquals(signUp.getString(R.string.already_have_account), Screens.toast());
        assertTrue(s.host.current() == signUp && s.shown(R.id.registerSubmitBtn));

        // Only the e-mail changes; the other fields keep what fill typed.
        s.type(R.id.emailEditText, "ann@jalrivik.test");
        Activity main = s.click(R.id.registerSubmitBtn);
        assertTrue(main instanceof MainActivity);
        assertFalse(ContextHelper.getUserToken(main).isEmpty());
        assertEquals("+15550177", s.server.account("ann@jalrivik.test").get("msisdn").getAsString());
    }

    @Test
    public void newAccountVerifiesItsMobileNumberWithTheTextedCode() throws Exception {
        s.server.removeStore("store-2");
        s.launch();
        s.click(R.id.signUpButton);
        fill("bob@jalrivik.test", "+15550188");
        // With verification left on, the new account is sent to confirm its number.
        Activity verify = s.click(R.id.registerSubmitBtn);
        assertTrue(verify instanceof MobileNumberVerificationActivity);
        assertTrue(s.text(R.id.msisdnConfirmNote).contains("+15550188"));

        Activity confirm = s.click(R.id.confirmMobileNumberVerification);
        assertTrue(confirm instanceof MobileNumberVerificationConfirmActivity);
        assertEquals("MOBILE_VERIFICATION_SEND", confirm.getIntent().getStringExtra("MOBILE_VERIFICATION_PURCHASE_SEND"));
        assertNotNull(s.server.verificationCode("bob@jalrivik.test"));
        s.type(R.id.mobileVerificationCode, "wrong");
        s.click(R.id.mobileVerificationConfirmButton);
        assertEquals(confirm.getString(R.string.mobile_number_verification_not_valid), Screens.toast());

        s.click(R.id.mobileVerificationResendButton);
        // The resend toast is formatted with the account's number.
        assertEquals(confirm.getString(R.string.mobile_number_verification_resend_success, "+15550188"), Screens.toast());
        s.type(R.id.mobileVerificationCode, s.server.verificationCode("bob@jalrivik.test"));
        Activity main = s.click(R.id.mobileVerificationConfirmButton);
        assertTrue(main instanceof MainActivity);
        // The right code marks the account's number as verified on the server.
        assertTrue(s.server.account("bob@jalrivik.test").get("msisdnVerified").getAsBoolean());
    }
}
