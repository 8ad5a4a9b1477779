/*
 * Confirms a cart order: it shows the cart total and, for delivery orders, loads the supported
 * delivery areas from the server into a spinner. The order is then submitted either after an
 * in-app charge (pay now) or directly as cash on delivery or pickup (pay later). Each button
 * handler builds a fresh PreOrderItem from the cart and stores it in the preOrderItem field.
 * executeInAppRequest, onInAppResponse and executeCheckoutCartReq all read that field later, so a
 * click must happen before either request. CheckoutAsyncTask posts the order and, on success,
 * swaps the form for a success panel. DeliveryAreaAsyncTask replaces the form with an error panel
 * when no areas can be loaded.
 */
package io.jalrivik.basic.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import hms.iap.api.InAppChargingRequest;
import hms.iap.api.InAppChargingResponse;
import hms.iap.api.InAppRequestFactory;
import hms.iap.api.InAppResponse;
import hms.iap.api.InAppServiceConnection;
import hms.iap.api.InAppServiceConnectionFactory;
import hms.iap.api.InAppServiceListener;

import io.jalrivik.basic.R;
import io.jalrivik.basic.adapter.ProductListItem;
import io.jalrivik.basic.rest.ConnectionRefusedException;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.RestException;
import io.jalrivik.basic.rest.domain.ResponseStatus;
import io.jalrivik.basic.rest.request.CheckoutCartRequest;
import io.jalrivik.basic.rest.response.CheckoutCartResponse;
import io.jalrivik.basic.rest.response.ContactInfoResponse;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.PreOrderItem;
import io.jalrivik.basic.util.Property;
import io.jalrivik.basic.util.widget.RalewayTextView;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class PreOrderActivity extends AppCompatActivity implements InAppServiceListener {

    /**
     * Compared with the charging response status in onInAppResponse: this code leads on to the
     * checkout request, IN_APP_ERROR_CODE shows the response's own detail text, and any other code
     * shows the generic internal error string.
     */
    public static final String IN_APP_SUCCESS_CODE = "S1000";
    public static final String IN_APP_ERROR_CODE = "E1761";

    /**
     * Three alternative panels: the form is shown at start, the success message after a successful
     * checkout, and the delivery support error when delivery areas cannot be loaded.
     */
    LinearLayout orderForm, orderSuccessMessage, deliverySupportError;

    Button payLaterButton, payNowButton;

    RalewayTextView receiptIdText;

    TextView totalAmount;

    LinearLayout deliveryBasedInputs;

    EditText deliveryAddressText;

    Spinner deliveryAreaSpinner;

    DeliveryAreaAsyncTask deliveryAreaAsyncTask;

    /**
     * Holds the delivery type from the starting intent; every branch compares it with the DELIVER
     * name to choose between delivery and pickup handling, and it is copied into each PreOrderItem
     * as its delivery status.
     */
    private String orderDeliveryType;
    /**
     * Replaced on every pay button click and read afterwards by the in-app request, the in-app
     * response handler and the checkout request builder.
     */
    private PreOrderItem preOrderItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pre_order_confirm);
        // equals is later called on this value, so the starting intent has to carry this extra.
        orderDeliveryType = getIntent().getStringExtra("ORDER_DELIVERY_TYPE_INTENT");

        // Initialize form views
        orderForm = (LinearLayout) findViewById(R.id.orderForm);
        orderSuccessMessage = (LinearLayout) findViewById(R.id.orderSuccessMessage);
        deliverySupportError = (LinearLayout) findViewById(R.id.deliverySupportError);

        payLaterButton = (Button) findViewById(R.id.payLaterButton);
        payNowButton = (Button) findViewById(R.id.payNowButton);

        totalAmount = (TextView) findViewById(R.id.cartFullValue);

        deliveryBasedInputs = (LinearLayout) findViewById(R.id.deliveryBasedInputs);
        deliveryAddressText = (EditText) findViewById(R.id.deliveryAddressText);
        deliveryAreaSpinner = (Spinner) findViewById(R.id.deliveryAreaSpinner);

        // Success Message View
        receiptIdText = (RalewayTextView) findViewById(R.id.receiptIdText);

        // When the resource flag is false only the pay later path stays reachable.
        boolean isEnablePayNow = getResources().getBoolean(R.bool.enable_pay_now);

        if (!isEnablePayNow) {
            payNowButton.setVisibility(View.GONE);
        }

        // Initialize form textviews
        totalAmount.setText(Property.CURRENCY_SIGN + ContextHelper.getCartTotalPrice(this));
        orderForm.setVisibility(View.VISIBLE);
        orderSuccessMessage.setVisibility(View.GONE);
        // Only delivery orders need an address and area, so only this branch starts the area
        // download, prefills the saved address and labels the pay later button as cash on
        // delivery.
        if (orderDeliveryType.equals(CheckoutCartRequest.DeliveryStatus.DELIVER.name())) {

            // Updating view visibility
            deliveryAreaAsyncTask = new DeliveryAreaAsyncTask();
            // The argument is ignored by doInBackground; it only satisfies the execute signature.
            deliveryAreaAsyncTask.execute("");
            deliveryBasedInputs.setVisibility(View.VISIBLE);
            deliveryAddressText.setText(ContextHelper.retrieveUserAddress(this));
            payLaterButton.setText(getString(R.string.purchase_screen_radio_cash_on_delivery));
        } else {
            // Updating view visibility
            deliveryBasedInputs.setVisibility(View.GONE);
            payLaterButton.setText(getString(R.string.purchase_screen_radio_cash_on_pickup));
        }
    }

    public void onPayNowClick(View view) {

        // A new PreOrderItem is built per click, so each attempt gets its own time based
        // transaction id.
        preOrderItem = getPreOrderDetails();
        preOrderItem.setPaymentStatus(CheckoutCartRequest.PaymentStatus.PAY_NOW.name());

        if (orderDeliveryType.equals(CheckoutCartRequest.DeliveryStatus.DELIVER.name())) {
            // The spinner has no adapter until DeliveryAreaAsyncTask succeeds, so the selection is
            // null before the areas load or after a failed load, and the check below rejects the
            // click in that case.
            String selectedDeliveryArea = ((String) deliveryAreaSpinner.getSelectedItem());
            // Delivery Based Validations
            if (deliveryAddressText.getText().toString().isEmpty() || selectedDeliveryArea == null || selectedDeliveryArea.isEmpty()) {
                ContextHelper.displayToast(getString(R.string.purchase_screen_delivery_details_unfilled), this);
                return;
            } else {
                preOrderItem.setDeliveryAddress(deliveryAddressText.getText().toString());
                preOrderItem.setDeliveryArea(selectedDeliveryArea);
            }

            // Both branches go through the in-app charge; the checkout request is only sent later,
            // from onInAppResponse, after a success code.
            executeInAppRequest();
        } else {
            executeInAppRequest();
        }
    }

    /**
     * Skips the in-app charge and sends the checkout at once, with the payment status set by
     * delivery type: CASH_ON_DELIVERY after the address and area pass validation, CASH_ON_PICKUP
     * otherwise.
     */
    public void onPayLaterClick(View view) {

        preOrderItem = getPreOrderDetails();

        if (orderDeliveryType.equals(CheckoutCartRequest.DeliveryStatus.DELIVER.name())) {
            String selectedDeliveryArea = ((String) deliveryAreaSpinner.getSelectedItem());
            // Delivery Based Validations
            if (deliveryAddressText.getText().toString().isEmpty() || selectedDeliveryArea == null || selectedDeliveryArea.isEmpty()) {
                ContextHelper.displayToast(getString(R.string.purchase_screen_delivery_details_unfilled), this);
                return;
            } else {
                preOrderItem.setDeliveryAddress(deliveryAddressText.getText().toString());
                preOrderItem.setDeliveryArea(selectedDeliveryArea);
                preOrderItem.setPaymentStatus(CheckoutCartRequest.PaymentStatus.CASH_ON_DELIVERY.name());
            }

            executeCheckoutCartReq();
        } else {
            // No Validation needed for Pickup Based Orders
            preOrderItem.setPaymentStatus(CheckoutCartRequest.PaymentStatus.CASH_ON_PICKUP.name());
            executeCheckoutCartReq();
        }
    }

    public void onPreOrderCancel(View view) {
        finish();
    }

    /**
     * MainActivity is started after finishing this screen, so going back from it does not return
     * to the confirmation form.
     */
    public void onGoToHomeClick(View view) {
        Intent mainIntent = new Intent(this, MainActivity.class);
        finish();
        startActivity(mainIntent);
    }

    /**
     * The charging request carries the resource app id, name and key together with the transaction
     * id, the joined item names and the total from preOrderItem, plus the fixed literal "items"
     * and the configured currency code.
     */
    private void executeInAppRequest() {
        String appId = getResources().getString(R.string.internal_app_id);
        String appName = getResources().getString(R.string.app_name);
        String appKey = getResources().getString(R.string.internal_app_in_app_key);

        InAppChargingRequest request = InAppRequestFactory.createChargingRequest(appId, appName, appKey,
                preOrderItem.getTrxId(), "items", preOrderItem.getPreOrderItemNames(), preOrderItem.getTotalAmount(), Property.CURRENCY_CODE);

        // The activity is handed to the connection factory, and the charging result is handled in
        // onInAppResponse.
        InAppServiceConnection inAppServiceConnection = InAppServiceConnectionFactory.createSimulationConnection(this);
        inAppServiceConnection.sendRequest(request);
    }

    /**
     * Item names are joined with commas and the trailing comma is cut, so cart items "Tea" and
     * "Cake" give "Tea,Cake,", which becomes "Tea,Cake". An empty cart yields "" and an empty id
     * list. The delivery address, area and payment status are left for the click handlers to set.
     */
    private PreOrderItem getPreOrderDetails() {
        ArrayList<ProductListItem> productItems = ContextHelper.getCartItems(this);
        List<String> preOrderedItemIds = new ArrayList<>();
        StringBuilder itemNameBuilder = new StringBuilder();

        for (ProductListItem item : productItems) {
            itemNameBuilder.append(item.getItemName()).append(",");
            preOrderedItemIds.add(item.getItemId());
        }

        String itemNames = itemNameBuilder.length() > 0 ? itemNameBuilder.substring(0, itemNameBuilder.length() - 1) : "";

        // The current time in milliseconds, as a decimal string, serves as the transaction id for
        // both the charge and the checkout.
        String transactionId = String.valueOf(System.currentTimeMillis());
        String totalAmount = ContextHelper.getCartTotalPrice(this);


        PreOrderItem preOrderItem = new PreOrderItem();
        preOrderItem.setTrxId(transactionId);
        preOrderItem.setPreOrderItemNames(itemNames);
        preOrderItem.setTotalAmount(totalAmount);
        preOrderItem.setPreOrderedItemIds(preOrderedItemIds);
        preOrderItem.setDeliveryStatus(orderDeliveryType);

        return preOrderItem;
    }

    @Override
    public void onInAppResponse(InAppResponse inAppResponse) {

        // The cast assumes every response delivered here is a charging response, since this
        // activity only ever sends charging requests.
        InAppChargingResponse inAppChargingResponse = (InAppChargingResponse) inAppResponse;

        if (IN_APP_SUCCESS_CODE.equals(inAppChargingResponse.getStatusCode())) {
            // Disable Pay now Button
            // To Avoid multiple call
            payNowButton.setEnabled(false);

            ContextHelper.displayToast("In App Purchasing Request Successfully Processed !!", this);
            // Clearing the cart here does not affect the checkout, because executeCheckoutCartReq
            // reads the totals and item ids from preOrderItem, not from the cart.
            ContextHelper.clearCart(this);
            executeCheckoutCartReq();
        } else if (IN_APP_ERROR_CODE.equals(inAppChargingResponse.getStatusCode())) {
            ContextHelper.displayToast(inAppChargingResponse.getStatusDetail(), this);
        } else {
            ContextHelper.displayToast(getString(R.string.internal_error), this);
        }
    }

    /**
     * Copies preOrderItem into the server request; for pickup orders the address and area setters
     * were never called on that item. The mobile number comes from the stored user number and the
     * request time is the current milliseconds as a string.
     */
    private void executeCheckoutCartReq() {
        CheckoutCartRequest checkoutCartRequest = new CheckoutCartRequest();

        checkoutCartRequest.setAppId(getResources().getString(R.string.internal_app_id));
        checkoutCartRequest.setTotalPrice(preOrderItem.getTotalAmount());
        checkoutCartRequest.setItemIds(preOrderItem.getPreOrderedItemIds());
        checkoutCartRequest.setAddress(preOrderItem.getDeliveryAddress());
        checkoutCartRequest.setRequestedDateTime(Long.toString(System.currentTimeMillis()));
        checkoutCartRequest.setTrxId(preOrderItem.getTrxId());
        checkoutCartRequest.setDeliveryStatus(preOrderItem.getDeliveryStatus());
        checkoutCartRequest.setDeliveryArea(preOrderItem.getDeliveryArea());
        checkoutCartRequest.setPaymentStatus(preOrderItem.getPaymentStatus());
        checkoutCartRequest.setMsisdn(ContextHelper.retrieveUserNumber(this).getMobileNumber());

        CheckoutAsyncTask checkoutAsyncTask = new CheckoutAsyncTask(checkoutCartRequest, this);
        checkoutAsyncTask.execute("");
    }

    /**
     * Shows a cancelable progress dialog, posts the request on a background thread and updates the
     * panels in onPostExecute on the UI thread. It returns null when any exception occurs.
     */
    public class CheckoutAsyncTask extends AsyncTask<String, Activity, Object> {

        private static final String TAG = "CheckoutAsyncTask";
        ProgressDialog dialog;
        CheckoutCartRequest checkoutRequest;
        Activity currentActivity;

        public CheckoutAsyncTask(CheckoutCartRequest checkoutCartRequest, Activity activity) {
            checkoutRequest = checkoutCartRequest;
            currentActivity = activity;
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(currentActivity);
            dialog.setMessage(getString(R.string.async_task_executing));
            dialog.setIndeterminate(true);
            dialog.setCancelable(true);
            dialog.show();
        }

        @Override
        protected Object doInBackground(String... params) {
            Object objectResponse = null;
            // Every exception is only logged, so a failed call returns null and onPostExecute
            // falls through to the internal error message.
            try {
                RestClient restClient = new RestClient(currentActivity);
                objectResponse = restClient.postObject("/jalrivik/app/checkoutCart", checkoutRequest, CheckoutCartResponse.class);
            } catch (RestException e) {
                Log.d(TAG, e.getMessage(), e.fillInStackTrace());
            } catch (ConnectionRefusedException e) {
                Log.d(TAG, e.getMessage(), e.fillInStackTrace());
            } catch (Exception e) {
                Log.d(TAG, e.getMessage(), e.fillInStackTrace());
            }

            Log.d("JSON", "JSON object recieved in Async Task "
                    + " \n >> " + objectResponse);
            return objectResponse;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            dialog.dismiss();

            if (result != null) {
                if (result instanceof CheckoutCartResponse) {
                    CheckoutCartResponse checkoutCartResponse = (CheckoutCartResponse) result;
                    Log.d(TAG, "result >> " + checkoutCartResponse.getStatus());

                    // The status string is compared with the enum name, so a null status counts as
                    // a failure.
                    if (ResponseStatus.SUCCESS.name().equals(checkoutCartResponse.getStatus())) {
                        // The cart is cleared here as well because the pay later path reaches this
                        // point without clearing it in onInAppResponse.
                        ContextHelper.clearCart(currentActivity);

                        // Only the first eight characters are shown: a transaction id "a1b2c3d4e5"
                        // gives "#a1b2c3d4".
                        String shortTrxId = "#" + checkoutCartResponse.getTransactionId().substring(0, 8);

                        receiptIdText.setText(String.format(getString(R.string.purchase_screen_receipt_id_text), shortTrxId));

                        orderForm.setVisibility(View.GONE);
                        orderSuccessMessage.setVisibility(View.VISIBLE);
                    } else {

                        ContextHelper.displayToast("Error Occurred while processing your order !!", currentActivity);
                    }
                } else {
                    Log.d(TAG, "Error occurred PreOrder Aync Task");
                    ContextHelper.displayInternalErrorMsg(currentActivity);
                }
            } else {
                Log.d(TAG, "Error occurred PreOrder Aync Task");
                ContextHelper.displayInternalErrorMsg(currentActivity);
            }
        }
    }

    /**
     * Loads contact info for the configured app id and fills the delivery area spinner from its
     * supported area list. Any failure, an unsuccessful status or an empty list switches the
     * screen to the delivery support error.
     */
    public class DeliveryAreaAsyncTask extends AsyncTask<String, Activity, Object> {
        private static final String TAG = "DeliveryAreaAsyncTask";
        /**
         * The dialog is built when the task is constructed in onCreate, so it binds to the outer
         * activity rather than to a parameter.
         */
        ProgressDialog dialog = new ProgressDialog(PreOrderActivity.this);

        @Override
        protected void onPreExecute() {
            dialog.setMessage(getString(R.string.async_task_executing));
            dialog.setIndeterminate(true);
            dialog.setCancelable(true);
            dialog.show();
        }

        @Override
        protected Object doInBackground(String... params) {
            Object objectResponse = null;
            try {
                String requestUrl = "/jalrivik/app/contactInfo?appId=" + getString(R.string.internal_app_id);
                // The application context is used here, whereas the checkout task passes the
                // activity itself to RestClient.
                RestClient restClient = new RestClient(getApplicationContext());

                objectResponse = restClient.getObject(requestUrl, ContactInfoResponse.class);
                Log.d(TAG, "Received Request [" + objectResponse + "]");
            } catch (Exception e) {
                Log.d(TAG, e.getMessage(), e.fillInStackTrace());
            }
            Log.d("JSON", "JSON object recieved in Async Task "
                    + " \n >> " + objectResponse);
            return objectResponse;
        }

        @Override
        protected void onPostExecute(Object contactInfoResponse) {
            super.onPostExecute(contactInfoResponse);
            dialog.dismiss();

            if (contactInfoResponse != null) {
                if (contactInfoResponse instanceof ContactInfoResponse) {
                    ContactInfoResponse response = (ContactInfoResponse) contactInfoResponse;
                    Log.d(TAG, "Contact Info Response Status >> " + response.getStatusCode());
                    if (ResponseStatus.SUCCESS.name().equals(response.getStatusCode())) {
                        List<String> deliveryAreas = response.getDeliverySupportedAreas();
                        // A missing or empty area list is handled the same as a failed status,
                        // since no delivery order could pass validation without an area.
                        if (deliveryAreas == null || deliveryAreas.isEmpty()) {
                            onError();
                        } else {
                            // Setting the adapter makes the spinner select its first area, so
                            // getSelectedItem is no longer null when the delivery checks in the
                            // click handlers run.
                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(PreOrderActivity.this,
                                    android.R.layout.simple_spinner_item, deliveryAreas);
                            // Drop down layout style - list view with radio button
                            dataAdapter
                                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            // attaching data adapter to spinner
                            deliveryAreaSpinner.setAdapter(dataAdapter);
                        }
                    } else {
                        onError();
                    }
                } else
                    onError();
            } else {
                onError();
            }
        }

        /**
         * Hiding the form removes both pay buttons, so no order can be placed once the areas fail
         * to load.
         */
        private void onError() {
            orderForm.setVisibility(View.GONE);
            orderSuccessMessage.setVisibility(View.GONE);
            deliverySupportError.setVisibility(View.VISIBLE);
        }
    }
}
