package io.jalrivik.basic.rest.response;

/**
 * The answer to account creation and OAuth login: the same token and account as a sign-in.
 */
public class SignUpResponse extends SignInResponse {
}
