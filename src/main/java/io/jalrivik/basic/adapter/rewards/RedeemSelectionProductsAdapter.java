/*
 * Lists the products of one reward entry inside the product dialog and turns a tap into a
 * RewardCartItem for that entry. A tap goes to showVariantSelection, which reports a variant at
 * once when the product has a single variant type and opens a variant dialog over
 * RedeemSelectionVariantAdapter otherwise. The reported variant goes into a new CartItem that is
 * marked as redeemed. That item is wrapped with count 1, the reward item id and the group id, and
 * handed to the listener. The selection indicator then moves to the tapped row, tracked through
 * previouslySelectedViewHolder and selectedProduct so that it follows the latest pick.
 */
package io.jalrivik.basic.adapter.rewards;

import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.databinding.MyRewardsRedeemSelectionDialogBinding;
import io.jalrivik.basic.rest.domain.rewards.RewardCartItem;
import io.jalrivik.basic.rest.response.ProductDetailResponse;
import io.jalrivik.basic.util.ImageLoadHelper;
import io.jalrivik.basic.util.helper.CartHelper;
import io.jalrivik.basic.util.helper.dao.CartItem;
import io.jalrivik.basic.util.helper.dao.CartItemVariant;

import java.util.ArrayList;

public class RedeemSelectionProductsAdapter extends RecyclerView.Adapter<RedeemSelectionProductsAdapter.RedeemSelectionProductViewHolder> {
    ArrayList<ProductDetailResponse> products;
    Context context;
    ListItemCallback.ProductSelectionListener productSelectionListener;
    /**
     * This is the holder currently showing the indicator. It is hidden when another product is
     * picked and replaced when a bind shows the picked product.
     */
    RedeemSelectionProductViewHolder previouslySelectedViewHolder;
    /**
     * The product picked last, so the row that shows it again after a rebind shows the indicator.
     */
    ProductDetailResponse selectedProduct;
    /**
     * The group id, reward item id and currency are copied into every RewardCartItem and CartItem
     * this adapter builds.
     */
    private int groupId;
    private String rewardItemId;
    private String businessCurrency;

    public RedeemSelectionProductsAdapter(int groupId, String rewardItemId, ArrayList<ProductDetailResponse> products, Context context, ListItemCallback.ProductSelectionListener productSelectionListener, String businessCurrency) {
        this.groupId = groupId;
        this.rewardItemId = rewardItemId;
        this.products = products;
        this.context = context;
        this.productSelectionListener = productSelectionListener;
        this.businessCurrency = businessCurrency;
    }

    public class RedeemSelectionProductViewHolder extends RecyclerView.ViewHolder {
        TextView productName;
        RelativeLayout rootView;
        ImageView productImage;
        LinearLayout selectionIndicator;

        public RedeemSelectionProductViewHolder(View itemView) {
            super(itemView);
            productName = (TextView) itemView.findViewById(R.id.productName);
            rootView = (RelativeLayout) itemView.findViewById(R.id.rootView);
            productImage = (ImageView) itemView.findViewById(R.id.productImage);
            selectionIndicator = (LinearLayout) itemView.findViewById(R.id.selectionIndicator);
        }
    }

