/*
 * Read-only rewards view: a list of campaigns, and stamp cards split into an ongoing group and a
 * redeemable group.
 */
package io.jalrivik.basic.rest.response;

import io.jalrivik.basic.rest.domain.rewards.Campaign;
import io.jalrivik.basic.rest.domain.rewards.CommonStampCard;
import java.util.ArrayList;
import java.util.List;

public class RewardsResponse {

    private List<Campaign> campaigns;
    private StampCards stampCards;

    public List<Campaign> getCampaigns() {
        return campaigns;
    }

    public StampCards getStampCards() {
        return stampCards;
    }

    public static class StampCards {

        /**
         * Typed as ArrayList rather than List, so callers get index access and the ArrayList
         * methods directly; either list may be null when unfilled.
         */
        private ArrayList<CommonStampCard> onGoingCards;
        private ArrayList<CommonStampCard> redeemableCards;

        public ArrayList<CommonStampCard> getOnGoingCards() {
            return onGoingCards;
        }

        public ArrayList<CommonStampCard> getRedeemableCards() {
            return redeemableCards;
        }
    }
}
