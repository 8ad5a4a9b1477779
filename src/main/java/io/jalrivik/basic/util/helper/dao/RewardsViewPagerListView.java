/*
 * Forms the top of a three-level rewards structure: this list holds CampaignViewSwiper objects,
 * and each of those holds StampCardView objects.
 */
package io.jalrivik.basic.util.helper.dao;

import io.jalrivik.basic.util.helper.dao.rewards.CampaignViewSwiper;

import java.util.ArrayList;

public class RewardsViewPagerListView {

    private ArrayList<CampaignViewSwiper> campaignViews;

    public ArrayList<CampaignViewSwiper> getCampaignViews() {
        return campaignViews;
    }

    public void setCampaignViews(ArrayList<CampaignViewSwiper> campaignViews) {
        this.campaignViews = campaignViews;
    }

}
