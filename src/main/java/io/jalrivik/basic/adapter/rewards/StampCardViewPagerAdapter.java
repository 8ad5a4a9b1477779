/*
 * Renders each stamp card as one page of a ViewPager and runs the reward redeem and cancel round
 * trips from that page. Each page is inflated fresh, its views are cached in a holder, and a
 * status-specific render method sets the progress meters, the texts and whether the redeem or the
 * cancel button shows. Tapping redeem goes through at most one selection dialog, builds a
 * reservation request grouped by reward group, sends it on a background task and, on success, puts
 * a zero-priced reserved item into the local cart. Tapping cancel asks for confirmation, sends the
 * cancel request and, on success, removes the cart items that carry that reservation id; both
 * successes notify the listener given at construction. The context is cast to Activity, and to
 * MainActivity for the View Cart action, so it must be one.
 */
package io.jalrivik.basic.adapter.rewards;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.anastr.speedviewlib.TubeSpeedometer;

import io.jalrivik.basic.R;
import io.jalrivik.basic.activity.MainActivity;
import io.jalrivik.basic.async.task.AsyncTaskCallBack;
import io.jalrivik.basic.async.task.rewards.CancelReservedStampCardAsyncTask;
import io.jalrivik.basic.async.task.rewards.ReserveStampCardAsyncTask;
import io.jalrivik.basic.databinding.MyRewardsRedeemSelectionDialogBinding;
import io.jalrivik.basic.rest.domain.rewards.Reward;
import io.jalrivik.basic.rest.domain.rewards.RewardCartItem;
import io.jalrivik.basic.rest.domain.rewards.RewardItem;
import io.jalrivik.basic.rest.domain.rewards.RewardReserveItem;
import io.jalrivik.basic.rest.request.CancelReserveStampRequest;
import io.jalrivik.basic.rest.request.ReserveStampRequest;
import io.jalrivik.basic.rest.response.ProductDetailResponse;
import io.jalrivik.basic.rest.response.ReserveStampResponse;
import io.jalrivik.basic.util.ColorHandler;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.ImageLoadHelper;
import io.jalrivik.basic.util.helper.CartHelper;
import io.jalrivik.basic.util.helper.Rewards.RewardsHelper;
import io.jalrivik.basic.util.helper.dao.CartItem;
import io.jalrivik.basic.util.helper.dao.CartItemVariant;
import io.jalrivik.basic.util.helper.dao.rewards.RewardItemForFlatMap;
import io.jalrivik.basic.util.helper.dao.rewards.StampCardView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * This is a ViewPager Adapter to render Stamp cards in it.
 *
 */

class StampCardViewPagerAdapter extends PagerAdapter {

    private static final String TAG = StampCardViewPagerAdapter.class.getSimpleName();
    /**
     * Private list of the pages. It stays empty when the constructor gets null or an empty list,
     * and getCount then returns zero.
     */
    private List<StampCardView> mPagerList = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Rebuilt for the card being rendered on every instantiateItem call, so these two fields hold
     * the pair from the most recent page. Each page's buttons keep the listener objects that were
     * created during their own render call.
     */
    private View.OnClickListener cancelRedeemBtnClickListner;
    private View.OnClickListener redeemBtnClickListener;
    /**
     * Notified after a successful reserve or cancel so the owner can react to the changed
     * reservation.
     */
    private ListItemCallback.StampCardReserveListener stampCardReserveListener;
    /**
     * Parses card expiry strings in this 24-hour pattern with seconds. Both formats use the
     * device's default locale and time zone.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Display pattern: 12-hour time with an AM/PM marker, two spaces, then the short month name
     * and the day, with no year.
     */
    private final DateFormat dateFormatWithoutSecond = new SimpleDateFormat("hh:mm a  MMM d");
    /**
     * Selections gathered by the redeem dialogs. It is reset at the start of every
     * showRedeemDialog call and read when the reservation request is built.
     */
    private ArrayList<RewardCartItem> selectedRewardCartItems = new ArrayList<>();
    /**
     * Passed on to the cart conversion and to the selection adapters.
     */
    private String businessCurrency;


