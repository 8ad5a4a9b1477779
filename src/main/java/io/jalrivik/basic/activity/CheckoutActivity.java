/*
 * Drives the last step of an order: choosing how it is collected, filling in its details, choosing
 * how to pay and posting it. onCreate wires two tabs that only toggle the visibility of two
 * containers, shows only the collection methods the business offers, and opens the details
 * fragment of the first one. showAdditionalInfo sets collectionMethod and additionalInfoFragment
 * together; validation and request building read both. checkoutResponse stays null until
 * CheckoutAsyncTask hands it over through setCheckoutResponse, and onCheckoutSuccess, getAmount
 * and every onPayWith... method read it, so they may run only after that callback.
 */
package io.jalrivik.basic.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.adapter.PaymentMethodSelectAdapter;
import io.jalrivik.basic.async.task.CheckoutAsyncTask;
import io.jalrivik.basic.async.task.payments.AprivaPaymentIntializeAsyncTask;
import io.jalrivik.basic.async.task.payments.CasPaymentInitAsyncTask;
import io.jalrivik.basic.async.task.payments.IpgPaymentCompleteAsyncTask;
import io.jalrivik.basic.async.task.payments.JalrivikPgwPaymentIntializeAsyncTask;
import io.jalrivik.basic.async.task.payments.NMIPaymentInitializeAsyncTask;
import io.jalrivik.basic.async.task.payments.PayCorpPaymentInitializeAsyncTask;
import io.jalrivik.basic.async.task.payments.RecordPayPalPaymentAsyncTask;
import io.jalrivik.basic.async.task.payments.WorldPayInitAsyncTask;
import io.jalrivik.basic.fragment.checkout.CheckoutAdditionalInfoDeliveryFragment;
import io.jalrivik.basic.fragment.checkout.CheckoutAdditionalInfoPickupFragment;
import io.jalrivik.basic.fragment.checkout.CheckoutAdditionalInfoReservationFragment;
import io.jalrivik.basic.fragment.checkout.OrderSummaryFragment;
import io.jalrivik.basic.rest.domain.CollectionMethod;
import io.jalrivik.basic.rest.domain.PaymentMethod;
import io.jalrivik.basic.rest.domain.PaymentSelectionMethod;
import io.jalrivik.basic.rest.request.AprivaPaymentInitRequest;
import io.jalrivik.basic.rest.request.CheckoutRequest;
import io.jalrivik.basic.rest.request.DeliveryInfoRequest;
import io.jalrivik.basic.rest.request.NMIPaymentInitRequest;
import io.jalrivik.basic.rest.request.PayCorpPaymentInitializeRequest;
import io.jalrivik.basic.rest.request.RecordPayPalPaymentRequest;
import io.jalrivik.basic.rest.response.CheckoutResponse;
import io.jalrivik.basic.util.CategoryTypes;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.PaymentProviders;
import io.jalrivik.basic.util.PaymentStartStage;
import io.jalrivik.basic.util.Property;
import io.jalrivik.basic.util.helper.BusinessHelper;
import io.jalrivik.basic.util.helper.CartHelper;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;
import io.jalrivik.basic.util.helper.dao.PromoCodeSaveItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Checkout screen, opened from the cart by BusinessInfoPreCheckoutAsyncTask. Two tabs: the
 * details of the chosen collection method (pick-up, delivery or dine-in reservation, one
 * fragment each) and the bill (OrderSummaryFragment). "Place order" checks the details, offers the
 * business's payment methods, and posts the purchase through CheckoutAsyncTask, which calls back
 * setCheckoutResponse and then onCheckoutSuccess or the onPayWith... method of the gateway chosen.
 */
public class CheckoutActivity extends BaseAppCompactActivity {

    /**
     * Argument key under which each details fragment receives the collection method name it was
     * opened for.
     */
    private static final String ORDER_COLLECTION_METHOD_INTENT = "ORDER_COLLECTION_METHOD_INTENT";

    /**
     * Loaded once in onCreate; decides which collection buttons, payment providers and the
     * pay-on-collection button are shown.
     */
    private BusinessInfo businessInfo;
    private OrderSummaryFragment orderSummaryFragment;
    /**
     * Declared as the delivery fragment type, and the pick-up and reservation fragments are passed
     * to showAdditionalInfo as that type, so they are subclasses of it. It stays null if the
     * business offers none of the three methods, and confirming needs it set.
     */
    private CheckoutAdditionalInfoDeliveryFragment additionalInfoFragment;
    /**
     * A CollectionMethod name. A dine-in reservation is collected as PICK_UP.
     */
    private String collectionMethod;
    /**
     * The gateway name or CASH_ON_COLLECT recorded by setPaymentMethod before the purchase is
     * posted.
     */
    private String paymentMethod;
    private CheckoutResponse checkoutResponse;

