/*
 * Backs a ListView of past purchase orders. Each row shows a short transaction id, the total, the
 * order and payment type, the date parts and a colored status label. Tapping a row opens a dialog
 * with the full order breakdown. getView binds each row and wires its click to
 * initOrderDetailDialogBox, which fills in totals, tax, discounts, charges, delivery or pickup
 * details and a QR code for the transaction id. If a transactionId is passed in, the dialog opens
 * by itself once, when the first row with that id is bound. The dialog's reorder button empties
 * the cart, rebuilds cart items from the purchase entries through addReOrderItems, and hands
 * control to MainActivity.
 */
package io.jalrivik.basic.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.activity.MainActivity;
import io.jalrivik.basic.rest.domain.CollectionMethod;
import io.jalrivik.basic.rest.domain.PaymentMethod;
import io.jalrivik.basic.rest.domain.PurchaseHistory;
import io.jalrivik.basic.rest.domain.PurchaseHistoryReward;
import io.jalrivik.basic.rest.domain.PurchaseOrderItem;
import io.jalrivik.basic.rest.domain.PurchaseOrderItemAddon;
import io.jalrivik.basic.rest.domain.TaxTypes;
import io.jalrivik.basic.rest.domain.cache.ProductCache;
import io.jalrivik.basic.rest.domain.cache.RealmString;
import io.jalrivik.basic.rest.response.CheckoutResponse;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.Property;
import io.jalrivik.basic.util.cache.BusinessCacheHelper;
import io.jalrivik.basic.util.cache.RealmDbConfiguration;
import io.jalrivik.basic.util.helper.BusinessHelper;
import io.jalrivik.basic.util.helper.CartHelper;
import io.jalrivik.basic.util.helper.PurchaseHelper;
import io.jalrivik.basic.util.helper.dao.CartItem;
import io.jalrivik.basic.util.helper.dao.CartItemAddon;
import io.jalrivik.basic.util.helper.dao.CartItemVariant;
import io.realm.Realm;
import io.realm.RealmList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The annotation silences the lint check on log tags longer than 23 characters, and TAG is longer
 * than that.
 */
@SuppressLint("LongLogTag")
public class PurchaseHistoryListAdapter extends BaseAdapter {
    Context ctx;
    List<PurchaseHistory> purchases;
    LayoutInflater lInflater;
    /**
     * Id of the purchase whose dialog should open automatically while rows are bound. It is null
     * when nothing should open, and getView sets it back to null after the first match.
     */
    String transactionId;
    /**
     * The row views here are fields, not locals. Every getView call overwrites them, so outside
     * getView they refer to whichever row was bound most recently, not to a particular purchase.
     */
    LinearLayout itemArea;
    TextView orderListTrxId;
    TextView orderListPrice;
    TextView orderType;
    TextView orderedItems;
    TextView poMonth;
    TextView poDay;
    TextView poYear;
    LinearLayout poStatusCompleted;
    TextView poStatusContent;
    /**
     * Position stored by setSelectedItem and returned by getSelectedItem; row binding and the
     * dialog do not depend on it.
     */
    int selectedItem;
    /**
     * Realm is obtained once in the constructor and backs businessCacheHelper, which the reorder
     * path uses to look up cached product images.
     */
    private Realm realm;
    private BusinessCacheHelper businessCacheHelper;

    public static final String TAG = "PurchaseHistoryListAdapter";

    /**
     * The purchases list is held by reference, so getCount and getItem see whatever the caller's
     * list holds at call time. transactionId may be null, meaning no dialog opens automatically.
     */
    public PurchaseHistoryListAdapter(Context context, List<PurchaseHistory> purchases , String transactionId) {
        this.ctx = context;
        lInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.purchases = purchases;
        this.transactionId = transactionId;

        realm = RealmDbConfiguration.getRealm(context);
        businessCacheHelper = new BusinessCacheHelper(realm);
    }

    // кол-во элементов
    @Override
    public int getCount() {
        // The count includes null and TEMPORARY purchases. getView collapses those rows with GONE
        // instead of dropping them from the list.
        return purchases.size();
    }

    // элемент по позиции
    @Override
    public PurchaseHistory getItem(int i) {
        return purchases.get(i);
    }