    public StampCardViewPagerAdapter(ListItemCallback.StampCardReserveListener stampCardReserveListener, List<StampCardView> stampCardViews, Context context, String businessCurrency) {

        this.stampCardReserveListener = stampCardReserveListener;
        this.businessCurrency = businessCurrency;
        // Pages are copied into the adapter's own list, so later changes to the caller's list do
        // not change the page count.
        if (stampCardViews != null && stampCardViews.size() > 0) {
            this.mPagerList.addAll(stampCardViews);

        }
        this.context = context;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // One page per stored card, including null entries.
        return mPagerList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page is identified by its root view, because instantiateItem returns the inflated view
        // itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Inflated against the container to get its layout params, but not attached to it; the
        // explicit addView below puts it into the pager.
        View rootView = mInflater.inflate(R.layout.my_rewards_stat_card_item, container, false);
        final StampCardViewHolder holder = new StampCardViewHolder(rootView);
        StampCardView stampCardView = mPagerList.get(position);
        // Listeners are built before rendering because the redeemable and reserved render methods
        // attach the adapter's listener fields to the buttons.
        loadOnclickListnerForRedemAndCancelBtn(holder, stampCardView);
        // Hidden by default; only the redeemable and reserved renderers turn it back on.
        holder.redeemableIndicatorLayout.setVisibility(View.GONE);
        // A null entry still produces an empty page that is added to the container, so the pages
        // stay aligned with list positions.
        if (stampCardView != null) {
            // Picks the layout state from the card status. If no case matches, the layout keeps
            // its defaults apart from the title and banner set below.
            switch (stampCardView.getStatus()) {
                case REDEEMABLE:
                    renderRedeemableStampCard(holder, stampCardView);
                    break;
                case RESERVE:
                    renderReservedStampCard(holder, stampCardView);
                    break;
                case ACTIVE:
                    renderOnGoingStampCard(holder, stampCardView);
                    break;
                case COMPLETED:
                    renderCompletedStampCard(holder, stampCardView);
                    break;
                case NEW:
                    renderNewStampCard(holder, stampCardView);
                    break;
            }

            holder.stampCardRewardTitle.setText(stampCardView.getTitle());
            ImageLoadHelper.loadGlideImage(context, stampCardView.getImageUrl(), holder.stampCardBannerImage);
        }

        // ViewPager expects instantiateItem to add the page itself. The returned view is the key
        // later checked by isViewFromObject.
        container.addView(rootView);
        return rootView;
    }

