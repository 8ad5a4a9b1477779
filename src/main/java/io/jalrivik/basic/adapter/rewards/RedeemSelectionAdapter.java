/*
 * Shows one row per reward entry whose product the user must choose, and gathers the choices into
 * one list that is passed back through a callback. Clicking a row picks a path from the entry's
 * products and variant types. One product with one type is chosen at once, one product with
 * several types opens a variant dialog over RedeemSelectionVariantAdapter, and any other product
 * count opens a product dialog over RedeemSelectionProductsAdapter. The gathered list is shared by
 * all rows and read again on every bind to redraw each row. The callback always receives that same
 * list object.
 */
package io.jalrivik.basic.adapter.rewards;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.databinding.MyRewardsRedeemSelectionDialogBinding;
import io.jalrivik.basic.rest.domain.rewards.RewardCartItem;
import io.jalrivik.basic.rest.response.ProductDetailResponse;
import io.jalrivik.basic.util.helper.CartHelper;
import io.jalrivik.basic.util.helper.Rewards.RewardsHelper;
import io.jalrivik.basic.util.helper.dao.CartItem;
import io.jalrivik.basic.util.helper.dao.CartItemVariant;
import io.jalrivik.basic.util.helper.dao.rewards.RewardItemForFlatMap;

import java.util.ArrayList;
import java.util.Iterator;

public class RedeemSelectionAdapter extends RecyclerView.Adapter<RedeemSelectionAdapter.RedeemSelectionViewHolder> {
    private static final String TAG = RedeemSelectionAdapter.class.getSimpleName();
    ArrayList<RewardItemForFlatMap> rewardItemsForFlatMap;
    Context context;
    private ListItemCallback.FlatMapRedeemableProductSelectionCallback flatMapRedeemableProductSelectionCallback;
    private String businessCurrency;
    /**
     * Every row's choices go into this list. It starts empty and is matched to rows by reward item
     * id, ignoring case, both when a row is bound and when the product dialog is closed.
     */
    private ArrayList<RewardCartItem> selectedRewardCartItems;

    /**
     * The context is cast to Activity wherever a RewardsHelper is built, so it has to be an
     * Activity.
     */
    RedeemSelectionAdapter(ArrayList<RewardItemForFlatMap> rewardItemsForFlatMap, Context context, ListItemCallback.FlatMapRedeemableProductSelectionCallback flatMapRedeemableProductSelectionCallback, String businessCurrency) {
        this.rewardItemsForFlatMap = rewardItemsForFlatMap;
        this.context = context;
        this.flatMapRedeemableProductSelectionCallback = flatMapRedeemableProductSelectionCallback;
        this.businessCurrency = businessCurrency;
        selectedRewardCartItems = new ArrayList<>();
    }

    public class RedeemSelectionViewHolder extends RecyclerView.ViewHolder {
        TextView captionTxt;
        TextView selectRewardText;
        ImageView rewardSelectedIndicator;
        LinearLayout rootView;

