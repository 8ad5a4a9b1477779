/*
 * Pairs a reward campaign with the purchase order items recorded under it. Nothing in the class
 * assigns its fields or the nested campaign's id and title, so all of them are read-only from
 * outside.
 */
package io.jalrivik.basic.rest.domain;

import java.util.List;

public class PurchaseHistoryReward {

    private RewardCampaign campaign;
    private List<PurchaseOrderItem> purchaseEntries;

    public RewardCampaign getCampaign() {
        return campaign;
    }

    public List<PurchaseOrderItem> getPurchaseEntries() {
        return purchaseEntries;
    }

    public static class RewardCampaign {

        private String campaignId;
        private String campaignTitle;

        public String getCampaignId() {
            return campaignId;
        }

        public String getCampaignTitle() {
            return campaignTitle;
        }
    }
}
