/*
 * A plugin known here only by its id.
 */
package io.jalrivik.basic.rest.domain;

public class PluginSummary {

    private String id;

    public String getId() {
        return id;
    }
}