    // id по позиции
    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids change whenever the list contents shift.
        return i;
    }

    // пункт списка
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // используем созданные, но не используемые view
        View rootView = null;
        // A recycled view can still carry the previous row's visibility and listener. For that
        // reason both branches below set itemArea's visibility explicitly, and the valid branch
        // attaches a fresh click listener.
        if (view == null) {
            rootView = lInflater.inflate(R.layout.purchase_history_item, viewGroup, false);
        }else {
            rootView = view;
        }

        PurchaseHistory purchase = getItem(i);

        itemArea = (LinearLayout) rootView.findViewById(R.id.orderListItemArea);
        orderListTrxId = (TextView) rootView.findViewById(R.id.orderListTrxId);
        orderListPrice = (TextView) rootView.findViewById(R.id.orderListPrice);
        orderType = (TextView) rootView.findViewById(R.id.poOrderType);
        orderedItems = (TextView) rootView.findViewById(R.id.orderListItems);
        poMonth = (TextView) rootView.findViewById(R.id.poMonth);
        poDay = (TextView) rootView.findViewById(R.id.poDay);
        poYear = (TextView) rootView.findViewById(R.id.poYear);
        poStatusCompleted = (LinearLayout) rootView.findViewById(R.id.poStatusCompleted);
        poStatusContent = (TextView) rootView.findViewById(R.id.poStatusContent);

        // Invalid rows, null or TEMPORARY, keep their position but take no space; none of the text
        // setters below run for them.
        if( isInValidPurchase(purchase) ){
            itemArea.setVisibility(View.GONE);
        }else {
            orderedItems.setText(getPurchaseProductNames(purchase.getPurchaseEntries()));
            // The listener captures this position's purchase. Rebinding a recycled view replaces
            // the listener, so a tap always opens the purchase currently shown in that row.
            itemArea.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("LongLogTag")
                @Override
                public void onClick(View item) {
                    // Clicks are disabled while the dialog is open so a quick second tap cannot
                    // open a second dialog; onDismiss at the dialog turns clicking back on. The
                    // tapped row's area goes into itemArea first, as itemArea holds the row bound
                    // last.
                    itemArea = (LinearLayout) item;
                    itemArea.setClickable(false);
                    initOrderDetailDialogBox(purchase);
                }
            });

            // The auto-open happens during binding. Clearing transactionId right after keeps later
            // getView calls for the same row, such as when scrolling back, from opening the dialog
            // again.
            if(transactionId != null){
                if(purchase.getTransactionId().equals(transactionId)){
                    initOrderDetailDialogBox(purchase);
                    transactionId = null;
                }
            }

            // Only the first 8 characters of the id are shown, so ids must be at least 8
            // characters long; substring throws StringIndexOutOfBoundsException on a shorter id.
            orderListTrxId.setText("#"+purchase.getTransactionId().substring(0, 8));
            orderListPrice.setText(ContextHelper.formatPriceWithCurrency(ctx,
                    ContextHelper.formatPrice(String.valueOf(purchase.getTotalAmount()))));
            // Enum valueOf throws IllegalArgumentException when the stored string matches no
            // constant, so both fields must hold exact constant names.
            orderType.setText(getOrderType(rootView,
                    CollectionMethod.valueOf(purchase.getCollectionMethod()),
                    PaymentMethod.valueOf(purchase.getPaymentMethod())));

            // Returns the keys day (two digits), month (abbreviated name) and year (four digits).
            // The month is upper-cased below for display.
            Map<String, String> poReqDateMap = getFormattedDate(purchase.getPurchaseDate());

            poDay.setText(poReqDateMap.get("day"));
            poMonth.setText(poReqDateMap.get("month").toUpperCase());
            poYear.setText(poReqDateMap.get("year"));

            // Visibility is set on every bind because the layout for a recycled view may have
            // changed it.
            poStatusCompleted.setVisibility(LinearLayout.VISIBLE);

            // The status string is compared to each enum's toString in turn. Any status not listed
            // falls to the last branch, which uses the void style and shows the raw status text
            // rather than a localized label.
            if(purchase.getPurchaseStatus().equals(CheckoutResponse.PurchaseOrderStatus.COMPLETED.toString())){
                poStatusContent.setBackground(ctx.getResources().getDrawable(R.drawable.order_completed_lable_style));
                poStatusContent.setText(ctx.getResources().getText(R.string.my_purchases_screen_order_status_completed));
            }else if(purchase.getPurchaseStatus().equals(CheckoutResponse.PurchaseOrderStatus.READY.toString())){
                poStatusContent.setBackground(ctx.getResources().getDrawable(R.drawable.order_ready_lable_style));
                poStatusContent.setText(ctx.getResources().getText(R.string.my_purchases_screen_order_status_ready));
            }else if(purchase.getPurchaseStatus().equals(CheckoutResponse.PurchaseOrderStatus.REJECTED.toString())){
                poStatusContent.setBackground(ctx.getResources().getDrawable(R.drawable.order_rejected_lable_style));
                poStatusContent.setText(ctx.getResources().getText(R.string.my_purchases_screen_order_status_reject));
            }else if(purchase.getPurchaseStatus().equals(CheckoutResponse.PurchaseOrderStatus.ACCEPTED.toString())){
                poStatusContent.setBackground(ctx.getResources().getDrawable(R.drawable.order_accepted_label_style));
                poStatusContent.setText(ctx.getResources().getText(R.string.my_purchases_screen_order_status_accept));
            }else if(purchase.getPurchaseStatus().equals(CheckoutResponse.PurchaseOrderStatus.PENDING.toString())){
                poStatusContent.setBackground(ctx.getResources().getDrawable(R.drawable.order_pending_label_style));
                poStatusContent.setText(ctx.getResources().getText(R.string.my_purchases_screen_order_status_pending));
            }else{
                poStatusContent.setBackground(ctx.getResources().getDrawable(R.drawable.order_void_label_style));
                poStatusContent.setText(purchase.getPurchaseStatus());
            }
            itemArea.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    /**
     * The null check comes first and short-circuits, so getPurchaseStatus is only called on a
     * non-null purchase.
     */
    private boolean isInValidPurchase(PurchaseHistory purchase){
        return(purchase == null || purchase.getPurchaseStatus().equals(CheckoutResponse.PurchaseOrderStatus.TEMPORARY.toString()));
    }
    private void initOrderDetailDialogBox(final PurchaseHistory purchase)
    {
        // A new dialog is built on every call, and nothing from earlier calls is reused. The title
        // bar is removed and the window background made transparent so that the layout's own shape
        // shows through.
        final Dialog dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.purchase_history_detail_dialog_box);
        // Re-enables clicks on the view that itemArea holds when the dialog closes. This pairs
        // with the setClickable(false) in the row's click handler.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                itemArea.setClickable(true);
            }
        });

        final ListView itemsListView = (ListView) dialog.findViewById(R.id.orderItems);
        // The entries are copied into a new ArrayList so that adding the reward lines does not
        // change the purchase's own entry list, which the reorder button later reads.
        List<PurchaseOrderItem> shownEntries = new ArrayList<>(purchase.getPurchaseEntries());
        // Reward lines go after the regular entries and show as zero-price, zero-count items.
        shownEntries.addAll(convertRewardsPurchaseEntriesToPurchaseEntries(purchase.getRewards()));
        CheckoutProductListAdapter productListAdapter = new CheckoutProductListAdapter(ctx,
                shownEntries);
        itemsListView.setAdapter(productListAdapter);

        final LinearLayout orderDetailsArea = (LinearLayout) dialog.findViewById(R.id.orderFullDetails);
        final LinearLayout qrCodeEnlargeArea = (LinearLayout) dialog.findViewById(R.id.orderQRCodeEnlargeArea);
        LinearLayout orderDetailsHeader = (LinearLayout) dialog.findViewById(R.id.order_details_header);

        TextView orderSubTotal = (TextView) dialog.findViewById(R.id.orderSubTotal);
        TextView taxAmount = (TextView) dialog.findViewById(R.id.taxAmount);
        TextView deliveryChargeAmount = (TextView) dialog.findViewById(R.id.deliveryChargeAmount);
        LinearLayout deliveryChargeView = (LinearLayout) dialog.findViewById(R.id.deliveryChargeView);
        TextView taxText = (TextView) dialog.findViewById(R.id.taxText);
        TextView discountAmount = (TextView) dialog.findViewById(R.id.discountAmount);
        TextView discountText = (TextView) dialog.findViewById(R.id.discountText);
        LinearLayout tipArea = (LinearLayout) dialog.findViewById(R.id.tipArea);
        TextView tipText = (TextView) dialog.findViewById(R.id.tipText);
        TextView tipAmount = (TextView) dialog.findViewById(R.id.tipAmount);
        LinearLayout discountView = (LinearLayout) dialog.findViewById(R.id.discountView);
        LinearLayout promoCodeView = (LinearLayout) dialog.findViewById(R.id.promoCodeView);
        TextView promoCodeDiscountText = (TextView) dialog.findViewById(R.id.promoCodeDiscountText);
        TextView promoCodeDiscountValue = (TextView) dialog.findViewById(R.id.promoCodeDiscountAmount);
        TextView serviceChargeAmount = (TextView) dialog.findViewById(R.id.serviceChargeAmount);
        LinearLayout serviceChargeArea = (LinearLayout) dialog.findViewById(R.id.serviceChargeArea);
        LinearLayout purchaseDeliveryTimeArea = (LinearLayout) dialog.findViewById(R.id.purchaseDeliveryTimeContent);
        TextView serviceChargeText = (TextView) dialog.findViewById(R.id.serviceChargeText);
        TextView grandTotalAmount = (TextView) dialog.findViewById(R.id.grandTotalAmount);
        TextView orderTrxId = (TextView) dialog.findViewById(R.id.orderTrxId);
        TextView orderPickedBy = (TextView) dialog.findViewById(R.id.orderPickedBy);
        TextView orderReadyTime = (TextView) dialog.findViewById(R.id.orderReadyTime);
        TextView orderReadyTimeHeader = (TextView) dialog.findViewById(R.id.pickupDeliveryTimeHeader);
        TextView orderedTime = (TextView) dialog.findViewById(R.id.orderedTime);

        ImageView qrCode = (ImageView) dialog.findViewById(R.id.orderQRCode);
        ImageView qrCodeEnlarge = (ImageView) dialog.findViewById(R.id.orderQRCodeEnlarge);

        // The reorder button's visibility comes from a boolean resource, so a build can hide it
        // without code changes.
        Button reOrderPurchaseBtn = (Button) dialog.findViewById(R.id.reOrderPurchase);
        handleReOrder(reOrderPurchaseBtn);
        Button orderFullDetailsBtn = (Button) dialog.findViewById(R.id.orderFullDetailsBtn);

        TextView textView = (TextView) dialog.findViewById(R.id.header_title);
        updateHeaderBasedOnResult(purchase,
                orderDetailsHeader,
                textView);

        // The dialog opens on the details view. Tapping the small QR code and tapping
        // orderFullDetailsBtn switch between the details and the enlarged QR view.
        orderDetailsArea.setVisibility(LinearLayout.VISIBLE);
        qrCodeEnlargeArea.setVisibility(LinearLayout.GONE);

        // One bitmap, generated from the full transaction id, feeds both the small and the
        // enlarged image.
        Bitmap qrCodeBitmap = PurchaseHelper.getQRCode(purchase.getTransactionId());
        qrCode.setImageBitmap(qrCodeBitmap);
        qrCodeEnlarge.setImageBitmap(qrCodeBitmap);

        orderTrxId.setText("#" + purchase.getTransactionId().substring(0, 8));
        orderedTime.setText(formatPurchaseDate(purchase.getPurchaseDate()));

        boolean showTaxInclusiveProductPrices = BusinessHelper.isBusinessTaxInclusive(ctx);

        if(showTaxInclusiveProductPrices)
            orderSubTotal.setText( ContextHelper.formatPriceWithCurrency(ctx,
                    ContextHelper.formatPrice(
                            String.valueOf(purchase.getSubTotalAmount()))));
        else
            orderSubTotal.setText( ContextHelper.formatPriceWithCurrency(ctx,
                    ContextHelper.formatPrice(
                            String.valueOf(purchase.getSubTotalAmount()))));

        // The promo row shows only when a promo exists and its percentage is positive. {DC} in the
        // label is replaced with the formatted percentage, and the amount gets a leading "- ".
        if(purchase.getPromo() != null && purchase.getPromo().getPercentage() > 0){
            promoCodeDiscountText.setText(ctx.getResources()
                    .getString(R.string.checkout_screen_promo_discount)
                    .replace("{DC}",ContextHelper.formatPrice(String.valueOf(purchase.getPromo().getPercentage()))));
            promoCodeDiscountValue.setText("- " + ContextHelper.formatPriceWithCurrency(ctx,
                    ContextHelper.formatPrice(String.valueOf(purchase.getPromo().getAmount()))));
        }else{
            promoCodeView.setVisibility(View.GONE);
        }

        // showTaxValue picks the tax label for the business's tax mode and hides the tax row when
        // the amount is zero.
        showTaxValue(purchase, taxAmount, (LinearLayout) dialog.findViewById(R.id.taxArea), taxText);

        // There is no null check on getServiceCharge, unlike the tip below, so the purchase must
        // carry a service charge object. The row is hidden when the amount is zero or less.
        if(purchase.getServiceCharge().getAmount() > 0){
            serviceChargeAmount.setText("+ " + ContextHelper.formatPriceWithCurrency(ctx,
                    ContextHelper.formatPrice(String.valueOf(purchase.getServiceCharge().getAmount()))));
        }else{
            serviceChargeArea.setVisibility(View.GONE);
        }

        if(purchase.getTip() != null && purchase.getTip().getAmount() > 0f){
            tipArea.setVisibility(View.VISIBLE);
            tipAmount.setText("+ " + ContextHelper.formatPriceWithCurrency(ctx,
                    ContextHelper.formatPrice(String.valueOf(purchase.getTip().getAmount()))));
        }else{
            tipArea.setVisibility(View.GONE);
        }

        // The {SC} placeholder takes the raw percentage value, not formatPrice output. The label
        // is set even when the row was hidden above.
        serviceChargeText.setText(ctx.getResources()
                .getString(R.string.checkout_screen_service_charge)
                .replace("{SC}", String.valueOf(purchase.getServiceCharge().getPercentage())));

        // When product-level discounts exist, one line shows their sum with the order discount
        // under the total-discount label. For example, an order discount of 2.0 plus product
        // discounts of 3.5 shows 5.5. Otherwise only the order discount shows, with its
        // percentage.
        if(purchase.getTotalProductDiscountAmount() > 0.0){
            double totalDiscountAmount = purchase.getDiscount().getAmount() + purchase.getTotalProductDiscountAmount();
            if(totalDiscountAmount > 0){
                String disText = ctx.getResources().getString(R.string.checkout_screen_total_product_discount);
                discountText.setText(disText);
                discountAmount.setText("- " + ContextHelper.formatPriceWithCurrency(ctx,
                        ContextHelper.formatPrice(String.valueOf(totalDiscountAmount))));
            }
            else    {
                discountView.setVisibility(View.GONE);
            }
        }
        else{
            double amount = purchase.getDiscount().getAmount();

            if(amount > 0){
                discountText.setText( ctx.getResources()
                        .getString(R.string.checkout_screen_discount)
                        .replace("{DC}",
                                ContextHelper
                                        .formatPrice(String.valueOf(purchase.getDiscount().getPercentage()))));
                discountAmount.setText("- " + ContextHelper.formatPriceWithCurrency(ctx,
                        ContextHelper.formatPrice(String.valueOf(amount)))
                );
            }else{
                discountView.setVisibility(View.GONE);
            }
        }

        grandTotalAmount.setText(ContextHelper.formatPriceWithCurrency(ctx,
                ContextHelper.formatPrice(String.valueOf(purchase.getTotalAmount()))));

        // The collection method is compared to the enum name. DELIVER reads deliveryInfo; any
        // other method reads collectionInfo and uses the pickup header.
        if(purchase.getCollectionMethod().equals(CollectionMethod.DELIVER.name())) {
            orderPickedBy.setText(purchase.getDeliveryInfo().getCollectorName());

            String requestedDeliveryTime = purchase.getDeliveryInfo().getRequestedDeliveryTime();
            // A null or empty requested delivery time hides the whole time row instead of showing
            // a blank.
            if(isValidDeliveryTime(requestedDeliveryTime)) {
                orderReadyTime.setText(formatPurchaseDate(requestedDeliveryTime));
            }else
                purchaseDeliveryTimeArea.setVisibility(View.GONE);

            deliveryChargeView.setVisibility(View.VISIBLE);

            orderReadyTimeHeader.setText(ctx.getResources().getString(R.string.my_purchases_screen_order_delivery_header));

            // The delivery charge row was just made visible, then hidden again when the amount is
            // null or equals the empty string.
            if(purchase.getDeliveryCharge().getAmount() == null
                    ||purchase.getDeliveryCharge().getAmount().equals("") )
                deliveryChargeView.setVisibility(View.GONE);
            else {
                deliveryChargeAmount.setText("+ " + ContextHelper.formatPriceWithCurrency(ctx,
                        ContextHelper.formatPrice(String.valueOf(purchase.getDeliveryCharge().getAmount()))));
            }
        } else {
            orderReadyTimeHeader.setText(ctx.getResources().getString(R.string.my_purchases_screen_order_pickup_header));
            deliveryChargeView.setVisibility(View.GONE);
            orderPickedBy.setText(purchase.getCollectionInfo().getCollectorName());
            orderReadyTime.setText(formatPurchaseDate(purchase.getCollectionInfo().getRequestedCollectionTime()));
        }

        qrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orderDetailsArea.setVisibility(LinearLayout.GONE);
                qrCodeEnlargeArea.setVisibility(LinearLayout.VISIBLE);
            }
        });

        orderFullDetailsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qrCodeEnlargeArea.setVisibility(LinearLayout.GONE);
                orderDetailsArea.setVisibility(LinearLayout.VISIBLE);
            }
        });

        // The order of steps matters. The cart is emptied first, so it ends up holding only this
        // purchase's regular entries; reward lines are not re-added, because getPurchaseEntries is
        // read rather than shownEntries. ctx must be a MainActivity for the cast, or a
        // ClassCastException is thrown. Dismissing last also fires onDismiss, which re-enables the
        // row.
        reOrderPurchaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CartHelper.resetCart(ctx);
                addReOrderItems(purchase.getPurchaseEntries());
                ((MainActivity)ctx).openPreOrderFragment();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Each reward becomes a redeemable pseudo-entry with price 0.0 and count 0. Its product id is
     * the campaign id and its product name is the campaign title. The variant name joins the
     * reward's product names, each prefixed with ", ", so entries A and B give ", A, B". A null
     * rewards list yields an empty list.
     */
    private ArrayList<PurchaseOrderItem> convertRewardsPurchaseEntriesToPurchaseEntries(ArrayList<PurchaseHistoryReward> rewards){
        ArrayList<PurchaseOrderItem> rewardPurchaseEntries = new ArrayList<>();
        if (rewards != null) {
            for (PurchaseHistoryReward purchaseHistoryReward : rewards) {
                PurchaseOrderItem purchaseOrderItem = new PurchaseOrderItem();
                purchaseOrderItem.setRedeemable(true);
                purchaseOrderItem.setVariantPrice(0.0);
                purchaseOrderItem.setCount(0);
                purchaseOrderItem.setProductId(purchaseHistoryReward.getCampaign().getCampaignId());
                String rewardProductListName = "";
                for (PurchaseOrderItem rewardEntry:purchaseHistoryReward.getPurchaseEntries()) {
                    rewardProductListName +=  ", " +rewardEntry.getProductName();
                }
                purchaseOrderItem.setVariantName(rewardProductListName);
                // An empty add-on list is set so that code iterating the entry's add-ons finds a
                // list to loop over.
                purchaseOrderItem.setAddOns(new ArrayList<PurchaseOrderItemAddon>());
                purchaseOrderItem.setProductName(purchaseHistoryReward.getCampaign().getCampaignTitle());
                rewardPurchaseEntries.add(purchaseOrderItem);
            }
        }
        return rewardPurchaseEntries;
    }

    /**
     * Chooses the tax label and amount format based on whether the business shows tax-inclusive
     * prices. In both modes the tax row is hidden when the amount is zero or less.
     */
    private void showTaxValue(PurchaseHistory purchase, TextView taxAmount, LinearLayout taxArea, TextView taxText) {
        boolean showTaxInclusiveProductPrices = BusinessHelper.isBusinessTaxInclusive(ctx);

        if(!showTaxInclusiveProductPrices){
            // Only BUSINESS_TAX_ONLY has a single percentage to show via {TX}; every other tax
            // type gets the label without a percentage.
            if(purchase.getTaxInfo().getTaxTypes().equals(TaxTypes.BUSINESS_TAX_ONLY)){
                taxText.setText( ctx.getResources()
                        .getString(R.string.checkout_screen_tax)
                        .replace("{TX}", String.valueOf(purchase.getTaxInfo().getPercentage())));
            }else{
                taxText.setText(ctx.getResources().getString(R.string.checkout_screen_tax_without_percentage));
            }

            if(purchase.getTaxInfo().getAmount() > 0){
                taxAmount.setText("+ " + ContextHelper.formatPriceWithCurrency(ctx,
                        ContextHelper.formatPrice(String.valueOf(purchase.getTaxInfo().getAmount()))));
            }else{
                taxArea.setVisibility(View.GONE);
            }
        }else{
            taxText.setText(ctx.getResources().getString(R.string.checkout_screen_tax_included_percentage));
            if(purchase.getTaxInfo().getAmount() > 0){
                // In inclusive mode the amount is inserted with String.format into an "included"
                // phrase instead of getting a leading "+ ", because it is already part of the
                // prices.
                taxAmount.setText(String.format(ctx.getResources()
                                .getString(R.string.product_screen_taxes_included_text),
                        ContextHelper.formatPriceWithCurrency(ctx,
                                ContextHelper.formatPrice(String.valueOf(purchase.getTaxInfo().getAmount())))));
            }else{
                taxArea.setVisibility(View.GONE);
            }
        }
    }

    private void handleReOrder(Button reOrderPurchaseBtn){
        boolean reOrderEnabled = ctx.getResources().getBoolean(R.bool.purchase_re_ordering_enabled);
        if (reOrderEnabled)
            reOrderPurchaseBtn.setVisibility(View.VISIBLE);
        else
            reOrderPurchaseBtn.setVisibility(View.GONE);
    }

    /**
     * Mirrors the status chain in getView, but sets the header color and dialog title instead of
     * the row label. Statuses not listed get the void color and title.
     */
    private void updateHeaderBasedOnResult(PurchaseHistory purchase, LinearLayout topArea, TextView dialogTitle) {

        topArea.setVisibility(LinearLayout.VISIBLE);

        if (purchase.getPurchaseStatus().equals(CheckoutResponse.PurchaseOrderStatus.COMPLETED.toString())) {
            topArea.setBackgroundColor(ctx.getResources().getColor(R.color.order_status_completed));
            dialogTitle.setText(ctx.getResources().getText(R.string.my_purchases_screen_completed_header_title));
        }
        else if (purchase.getPurchaseStatus().equals(CheckoutResponse.PurchaseOrderStatus.READY.toString())) {
            topArea.setBackgroundColor(ctx.getResources().getColor(R.color.order_status_ready));
            dialogTitle.setText(ctx.getResources().getText(R.string.my_purchases_screen_ready_header_title));
        }
        else if (purchase.getPurchaseStatus().equals(CheckoutResponse.PurchaseOrderStatus.REJECTED.toString())) {
            topArea.setBackgroundColor(ctx.getResources().getColor(R.color.order_status_rejected));
            dialogTitle.setText(ctx.getResources().getText(R.string.my_purchases_screen_rejected_header_title));
        }
        else if (purchase.getPurchaseStatus().equals(CheckoutResponse.PurchaseOrderStatus.ACCEPTED.toString())) {
            topArea.setBackgroundColor(ctx.getResources().getColor(R.color.order_status_accepted));
            dialogTitle.setText(ctx.getResources().getText(R.string.my_purchases_screen_accepted_header_title));
        }
        else if (purchase.getPurchaseStatus().equals(CheckoutResponse.PurchaseOrderStatus.PENDING.toString())) {
            topArea.setBackgroundColor(ctx.getResources().getColor(R.color.order_status_pending));
            dialogTitle.setText(ctx.getResources().getText(R.string.my_purchases_screen_pending_header_title));
        }
        else {
            topArea.setBackgroundColor(ctx.getResources().getColor(R.color.order_status_void));
            dialogTitle.setText(ctx.getResources().getText(R.string.my_purchases_screen_void_header_title));
        }
    }

    /**
     * Builds display products from the purchase entries. The variant markers "[base]" and "[base]
     * - [base]" (the latter compared ignoring case) show the product name alone, "[base-keep]"
     * adds " - Base", and any other variant shows as "name - variant".
     */
    private List<CheckoutProduct> convert2CheckoutProducts(PurchaseHistory purchase) {
        BusinessHelper.getBusinessInfo(ctx);
        List<CheckoutProduct> checkoutProducts = new ArrayList<>();
        for(PurchaseOrderItem item : purchase.getPurchaseEntries()) {
            CheckoutProduct product = new CheckoutProduct();
            if(item.getVariantName().equals("[base]") || item.getVariantName().equalsIgnoreCase("[base] - [base]")) {
                product.setProductName(item.getProductName());
            }
            else if(item.getVariantName().equals("[base-keep]")){
                product.setProductName(item.getProductName()+" - Base");
            }
            else {
                product.setProductName(item.getProductName() + " - " + item.getVariantName());
            }
            product.setQuantity(item.getCount());
            product.setCurrency(purchase.getCurrency().getSymbol());
            double productPrice = (item.getItemPrice());

            String addOnText = "";
            // Add-ons whose type is "None" are skipped. Subtype "[x1]" gives "name - type"; any
            // other subtype gives "name - type (subtype)". Each line ends in a newline, and the
            // final trim removes the trailing one.
            for (PurchaseOrderItemAddon addon : item.getAddOns()) {

                if (!addon.getAddOnTypeName().equals("None")) {

                    if (addon.getAddOnSubTypeName().equals("[x1]")) {
                        addOnText += addon.getAddOnName() + " - " + addon.getAddOnTypeName()+"\n";
                    } else {
                        addOnText += String.format("%s - %s (%s)", addon.getAddOnName(), addon.getAddOnTypeName(), addon.getAddOnSubTypeName())+"\n";

                    }
                }
            }
            product.setAddOns(addOnText.trim());
            product.setPrice(productPrice);
            checkoutProducts.add(product);
        }
        return checkoutProducts;
    }

    /**
     * Turns each purchase entry into a cart item and adds it through CartHelper. The variant's
     * label and type name both take the entry's variant name, and the entry's count becomes the
     * quantity.
     */
    private void addReOrderItems(List<PurchaseOrderItem> purchaseOrderItems){
        for (PurchaseOrderItem purchaseOrderItem:purchaseOrderItems) {
            CartItem cartItem = new CartItem();
            cartItem.setProductId(purchaseOrderItem.getProductId());
            CartItemVariant cartItemVariant = new CartItemVariant();
            // The product cache lookup may return null, for example when the product is no longer
            // cached. The image is then left unset while everything else is still added.
            ProductCache productDetails = businessCacheHelper.getProductDetails(purchaseOrderItem.getProductId());
            double variantPrice = purchaseOrderItem.getVariantPrice();
            cartItemVariant.setPrice(variantPrice);
            cartItemVariant.setLabel(purchaseOrderItem.getVariantName());
            cartItemVariant.setTypeName(purchaseOrderItem.getVariantName());
            cartItemVariant.setTypeSku(purchaseOrderItem.getVariantId());
            cartItem.setVariant(cartItemVariant);
            cartItem.setProductName(purchaseOrderItem.getProductName());
            if (productDetails != null) {
                RealmList<RealmString> images = productDetails.getImages();
                // The size check keeps get(0) within bounds when the cached product has no images.
                if (images.size() > 0) {
                    String image = images.get(0).getVal();
                    cartItem.setImage(image);
                }
            }
            cartItem.setQuantity(purchaseOrderItem.getCount());
            // The currency symbol comes from the business info at reorder time, not from the
            // currency stored on the purchase.
            cartItem.setCurrency(BusinessHelper.getBusinessInfo(ctx).getCurrency().getSymbol());
            List<CartItemAddon> cartItemAddons = new ArrayList<>();
            for (PurchaseOrderItemAddon purchaseOrderItemAddon: purchaseOrderItem.getAddOns()) {
                CartItemAddon cartItemAddon = new CartItemAddon();
                cartItemAddon.setPrice(purchaseOrderItemAddon.getAddOnPrice());
                // The add-on's SKU is its subtype id, and the subtype name is carried over so the
                // cart keeps the "[x1]" marker.
                cartItemAddon.setAddonSku(purchaseOrderItemAddon.getAddOnSubTypeId());
                if(purchaseOrderItemAddon.getAddOnSubTypeName().equals("[x1]")) {
                    cartItemAddon.setName(purchaseOrderItemAddon.getAddOnTypeName());
                } else {
                    cartItemAddon.setName(purchaseOrderItemAddon.getAddOnTypeName());
                }
                cartItemAddon.setLabel(purchaseOrderItemAddon.getAddOnName());
                cartItemAddon.setSubTypeName(purchaseOrderItemAddon.getAddOnSubTypeName());
                cartItemAddons.add(cartItemAddon);
            }
            cartItem.setAddons(cartItemAddons);
            CartHelper.addItem(ctx,cartItem);
        }
    }

    /**
     * Joins product names with ", " by starting with an empty delimiter and switching to ", "
     * after the first item. For example, Latte and Bagel give "Latte, Bagel", and an empty list
     * gives "".
     */
    private String getPurchaseProductNames(List<PurchaseOrderItem> purchaseItems) {

        List<String> orderedItemsList = new ArrayList<>();
        for (PurchaseOrderItem entry : purchaseItems) {
            orderedItemsList.add(entry.getProductName());
        }

        StringBuilder itemsStr = new StringBuilder();
        String delimiter = "";
        for (String item : orderedItemsList) {
            itemsStr.append(delimiter).append(item);
            delimiter = ", ";
        }
        return itemsStr.toString();
    }

    /**
     * Parses with the purchase-order format and reformats for display. On a ParseException the
     * input string is returned unchanged, so the dialog still shows something. The formatters are
     * created per call because SimpleDateFormat keeps mutable state.
     */
    private String formatPurchaseDate(String date) {
        SimpleDateFormat poDateFormat = new SimpleDateFormat(Property.PO_DATE_TIME_FORMAT);
        SimpleDateFormat month_date = new SimpleDateFormat(Property.PO_UI_DATE_TIME_FORMAT);

        Date poDate;
        String dateAsString;

        try {
            poDate = poDateFormat.parse(date);
            dateAsString = month_date.format(poDate);
        }
        catch (ParseException pe) {
            dateAsString = date;
            Log.d(TAG, "Error Occurred while converting date");
        }
        return dateAsString;
    }

    /**
     * Splits a purchase-order date into day, month and year strings. If parsing fails the map
     * comes back empty and the failure is only logged.
     */
    private Map<String, String> getFormattedDate(String date) {

        SimpleDateFormat poDateFormat = new SimpleDateFormat(Property.PO_DATE_TIME_FORMAT);

        Date poDate;
        Map<String, String> dateFormatMap = new HashMap<>();

        try {
            poDate = poDateFormat.parse(date);
            SimpleDateFormat dayFormatter = new SimpleDateFormat("dd");
            SimpleDateFormat monthFormatter = new SimpleDateFormat("MMM");
            SimpleDateFormat yearFormatter = new SimpleDateFormat("yyyy");
            dateFormatMap.put("day", dayFormatter.format(poDate));
            dateFormatMap.put("month", monthFormatter.format(poDate));
            dateFormatMap.put("year", yearFormatter.format(poDate));
        }
        catch (ParseException pe) {
            Log.d(TAG, "Error Occurred while converting date");
        }
        return dateFormatMap;
    }

    /**
     * Builds "order type - payment type". Cash on collect becomes cash on delivery for DELIVER and
     * cash on pickup for PICK_UP, and every other combination reads as pay now. For example,
     * DELIVER with CASH_ON_COLLECT gives the delivery label, " - ", then the cash on delivery
     * label.
     */
    private String getOrderType(
            View view,
            CollectionMethod collectionMethod,
            PaymentMethod purchasePaymentType
    ) {
        String orderType = "";
        if (collectionMethod.equals(CollectionMethod.DELIVER))
            orderType = view.getResources().getString(R.string.my_purchases_screen_order_type_delivery);
        else
            orderType = view.getResources().getString(R.string.my_purchases_screen_order_type_pickup);

        String paymentType = "";
        if (purchasePaymentType.equals(PaymentMethod.CASH_ON_COLLECT)
                && collectionMethod.equals(CollectionMethod.DELIVER))
            paymentType = view.getResources().getString(R.string.my_purchases_screen_payment_type_cash_on_delivery);
        else if (purchasePaymentType.equals(PaymentMethod.CASH_ON_COLLECT)
                && collectionMethod.equals(CollectionMethod.PICK_UP))
            paymentType = view.getResources().getString(R.string.my_purchases_screen_payment_type_cash_on_pickup);
        else
            paymentType = view.getResources().getString(R.string.my_purchases_screen_payment_type_pay_now);

        return orderType + " - " + paymentType;
    }

    /**
     * Treats both null and the empty string as no delivery time.
     */
    private boolean isValidDeliveryTime(String deliveryTime) {
        return (deliveryTime != null && ! deliveryTime.equals(""));
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }
}
