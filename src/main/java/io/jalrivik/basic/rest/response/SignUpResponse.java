package io.jalrivik.basic.rest.response;

import io.jalrivik.basic.rest.domain.SessionAccount;

public class SignUpResponse {

    private String token;
    private SessionAccount account;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public SessionAccount getAccount() {
        return account;
    }

    public void setAccount(SessionAccount account) {
        this.account = account;
    }
}