    /**
     * Creates the cancel and redeem click handlers bound to this page's holder and card. They read
     * the card's reserve id and data when clicked, so a reserve id stored by a successful redeem
     * is the one a later cancel on the same page sends.
     */
    private void loadOnclickListnerForRedemAndCancelBtn(final StampCardViewHolder holder, final StampCardView stampCardView) {
        cancelRedeemBtnClickListner = new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Nothing is sent until the user confirms in this dialog; the listener passed here
                // runs the cancel.
                ContextHelper.showDialog("Do you want to redeem this reward later? Don't worry, your reward will be available for redeeming right here", (Activity) context, ContextHelper.DIALOG_STATUS.FAILURE, "Redeem Later", "No", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Replaces the cancel button with the progress area before the request, so
                        // it cannot be tapped again while the task runs.
                        holder.cancelRedeemBtn.setVisibility(View.GONE);
                        holder.progressCircleArea.setVisibility(View.VISIBLE);
                        holder.redeemProcessingText.setText("Cancelling Redeem...");
                        CancelReserveStampRequest cancelReserveStampRequest = new CancelReserveStampRequest();
                        cancelReserveStampRequest.setReserveId(stampCardView.getReserveId());
                        new CancelReservedStampCardAsyncTask(ContextHelper.getUserToken(context), (Activity) context, cancelReserveStampRequest, new AsyncTaskCallBack() {
                            @Override
                            public void onTaskCompleted(Object response) {

                                // On error or no answer the cancel button comes back so the user can retry.
                                if (!(response instanceof ReserveStampResponse)) {
                                    holder.progressCircleArea.setVisibility(View.GONE);
                                    holder.cancelRedeemBtn.setVisibility(View.VISIBLE);
                                    ContextHelper.displayToast("Error Occured while canceling your redeem", (Activity) context);
                                } else {
                                    // remove all the cart item which has this reservation id

                                    ArrayList<CartItem> existingCartItems = CartHelper.getItems(context);
                                    // Matches are collected first and removed afterwards, so the
                                    // cart list is not changed while it is being iterated. The
                                    // comparison ignores case and skips items without a
                                    // reservation id.
                                    ArrayList<CartItem> cartItemsToRemove = new ArrayList<>();
                                    for (CartItem existingCartItem : existingCartItems) {
                                        if (existingCartItem.getReservationId() != null && existingCartItem.getReservationId().equalsIgnoreCase(stampCardView.getReserveId())) {
                                            cartItemsToRemove.add(existingCartItem);
                                        }
                                    }
                                    existingCartItems.removeAll(cartItemsToRemove);
                                    // Writes the filtered list back so the removal is stored in
                                    // the cart.
                                    CartHelper.updateListOfCartItems(context, existingCartItems);
                                    // The page then shows the redeem button again, and that button
                                    // already carries the redeem listener attached during
                                    // rendering.
                                    stampCardReserveListener.onStampCardReservedOrCancelled();
                                    holder.progressCircleArea.setVisibility(View.GONE);
                                    holder.redeemButton.setVisibility(View.VISIBLE);
                                }
                            }
                        }).execute("");


                    }
                });

            }
        };

        redeemBtnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                // Opens the selection flow. The reservation is sent only when the flow hands back
                // a built request through this callback; closing a dialog without finishing sends
                // nothing.
                showRedeemDialog(stampCardView, new ListItemCallback.StampCardProductRedeemAddToCartSelectionListener() {
                    @Override
                    public void onStampCardCartItemsSelected(ReserveStampRequest reserveStampRequest) {


                        // Replaces the redeem button with the progress area so a second tap cannot
                        // start a second reservation.
                        holder.redeemButton.setVisibility(View.GONE);
                        holder.progressCircleArea.setVisibility(View.VISIBLE);
                        holder.redeemProcessingText.setText("Redeeming...");

                        new ReserveStampCardAsyncTask(ContextHelper.getUserToken(context), (Activity) context, reserveStampRequest, new AsyncTaskCallBack() {
                            @Override
                            public void onTaskCompleted(Object response) {

                                // Only a ReserveStampResponse counts as success. Anything else,
                                // including no response, restores the redeem button.
                                if (response instanceof ReserveStampResponse) {
                                    ReserveStampResponse reserveStampResponse = (ReserveStampResponse) response;
                                    holder.progressCircleArea.setVisibility(View.GONE);
                                    holder.cancelRedeemBtn.setVisibility(View.VISIBLE);

                                    // Builds a cart line for the reservation: one unit, no tax,
                                    // zero price, an empty variant label and SKU, and the
                                    // reservation id that the cancel flow later matches on.
                                    CartItem cartItem = new CartItem();
                                    cartItem.setReservationId(reserveStampResponse.getReserveId());
                                    cartItem.setProductName(reserveStampResponse.getCampaign().getName());
                                    cartItem.setRedeemedItem(true);
                                    cartItem.setTax(0.0);
                                    cartItem.setAddons(new ArrayList<>());
                                    cartItem.setQuantity(1);
                                    CartItemVariant cartItemVariant = new CartItemVariant();
                                    cartItemVariant.setPrice(0.0);
                                    cartItemVariant.setLabel("");
                                    cartItemVariant.setTypeSku("");
                                    cartItem.setVariant(cartItemVariant);
                                    cartItem.setImage(reserveStampResponse.getCampaign().getBannerImageUrl());
                                    CartHelper.addItem(context, cartItem);
                                    // Stores the new id on the card so the cancel handler on this
                                    // page sends this reservation.
                                    stampCardView.setReserveId(reserveStampResponse.getReserveId());
                                    stampCardReserveListener.onStampCardReservedOrCancelled();
                                    // The listener passed here opens the pre-order screen, which
                                    // needs the context to be a MainActivity.
                                    ContextHelper.showDialog("Your reward was redeemed \n Successfully", (Activity) context, ContextHelper.DIALOG_STATUS.SUCCESS, "View Cart", "Done", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ((MainActivity) context).openPreOrderFragment();
                                        }
                                    });


                                } else {
                                    // On error or no answer the redeem button comes back so the user can retry.

                                    holder.progressCircleArea.setVisibility(View.GONE);
                                    holder.redeemButton.setVisibility(View.VISIBLE);
                                    ContextHelper.displayToast("Error Occured While Redeeming the reward, Please try again later", (Activity) context);

                                }


                            }
                        }).execute("");

                    }

                });
            }


        };
    }

    /**
     * New cards show zero of the milestone with both meters at zero, whatever the stamp counts
     * are; the texts still use the real completed and pending counts.
     */
    private void renderNewStampCard(StampCardViewHolder holder, StampCardView stampCardView) {
        holder.stampCardCountWithMilestone.setText("0" + "/" + String.valueOf(stampCardView.getMilestone()));
        holder.tubeMeterPartialRewards.setSpeedAt(0);
        holder.tubeMeterCompletedRewards.setSpeedAt(0);
        holder.stampCardTopText.setText(renderStampGoal(stampCardView.getMilestone(),
                stampCardView.getCompletedStamps(),
                stampCardView.getPendingStamps()));
        holder.stampBottomText.setText(renderOnGoingCardStampStatus(stampCardView.getPendingStamps()));
    }

    /**
     * COMPLETED pages keep the layout defaults; instantiateItem fills in only the title and
     * banner.
     */
    private void renderCompletedStampCard(StampCardViewHolder holder, StampCardView stampCardView) {
        //Completed Rewards are not rendered here
    }

    private void renderOnGoingStampCard(StampCardViewHolder holder, StampCardView stampCardView) {

        int completedStamps = stampCardView.getCompletedStamps();
        int pendingStamps = stampCardView.getPendingStamps();
        int totalMilestone = stampCardView.getMilestone();

        // Example: 3 completed and 2 pending out of a milestone of 10 give 30 for the completed
        // meter and 50 for the partial meter. The int casts below truncate, so 1 out of 3 shows as
        // 33.
        float completedRewardPercentage = ((float) completedStamps / totalMilestone) * 100;
        float pendingAndCompletedRewardPercentage = (((float) completedStamps + pendingStamps) / totalMilestone) * 100;
        ColorHandler.adjustAlpha(ContextCompat.getColor(context, R.color.theme_main_color), 0.4f);
        ColorHandler.adjustAlpha(ContextCompat.getColor(context, R.color.theme_main_color), 1f);
        holder.stampCardCountWithMilestone.setText(String.valueOf(stampCardView.getCompletedStamps()) + "/" + String.valueOf(stampCardView.getMilestone()));
        // The partial meter covers completed plus pending stamps and the completed meter only
        // completed ones, so the gap between them is the pending share.
        holder.tubeMeterPartialRewards.speedPercentTo((int) pendingAndCompletedRewardPercentage);
        holder.tubeMeterCompletedRewards.speedPercentTo((int) completedRewardPercentage);
        holder.stampCardTopText.setText(renderStampGoal(stampCardView.getMilestone(),
                stampCardView.getCompletedStamps(),
                stampCardView.getPendingStamps()));
        holder.stampBottomText.setText(renderOnGoingCardStampStatus(stampCardView.getPendingStamps()));

    }

    /**
     * Reserved cards have an active reservation: cancel is shown, redeem is hidden, and the meters
     * become invisible while keeping their space in the layout.
     */
    private void renderReservedStampCard(StampCardViewHolder holder, StampCardView stampCardView) {
        String cardExpiryDate;
        try {
            // Reformats the expiry for display. A string that does not match the parse pattern is
            // shown as received.
            cardExpiryDate = dateFormatWithoutSecond.format(dateFormat.parse(stampCardView.getCardExpiry()));
        } catch (ParseException e) {
            e.printStackTrace();
            cardExpiryDate = stampCardView.getCardExpiry();
        }
        holder.redeemButton.setVisibility(View.GONE);
        holder.cancelRedeemBtn.setVisibility(View.VISIBLE);
        holder.progressCircleArea.setVisibility(View.GONE);
        holder.tubeMeterLayout.setVisibility(View.INVISIBLE);
        // Same texts as the redeemable state; only the button visibility differs.
        holder.stampCardTopText.setText(Html.fromHtml(context.getString(R.string.rewards_redeemable_order_top_text)));
        holder.stampBottomText.setText(Html.fromHtml(String.format(context.getString(R.string.rewards_redeemable_order_bottom_text), cardExpiryDate)));
        // Both listeners are attached so that, after a cancel, the redeem button shown by the
        // cancel callback works without rebuilding the page.
        holder.cancelRedeemBtn.setOnClickListener(cancelRedeemBtnClickListner);
        holder.redeemButton.setOnClickListener(redeemBtnClickListener);
        holder.redeemableIndicatorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Mirror of the reserved state: redeem is shown and cancel hidden, with the same texts and
     * expiry formatting. Both listeners are attached so the cancel button works right after a
     * successful redeem.
     */
    private void renderRedeemableStampCard(StampCardViewHolder holder, StampCardView stampCardView) {

        String cardExpiryDate;
        try {
            cardExpiryDate = dateFormatWithoutSecond.format(dateFormat.parse(stampCardView.getCardExpiry()));
        } catch (ParseException e) {
            e.printStackTrace();
            cardExpiryDate = stampCardView.getCardExpiry();
        }
        holder.redeemButton.setVisibility(View.VISIBLE);
        holder.cancelRedeemBtn.setVisibility(View.GONE);
        holder.progressCircleArea.setVisibility(View.GONE);
        holder.tubeMeterLayout.setVisibility(View.INVISIBLE);
        holder.stampCardTopText.setText(Html.fromHtml(context.getString(R.string.rewards_redeemable_order_top_text)));
        holder.stampBottomText.setText(Html.fromHtml(String.format(context.getString(R.string.rewards_redeemable_order_bottom_text), cardExpiryDate)));
        holder.redeemButton.setOnClickListener(redeemBtnClickListener);
        holder.cancelRedeemBtn.setOnClickListener(cancelRedeemBtnClickListner);
        holder.redeemableIndicatorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Chooses the selection flow from how many reward slots and products the card offers, and ends
     * each completed flow by handing a built request to the callback. One slot with one product
     * and one variant type needs no dialog; one slot with one product and any other type count
     * asks for a variant; one slot with any other product count asks for a product; any other slot
     * count asks the user to fill every slot.
     */
    private void showRedeemDialog(final StampCardView stampCardView, final ListItemCallback.StampCardProductRedeemAddToCartSelectionListener stampProductSelectionCallback) {


        // A fresh list for every flow, so choices from an earlier dialog never enter this request.
        selectedRewardCartItems = new ArrayList<>();
        final ArrayList<RewardItemForFlatMap> rewardItemsForFlatMap = getFlatMapOfRewardItems(stampCardView.getRewardItems());

        if (rewardItemsForFlatMap.size() == 1) { // there is only one item ... but let s check it once considering there are more than one products in that group item

            final ReserveStampRequest reserveStampRequest = new ReserveStampRequest();
            reserveStampRequest.setStampCardId(stampCardView.getStampCardId());

            if (rewardItemsForFlatMap.get(0).getProducts().size() == 1) { // just one item to select and reserve
                // The single product is converted to a cart item and wrapped as a one-count
                // selection for this slot.
                final CartItem selectedCartItem = CartHelper.convertProductDetailResponseToCartItem(rewardItemsForFlatMap.get(0).getProducts().get(0), businessCurrency);
                final ProductDetailResponse productDetailResponse = rewardItemsForFlatMap.get(0).getProducts().get(0);
                final RewardCartItem rewardCartItem = new RewardCartItem();
                rewardCartItem.setCount(1);
                rewardCartItem.setRewardItemId(rewardItemsForFlatMap.get(0).getRewardItemId());
                CartItemVariant cartItemVariant = new CartItemVariant();
                cartItemVariant.setLabel(productDetailResponse.getVariants().getName());

                // With exactly one variant type there is nothing to choose, so its name and SKU
                // are filled in and the request goes straight to the callback. The SKU becomes the
                // variant id sent with the reservation.
                if (rewardItemsForFlatMap.get(0).getProducts().get(0).getVariants().getTypes().size() == 1) {
                    cartItemVariant.setTypeName(rewardItemsForFlatMap.get(0).getProducts().get(0).getVariants().getTypes().get(0).getName());
                    cartItemVariant.setTypeSku(rewardItemsForFlatMap.get(0).getProducts().get(0).getVariants().getTypes().get(0).getSku());
                    selectedCartItem.setVariant(cartItemVariant);

                    rewardCartItem.setCartItem(selectedCartItem);
                    selectedRewardCartItems.add(rewardCartItem);
                    stampProductSelectionCallback.onStampCardCartItemsSelected(getReservedStampRequestFromSelectedRewardCartItems(stampCardView.getStampCardId()));

                } else {

                    // Zero or several variant types: the user picks one from a list. The dialog's
                    // complete button is hidden because choosing a variant finishes the flow.
                    final LayoutInflater inflater = LayoutInflater.from(context);

                    final MyRewardsRedeemSelectionDialogBinding dialogView = DataBindingUtil.inflate(inflater, R.layout.my_rewards_redeem_selection_dialog, null, false);
                    final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                    dialogBuilder.setView(dialogView.getRoot());
                    final Dialog variantSelectionDialog = dialogBuilder.create();
                    dialogView.dialogTitle.setText("Select Your Choice");
                    dialogView.add2CartDialogClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            variantSelectionDialog.dismiss();
                        }
                    });
                    dialogView.rewardSelectionCompleteBtn.setVisibility(View.GONE);
                    dialogView.selectionList.setAdapter(new RedeemSelectionVariantAdapter(productDetailResponse.getVariants().getTypes(), cartItemVariant, new ListItemCallback.VariantSelectionListener() {
                        @Override
                        public void onVariantSelected(CartItemVariant cartItemVariant) {
                            // The selection is added only here, so closing the dialog with the
                            // close button sends nothing.
                            selectedCartItem.setVariant(cartItemVariant);
                            rewardCartItem.setCartItem(selectedCartItem);
                            selectedRewardCartItems.add(rewardCartItem);
                            stampProductSelectionCallback.onStampCardCartItemsSelected(getReservedStampRequestFromSelectedRewardCartItems(stampCardView.getStampCardId()));
                            variantSelectionDialog.dismiss();
                        }
                    })) ;

                    variantSelectionDialog.show();

                }

            } else { // more than one item and need to list them and let the user select one of them
                // Several products, or none, for a single slot: the user taps one in a list and
                // confirms with Add Reward.
                Log.d(TAG, "More than one item to select");
                // Holds at most one entry, the last product tapped, because each selection clears
                // it first.
                final ArrayList<RewardCartItem> tempRewardCartItems = new ArrayList<>();

                final LayoutInflater inflater = LayoutInflater.from(context);

                final MyRewardsRedeemSelectionDialogBinding dialogView = DataBindingUtil.inflate(inflater, R.layout.my_rewards_redeem_selection_dialog, null, false);
                final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                dialogBuilder.setView(dialogView.getRoot());
                final Dialog productSelectionDialog = dialogBuilder.create();
                dialogView.dialogTitle.setText("Select Your Reward");
                dialogView.add2CartDialogClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        productSelectionDialog.dismiss();
                    }
                });

                dialogView.rewardSelectionCompleteBtn.setText("Add Reward");
                dialogView.rewardSelectionCompleteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // With no product tapped, the dialog stays open and a toast asks for a
                        // choice.
                        if (tempRewardCartItems.size() > 0) {
                            RewardsHelper rewardsHelper = new RewardsHelper((Activity) context);
                            // The helper decides whether this group is already in the selection. A
                            // new group is appended; an existing one is updated by the helper.
                            if (!rewardsHelper.rewardCartGroupExistsOnSelectedRewardCartItemList(tempRewardCartItems.get(0), selectedRewardCartItems)) {
                                selectedRewardCartItems.addAll(tempRewardCartItems);
                            } else {
                                rewardsHelper.updateSelectedRewardCartItem(tempRewardCartItems.get(0), selectedRewardCartItems);
                            }

                            stampProductSelectionCallback.onStampCardCartItemsSelected(getReservedStampRequestFromSelectedRewardCartItems(stampCardView.getStampCardId()));
                            productSelectionDialog.dismiss();
                        } else {
                            ContextHelper.displayToast("Please select a reward product to proceed", (Activity) context);
                        }
                    }
                });

                // The product adapter gets this slot's group id and slot id, so the reward cart
                // item it reports belongs to this slot.
                dialogView.selectionList.setAdapter(new RedeemSelectionProductsAdapter(rewardItemsForFlatMap.get(0).getGroupId(), rewardItemsForFlatMap.get(0).getRewardItemId(), rewardItemsForFlatMap.get(0).getProducts(), context, new ListItemCallback.ProductSelectionListener() {
                    @Override
                    public void onProductSelected(RewardCartItem rewardCartItem) {
                        tempRewardCartItems.clear();
                        tempRewardCartItems.add(rewardCartItem);
                    }
                }, businessCurrency));

                productSelectionDialog.show();
            }


        } else { // there are more than one to select
            // Several slots: the selection adapter reports the full current list of choices, and
            // the user must confirm with the complete button.
            final LayoutInflater inflater = LayoutInflater.from(context);

            final MyRewardsRedeemSelectionDialogBinding dialogView = DataBindingUtil.inflate(inflater, R.layout.my_rewards_redeem_selection_dialog, null, false);
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setView(dialogView.getRoot());
            final Dialog redeemProductDialog = dialogBuilder.create();
            dialogView.dialogTitle.setText("Select Rewards");
            dialogView.selectionList.setAdapter(new RedeemSelectionAdapter(rewardItemsForFlatMap, context, new ListItemCallback.FlatMapRedeemableProductSelectionCallback() {
                @Override
                public void onRedeemableProductSelected(ArrayList<RewardCartItem> rewardCartItems) {
                    // Replaces the selection rather than merging into it, so the held list is
                    // whatever the adapter reported last.
                    selectedRewardCartItems = rewardCartItems;

                }
            }, businessCurrency));

            redeemProductDialog.show();
            // Closing sends nothing, and the next flow starts again from an empty selection.
            dialogView.add2CartDialogClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    redeemProductDialog.dismiss();
                }
            });

            dialogView.rewardSelectionCompleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Requires at least one choice per flat slot. Example: a group with count 2
                    // and another with count 1 give three slots, so fewer than three choices keep
                    // the dialog open. With no slots at all, zero is not below zero and the
                    // request goes out with no rewards.
                    if (selectedRewardCartItems.size() < rewardItemsForFlatMap.size()) {
                        ContextHelper.displayToast("Please select All reward items to proceed", (Activity) context);
                    } else  {
                        redeemProductDialog.dismiss();
                        stampProductSelectionCallback.onStampCardCartItemsSelected(getReservedStampRequestFromSelectedRewardCartItems(stampCardView.getStampCardId()));
                    }
                }
            });

        }
    }

    /**
     * Turns the current selection into a reservation request, grouping choices by reward group.
     * Each choice becomes one item with quantity one, its product id, no add-ons and the variant
     * type SKU as its variant id. An empty selection gives a request that has the card id and an
     * empty reward list.
     */
    private ReserveStampRequest getReservedStampRequestFromSelectedRewardCartItems(String stampCardId) {
        ReserveStampRequest reserveStampRequest = new ReserveStampRequest();
        reserveStampRequest.setStampCardId(stampCardId);
        ArrayList<Reward> rewards = new ArrayList<>();
        Reward reward;
        ArrayList<RewardReserveItem> rewardReserveItems = new ArrayList<>();
        RewardReserveItem rewardReserveItem;
        if (selectedRewardCartItems.size() > 0) {

            for (RewardCartItem rewardCartItem : selectedRewardCartItems) {

                // When a Reward for this group was already made in this loop, the new item is
                // appended to that Reward's items instead of creating a second Reward for the
                // group.
                reward = getRewardIfRewardAlreadyAddedToList(rewards, rewardCartItem.getGroupId());
                // A found reward receives this choice as an extra item; otherwise a new reward for
                // the group is created below.
                if (reward != null) {
                    rewardReserveItem = new RewardReserveItem();
                    rewardReserveItem.setProductId(rewardCartItem.getCartItem().getProductId());
                    rewardReserveItem.setAddOnSubTypeIds(new ArrayList<>());
                    rewardReserveItem.setQuantity(1);
                    rewardReserveItem.setVariantId(rewardCartItem.getCartItem().getVariant().getTypeSku());
                    rewardReserveItems = reward.getItems();
                    rewardReserveItems.add(rewardReserveItem);
                    reward.setItems(rewardReserveItems);
                    // Example: choices in groups 5, 7, 5 give [5], then [5, 7]; the third choice
                    // adds a second item to group 5 and moves it to the end, giving [7, 5].
                    updateExistingReward(reward, rewards);
                } else {
                    reward = new Reward();
                    reward.setGroupId(rewardCartItem.getGroupId());

                    rewardReserveItem = new RewardReserveItem();
                    rewardReserveItem.setProductId(rewardCartItem.getCartItem().getProductId());
                    rewardReserveItem.setAddOnSubTypeIds(new ArrayList<>());
                    rewardReserveItem.setQuantity(1);
                    rewardReserveItem.setVariantId(rewardCartItem.getCartItem().getVariant().getTypeSku());
                    rewardReserveItems = new ArrayList<>();
                    rewardReserveItems.add(rewardReserveItem);
                    reward.setItems(rewardReserveItems);
                    rewards.add(reward);
                }


            }
        }

        reserveStampRequest.setRewards(rewards);
        return reserveStampRequest;
    }

    /**
     * Removes every reward of the same group, then appends the given one, so the updated group
     * ends up last in the list.
     */
    private void updateExistingReward(Reward reward, ArrayList<Reward> rewards) {
        ArrayList<Reward> rewardsToRemove = new ArrayList<>();
        for (Reward existingRewards : rewards) {
            if (existingRewards.getGroupId() == reward.getGroupId()) {
                rewardsToRemove.add(existingRewards);
            }
        }
        rewards.removeAll(rewardsToRemove);
        rewards.add(reward);
    }

    /**
     * Linear search that returns the first reward of the group, or null when the group has not
     * been added yet.
     */
    private Reward getRewardIfRewardAlreadyAddedToList(ArrayList<Reward> rewards, int groupId) {
        for (Reward reward : rewards) {
            if (reward.getGroupId() == groupId) {
                return reward;
            }
        }
        return null;
    }


    /**
     * Expands each reward item into one entry per unit of its count, so each unit can be chosen
     * separately; a count of zero adds nothing. Example: group 12 with count 3 gives ids 120, 121
     * and 122, each carrying the group's caption, count, products and group id.
     */
    private ArrayList<RewardItemForFlatMap> getFlatMapOfRewardItems(ArrayList<RewardItem> rewardItems) {
        ArrayList<RewardItemForFlatMap> rewardItemsForFlatMap = new ArrayList<>();

        RewardItemForFlatMap rewardItemForFlatMap;
        for (RewardItem rewardItem : rewardItems) {
            for (int i = 0; i < rewardItem.getCount(); i++) {
                rewardItemForFlatMap = new RewardItemForFlatMap();
                rewardItemForFlatMap.setRewardItemId(String.valueOf(rewardItem.getGroupId()) + String.valueOf(i));
                rewardItemForFlatMap.setCaption(rewardItem.getCaption());
                rewardItemForFlatMap.setCount(rewardItem.getCount());
                rewardItemForFlatMap.setProducts(rewardItem.getProducts());
                rewardItemForFlatMap.setGroupId(rewardItem.getGroupId());
                rewardItemsForFlatMap.add(rewardItemForFlatMap);
            }
        }

        return rewardItemsForFlatMap;
    }

    /*
    * This function returns the HTML formatted Stamp count status on top of a stamp card
    * */
    private Spanned renderStampGoal(int milestone, int completedStamps, int pendingStamps) {
        // The remaining stamps are the milestone minus completed and pending stamps. Example: a
        // milestone of 10 with 6 completed and 2 pending leaves 2, which fills the pending text;
        // once completed plus pending reach the milestone, the non-pending text is used instead.
        return (milestone - (completedStamps + pendingStamps)) > 0 ? Html.fromHtml(String.format(context.getString(R.string.rewards_pending_order_top_text), String.valueOf(milestone - (completedStamps + pendingStamps)))) : Html.fromHtml(context.getString(R.string.rewards_non_pending_order_top_text));
    }

    /*
    * This function returns an HTML formatted text which shows the different stamp status
    * */
    private Spanned renderOnGoingCardStampStatus(int pendingStamps) {
        // Any pending stamp selects the pending text with that count; zero or fewer selects the
        // new-order text.
        return pendingStamps > 0 ? Html.fromHtml(String.format(context.getString(R.string.rewards_pending_order_bottom_text), String.valueOf(pendingStamps))) : Html.fromHtml(context.getString(R.string.rewards_new_order_bottom_text));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that instantiateItem added, which is the object returned as the
        // page key.
        container.removeView((View) object);

    }

    /**
     * Holds the page's views, each looked up once by id. A new holder is made for every
     * instantiated page and is referenced by the click handlers built for that page.
     */
    private class StampCardViewHolder {
        TubeSpeedometer tubeMeterPartialRewards;
        TubeSpeedometer tubeMeterCompletedRewards;
        RelativeLayout tubeMeterLayout;
        TextView stampCardRewardTitle;
        TextView stampCardTopText;
        TextView stampCardCountWithMilestone;
        TextView stampBottomText;
        TextView redeemProcessingText;
        Button redeemButton;
        Button cancelRedeemBtn;
        ImageView stampCardBannerImage;
        LinearLayout progressCircleArea;
        RelativeLayout redeemableIndicatorLayout;

        /**
         * The casts assume that the inflated page layout declares these ids with these view types.
         */
        StampCardViewHolder(View view) {
            tubeMeterPartialRewards = (TubeSpeedometer) view.findViewById(R.id.tubeMeterPartialReward);
            tubeMeterCompletedRewards = (TubeSpeedometer) view.findViewById(R.id.tubeMeterCompletedRewards);
            tubeMeterLayout = (RelativeLayout) view.findViewById(R.id.tubeMeterLayout);
            stampCardRewardTitle = (TextView) view.findViewById(R.id.stampCardRewardTitle);
            stampCardTopText = (TextView) view.findViewById(R.id.stampCardTopText);
            stampCardCountWithMilestone = (TextView) view.findViewById(R.id.stampCardCountWithMilestone);
            stampBottomText = (TextView) view.findViewById(R.id.stampBottomText);
            redeemProcessingText = (TextView) view.findViewById(R.id.redeemProcessingText);
            redeemButton = (Button) view.findViewById(R.id.redeemButton);
            cancelRedeemBtn = (Button) view.findViewById(R.id.cancelRedeemBtn);
            stampCardBannerImage = (ImageView) view.findViewById(R.id.stampCardBannerImage);
            progressCircleArea = (LinearLayout) view.findViewById(R.id.progressCircleArea);
            redeemableIndicatorLayout = (RelativeLayout) view.findViewById(R.id.redeemableIndicatorLayout);
        }
    }
}
