/*
 * Turns a rewards response into per-campaign lists of stamp card views for a pager, turns reserved
 * stamp cards into zero-priced cart items, and turns those cart items into purchase order entries.
 * Each campaign's views come in a fixed order: an optional new card, then redeemable and reserved
 * cards, then views split from ongoing cards. Every view starts from
 * generateCommonStampCardViewFromCampaign, so its image, title, expiry and reward items come from
 * the campaign. Campaign ids and reward item ids are compared ignoring case.
 */
package io.jalrivik.basic.util.helper.Rewards;

import android.app.Activity;
import android.util.Log;

import io.jalrivik.basic.rest.domain.PurchaseOrderItem;
import io.jalrivik.basic.rest.domain.rewards.Campaign;
import io.jalrivik.basic.rest.domain.rewards.CardEvent;
import io.jalrivik.basic.rest.domain.rewards.CommonStampCard;
import io.jalrivik.basic.rest.domain.rewards.RewardCartItem;
import io.jalrivik.basic.rest.response.RewardsResponse;
import io.jalrivik.basic.util.helper.dao.CartItem;
import io.jalrivik.basic.util.helper.dao.CartItemVariant;
import io.jalrivik.basic.util.helper.dao.RewardsViewPagerListView;
import io.jalrivik.basic.util.helper.dao.rewards.CampaignViewSwiper;
import io.jalrivik.basic.util.helper.dao.rewards.StampCardView;

import java.util.ArrayList;
import java.util.Iterator;

public class RewardsHelper {

    private Activity activity;


    public RewardsHelper(Activity activity) {
        this.activity = activity;
    }


    /**
     * Returns one swiper per campaign, in the response's campaign order, even when a campaign ends
     * up with no views. The stamp card lists are scanned again for every campaign. When
     * getStampCards is null, the new card check runs against an empty list, so every active
     * campaign gets a new card and nothing else.
     */
    public RewardsViewPagerListView prepRewardsResponseForViewPagerList(RewardsResponse rewards) {

        RewardsViewPagerListView rewardsViewPagerListView = new RewardsViewPagerListView();
        ArrayList<CampaignViewSwiper> campaignViewSwipers = new ArrayList<>();

        //loop per campaign
        Iterator<Campaign> campaignIterator = rewards.getCampaigns().iterator();
        while (campaignIterator.hasNext()) {
            Campaign campaign = campaignIterator.next();

            CampaignViewSwiper campaignViewSwiper = new CampaignViewSwiper();
            ArrayList<StampCardView> stampCardViews = new ArrayList<>();
            // The combined list only decides whether the campaign already has a card of any kind;
            // the views themselves come from the separate lists below.
            ArrayList<CommonStampCard> combinedListOfStampCards = new ArrayList<>();//combine ongoing and redeemable
            if (rewards.getStampCards() != null) {
                combinedListOfStampCards.addAll(rewards.getStampCards().getOnGoingCards());
                combinedListOfStampCards.addAll(rewards.getStampCards().getRedeemableCards());
            }

            stampCardViews.addAll(getNewStampCardList(campaign, combinedListOfStampCards));
            if (rewards.getStampCards() != null) {
                stampCardViews.addAll(getRedeemableCardList(campaign, rewards.getStampCards().getRedeemableCards()));
                stampCardViews.addAll(getOngoingCardsList(campaign, rewards.getStampCards().getOnGoingCards()));
            }
            campaignViewSwiper.setStampCardViews(stampCardViews);
            campaignViewSwipers.add(campaignViewSwiper);
        }
        rewardsViewPagerListView.setCampaignViews(campaignViewSwipers);
        return rewardsViewPagerListView;
    }


