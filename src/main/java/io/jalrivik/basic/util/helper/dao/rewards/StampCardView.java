/*
 * Holds what is shown for one stamp card: image, title, expiry text, reward items, a milestone,
 * counts of completed and pending stamps, a card id, a reserve id and a status from the nested
 * Status enum. Nothing here links the counts to each other or moves the status; callers set every
 * value.
 */
package io.jalrivik.basic.util.helper.dao.rewards;

import io.jalrivik.basic.rest.domain.rewards.RewardItem;

import java.util.ArrayList;

public class StampCardView {

    private String imageUrl;
    private String title;
    /**
     * Expiry is kept as a string, not parsed into a date.
     */
    private String cardExpiry;
    private ArrayList<RewardItem> rewardItems;
    /**
     * The milestone and both stamp counts are three independent ints. pendingStamps is not derived
     * from milestone minus completedStamps, so all three must be set.
     */
    private int milestone;
    private int completedStamps;
    private int pendingStamps;
    private String stampCardId;
    /**
     * Kept apart from stampCardId; each has its own setter and getter.
     */
    private String reserveId;
    /**
     * Null until setStatus runs, and never derived from the stamp counts.
     */
    private Status status;

    /**
     * Ordinals follow the declaration order, NEW at 0 through COMPLETED at 4, so reordering the
     * constants changes ordinal() and compareTo results.
     */
    public enum Status {
        NEW,
        ACTIVE,
        REDEEMABLE,
        RESERVE,
        COMPLETED
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCardExpiry() {
        return cardExpiry;
    }

    public void setCardExpiry(String cardExpiry) {
        this.cardExpiry = cardExpiry;
    }

    public ArrayList<RewardItem> getRewardItems() {
        return rewardItems;
    }

    public void setRewardItems(ArrayList<RewardItem> rewardItems) {
        this.rewardItems = rewardItems;
    }

    public int getMilestone() {
        return milestone;
    }

    public void setMilestone(int milestone) {
        this.milestone = milestone;
    }

    public int getCompletedStamps() {
        return completedStamps;
    }

    public void setCompletedStamps(int completedStamps) {
        this.completedStamps = completedStamps;
    }

    public int getPendingStamps() {
        return pendingStamps;
    }

    public void setPendingStamps(int pendingStamps) {
        this.pendingStamps = pendingStamps;
    }

    public String getStampCardId() {
        return stampCardId;
    }

    public void setStampCardId(String stampCardId) {
        this.stampCardId = stampCardId;
    }

    public String getReserveId() {
        return reserveId;
    }

    public void setReserveId(String reserveId) {
        this.reserveId = reserveId;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

}
