/*
 * Checks sign-in from the welcome screen and the return to the screen that sent a guest there. A
 * wrong password keeps the form, shows an error toast and stores no token; the right one stores
 * the token and account and opens the store list marked as reached from sign-in. The second test
 * starts SignInActivity once with each value of its fragment extra and checks that MainActivity
 * then shows the matching fragment.
 */
package io.jalrivik.basic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.jalrivik.basic.Host;
import io.jalrivik.basic.R;
import io.jalrivik.basic.fragment.main.GroupOrderingFragment;
import io.jalrivik.basic.fragment.main.MyRewardsFragment;
import io.jalrivik.basic.util.ContextHelper;

/** J4 sign-in, and the way back to the screen that sent the user to sign in. */
@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    private final Screens s = new Screens();

    @Test
    public void wrongPasswordIsRefusedAndTheRightOneOpensTheStoreList() throws Exception {
        s.launch();
        // Screens.signIn taps the welcome screen's sign-in button, types both fields and submits.
        Activity signIn = s.signIn("demo@jalrivik.test", "wrong");
        assertTrue(signIn instanceof SignInActivity);
        assertEquals(signIn.getString(R.string.login_E1002), Screens.toast());
        assertTrue(s.shown(R.id.registerSubmitBtn));
        // An empty string is what getUserToken returns here when no token was saved.
        assertEquals("", ContextHelper.getUserToken(signIn));

        s.type(R.id.passwordEditText, "demo1234");
        Activity stores = s.click(R.id.registerSubmitBtn);
        assertTrue(stores instanceof BusinessStoresActivity);
        // The extra marks the store list as reached from sign-in; only its presence is checked.
        assertTrue(stores.getIntent().hasExtra("STORE_ACTIVITY_SIGN_IN_FRAG_INTENT"));
        assertEquals("demo@jalrivik.test", ContextHelper.getUserAccountDetails(stores).getUsername());
        assertFalse(ContextHelper.getUserToken(stores).isEmpty());
    }

    /** Rewards and group ordering send a guest to sign in naming themselves (MyRewardsFragment, GroupOrderingFragment). */
    @Test
    public void signInReturnsToRewardsOrGroupOrdering() throws Exception {
        s.launch();
        // The two arrays pair by index: each extra value with the fragment expected in
        // main_content_layout.
        String[] from = {"MY_REWARDS", "GROUP_ORDERING"};
        Class<?>[] shown = {MyRewardsFragment.class, GroupOrderingFragment.class};
        for (int i = 0; i < from.length; i++) {
            s.host.start(new Intent(Host.app(), SignInActivity.class).putExtra("SIGN_IN_ACTIVITY_FRAG_INTENT", from[i]));
            s.type(R.id.emailEditText, "demo@jalrivik.test");
            s.type(R.id.passwordEditText, "demo1234");
            MainActivity main = (MainActivity) s.click(R.id.registerSubmitBtn);
            Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.main_content_layout);
            assertEquals(shown[i], fragment.getClass());
        }
    }
}
