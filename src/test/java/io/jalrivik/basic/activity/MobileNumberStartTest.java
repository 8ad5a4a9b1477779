/*
 * Walks the mobile-number start mode that the mcc999 resource qualifier switches on. The launcher
 * shows a number form that needs the terms box ticked before it asks the server for a PIN. One
 * Screens instance and its server state carry through three launches, so each launch shows where
 * the app resumes: the PIN screen while unverified, the store list once the PIN is accepted.
 */
package io.jalrivik.basic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import io.jalrivik.basic.R;

/** J12: the mobile-number start mode (values-mcc999/bools.xml turns it on for this test only). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc999")
public class MobileNumberStartTest {

    private final Screens s = new Screens();

    @Test
    public void numberAndTermsSendAPinAndTheRightPinOpensTheMainScreen() throws Exception {
        Activity starter = s.launch();
        assertTrue(starter instanceof StarterActivity && s.shown(R.id.mobileNumberInputView));
        s.type(R.id.mobileNumberEditText, "+15550177");
        s.click(R.id.mobileNumbSubmitButton);
        // Submitting without the terms box only shows a toast and the number form stays.
        assertEquals(starter.getString(R.string.mobile_num_verify_screen_terms_unchecked), Screens.toast());
        s.click(R.id.termsConditionsCheckbox);
        assertTrue(s.click(R.id.mobileNumbSubmitButton) instanceof AccessVerificationActivity);
        // The server now holds a PIN keyed by the number typed above, which later steps read back.
        assertNotNull(s.server.pin("+15550177"));

        // Opened again before the PIN is in: back to the PIN screen.
        Activity access = s.launch();
        assertTrue(access instanceof AccessVerificationActivity);
        s.type(R.id.pinVerificationEditText, "wrong");
        s.click(R.id.pinVerificationSubmitButton);
        assertEquals(access.getString(R.string.invalid_pin), Screens.toast());
        // The PIN typed next is read from the server after this resend, so it is the current one.
        s.click(R.id.pinVerificationRetryButton);
        assertEquals(access.getString(R.string.access_verification_screen_resend_code_success_msg), Screens.toast());
        s.type(R.id.pinVerificationEditText, s.server.pin("+15550177"));
        assertTrue(s.click(R.id.pinVerificationSubmitButton) instanceof MainActivity);

        // Verified: later starts go on to the stores of this multi-store business.
        assertTrue(s.launch() instanceof BusinessStoresActivity);
    }
}
