/*
 * Runs a pre-checkout check across the AsyncTask lifecycle. onPreExecute locks the checkout button
 * area and swaps the cart for a loading view. doInBackground fetches the business details for the
 * preferred store. onPostExecute redraws the cart, saves the details and compares each cart line
 * with the product cache. Checkout then starts directly, or the changed lines go to the dialog
 * built by showChangedItemsDialog. The checkoutBtnArea field is looked up in onPreExecute, and
 * only the paths that keep the user in the cart make it clickable again.
 */
package io.jalrivik.basic.async.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.activity.CheckoutActivity;
import io.jalrivik.basic.adapter.CartListAdapter;
import io.jalrivik.basic.adapter.CartReOrderItemAdapter;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.domain.cache.ProductCache;
import io.jalrivik.basic.rest.response.BusinessInfoResponse;
import io.jalrivik.basic.rest.response.ErrorResponse;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.cache.BusinessCacheHelper;
import io.jalrivik.basic.util.cart.CartReOrderHelper;
import io.jalrivik.basic.util.helper.BusinessHelper;
import io.jalrivik.basic.util.helper.CartHelper;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;
import io.jalrivik.basic.util.helper.dao.CartItem;
import io.jalrivik.basic.util.helper.reorder.CartReOrderChangedItem;
import io.jalrivik.basic.util.helper.reorder.CartReOrderItem;
import io.jalrivik.basic.util.helper.reorder.CartReOrderStatus;
import io.jalrivik.basic.util.helper.reorder.CartVariantReOrderItem;
import io.jalrivik.basic.util.helper.reorder.CartVariantTypeReOrderItem;
import io.jalrivik.basic.util.helper.reorder.flow.ProductBasicDetailsReOrderHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Started by the cart's checkout button. Fetches "/business/%s/details" again and saves it, then
 * compares the cart lines with the cached catalogue. Lines whose product is gone or repriced are
 * listed in a dialog first; otherwise CheckoutActivity opens at once.
 */
public class BusinessInfoPreCheckoutAsyncTask extends AsyncTask<String, Activity, Object> {

    /**
     * Log tag for the failure logged in doInBackground.
     */
    private static final String TAG = "BusinessInfoPreCheckoutAsyncTask";

    /**
     * Context for the REST call, the cart and business helpers, the dialog and the checkout
     * intent.
     */
    private Activity activity;
    private BusinessCacheHelper businessCacheHelper;
    /**
     * Cart list adapter, handed to the dialog's item adapter and notified after the got-it button
     * removes lines.
     */
    private CartListAdapter adapter;
    /**
     * Root of the cart screen, holding the checkout button area, the cart content and the loading
     * layout.
     */
    private View rootView;
    /**
     * Null until onPreExecute looks it up, so every later use depends on that method having run
     * first, which AsyncTask.execute guarantees.
     */
    private LinearLayout checkoutBtnArea;

    public BusinessInfoPreCheckoutAsyncTask(Activity activity, BusinessCacheHelper businessCacheHelper, CartListAdapter adapter, View rootView) {
        this.activity = activity;
        this.businessCacheHelper = businessCacheHelper;
        this.adapter = adapter;
        this.rootView = rootView;
    }

    @Override
    protected void onPreExecute() {
        // The checkout button stays unclickable until a failure here, or until MyCartFragment
        // resumes after checkout.
        checkoutBtnArea = (LinearLayout) rootView.findViewById(R.id.checkoutBtnArea);
        checkoutBtnArea.setClickable(false);
        FrameLayout cartContent = (FrameLayout) rootView.findViewById(R.id.cartContent);
        LinearLayout cartLoadingMsg = (LinearLayout) rootView.findViewById(R.id.fetchingCartLayout);
        cartContent.setVisibility(View.GONE);
        cartLoadingMsg.setVisibility(View.VISIBLE);
    }

    @Override
    protected Object doInBackground(String... params) {
        Object response = null;
        try {
            // The store id comes from the saved preferred store; for example, a stored id 42 gives
            // "/business/42/details".
            String requestUrl = String.format("/business/%s/details", ContextHelper.getBusinessPreferredStore(activity));
            // onPostExecute sorts the result by type: BusinessInfoResponse, ErrorResponse, or
            // anything else, null included.
            response = new RestClient(activity).getObject(requestUrl, BusinessInfoResponse.class);
        } catch (Exception e) {
            // The result stays null, which onPostExecute reports as an internal error.
            Log.d(TAG, e.getMessage(), e.fillInStackTrace());
        }
        return response;
    }

