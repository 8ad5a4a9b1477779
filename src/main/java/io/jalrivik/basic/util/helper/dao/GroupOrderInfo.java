/*
 * Holds the state of a group order: its list of members, the name of the active member, and
 * whether group ordering is active.
 */
package io.jalrivik.basic.util.helper.dao;

import java.util.List;

public class GroupOrderInfo {

    private List<GroupOrderMember> members;
    /**
     * Kept only as a name string; nothing here checks that it matches an entry in members.
     */
    private String activeMember;
    private boolean active;

    public List<GroupOrderMember> getMembers() {
        return members;
    }

    public void setMembers(List<GroupOrderMember> members) {
        this.members = members;
    }

    public void setActiveMember(String activeMember) {
        this.activeMember = activeMember;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

}