    /**
     * Yields at most one view. The loop keeps scanning after a match, but the flag only ever turns
     * true, so one matching card of any status is enough to suppress the new card. An inactive
     * campaign with no cards yields an empty list.
     */
    private ArrayList<StampCardView> getNewStampCardList(Campaign campaign, ArrayList<CommonStampCard> combinedListOfAllStampCards) {
        ArrayList<StampCardView> newStampCardViews = new ArrayList<>();

        boolean campaignFoundOnAnyOfTheCard = false;
        for (CommonStampCard combinedStampCard : combinedListOfAllStampCards) {
            //the campaign exists on ongoing,redeemable or reserve
            if (campaign.getId().equalsIgnoreCase(combinedStampCard.getCampaignId())) {
                campaignFoundOnAnyOfTheCard = true;
            }
        }
        if (!campaignFoundOnAnyOfTheCard) {//the campaign was found on no other stampCard
            if (campaign.getStatus() == Campaign.Status.ACTIVE) {
                //first card with zero stamps, campaign was not found anywhere: add a new card
                StampCardView stampCardView;
                stampCardView = generateCommonStampCardViewFromCampaign(campaign);
                // With no stamp card yet, the milestone comes from the campaign's eligible items
                // rather than from a card.
                stampCardView.setMilestone(campaign.getEligibleItems().getMilestone());
                stampCardView.setTitle(campaign.getTitle());
                stampCardView.setStatus(StampCardView.Status.NEW);
                newStampCardViews.add(stampCardView);
            }
        }
        return newStampCardViews;
    }


    /**
     * Splits each matching ongoing card's pending stamps into views of at most one milestone each,
     * with pending and completed stamps summed from event counts. Example with milestone 5 and 3
     * completed: 12 pending gives 12 / 5 = 2 full views of 5 pending each, the first also showing
     * the 3 completed, then a third view with 12 % 5 = 2 pending and 0 completed. A milestone of
     * zero makes the division throw ArithmeticException.
     */
    private ArrayList<StampCardView> getOngoingCardsList(Campaign campaign, ArrayList<CommonStampCard> onGoingCards) {
        ArrayList<StampCardView> onGoingStampCardViews = new ArrayList<>();
        for (CommonStampCard onGoingStampCard : onGoingCards) {
            //find the ongoing stampcards for campaign
            if (onGoingStampCard.getCampaignId().equalsIgnoreCase(campaign.getId())) {
                int pendingStampCardCount = getStampCount(onGoingStampCard.getPendingItems());
                int compltedStampCardCount = getStampCount(onGoingStampCard.getCompletedEvents());
                int stampCardViewsToCreate = pendingStampCardCount / onGoingStampCard.getMilestone();
                StampCardView stampCardView;
                // The comparison is strict, so pending equal to the milestone, such as 5 of 5,
                // falls to the else branch and yields a single view.
                if (pendingStampCardCount > onGoingStampCard.getMilestone()) {
                    //for pending stampCardCount create one or more views

                    for (int i = 0; i < stampCardViewsToCreate; i++) {
                        stampCardView = generateCommonStampCardViewFromCampaign(campaign);
                        stampCardView.setMilestone(onGoingStampCard.getMilestone());
                        // Only the first full view gets the completed stamps; later full views get
                        // no completed count set here.
                        if (i == 0)
                            stampCardView.setCompletedStamps(getStampCount(onGoingStampCard.getCompletedEvents()));
                        stampCardView.setPendingStamps(onGoingStampCard.getMilestone());
                        stampCardView.setStatus(StampCardView.Status.ACTIVE);
                        onGoingStampCardViews.add(stampCardView);
                        Log.d("TEST", "stampCardViewsToCreate >>" + i);
                    }
                    // A remainder left after the full views becomes one more, partly filled view.
                    if (pendingStampCardCount % onGoingStampCard.getMilestone() > 0
                            && stampCardViewsToCreate > 0) {
                        stampCardView = generateCommonStampCardViewFromCampaign(campaign);
                        stampCardView.setMilestone(onGoingStampCard.getMilestone());
                        stampCardView.setCompletedStamps(0);
                        stampCardView.setPendingStamps(pendingStampCardCount % onGoingStampCard.getMilestone());
                        stampCardView.setStatus(StampCardView.Status.ACTIVE);
                        onGoingStampCardViews.add(stampCardView);
                        Log.d("TEST", "pendingStampCardCount%onGoingStampCard.getMilestone()> 0 && stampCardViewsToCreate>0");
                    }


                } else {
                    // At or below the milestone, the card maps to one view with its pending and
                    // completed stamps as they are, including zero pending.
                    stampCardView = generateCommonStampCardViewFromCampaign(campaign);
                    stampCardView.setMilestone(onGoingStampCard.getMilestone());
                    stampCardView.setCompletedStamps(getStampCount(onGoingStampCard.getCompletedEvents()));
                    stampCardView.setPendingStamps(pendingStampCardCount);
                    stampCardView.setStatus(StampCardView.Status.ACTIVE);
                    onGoingStampCardViews.add(stampCardView);
                    Log.d("TEST", "ELSE pendingStampCardCount%onGoingStampCard.getMilestone()> 0 && stampCardViewsToCreate>0");
                }
            }
        }
        return onGoingStampCardViews;
    }

