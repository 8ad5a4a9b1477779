// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignIn (play-services-auth, not
// served). Google's servers are not asked: the sign-in finishes from the result Intent the host
// activity receives, which carries the account as the EXTRA_ constants below (a test builds that
// Intent). Without data, or without e-mail or id, the Task fails with ApiException.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    /** Account e-mail (required). */
    public static final String EXTRA_EMAIL = "com.google.android.gms.auth.standin.EMAIL";
    /** Account id (required). */
    public static final String EXTRA_ID = "com.google.android.gms.auth.standin.ID";
    /** Display name (optional). */
    public static final String EXTRA_DISPLAY_NAME = "com.google.android.gms.auth.standin.DISPLAY_NAME";
    /** OAuth access token that GoogleAuthUtil.getToken then returns for this account (optional). */
    public static final String EXTRA_ACCESS_TOKEN = "com.google.android.gms.auth.standin.ACCESS_TOKEN";

    /** Status codes of GoogleSignInStatusCodes. */
    private static final int SIGN_IN_FAILED = 12500;
    private static final int SIGN_IN_CANCELLED = 12501;

    private static GoogleSignInAccount lastSignedInAccount;

    private GoogleSignIn() {
    }

    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forException(new ApiException(SIGN_IN_CANCELLED, "Sign in cancelled"));
        }
        String email = data.getStringExtra(EXTRA_EMAIL);
        String id = data.getStringExtra(EXTRA_ID);
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(id)) {
            return Tasks.forException(new ApiException(SIGN_IN_FAILED, "Sign in failed"));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(id, email, data.getStringExtra(EXTRA_DISPLAY_NAME));
        String accessToken = data.getStringExtra(EXTRA_ACCESS_TOKEN);
        if (accessToken != null) {
            GoogleAuthUtil.putToken(email, accessToken);
        }
        synchronized (GoogleSignIn.class) {
            lastSignedInAccount = account;
        }
        return Tasks.forResult(account);
    }
}
