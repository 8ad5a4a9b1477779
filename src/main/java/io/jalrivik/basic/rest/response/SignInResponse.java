/*
 * Session token and account from a sign-in, read-only here and inherited unchanged by
 * SignUpResponse.
 */
package io.jalrivik.basic.rest.response;

import io.jalrivik.basic.rest.domain.SessionAccount;

public class SignInResponse {

    private String token;
    private SessionAccount account;

    public String getToken() {
        return token;
    }

    public SessionAccount getAccount() {
        return account;
    }
}