    private FrameLayout additionalInfoContainer;
    private FrameLayout orderSummaryContainer;
    private LinearLayout progressCircleArea;
    private TextView checkoutProcessingText;
    /**
     * Rebuilt on every confirm and kept in a field so the close button and onPayOnCollectionClick
     * can dismiss it.
     */
    private AlertDialog paymentMethodDialogBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        getSupportActionBar().setTitle(getString(R.string.checkout_activity_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        businessInfo = BusinessHelper.getBusinessInfo(this);

        additionalInfoContainer = (FrameLayout) findViewById(R.id.checkoutAdditionalInfoContainer);
        orderSummaryContainer = (FrameLayout) findViewById(R.id.checkoutOrderSummaryContainer);
        progressCircleArea = (LinearLayout) findViewById(R.id.progressCircleArea);
        checkoutProcessingText = (TextView) findViewById(R.id.checkoutProcessingText);
        RadioButton pickUpButton = (RadioButton) findViewById(R.id.collectionMethodPickUp);
        RadioButton deliveryButton = (RadioButton) findViewById(R.id.collectionMethodDelivery);
        RadioButton dineInButton = (RadioButton) findViewById(R.id.collectionMethodDineIn);
        TabLayout checkoutTabLayout = (TabLayout) findViewById(R.id.checkoutTabLayout);

        // Tab positions 0 and 1 are the values showTab tests, so tabs must be added in this order.
        checkoutTabLayout.addTab(checkoutTabLayout.newTab().setText(getString(R.string.checkout_activity_details_tab)));
        checkoutTabLayout.addTab(checkoutTabLayout.newTab().setText(getString(R.string.checkout_activity_summary_tab)));
        checkoutTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The first tab is selected while it is added, before the listener exists, so the listener
        // never fires for it and the initial visibility is set here.
        showTab(0);

        pickUpButton.setVisibility(businessInfo.isPickUpSupported() ? View.VISIBLE : View.GONE);
        deliveryButton.setVisibility(businessInfo.isDeliverySupported() ? View.VISIBLE : View.GONE);
        // Dine-in reservations are offered by restaurants.
        boolean dineInSupported = getString(R.string.category_type).equals(CategoryTypes.RESTAURANT);
        dineInButton.setVisibility(dineInSupported ? View.VISIBLE : View.GONE);

        orderSummaryFragment = new OrderSummaryFragment();
        // Added once and kept for the life of the screen; later method changes only push delivery
        // info into it.
        getSupportFragmentManager().beginTransaction().add(R.id.checkoutOrderSummaryContainer, orderSummaryFragment).commit();

        // The first method offered is selected.
        if (businessInfo.isPickUpSupported()) {
            pickUpButton.setChecked(true);
            showAdditionalInfo(new CheckoutAdditionalInfoPickupFragment(), CollectionMethod.PICK_UP.name());
        } else if (businessInfo.isDeliverySupported()) {
            deliveryButton.setChecked(true);
            showAdditionalInfo(new CheckoutAdditionalInfoDeliveryFragment(), CollectionMethod.DELIVER.name());
        } else if (dineInSupported) {
            dineInButton.setChecked(true);
            showAdditionalInfo(new CheckoutAdditionalInfoReservationFragment(), CollectionMethod.PICK_UP.name());
        }
    }

    /**
     * Position 0 shows only the details and position 1 only the bill; any other position would
     * hide both.
     */
    private void showTab(int position) {
        additionalInfoContainer.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        orderSummaryContainer.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Takes the tapped collection radio button; ids other than the three buttons do nothing.
     */
    public void onCollectionMethodClick(View view) {
        switch (view.getId()) {
            case R.id.collectionMethodPickUp:
                showAdditionalInfo(new CheckoutAdditionalInfoPickupFragment(), CollectionMethod.PICK_UP.name());
                break;
            case R.id.collectionMethodDelivery:
                showAdditionalInfo(new CheckoutAdditionalInfoDeliveryFragment(), CollectionMethod.DELIVER.name());
                break;
            case R.id.collectionMethodDineIn:
                showAdditionalInfo(new CheckoutAdditionalInfoReservationFragment(), CollectionMethod.PICK_UP.name());
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the details fragment, unless the same method is picked again. Leaving an accepted
     * delivery address drops it from the bill.
     */
    private void showAdditionalInfo(CheckoutAdditionalInfoDeliveryFragment fragment, String method) {
        // Compared by class rather than by method, so switching between pick-up and reservation
        // (both PICK_UP) still swaps the fragment, while a repeated tap on the same button keeps
        // what was typed.
        if (additionalInfoFragment != null && additionalInfoFragment.getClass() == fragment.getClass()) {
            return;
        }
        // Read before the swap because it asks the outgoing fragment. Example: delivery with an
        // accepted address, then pick-up: this is true and the bill is sent null to drop the
        // delivery charge.
        boolean leavingDelivery = additionalInfoFragment != null && additionalInfoFragment.getDeliveryLocation() != null;
        Bundle arguments = new Bundle();
        arguments.putString(ORDER_COLLECTION_METHOD_INTENT, method);
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().replace(R.id.checkoutAdditionalInfoContainer, fragment).commit();
        additionalInfoFragment = fragment;
        collectionMethod = method;
        if (leavingDelivery) {
            orderSummaryFragment.updateDeliveryRequestInfo(null);
        }
    }

    /**
     * Called by the delivery fragment once an address is accepted, so the bill includes the
     * delivery charge.
     */
    public void onDeliveryLocationSelected() {
        // Built from the current fragment, which must be the delivery one for the address and area
        // to be included.
        orderSummaryFragment.updateDeliveryRequestInfo(getDeliveryInfoRequest());
    }

    /**
     * On failure the details tab is selected, which through the tab listener shows the container
     * where the error marks were just set.
     */
    public void onConfirmCheckoutClick(View view) {
        if (isAdditionalInfoValid()) {
            showPaymentMethodDialog();
        } else {
            ((TabLayout) findViewById(R.id.checkoutTabLayout)).getTabAt(0).select();
        }
    }

    /**
     * Every check runs without returning early, so all missing fields are marked at once; trimming
     * makes a whitespace-only entry count as empty. Example: delivery with blank time and name and
     * no address marks three fields and returns false.
     */
    private boolean isAdditionalInfoValid() {
        boolean valid = true;
        if (additionalInfoFragment.getOrderReadyTimeTxt().trim().isEmpty()) {
            additionalInfoFragment.getOrderReadyTimeTextView().setError(getString(R.string.checkout_activity_time_required));
            valid = false;
        }
        if (additionalInfoFragment.getOrderCollectorName().trim().isEmpty()) {
            additionalInfoFragment.getOrderPickerTextView().setError(getString(R.string.checkout_activity_name_required));
            valid = false;
        }
        // An address is demanded only when delivering; pick-up and reservation pass without one.
        if (collectionMethod.equals(CollectionMethod.DELIVER.name()) && additionalInfoFragment.getDeliveryLocation() == null) {
            additionalInfoFragment.getDeliveryAddressTextView().setError(getString(R.string.purchase_screen_delivery_details_unfilled));
            valid = false;
        }
        return valid;
    }

    /**
     * Lists the payment providers of the business (PaymentMethodSelectAdapter starts the checkout
     * for the one tapped), and pay-on-collection when the business accepts it.
     */
    private void showPaymentMethodDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.payment_method_dialog_box, null);
        dialogBuilder.setView(dialogView);
        paymentMethodDialogBox = dialogBuilder.create();

        ListView paymentMethodList = (ListView) dialogView.findViewById(R.id.paymentMethodList);
        Button payOnCollectionButton = (Button) dialogView.findViewById(R.id.payOnCollectionButton);
        ImageView closeButton = (ImageView) dialogView.findViewById(R.id.dialogCloseBtn);

        // The adapter receives the dialog so it can close it when a provider is tapped.
        paymentMethodList.setAdapter(new PaymentMethodSelectAdapter(this, this, getPaymentSelectionMethods(), paymentMethodDialogBox));
        payOnCollectionButton.setVisibility(businessInfo.isCashOnCollectEnabled() ? View.VISIBLE : View.GONE);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paymentMethodDialogBox.dismiss();
            }
        });

