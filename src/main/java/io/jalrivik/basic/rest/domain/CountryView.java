/*
 * Another name-only country shape; its name has no setter.
 */
package io.jalrivik.basic.rest.domain;

public class CountryView {

    private String name;

    public String getName() {
        return name;
    }
}
