package io.jalrivik.basic.rest.response;

/**
 * The error answer of the password recovery request.
 */
public class ForgotPasswordErrorResponse extends ErrorResponse {
}