    /**
     * Sums the count of each event rather than counting the events: counts 2 and 3 give 5, and an
     * empty list gives 0.
     */
    private int getStampCount(ArrayList<CardEvent> cardEvents) {
        int stampCount = 0;
        for (CardEvent cardEvent : cardEvents) {
            stampCount += cardEvent.getCount();
        }
        return stampCount;
    }


    /**
     * Builds one view per redeemable card of the campaign. A card with status RESERVE becomes a
     * RESERVE view, and any other status becomes a REDEEMABLE view. Unlike new and ongoing views,
     * these carry the stamp card id and the reserve id.
     */
    private ArrayList<StampCardView> getRedeemableCardList(Campaign campaign, ArrayList<CommonStampCard> redeemableStampCards) {
        ArrayList<StampCardView> redeemableStampCardViews = new ArrayList<>();
        for (CommonStampCard redeemableStampCard : redeemableStampCards) {
            //find the redeemable stampcards for campaign
            if (redeemableStampCard.getCampaignId().equalsIgnoreCase(campaign.getId())) {
                StampCardView stampCardView = generateCommonStampCardViewFromCampaign(campaign);
                stampCardView.setMilestone(redeemableStampCard.getMilestone());
                // As on the ongoing path, completed stamps are the sum of the events' counts.
                stampCardView.setCompletedStamps(getStampCount(redeemableStampCard.getCompletedEvents()));
                stampCardView.setStampCardId(redeemableStampCard.getId());
                if (redeemableStampCard.getStatus() == CommonStampCard.Status.RESERVE) {
                    stampCardView.setStatus(StampCardView.Status.RESERVE);
                } else {
                    stampCardView.setStatus(StampCardView.Status.REDEEMABLE);
                }
                redeemableStampCardViews.add(stampCardView);
                // Setting the reserve id after adding still reaches the listed view, since the
                // list holds the same object.
                stampCardView.setReserveId(redeemableStampCard.getReserveId());
            }
        }
        return redeemableStampCardViews;
    }


    /**
     * Fills only the campaign-level fields; callers add the milestone, stamp counts, status and
     * ids.
     */
    private StampCardView generateCommonStampCardViewFromCampaign(Campaign campaign) {
        StampCardView stampCardView = new StampCardView();
        stampCardView.setImageUrl(campaign.getBannerImageUrl());
        stampCardView.setTitle(campaign.getTitle());
        stampCardView.setCardExpiry(campaign.getEndDate());
        stampCardView.setRewardItems(campaign.getRewardItems());
        return stampCardView;
    }

