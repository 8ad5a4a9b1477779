/*
 * Represents a group-order member as a name and a selected flag, both fixed at construction.
 */
package io.jalrivik.basic.util.helper.dao;

public class GroupOrderMember {

    private String name;
    private boolean selected;

    /**
     * With this constructor, selected keeps its default of false.
     */
    public GroupOrderMember(String name) {
        this.name = name;
    }

    public GroupOrderMember(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

}
