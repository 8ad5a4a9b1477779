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

    public void setItems(ArrayList<RewardReserveItem> items) {
        this.items = items;
    }
}