    @Override
    protected void onPostExecute(Object response) {
        super.onPostExecute(response);
        // The cart is read once, and this same list is redrawn, compared with the catalogue and
        // counted in the dialog.
        ArrayList<CartItem> cartItems = CartHelper.getItems(activity);
        // Ends the loading view whatever the result.
        CartHelper.renderCartView(activity, rootView, cartItems);

        if (response instanceof BusinessInfoResponse) {
            // Saved before getChangedCartItems, which reads the business info back through
            // BusinessHelper.getBusinessInfo, so the comparison uses the freshly fetched details.
            BusinessHelper.saveBusinessInfo(activity, (BusinessInfoResponse) response);
            // The catalogue is read here, on the thread that opened its Realm.
            List<CartReOrderItem> changedItems = getChangedCartItems(cartItems);
            if (changedItems.isEmpty()) {
                startCheckoutActivity();
            } else {
                showChangedItemsDialog(changedItems, cartItems);
            }
        } else if (response instanceof ErrorResponse) {
            ContextHelper.displayInternalErrorMsgWithCode(activity, ((ErrorResponse) response).getCode());
            // The server's error code is shown, and the button is freed so the user can try again.
            checkoutBtnArea.setClickable(true);
        } else {
            ContextHelper.displayInternalErrorMsg(activity);
            checkoutBtnArea.setClickable(true);
        }
    }

    /**
     * Redeemed lines are not checked. A line whose product is not in the catalogue is REMOVED. A
     * line the reorder handlers mark MODIFIED is listed only when its price changed.
     */
    private List<CartReOrderItem> getChangedCartItems(List<CartItem> cartItems) {
        List<CartReOrderItem> changedItems = new ArrayList<>();
        BusinessInfo businessInfo = BusinessHelper.getBusinessInfo(activity);
        for (CartItem cartItem : cartItems) {
            if (!cartItem.isRedeemedItem()) {
                // A null lookup by product id means the product is no longer in the cached
                // catalogue.
                ProductCache product = businessCacheHelper.getProductDetails(cartItem.getProductId());
                if (product == null) {
                    changedItems.add(getRemovedItem(cartItem));
                } else {
                    // A fresh handler is made for each line and given the same business info, so
                    // no handler is shared between lines.
                    ProductBasicDetailsReOrderHandler reOrderHandler = new ProductBasicDetailsReOrderHandler();
                    reOrderHandler.setBusinessInfo(businessInfo);
                    CartReOrderItem cartReOrderItem = reOrderHandler.validate(product, cartItem);
                    // The dialog leaves out lines the handler marks other than MODIFIED, and
                    // MODIFIED lines for which CartReOrderHelper's check returns false.
                    if (cartReOrderItem.getStatus() == CartReOrderStatus.MODIFIED
                            && CartReOrderHelper.isProductChangesButPriceNotChanged(cartReOrderItem, activity)) {
                        // The handlers record the SKU only when it changed. Removing the line from the
                        // dialog needs the SKU stored in the cart.
                        if (cartReOrderItem.getVariants().getTypes().getSku() == null) {
                            cartReOrderItem.getVariants().getTypes().setSku(new CartReOrderChangedItem(cartItem.getVariant().getTypeSku(), null));
                        }
                        changedItems.add(cartReOrderItem);
                    }
                }
            }
        }
        return changedItems;
    }

    /**
     * Builds the minimal REMOVED entry: product id, the cart's name as the old name and the cart's
     * type SKU as the old SKU, with every new value null. The got-it button removes the line by
     * exactly this id and old SKU.
     */
    private CartReOrderItem getRemovedItem(CartItem cartItem) {
        CartReOrderItem cartReOrderItem = new CartReOrderItem();
        cartReOrderItem.setStatus(CartReOrderStatus.REMOVED);
        cartReOrderItem.setProductId(cartItem.getProductId());
        cartReOrderItem.setName(new CartReOrderChangedItem(cartItem.getProductName(), null));
        CartVariantTypeReOrderItem cartVariantTypeReOrderItem = new CartVariantTypeReOrderItem();
        cartVariantTypeReOrderItem.setSku(new CartReOrderChangedItem(cartItem.getVariant().getTypeSku(), null));
        CartVariantReOrderItem cartVariantReOrderItem = new CartVariantReOrderItem();
        cartVariantReOrderItem.setTypes(cartVariantTypeReOrderItem);
        cartReOrderItem.setVariants(cartVariantReOrderItem);
        return cartReOrderItem;
    }