    @Override
    public RedeemSelectionProductsAdapter.RedeemSelectionProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_rewards_redeem_selection_product_item, parent, false);
        return new RedeemSelectionProductsAdapter.RedeemSelectionProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RedeemSelectionProductsAdapter.RedeemSelectionProductViewHolder holder, int position) {
        final ProductDetailResponse productDetailResponse = products.get(position);
        holder.productName.setText(productDetailResponse.getName());
        // Only the first image is shown. A null or empty image list still calls the loader, so the
        // image view is set on every bind.
        if (productDetailResponse.getImages() != null && !productDetailResponse.getImages().isEmpty()) {
            ImageLoadHelper.loadGlideImage(context, productDetailResponse.getImages().get(0), holder.productImage, true);
        } else {
            ImageLoadHelper.loadGlideImage(context, "", holder.productImage, true);
        }

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap does nothing further until showVariantSelection reports a variant.
                // Closing the variant dialog without a pick leaves the listener and the indicator
                // unchanged.
                showVariantSelection(productDetailResponse, new ListItemCallback.VariantSelectionListener() {
                    @Override
                    public void onVariantSelected(CartItemVariant cartItemVariant) {
                        // Each reported variant gets a new RewardCartItem, so the parent receives
                        // a separate object for every pick and decides whether to add it or
                        // replace an earlier one.
                        RewardCartItem rewardCartItem = new RewardCartItem();
                        rewardCartItem.setCount(1);
                        rewardCartItem.setRewardItemId(rewardItemId);
                        rewardCartItem.setGroupId(groupId);
                        CartItem selectedCartItem = CartHelper.convertProductDetailResponseToCartItem(productDetailResponse, businessCurrency);
                        selectedCartItem.setRedeemedItem(true);
                        selectedCartItem.setVariant(cartItemVariant);

                        Log.d("Cart Selected Cart Item Variant Name >>>", cartItemVariant.getTypeName());
                        Log.d("Cart Selected Cart Item Name >>>", selectedCartItem.getProductName());

                        rewardCartItem.setCartItem(selectedCartItem);
                        // The listener runs before the indicator moves, so the parent has stored
                        // the pick by the time the row shows it.
                        productSelectionListener.onProductSelected(rewardCartItem);

                        // The old indicator is hidden first so that at most the new row and any
                        // unrelated recycled rows show it.
                        if (previouslySelectedViewHolder != null) {
                            previouslySelectedViewHolder.selectionIndicator.setVisibility(View.GONE);
                        }
                        holder.selectionIndicator.setVisibility(View.VISIBLE);
                        previouslySelectedViewHolder = holder;
                        selectedProduct = productDetailResponse;
                    }
                });
            }
        });
        // The indicator is hidden on every bind so a recycled holder does not carry another
        // product's selection, and shown again on the holder now showing the picked product.
        holder.selectionIndicator.setVisibility(View.GONE);
        // The match is by identity, so only the same instance from the products list counts as
        // picked; an equal copy would not.
        if (productDetailResponse == selectedProduct) {
            holder.selectionIndicator.setVisibility(View.VISIBLE);
            previouslySelectedViewHolder = holder;
        }
    }

    @Override
    public int getItemCount() {
        // There is one row per product of the entry.
        return products.size();
    }

    private void showVariantSelection(final ProductDetailResponse productDetailResponse, final ListItemCallback.VariantSelectionListener variantSelectionListener) {
        // A new variant object is made on each call, so picks for different products never share
        // one. Its label comes from the product's variant group.
        final CartItemVariant cartItemVariant = new CartItemVariant();
        cartItemVariant.setLabel(productDetailResponse.getVariants().getName());

        // With one type, for example a single size, the variant is reported directly and no dialog
        // opens. With two or more types, the choice dialog opens instead.
        if (productDetailResponse.getVariants().getTypes().size() == 1) {
            cartItemVariant.setTypeName(productDetailResponse.getVariants().getTypes().get(0).getName());
            cartItemVariant.setTypeSku(productDetailResponse.getVariants().getTypes().get(0).getSku());
            variantSelectionListener.onVariantSelected(cartItemVariant);
        } else {
            final LayoutInflater inflater = LayoutInflater.from(context);
            final MyRewardsRedeemSelectionDialogBinding dialogView = DataBindingUtil.inflate(inflater, R.layout.my_rewards_redeem_selection_dialog, null, false);
            //instantiate custom dialog
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setView(dialogView.getRoot());
            final Dialog variantSelectionDialog = dialogBuilder.create();

            dialogView.dialogTitle.setText("Select Your Choice");

            //** WHEN THE DIALOG IS CLOSED **//
            dialogView.add2CartDialogClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing the dialog reports nothing, so the earlier pick and its indicator
                    // remain.
                    variantSelectionDialog.dismiss();
                }
            });
            // The complete button is hidden because a variant tap both reports and closes the
            // dialog.
            dialogView.rewardSelectionCompleteBtn.setVisibility(View.GONE);

            dialogView.selectionList.setAdapter(new RedeemSelectionVariantAdapter(productDetailResponse.getVariants().getTypes(), cartItemVariant, new ListItemCallback.VariantSelectionListener() {
                @Override
                public void onVariantSelected(CartItemVariant cartItemVariant) {
                    variantSelectionListener.onVariantSelected(cartItemVariant);
                    variantSelectionDialog.dismiss();
                }
            }));

            variantSelectionDialog.show();
        }

    }
}
