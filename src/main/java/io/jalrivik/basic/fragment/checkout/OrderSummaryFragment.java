/*
 * Builds the checkout order-summary tab by turning the cart into a CheckoutRequest, asking
 * CartQuoteCheckAsyncTask for a bill and drawing the returned totals, charges and item list. The
 * request is built once in onCreateView and then shared. Promo reservation, delivery info and tip
 * changes each modify it and call getBillAndUpdateView again, so the whole bill is re-quoted. Each
 * quote first shows the loading layout, then either the content or an error layout with a retry
 * button. The tip dialog edits temporary fields that become the real tip only on confirm. The
 * public setters need onCreateView to have run first, because that is where checkoutRequest is
 * created.
 */
package io.jalrivik.basic.fragment.checkout;

import android.app.AlertDialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.jalrivik.basic.R;
import io.jalrivik.basic.activity.CheckoutActivity;
import io.jalrivik.basic.adapter.CheckoutProductListAdapter;
import io.jalrivik.basic.adapter.PredefinedTipAmountAdapter;
import io.jalrivik.basic.async.task.AsyncTaskCallBack;
import io.jalrivik.basic.async.task.CartQuoteCheckAsyncTask;
import io.jalrivik.basic.databinding.CheckoutFragmentOrderSummaryTabBinding;
import io.jalrivik.basic.rest.domain.CheckoutItem;
import io.jalrivik.basic.rest.request.CheckoutRequest;
import io.jalrivik.basic.rest.request.DeliveryInfoRequest;
import io.jalrivik.basic.rest.response.CartQuoteResponse;
import io.jalrivik.basic.rest.response.ErrorResponse;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.helper.BusinessHelper;
import io.jalrivik.basic.util.helper.CartHelper;
import io.jalrivik.basic.util.helper.Rewards.RewardsHelper;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;
import io.jalrivik.basic.util.helper.dao.CartItem;
import io.jalrivik.basic.util.helper.dao.CartItemAddon;
import io.jalrivik.basic.util.helper.promo.PromotionHandleHelper;
import io.jalrivik.basic.util.listener.TipAmountClickListenerCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrderSummaryFragment extends Fragment {
    private static final String TAG = "OrderSummaryFragment";
    /**
     * Generated binding for the tab layout. Every view update in this class goes through it.
     */
    private CheckoutFragmentOrderSummaryTabBinding summaryTabView;
    /**
     * The host activity, cast in onCreateView, so this fragment only works inside a
     * CheckoutActivity. It also serves as the context for price formatting and toasts.
     */
    private CheckoutActivity fragmentActivity;
    /**
     * The one request sent with every quote. Purchases are set once, while promo reservation,
     * delivery info and tip build up on it through the public setters.
     */
    private CheckoutRequest checkoutRequest;
    private CheckoutProductListAdapter productListAdapter;
    private BusinessInfo businessInfo;
    /**
     * The confirmed tip. It is only written by the dialog's confirm button, and getTipAmount
     * reports it.
     */
    private double tipAmount = 0.0;
    /**
     * The tip under edit while the dialog is open. Preset taps, the custom button and typing
     * overwrite it. It is thrown away unless the user confirms.
     */
    private double tempTipAmount = 0.0;
    private PromotionHandleHelper promotionHandleHelper;
    /**
     * Index of the chosen preset in the percentage list built in initTipView. The default 0 points
     * at the 0% entry.
     */
    private int selectedTipPosition = 0;
    /**
     * Pending preset index, copied into selectedTipPosition only on confirm.
     */
    private int tempSelectedTipPosition = 0;

    /**
     * Android recreates fragments through a public no-argument constructor, so one must exist.
     */
    public OrderSummaryFragment(){}

    /**
     * The order of steps matters. The binding and businessInfo must exist before the promo and
     * group views are set up, and checkoutRequest must be filled before the first quote is
     * requested.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        summaryTabView = DataBindingUtil.inflate(inflater, R.layout.checkout_fragment_order_summary_tab, container, false);
        fragmentActivity = (CheckoutActivity) this.getActivity();
        businessInfo = BusinessHelper.getBusinessInfo(this.getContext());
        showPromoCodeControls();
        renderGroupOrderSummary();

        // Redeemed reward items are left out of the priced request. updateView adds them back to
        // the displayed list through RewardsHelper.
        List<CheckoutItem> checkoutItems = new ArrayList<>();
        List<CartItem> cartItems = CartHelper.getItems(this.getContext());
        for (CartItem item : cartItems) {
            if (! item.isRedeemedItem()) {
                CheckoutItem checkoutItem = new CheckoutItem();
                checkoutItem.setProductId((item.getProductId()));
                checkoutItem.setQuantity(item.getQuantity());
                // The variant SKU is read without a null check, so every cart item here must have
                // a variant.
                checkoutItem.setVariantId(item.getVariant().getTypeSku());
                List<String> addonIds = new ArrayList<>();
                for (CartItemAddon addon: item.getAddons()) {
                    // Add-ons named exactly "None" are placeholder choices and are not sent. All
                    // others contribute their SKU.
                    if(! addon.getName().equals("None")) {
                        addonIds.add(addon.getAddonSku());
                    }
                }
                checkoutItem.setAddOnSubTypeIds(addonIds);
                checkoutItems.add(checkoutItem);
            }
        }
        initTipView(summaryTabView.getRoot());
        checkoutRequest = new CheckoutRequest();
        checkoutRequest.setPurchases(checkoutItems);
        // The external transaction id is the current time in milliseconds at view creation, so a
        // recreated view sends a new id.
        checkoutRequest.setExternalTransactionId(String.valueOf(System.currentTimeMillis()));
        // First quote. It runs with no promo, delivery info or tip set on the request.
        getBillAndUpdateView();
        return summaryTabView.getRoot();
    }

    /**
     * Called only with a successful quote. It swaps the loading layout for the content and fills
     * the totals and item list.
     */
    private void updateView(CartQuoteResponse response) {
        summaryTabView.loadingRetryView.setVisibility(View.GONE);
        summaryTabView.contentView.setVisibility(View.VISIBLE);
        Log.d(TAG, String.valueOf(businessInfo.getTaxPercentage()));
        summaryTabView.grandTotalAmount.setText(ContextHelper.formatPriceWithCurrency(fragmentActivity, ContextHelper.formatPrice(String.valueOf(response.getTotalAmount()))));
        summaryTabView.orderSubTotal.setText(ContextHelper.formatPriceWithCurrency(fragmentActivity, ContextHelper.formatPrice(String.valueOf(response.getSubTotalAmount()))));
            // Entries for redeemed items are appended to the response's own list, so the adapter
            // shows priced and redeemed items together. A new adapter is built for every quote.
            response.getPurchaseEntries().addAll(new RewardsHelper(getActivity()).convertRedeemableObjectToPurchaseEntries(CartHelper.getItems(this.getContext())));
            productListAdapter = new CheckoutProductListAdapter(this.getContext(), response.getPurchaseEntries());
            summaryTabView.orderItems.setAdapter(productListAdapter);
            updateGrandTotalCalculationView(response);
    }

    /**
     * Each charge line is written with a sign prefix ("+" for charges, "-" for reductions). The
     * line is hidden when its amount is exactly zero; for example, a service charge of 0.0 hides
     * serviceChargeArea. The tip section is driven by the tip in the response, not by the local
     * tipAmount.
     */
    private void updateGrandTotalCalculationView(CartQuoteResponse response) {
        double serviceChargeTotal = response.getServiceCharge().getAmount();
        summaryTabView.serviceChargeAmount.setText("+ " + ContextHelper.formatPriceWithCurrency(fragmentActivity, ContextHelper.formatPrice(String.valueOf(serviceChargeTotal))));
        if (serviceChargeTotal == 0.0) {
            summaryTabView.serviceChargeArea.setVisibility(View.GONE);
        } else {
            summaryTabView.serviceChargeArea.setVisibility(View.VISIBLE);
        }

        double discountTotal = response.getDiscount().getAmount();
        summaryTabView.discountAmount.setText("- " + ContextHelper.formatPriceWithCurrency(fragmentActivity, ContextHelper.formatPrice(String.valueOf(discountTotal))));
        if (discountTotal == 0){
            summaryTabView.discountView.setVisibility(View.GONE);
        } else {
            summaryTabView.discountView.setVisibility(View.VISIBLE);
        }

        double taxTotal = response.getTaxInfo().getAmount();
        summaryTabView.taxAmount.setText("+ " + ContextHelper.formatPriceWithCurrency(fragmentActivity, ContextHelper.formatPrice(String.valueOf(taxTotal))));
        if (taxTotal == 0) {
            summaryTabView.taxArea.setVisibility(View.GONE);
        } else {
            summaryTabView.taxArea.setVisibility(View.VISIBLE);
        }

        double deliveryAmountTotal = response.getDeliveryCharge().getAmount();
        summaryTabView.deliveryChargeAmount.setText("+ " + ContextHelper.formatPriceWithCurrency(fragmentActivity, ContextHelper.formatPrice(String.valueOf(deliveryAmountTotal))));
        if (deliveryAmountTotal == 0) {
            summaryTabView.deliveryChargeArea.setVisibility(View.GONE);
        } else {
            summaryTabView.deliveryChargeArea.setVisibility(View.VISIBLE);
        }
        // When the response has no promo, the promo view is left as the last quote set it.
        if (response.getPromo() != null) {
            double promoDiscountAmount = response.getPromo().getAmount();
            summaryTabView.promoDiscountAmount.setText("- " + ContextHelper.formatPriceWithCurrency(fragmentActivity, ContextHelper.formatPrice(String.valueOf(promoDiscountAmount))));
            if (promoDiscountAmount == 0) {
                summaryTabView.promoDiscountView.setVisibility(View.GONE);
            } else {
                summaryTabView.promoDiscountView.setVisibility(View.VISIBLE);
            }
        }
        // With tipping enabled, a zero tip shows only the add button. A non-zero tip shows the
        // change button and the amount. Both buttons open the same dialog.
        if (BusinessHelper.isTippingEnabledBusiness(this.getContext())) {
            summaryTabView.tipSelectionView.setVisibility(View.VISIBLE);
            double tippingAmount = response.getTip().getAmount();
            if (tippingAmount == 0.0) {
                summaryTabView.addTipAmountBtn.setVisibility(View.VISIBLE);
                summaryTabView.changeTipAmountBtn.setVisibility(View.GONE);
                summaryTabView.tipAmountTxt.setVisibility(View.GONE);
            } else {
                summaryTabView.addTipAmountBtn.setVisibility(View.GONE);
                summaryTabView.changeTipAmountBtn.setVisibility(View.VISIBLE);
                summaryTabView.tipAmountTxt.setVisibility(View.VISIBLE);
            }
            summaryTabView.tipAmountTxt.setText(ContextHelper.formatPriceWithCurrency(fragmentActivity, ContextHelper.formatPrice(String.valueOf(tippingAmount))));
        } else  {
            summaryTabView.tipSelectionView.setVisibility(View.GONE);
        }
    }

    /**
     * The helper is created whether or not promo codes are enabled, so getPromoCodeValue always
     * has a helper to ask once the view exists.
     */
    private void showPromoCodeControls() {
        if (businessInfo.isPromoCodeEnabled()) {
            summaryTabView.promoCodeView.setVisibility(View.VISIBLE);
        } else {
            summaryTabView.promoCodeView.setVisibility(View.GONE);
        }
        promotionHandleHelper = new PromotionHandleHelper(fragmentActivity, summaryTabView.getRoot(), this);
    }

    /**
     * This only ever hides the group summary. When group ordering is enabled, the view's
     * visibility is not changed here.
     */
    private void renderGroupOrderSummary() {
            if (! businessInfo.isGroupOrderingEnabled()) {
                summaryTabView.groupOrderAmountSummary.setVisibility(View.GONE);
            }
    }

    /**
     * Stores the reservation on the shared request and re-quotes, so the displayed totals include
     * the promo.
     */
    public void setPromoReservationId(String promoReservationId) {
        checkoutRequest.setPromoReservationId(promoReservationId);
        getBillAndUpdateView();
    }

    /**
     * Delegates to the helper created in showPromoCodeControls, so it needs onCreateView to have
     * run.
     */
    public String getPromoCodeValue() {
        return promotionHandleHelper.getPromoCodeValue();
    }

    /**
     * Returns null until the first successful quote, and a new instance after every later quote.
     */
    public CheckoutProductListAdapter getProductListAdapter() {
        return productListAdapter;
    }

    /**
     * Sends the current checkoutRequest and routes the result. Results that arrive after the
     * activity is finishing are ignored. A CartQuoteResponse fills the view. Any other non-null
     * result is handled as an ErrorResponse. A null result shows a generic toast with the retry
     * layout.
     */
    public void getBillAndUpdateView() {
        showLoadingLayout();
        new CartQuoteCheckAsyncTask(fragmentActivity, ContextHelper.getBusinessPreferredStore(getContext()),
                ContextHelper.getUserToken(getContext()), checkoutRequest, new AsyncTaskCallBack() {
            @Override
            public void onTaskCompleted(Object response) {
                if (!fragmentActivity.isFinishing()) {
                    if (response != null) {
                        if (response instanceof CartQuoteResponse) {
                            updateView((CartQuoteResponse) response);
                        } else {
                            // The error layout is shown before the error handling, which may still
                            // finish the activity for some codes.
                            ErrorResponse errorResponse = (ErrorResponse) response;
                            showErrorLayout();
                            handleInventoryItemsMissingError(errorResponse);
                        }
                    } else {
                        ContextHelper.displayToast("Sorry!, error occurred when fetching data,\n Please try again", fragmentActivity);
                        showErrorLayout();
                    }
                }
            }
        }).execute("");
    }

    /**
     * Codes E3001 to E3004 and E3006 show the inventory-item message, and E4001 shows the
     * delivery-area message. All of these close the checkout activity. Any other code shows the
     * server's own message and stays on the retry layout.
     */
    private void handleInventoryItemsMissingError(ErrorResponse errorResponse) {
        switch (errorResponse.getCode()) {
            case "E3004":
            case "E3001":
            case "E3006":
            case "E3003":
            case "E3002":
                ContextHelper.displayToast(fragmentActivity.getString(R.string.checkout_inventory_item_not_found_txt), fragmentActivity, Toast.LENGTH_LONG);
                fragmentActivity.finish();
                break;
            case "E4001":
                ContextHelper.displayToast(fragmentActivity.getString(R.string.checkout_delivery_area_not_found_txt), fragmentActivity, Toast.LENGTH_LONG);
                fragmentActivity.finish();
                break;
            default:
                ContextHelper.displayToast(errorResponse.getMessage(), fragmentActivity);
        }
    }

    /**
     * This keeps loadingRetryView visible, as showLoadingLayout left it, and swaps the spinner for
     * an image and a retry button. Retry re-sends the same checkoutRequest.
     */
    private void showErrorLayout() {
        summaryTabView.progressBar.setVisibility(View.GONE);
        summaryTabView.loadingImageView.setVisibility(View.VISIBLE);
        summaryTabView.checkoutBillRetryBtn.setVisibility(View.VISIBLE);
        summaryTabView.checkoutLoadingText.setText(fragmentActivity.getString(R.string.checkout_check_bill_error_text));
        summaryTabView.checkoutBillRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBillAndUpdateView();
            }
        });
    }

    /**
     * Hides the content and the retry controls while a quote is pending. Every call to
     * getBillAndUpdateView goes through here first.
     */
    private void showLoadingLayout() {
        summaryTabView.loadingRetryView.setVisibility(View.VISIBLE);
        summaryTabView.contentView.setVisibility(View.GONE);
        summaryTabView.progressBar.setVisibility(View.VISIBLE);
        summaryTabView.loadingImageView.setVisibility(View.GONE);
        summaryTabView.checkoutBillRetryBtn.setVisibility(View.GONE);
        summaryTabView.checkoutLoadingText.setText(fragmentActivity.getString(R.string.checkout_check_bill_loading_text));

    }


    /**
     * Replaces the delivery info on the request and re-quotes, so delivery charge and totals
     * reflect it.
     */
    public void updateDeliveryRequestInfo(DeliveryInfoRequest deliveryInfoRequest) {
        Log.d(TAG, "updateDeliveryRequestInfo");
        checkoutRequest.setDeliveryInfo(deliveryInfoRequest);
        getBillAndUpdateView();
    }

    /**
     * Wires the add and change tip buttons to one listener. Each click builds a fresh dialog with
     * its own adapter and watchers.
     */
    private void initTipView(final View rootView) {
        Button tipAddBtn = (Button) rootView.findViewById(R.id.addTipAmountBtn);
        Button tipChangeBtn = (Button) rootView.findViewById(R.id.changeTipAmountBtn);
        View.OnClickListener onTipChangeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                LayoutInflater inflater = getActivity().getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.activity_checkout_tip_amount_dialog_box, null);
                // Tip percentages are based on the local cart total from CartHelper, not on the
                // subtotal from the last quote.
                final double subTotalAmount = CartHelper.getTotal(getContext());
                RecyclerView predefinedTipAmountList = (RecyclerView) dialogView.findViewById(R.id.predefinedTipAmountRecyclerView);
                TextView subtotalAmountText = (TextView) dialogView.findViewById(R.id.subTotalTxt);
                final EditText customTipAmountEditText = (EditText) dialogView.findViewById(R.id.tipAmountCalculatedEditTxt);
                Button customTipAmountBtn = (Button) dialogView.findViewById(R.id.customTipAmountBtn);
                Button confirmBtn = (Button) dialogView.findViewById(R.id.confirmButton);
                LinearLayout closeBtn = (LinearLayout) dialogView.findViewById(R.id.closeDialogBtn);

                LinearLayoutManager tipAmountLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
                predefinedTipAmountList.setLayoutManager(tipAmountLayoutManager);

                subtotalAmountText.setText(ContextHelper.formatPriceWithCurrency(fragmentActivity, ContextHelper.formatPrice(String.valueOf(subTotalAmount))));
                // The pending values start from the confirmed ones. Closing the dialog therefore
                // leaves tipAmount and selectedTipPosition untouched, and the next open starts
                // from them again.
                tempTipAmount = tipAmount;
                tempSelectedTipPosition = selectedTipPosition;
                customTipAmountEditText.setText(ContextHelper.formatPriceWithCurrency(fragmentActivity, ContextHelper.formatPrice(String.valueOf(tipAmount))));
                // Preset percentages, with the confirmed index pre-selected. A tap computes
                // percent of subtotal; for example, a subtotal of 40.0 at 15 gives (40.0 / 100) *
                // 15 = 6.0, which is also written into the custom field.
                final PredefinedTipAmountAdapter predefinedTipAmountAdapter = new PredefinedTipAmountAdapter(Arrays.asList(0.0, 10.0, 15.0, 18.0, 20.0), getActivity(), selectedTipPosition, new TipAmountClickListenerCallback() {
                    @Override
                    public void onTipAmountClick (Double selectedTipAmountPercentage, int selectedPosition){
                        Log.d(TAG, "Tip amount percentage   " + selectedTipAmountPercentage);
                        tempTipAmount = (subTotalAmount / 100) * selectedTipAmountPercentage;
                        tempSelectedTipPosition = selectedPosition;
                        customTipAmountEditText.setText(ContextHelper.formatPriceWithCurrency(fragmentActivity, ContextHelper.formatPrice(String.valueOf(tempTipAmount))));
                    }
                });
                predefinedTipAmountList.setAdapter(predefinedTipAmountAdapter);

                dialogBuilder.setView(dialogView);
                final AlertDialog dialogBox = dialogBuilder.create();
                dialogBox.show();

                // Commits the pending tip and index, stores the tip on the request narrowed to
                // float, and re-quotes so the bill includes it.
                confirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBox.dismiss();
                        tipAmount = tempTipAmount;
                        checkoutRequest.setTipAmount((float) tempTipAmount);
                        selectedTipPosition = tempSelectedTipPosition;
                        getBillAndUpdateView();
                    }
                });

                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBox.dismiss();
                    }
                });

                // Starts custom entry from zero. The field is focused, the soft keyboard is
                // requested, and the cursor is moved to the end so digits are appended.
                customTipAmountBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customTipAmountEditText.requestFocus();
                        tempTipAmount = 0f;
                        customTipAmountEditText.setText(ContextHelper.formatPriceWithCurrency(fragmentActivity, ContextHelper.formatPrice(String.valueOf(tempTipAmount))));
                        InputMethodManager imm = (InputMethodManager) fragmentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(customTipAmountEditText, InputMethodManager.SHOW_IMPLICIT);
                        customTipAmountEditText.setSelection(customTipAmountEditText.getText().length());
                    }
                });

                // Reformats the field on every edit. The field is only ever written with formatted
                // text, so pending tip and display stay in step.
                customTipAmountEditText.addTextChangedListener(new TextWatcher() {

                    // The last formatted string this watcher wrote, used to skip reformatting text
                    // that is already formatted.
                    String current = "";

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (!s.toString().equals(current)) {
                            // The watcher is detached so that setText below does not re-enter
                            // onTextChanged. It is re-attached after the cursor is placed.
                            customTipAmountEditText.removeTextChangedListener(this);

                            // Typed digits are read as cents, then reformatted as a price
                            String cleanString = s.toString().replaceAll("[$,.]", "");
                            // Only "$", "," and "." are stripped, so the digits shift left as
                            // typed. If the field reads "$6.00" and 5 is typed, "6005" is read as
                            // 60.05. Deleting everything gives 0.0.
                            double parsed = cleanString.isEmpty() ? 0.0 : Double.parseDouble(cleanString) / 100;
                            tempTipAmount = parsed;
                            String formatted = ContextHelper.formatPriceWithCurrency(fragmentActivity, ContextHelper.formatPrice(String.valueOf(parsed)));
                            Log.d(TAG, String.valueOf(parsed));
                            Log.d(TAG, "Formatted >>> " + formatted);
                            current = formatted;
                            customTipAmountEditText.setText(formatted);
                            // The cursor is moved to the end so the next typed digit is again
                            // appended after the last one.
                            customTipAmountEditText.setSelection(formatted.length());

                            customTipAmountEditText.addTextChangedListener(this);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        };
        tipAddBtn.setOnClickListener(onTipChangeListener);
        tipChangeBtn.setOnClickListener(onTipChangeListener);

    }

    /**
     * Returns the confirmed tip, which is 0.0 until the dialog is confirmed. It is not the tip
     * echoed in the last quote.
     */
    public double getTipAmount() {
        return tipAmount;
    }


}
