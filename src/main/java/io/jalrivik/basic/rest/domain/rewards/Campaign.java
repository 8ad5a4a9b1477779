/*
 * Reward campaign as read: id, title, status, banner image URL, end date as text, an eligibility
 * milestone and the list of reward items it offers. No field has a setter.
 */
package io.jalrivik.basic.rest.domain.rewards;

import java.util.ArrayList;

public class Campaign {

    private String id;
    private String title;
    private Status status;
    private String bannerImageUrl;
    private String endDate;
    private EligibleItems eligibleItems;
    /**
     * Null when absent; each RewardItem groups a caption, a count and the products offered.
     */
    private ArrayList<RewardItem> rewardItems;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Status getStatus() {
        return status;
    }

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public String getEndDate() {
        return endDate;
    }

    public EligibleItems getEligibleItems() {
        return eligibleItems;
    }

    public ArrayList<RewardItem> getRewardItems() {
        return rewardItems;
    }

    public enum Status {
        /**
         * ACTIVE is the only constant, so no other status value has a constant to map to.
         */
        ACTIVE
    }

    public static class EligibleItems {

        /**
         * Plain int with no bound check; zero or negative values are kept as given.
         */
        private int milestone;

        public int getMilestone() {
            return milestone;
        }
    }
}
