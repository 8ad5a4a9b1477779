/*
 * Three outcomes a response can report: success, an unknown app, or a wrong PIN.
 */
package io.jalrivik.basic.rest.domain;

public enum ResponseStatus {

    SUCCESS,
    NOT_EXISTING_APP,
    INCORRECT_PIN
}
