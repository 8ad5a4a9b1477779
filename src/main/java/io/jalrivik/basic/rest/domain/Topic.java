/*
 * A subscribable topic whose id, name and description are read-only. The selected flag is the one
 * field callers can change.
 */
package io.jalrivik.basic.rest.domain;

public class Topic {

    private String id;
    private String name;
    private String description;
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
