/*
 * Wraps a single state name in a read-only string field.
 */
package io.jalrivik.basic.rest.domain;

public class State {

    private String state;

    public String getState() {
        return state;
    }
}