        paymentMethodDialogBox.show();
    }

    /**
     * One row per provider id, in the business's order. A null provider list gives an empty list,
     * leaving only pay-on-collection, or nothing if the business turns that off.
     */
    private List<PaymentSelectionMethod> getPaymentSelectionMethods() {
        List<PaymentSelectionMethod> paymentSelectionMethods = new ArrayList<>();
        if (businessInfo.getPaymentProviders() != null) {
            for (String providerId : businessInfo.getPaymentProviders()) {
                PaymentSelectionMethod paymentSelectionMethod = new PaymentSelectionMethod();
                paymentSelectionMethod.setId(providerId);
                paymentSelectionMethod.setHeader(getPaymentProviderHeader(providerId));
                paymentSelectionMethods.add(paymentSelectionMethod);
            }
        }
        return paymentSelectionMethods;
    }

    /**
     * An id PaymentProviders does not know keeps the id as its label; the adapter hides such rows.
     */
    private String getPaymentProviderHeader(String providerId) {
        // Defaults to the raw id, which stays when PaymentProviders.get returns null or the value
        // matches no case below.
        String header = providerId;
        PaymentProviders paymentProvider = PaymentProviders.get(providerId);
        if (paymentProvider != null) {
            switch (paymentProvider) {
                case PAYCORP:
                    header = getString(R.string.checkout_payment_provider_paycorp);
                    break;
                case NMI:
                    header = getString(R.string.checkout_payment_provider_nmi);
                    break;
                case TAP_CASS:
                    header = getString(R.string.checkout_payment_provider_tap);
                    break;
                case IPG_PAYMENT:
                    header = getString(R.string.checkout_payment_provider_ipg);
                    break;
                case CREDIT_CALL:
                    header = getString(R.string.checkout_payment_provider_creditcall);
                    break;
                case APRIVA:
                    header = getString(R.string.checkout_payment_provider_apriva);
                    break;
                case JALRIVIK_PGW:
                    header = getString(R.string.checkout_payment_provider_jalrivik_pgw);
                    break;
                default:
                    break;
            }
        }
        return header;
    }

    public void onPayOnCollectionClick(View view) {
        paymentMethodDialogBox.dismiss();
        // For cash the recorded gateway and the request's payment method are the same value.
        setPaymentMethod(PaymentMethod.CASH_ON_COLLECT.name());
        doCheckout(PaymentMethod.CASH_ON_COLLECT.name());
    }

    /**
     * Posts the purchase. paymentType is the request's payment method, PAY_NOW or CASH_ON_COLLECT;
     * the gateway is the one stored by setPaymentMethod.
     */
    public void doCheckout(String paymentType) {
        CheckoutRequest checkoutRequest = new CheckoutRequest();
        checkoutRequest.setCollectionMethod(collectionMethod);
        checkoutRequest.setPaymentMethod(paymentType);
        checkoutRequest.setPurchases(CartHelper.getUpdatedCheckoutItems(this));
        // Delivery info is sent for every collection method; getDeliveryInfoRequest leaves out the
        // address unless delivering.
        checkoutRequest.setDeliveryInfo(getDeliveryInfoRequest());
        // Current wall-clock milliseconds as text, so each post carries a different external id
        // unless two fall in the same millisecond.
        checkoutRequest.setExternalTransactionId(String.valueOf(System.currentTimeMillis()));
        // The summary's tip is narrowed to float for the request.
        checkoutRequest.setTipAmount((float) orderSummaryFragment.getTipAmount());
        PromoCodeSaveItem promoCodeItem = ContextHelper.getPromoCodeItem(this);
        // A promo reservation goes with the order only when one was saved earlier.
        if (promoCodeItem != null) {
            checkoutRequest.setPromoReservationId(promoCodeItem.getPromoReservationId());
        }
        // Text set before the task starts, so the progress area shows the processing message.
        checkoutProcessingText.setText(getString(R.string.checkout_screen_checkout_payment_processing));
        new CheckoutAsyncTask(checkoutRequest, this, orderSummaryFragment).execute("");
    }

    /**
     * The collector name, the requested time and the comments go with every collection method; the
     * address and area only with delivery.
     */
    private DeliveryInfoRequest getDeliveryInfoRequest() {
        DeliveryInfoRequest deliveryInfoRequest = new DeliveryInfoRequest();
        deliveryInfoRequest.setCollectorName(additionalInfoFragment.getOrderCollectorName());
        deliveryInfoRequest.setRequestedDeliveryTime(additionalInfoFragment.getOrderReadyTimeTxt());
        deliveryInfoRequest.setAdditionalComments(additionalInfoFragment.getAdditionalComments());
        if (collectionMethod.equals(CollectionMethod.DELIVER.name())) {
            deliveryInfoRequest.setDeliveryAddress(additionalInfoFragment.getDeliveryLocation());
            deliveryInfoRequest.setDeliveryArea(additionalInfoFragment.getDeliveryArea());
        }
        return deliveryInfoRequest;
    }

    public void onCheckoutSuccess() {
        Intent successIntent = new Intent(this, CheckoutSuccessActivity.class);
        successIntent.putExtra("ORDER_TRX_ID_INTENT", checkoutResponse.getTransactionId());
        successIntent.putExtra("ORDER_AMOUNT_INTENT", getAmount());
        // Finishing first takes this screen off the back stack, so Back from the success screen
        // does not return to a completed checkout.
        finish();
        startActivity(successIntent);
    }

    /**
     * Each init task gets the purchase's transaction id and total from checkoutResponse, which
     * must already be set.
     */
    public void onPayWithPayCorp() {
        new PayCorpPaymentInitializeAsyncTask(this, new PayCorpPaymentInitializeRequest(), checkoutResponse.getTransactionId(), getAmount()).execute("");
    }

    public void onPayWithApriva() {
        new AprivaPaymentIntializeAsyncTask(this, checkoutResponse.getTransactionId(), getAmount(), new AprivaPaymentInitRequest()).execute("");
    }

    public void onPayWithWorldPay() {
        new WorldPayInitAsyncTask(this, checkoutResponse.getTransactionId(), getAmount()).execute("");
    }

    public void onPayWithJalrivikPGW() {
        // The Jalrivik PGW init task is given an AprivaPaymentInitRequest, the same request type
        // as Apriva.
        new JalrivikPgwPaymentIntializeAsyncTask(this, checkoutResponse.getTransactionId(), getAmount(), new AprivaPaymentInitRequest()).execute("");
    }

    public void onPayWithNMI() {
        new NMIPaymentInitializeAsyncTask(this, new NMIPaymentInitRequest(), checkoutResponse.getTransactionId(), getAmount()).execute("");
    }

    public void onPayWithCasPayment() {
        new CasPaymentInitAsyncTask(this, checkoutResponse.getTransactionId(), getAmount()).execute("");
    }

    /**
     * IPG has no init step: the purchase is completed at once by the completion call, which opens
     * the success screen or the retry dialogs itself.
     */
    public void onPayWithIpgPayment() {
        // Example: preferred store "s1" and transaction "t9" give APITIZER_API_URL followed by
        // "/business/s1/purchases/t9/payments/ipg/complete".
        String url = Property.APITIZER_API_URL + String.format("/business/%s/purchases/%s/payments/ipg/complete",
                ContextHelper.getBusinessPreferredStore(this), checkoutResponse.getTransactionId());
        // This screen's progress area and text are passed so the completion reports progress in
        // place.
        new IpgPaymentCompleteAsyncTask(getAmount(), checkoutResponse.getTransactionId(), url, this,
                progressCircleArea, checkoutProcessingText, PaymentStartStage.INITAIL).execute("");
    }

    /**
     * No PayPal SDK is part of the app, so there is no PayPal page to confirm a payment on: the
     * purchase's transaction id is recorded as the PayPal payment id.
     */
    public void onPayWithPaypal() {
        RecordPayPalPaymentRequest recordPayPalPaymentRequest = new RecordPayPalPaymentRequest();
        recordPayPalPaymentRequest.setPaymentId(checkoutResponse.getTransactionId());
        new RecordPayPalPaymentAsyncTask(this, recordPayPalPaymentRequest).execute("");
    }

    private String getAmount() {
        // The total as String.valueOf renders it; every gateway task and the success screen
        // receive this text form.
        return String.valueOf(checkoutResponse.getTotalAmount());
    }

    public CheckoutResponse getCheckoutResponse() {
        return checkoutResponse;
    }

    public void setCheckoutResponse(CheckoutResponse checkoutResponse) {
        this.checkoutResponse = checkoutResponse;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    /**
     * Called before doCheckout so the callbacks after the post know which gateway was picked.
     */
    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen, returning to whatever opened it, rather than navigating to a
        // declared parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
