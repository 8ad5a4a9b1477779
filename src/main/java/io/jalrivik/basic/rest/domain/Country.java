/*
 * A country known only by its name, which has no setter.
 */
package io.jalrivik.basic.rest.domain;

public class Country {

    private String name;

    public String getName() {
        return name;
    }
}