        public RedeemSelectionViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per inflated row and cached here for later binds.
            captionTxt = (TextView) itemView.findViewById(R.id.captionTxt);
            selectRewardText = (TextView) itemView.findViewById(R.id.selectRewardText);
            rewardSelectedIndicator = (ImageView) itemView.findViewById(R.id.rewardSelectedIndicator);
            rootView = (LinearLayout) itemView.findViewById(R.id.rootView);
        }
    }

    @Override
    public RedeemSelectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_rewards_redeem_selection_list_view_item, parent, false);
        return new RedeemSelectionAdapter.RedeemSelectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RedeemSelectionViewHolder holder, int position) {
        // Each row is one flat-map reward entry, and its caption is shown after the word "Select".
        final RewardItemForFlatMap rewardItemForFlatMap = rewardItemsForFlatMap.get(position);
        holder.captionTxt.setText("Select " + rewardItemForFlatMap.getCaption());

        // Every bind starts the row in the unselected state, then shows the row's pick if the
        // gathered list holds one. The click listeners below update it on a new pick.
        holder.selectRewardText.setText("No rewards Selected");
        holder.rewardSelectedIndicator.setVisibility(View.GONE);
        // If several gathered entries carry this row's id, the product name from the last one is
        // the one shown.
        for (RewardCartItem selected : selectedRewardCartItems) {
            if (selected.getRewardItemId().equalsIgnoreCase(rewardItemForFlatMap.getRewardItemId())) {
                holder.rewardSelectedIndicator.setVisibility(View.VISIBLE);
                holder.selectRewardText.setText(selected.getCartItem().getProductName() + " selected");
            }
        }
        // The listener is set again on every bind so that it captures this row's current entry and
        // holder rather than those of a row the holder showed before.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProductSelection(holder, rewardItemForFlatMap.getProducts(), rewardItemForFlatMap.getRewardItemId(), rewardItemForFlatMap.getGroupId(), new ListItemCallback.ProductSelectionListener() {
                    @Override
                    public void onProductSelected(RewardCartItem rewardCartItem) {
                        holder.rewardSelectedIndicator.setVisibility(View.VISIBLE);
                        holder.selectRewardText.setText(rewardCartItem.getCartItem().getProductName() + " selected");
                        // A new pick for this row replaces its earlier one.
                        new RewardsHelper((Activity) context).updateSelectedRewardCartItem(rewardCartItem, selectedRewardCartItems);
                        // The callback is handed the whole gathered list rather than just this
                        // pick.
                        flatMapRedeemableProductSelectionCallback.onRedeemableProductSelected(selectedRewardCartItems);
                    }
                });
            }
        });
    }

    /**
     * Picks the selection path from the entry's product count and, for a single product, from its
     * variant type count. For example, one product with one type is reported straight away with no
     * dialog, and one product with two types opens the variant dialog. Three products, or none,
     * take the else branch and open the product dialog.
     */
    private void showProductSelection(final RedeemSelectionViewHolder holder, final ArrayList<ProductDetailResponse> products, final String rewardItemId, final int groupId, final ListItemCallback.ProductSelectionListener productSelectionListener) {
        if (products.size() == 1) {
            // The cart item and reward item are built once per row click, before any dialog opens,
            // so a variant tapped later fills these same objects. The count is fixed at 1.
            final CartItem selectedCartItem = CartHelper.convertProductDetailResponseToCartItem(products.get(0), businessCurrency);
            final ProductDetailResponse productDetailResponse = products.get(0);
            final RewardCartItem rewardCartItem = new RewardCartItem();
            rewardCartItem.setCount(1);
            rewardCartItem.setRewardItemId(rewardItemId);
            rewardCartItem.setGroupId(groupId);
            final CartItemVariant cartItemVariant = new CartItemVariant();
            // The label comes from the product's variant group. The type name and sku are filled
            // in either just below, when there is one type, or by the variant adapter when a type
            // is tapped.
            cartItemVariant.setLabel(productDetailResponse.getVariants().getName());

            if (products.get(0).getVariants().getTypes().size() == 1) {
                cartItemVariant.setTypeName(productDetailResponse.getVariants().getTypes().get(0).getName());
                cartItemVariant.setTypeSku(productDetailResponse.getVariants().getTypes().get(0).getSku());

                selectedCartItem.setVariant(cartItemVariant);
                rewardCartItem.setCartItem(selectedCartItem);

                productSelectionListener.onProductSelected(rewardCartItem);

            } else {
                final LayoutInflater inflater = LayoutInflater.from(context);
                final MyRewardsRedeemSelectionDialogBinding dialogView = DataBindingUtil.inflate(inflater, R.layout.my_rewards_redeem_selection_dialog, null, false);
                //instantiate custom dialog
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                // The dialog uses the same bound layout as the product dialog. The complete button
                // is hidden further down, so only a variant tap or the close button ends it.
                dialogBuilder.setView(dialogView.getRoot());
                final Dialog variantSelectionDialog = dialogBuilder.create();

                dialogView.dialogTitle.setText("Select Your Choice");

                //** WHEN THE DIALOG IS CLOSED **//
                dialogView.add2CartDialogClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing the variant dialog reports nothing, so the gathered list and the
                        // row stay as they were.
                        variantSelectionDialog.dismiss();
                    }
                });
                dialogView.rewardSelectionCompleteBtn.setVisibility(View.GONE);

                // The variant adapter writes the tapped type into cartItemVariant and hands that
                // object back here.
                dialogView.selectionList.setAdapter(new RedeemSelectionVariantAdapter(productDetailResponse.getVariants().getTypes(), cartItemVariant, new ListItemCallback.VariantSelectionListener() {
                    @Override
                    public void onVariantSelected(CartItemVariant cartItemVariant) {
                        selectedCartItem.setVariant(cartItemVariant);
                        rewardCartItem.setCartItem(selectedCartItem);
                        productSelectionListener.onProductSelected(rewardCartItem);
                        // The dialog is dismissed only after the pick is reported, so a single tap
                        // both selects and closes.
                        variantSelectionDialog.dismiss();
                    }
                }));
                variantSelectionDialog.show();
            }
        } else {
            // This is the multi-product path: a dialog listing the entry's products, with an "Add
            // Reward" button and a close button.
            final LayoutInflater inflater = LayoutInflater.from(context);
            final MyRewardsRedeemSelectionDialogBinding dialogView = DataBindingUtil.inflate(inflater, R.layout.my_rewards_redeem_selection_dialog, null, false);

            //instantiate custom dialog
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setView(dialogView.getRoot());

            final Dialog productSelectionDialog = dialogBuilder.create();
            dialogView.dialogTitle.setText("Select Your Reward");

            dialogView.add2CartDialogClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing the product dialog drops this row's pick, sends the picks left to the
                    // callback and puts the row back in the unselected state.
                    for (Iterator<RewardCartItem> iterator = selectedRewardCartItems.iterator(); iterator.hasNext(); ) {
                        if (iterator.next().getRewardItemId().equalsIgnoreCase(rewardItemId)) {
                            iterator.remove();
                        }
                    }
                    // The callback runs after the removal so that it sees only the picks of the
                    // other rows.
                    flatMapRedeemableProductSelectionCallback.onRedeemableProductSelected(selectedRewardCartItems);
                    holder.selectRewardText.setText("No rewards Selected");
                    holder.rewardSelectedIndicator.setVisibility(View.GONE);
                    productSelectionDialog.dismiss();
                }
            });

            // "Add Reward" sends the list as it stands and closes the dialog. Picks made inside
            // the dialog have already been stored by the product listener below.
            dialogView.rewardSelectionCompleteBtn.setText("Add Reward");
            dialogView.rewardSelectionCompleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    flatMapRedeemableProductSelectionCallback.onRedeemableProductSelected(selectedRewardCartItems);
                    productSelectionDialog.dismiss();
                }
            });

            // The products adapter builds a fresh RewardCartItem, tagged with this row's group id
            // and reward item id, for each product and variant tapped.
            dialogView.selectionList.setAdapter(new RedeemSelectionProductsAdapter(groupId, rewardItemId, products, context, new ListItemCallback.ProductSelectionListener() {
                @Override
                public void onProductSelected(RewardCartItem rewardCartItem) {
                    RewardsHelper rewardsHelper = new RewardsHelper((Activity) context);
                    // The pick is appended when the helper finds no entry for its group in the
                    // list, and otherwise goes through the helper's update. This stops one group
                    // from piling up several entries.
                    if (!rewardsHelper.rewardCartGroupExistsOnSelectedRewardCartItemList(rewardCartItem, selectedRewardCartItems)) {
                        selectedRewardCartItems.add(rewardCartItem);
                    } else {
                        rewardsHelper.updateSelectedRewardCartItem(rewardCartItem, selectedRewardCartItems);
                    }

                    // The row shows the pick immediately, but the callback only fires when "Add
                    // Reward" or the close button is pressed, and close removes this row's picks
                    // again.
                    holder.rewardSelectedIndicator.setVisibility(View.VISIBLE);
                    holder.selectRewardText.setText(rewardCartItem.getCartItem().getProductName() + " selected");
                }
            }, businessCurrency));
            productSelectionDialog.show();

        }
    }

    @Override
    public int getItemCount() {
        // There is one row per reward entry.
        return rewardItemsForFlatMap.size();
    }


}