    /**
     * Each listed line can be removed from the cart in the dialog. With lines left to buy,
     * "proceed" opens checkout and "cancel" stays in the cart. When every line is gone from the
     * catalogue only "got it" is offered, which removes them.
     */
    private void showChangedItemsDialog(final List<CartReOrderItem> changedItems, List<CartItem> cartItems) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.cart_reorder_dialog, null);
        dialogBuilder.setView(dialogView);
        final AlertDialog dialogBox = dialogBuilder.create();
        // Touches outside do not close the dialog, so it is normally closed by one of its buttons,
        // and each button decides whether the checkout button is freed.
        dialogBox.setCanceledOnTouchOutside(false);

        RecyclerView reOrderItems = (RecyclerView) dialogView.findViewById(R.id.cartReorderItems);
        Button proceedButton = (Button) dialogView.findViewById(R.id.proceedButton);
        Button cancelButton = (Button) dialogView.findViewById(R.id.cancelButton);
        Button gotItBtn = (Button) dialogView.findViewById(R.id.gotItBtn);
        ImageView dialogCloseBtn = (ImageView) dialogView.findViewById(R.id.dialogCloseBtn);
        LinearLayout multiItemArea = (LinearLayout) dialogView.findViewById(R.id.multipleHandleArea);
        LinearLayout singleItemArea = (LinearLayout) dialogView.findViewById(R.id.fullCompleteBtnArea);
        TextView headerTitle = (TextView) dialogView.findViewById(R.id.dialogTitle);
        TextView noteContent = (TextView) dialogView.findViewById(R.id.noteContent);

        headerTitle.setText(activity.getString(R.string.pre_checkout_changed_items_title));
        noteContent.setText(activity.getString(R.string.pre_checkout_changed_items_note));

        reOrderItems.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        // The item adapter gets the cart root view and the cart adapter, the same ones the got-it
        // button redraws.
        CartReOrderItemAdapter cartReOrderItemAdapter = new CartReOrderItemAdapter(activity);
        cartReOrderItemAdapter.setCartReOrderItems(changedItems);
        cartReOrderItemAdapter.setRootView(rootView);
        cartReOrderItemAdapter.setAdapter(adapter);
        reOrderItems.setAdapter(cartReOrderItemAdapter);

        final List<CartReOrderItem> removedItems = new ArrayList<>();
        // Counts the lines that can be bought, leaving out redeemed lines the same way
        // getChangedCartItems does.
        int lineCount = 0;
        for (CartItem cartItem : cartItems) {
            if (!cartItem.isRedeemedItem()) {
                lineCount++;
            }
        }
        for (CartReOrderItem changedItem : changedItems) {
            if (changedItem.getStatus() == CartReOrderStatus.REMOVED) {
                removedItems.add(changedItem);
            }
        }
        // Example: 3 regular lines with 1 REMOVED leaves 2, so proceed and cancel show; 2 regular
        // lines that are both REMOVED leave 0, so only got it shows. Redeemed lines never count,
        // so a cart of one removed line plus one redeemed line also gets only got it.
        if (lineCount - removedItems.size() > 0) {
            multiItemArea.setVisibility(View.VISIBLE);
            singleItemArea.setVisibility(View.GONE);
        } else {
            multiItemArea.setVisibility(View.GONE);
            singleItemArea.setVisibility(View.VISIBLE);
        }

        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBox.dismiss();
                // Lines may have been removed in the dialog meanwhile.
                if (CartHelper.getItems(activity).isEmpty()) {
                    checkoutBtnArea.setClickable(true);
                } else {
                    startCheckoutActivity();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBox.dismiss();
                checkoutBtnArea.setClickable(true);
            }
        });

        gotItBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each REMOVED entry carries its cart SKU as the old value, set in getRemovedItem,
                // and that value picks the line to delete.
                for (CartReOrderItem removedItem : removedItems) {
                    CartHelper.removeItem(activity, removedItem.getProductId(), removedItem.getVariants().getTypes().getSku().getOld(), null);
                }
                // The cart view and list adapter are redrawn after the removals so the screen
                // matches the stored cart.
                CartHelper.renderCartView(activity, rootView, CartHelper.getItems(activity));
                adapter.notifyDataSetChanged();
                dialogBox.dismiss();
                checkoutBtnArea.setClickable(true);
            }
        });

        dialogCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBox.dismiss();
                checkoutBtnArea.setClickable(true);
            }
        });

        dialogBox.show();
    }

    /**
     * Opens CheckoutActivity with no extras; the checkout button stays unclickable on this path.
     */
    private void startCheckoutActivity() {
        Intent checkoutIntent = new Intent(activity, CheckoutActivity.class);
        activity.startActivity(checkoutIntent);
    }
}
