/*
 * Names a stamp card by id and lists the rewards to reserve against it; both fields are null until
 * set.
 */
package io.jalrivik.basic.rest.request;

import io.jalrivik.basic.rest.domain.rewards.Reward;
import java.util.List;

public class ReserveStampRequest {

    private String stampCardId;
    /**
     * The list is stored by reference, so later changes the caller makes to it show up in this
     * request.
     */
    private List<Reward> rewards;

    public String getStampCardId() {
        return stampCardId;
    }

    public void setStampCardId(String stampCardId) {
        this.stampCardId = stampCardId;
    }

    public List<Reward> getRewards() {
        return rewards;
    }

    public void setRewards(List<Reward> rewards) {
        this.rewards = rewards;
    }
}