    /**
     * Only cards with status RESERVE among the redeemable cards become items. Each is one unit
     * with price 0, tax 0, an empty variant label and SKU, and no addons, and it is marked as
     * redeemed with the card's reserve id. A null stamp card set gives an empty list, and no
     * product id is set here.
     */
    public ArrayList<CartItem> convertRewardResponseToCart(RewardsResponse rewardsResponse) {
        //each reserved card becomes a redeemable cart item
        ArrayList<CartItem> reservedStampCardCartItems = new ArrayList<>();
        if (rewardsResponse.getStampCards() != null) {
            for (CommonStampCard commonStampCard : rewardsResponse.getStampCards().getRedeemableCards()) {
                if (commonStampCard.getStatus() == CommonStampCard.Status.RESERVE) {
                    CartItem cartItem = new CartItem();
                    cartItem.setProductName(commonStampCard.getCampaignTitle());
                    cartItem.setRedeemedItem(true);
                    cartItem.setQuantity(1);
                    cartItem.setReservationId(commonStampCard.getReserveId());
                    CartItemVariant cartItemVariant = new CartItemVariant();
                    cartItemVariant.setPrice(0.0);
                    cartItemVariant.setLabel("");
                    cartItemVariant.setTypeSku("");
                    cartItem.setVariant(cartItemVariant);
                    cartItem.setImage(commonStampCard.getCampaignBanner());
                    //zero addons
                    cartItem.setAddons(new ArrayList<>());
                    cartItem.setTax(0.00);
                    reservedStampCardCartItems.add(cartItem);
                }
            }
        }
        return reservedStampCardCartItems;
    }

    /**
     * Keeps only items marked as redeemed, in input order, copying the name, product id, quantity
     * and variant fields. For items from convertRewardResponseToCart, the variant id and name are
     * empty strings and the price is 0. A null variant makes getVariant().getTypeSku() throw.
     */
    public ArrayList<PurchaseOrderItem> convertRedeemableObjectToPurchaseEntries(ArrayList<CartItem> cartItems) {

        ArrayList<PurchaseOrderItem> purchaseOrderItems = new ArrayList<>();
        for (CartItem cartItem : cartItems) {
            if (cartItem.isRedeemedItem()) {
                PurchaseOrderItem purchaseOrderItem = new PurchaseOrderItem();

                purchaseOrderItem.setProductName(cartItem.getProductName());
                purchaseOrderItem.setProductId(cartItem.getProductId());
                purchaseOrderItem.setVariantId(cartItem.getVariant().getTypeSku());
                purchaseOrderItem.setVariantName(cartItem.getVariant().getLabel());
                purchaseOrderItem.setCount(cartItem.getQuantity());
                purchaseOrderItem.setVariantPrice(cartItem.getVariant().getPrice());
                purchaseOrderItems.add(purchaseOrderItem);
                purchaseOrderItem.setRedeemable(true);
            }
        }
        return purchaseOrderItems;
    }

    /**
     * Replaces any selected items that have the same reward item id, ignoring case, with the given
     * one, which goes to the end of the list. Matches are collected first and removed afterwards,
     * because removing inside the for-each loop would throw ConcurrentModificationException.
     * Example: with ids x and y selected, adding X removes x and leaves y, X.
     */
    public void updateSelectedRewardCartItem(RewardCartItem rewardCartItem,ArrayList<RewardCartItem> selectedRewardCartItems){

        ArrayList<RewardCartItem> tempRewardCartItemsToRemove = new ArrayList<>();
        for(RewardCartItem thisRewardCartItem :selectedRewardCartItems){
            //if reward item id is the same as "this" one previously added..remove it
            if(thisRewardCartItem.getRewardItemId().equalsIgnoreCase(rewardCartItem.getRewardItemId())){
                if(thisRewardCartItem.getRewardItemId().equalsIgnoreCase(rewardCartItem.getRewardItemId())){
                    //Remove this
                    tempRewardCartItemsToRemove.add(thisRewardCartItem);
                }
            }
        }
        selectedRewardCartItems.removeAll(tempRewardCartItemsToRemove);

        selectedRewardCartItems.add(rewardCartItem);
    }

    /**
     * Stops at the first item whose reward item id matches ignoring case; an empty list gives
     * false.
     */
    public boolean rewardCartGroupExistsOnSelectedRewardCartItemList(RewardCartItem rewardCartItem,ArrayList<RewardCartItem> selectedRewardCartItems){
        boolean found = false;
        for(RewardCartItem thisRewardCartItem :selectedRewardCartItems){
            //if reward item id is the same as "this" one previously added
            if(thisRewardCartItem.getRewardItemId().equalsIgnoreCase(rewardCartItem.getRewardItemId())){
                found = true;
                break;
            }
        }
        return found;
    }

}
