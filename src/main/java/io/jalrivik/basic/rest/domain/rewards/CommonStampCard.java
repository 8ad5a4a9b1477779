/*
 * Stamp card state: its id, a status, a reserve id, a milestone, the owning campaign's id, title
 * and banner, and two lists of card events. Each event carries only a count. Every field is
 * read-only.
 */
package io.jalrivik.basic.rest.domain.rewards;

import java.util.ArrayList;

public class CommonStampCard {

    private String id;
    private Status status;
    private String reserveId;
    private int milestone;
    private String campaignId;
    private String campaignTitle;
    private String campaignBanner;
    /**
     * Null when absent. Nothing here sums the event counts or compares them with milestone; any
     * such comparison is left to callers.
     */
    private ArrayList<CardEvent> pendingItems;
    /**
     * Same shape as pendingItems, with the same null and counting rules.
     */
    private ArrayList<CardEvent> completedEvents;

    public String getId() {
        return id;
    }

    public Status getStatus() {
        return status;
    }

    public String getReserveId() {
        return reserveId;
    }

    public int getMilestone() {
        return milestone;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getCampaignTitle() {
        return campaignTitle;
    }

    public String getCampaignBanner() {
        return campaignBanner;
    }

    public ArrayList<CardEvent> getPendingItems() {
        return pendingItems;
    }

    public ArrayList<CardEvent> getCompletedEvents() {
        return completedEvents;
    }

    public enum Status {
        /**
         * RESERVE is the only status constant.
         */
        RESERVE
    }
}
