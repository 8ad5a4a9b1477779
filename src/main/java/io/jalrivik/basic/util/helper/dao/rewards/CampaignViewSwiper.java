/*
 * Forms the middle level of the rewards nesting: one list of StampCardView objects, kept as the
 * reference the setter received.
 */
package io.jalrivik.basic.util.helper.dao.rewards;

import java.util.ArrayList;

public class CampaignViewSwiper {

    private ArrayList<StampCardView> stampCardViews;

    public ArrayList<StampCardView> getStampCardViews() {
        return stampCardViews;
    }

    public void setStampCardViews(ArrayList<StampCardView> stampCardViews) {
        this.stampCardViews = stampCardViews;
    }

}
