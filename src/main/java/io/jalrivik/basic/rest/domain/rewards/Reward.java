/*
 * Groups RewardReserveItem entries under an int group id. Both fields have setters, so callers
 * build the object field by field.
 */
package io.jalrivik.basic.rest.domain.rewards;

import java.util.ArrayList;

public class Reward {

    private int groupId;
    private ArrayList<RewardReserveItem> items;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public ArrayList<RewardReserveItem> getItems() {
        return items;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show up here.
     */
    public void setItems(ArrayList<RewardReserveItem> items) {
        this.items = items;
    }
}
