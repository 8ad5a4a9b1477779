// Stand-in for com.google.android.gms.auth.GoogleAuthUtil (play-services-auth, not served): no
// Google server is asked. getToken returns the access token that the sign-in result carried for
// that account (GoogleSignIn.EXTRA_ACCESS_TOKEN); without one it throws GoogleAuthException.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class GoogleAuthUtil {

    private static final Map<String, String> tokens = new HashMap<String, String>();

    private GoogleAuthUtil() {
    }

    /**
     * Stand-in only (not in the real library): remembers the access token of an account name.
     * Called by the stand-in GoogleSignIn when a sign-in result carries one.
     */
    public static synchronized void putToken(String accountName, String token) {
        tokens.put(accountName, token);
    }

    public static synchronized String getToken(Context context, Account account, String scope, Bundle extras)
            throws IOException, GoogleAuthException {
        String token = tokens.get(account.name);
        if (token == null) {
            throw new GoogleAuthException("No access token for " + account.name);
        }
        return token;
    }
}
