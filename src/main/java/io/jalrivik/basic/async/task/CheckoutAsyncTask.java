/*
 * Creates a purchase for the preferred store from a checkout request, then routes the created
 * purchase by the payment method the checkout activity holds. onPreExecute swaps the confirm
 * button for a progress area. doInBackground posts with the user token and expects a
 * CheckoutResponse. On success, onPostExecute stores the response on the activity, caches a
 * delivery address and either calls an activity payment handler or starts a card-on-file lookup
 * that takes over the same progress views and button. Error codes lead to dialogs, toasts, a
 * profile-update screen or a generic message, after which the button comes back. The out-of-stock
 * dialog can prune the cart and submit a fresh task.
 */
package io.jalrivik.basic.async.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.activity.CheckoutActivity;
import io.jalrivik.basic.activity.MainActivity;
import io.jalrivik.basic.activity.SocialUserUpdateActivity;
import io.jalrivik.basic.adapter.CartStockItemAdapter;
import io.jalrivik.basic.fragment.checkout.OrderSummaryFragment;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.domain.CheckoutItem;
import io.jalrivik.basic.rest.domain.DeliveryLocation;
import io.jalrivik.basic.rest.domain.DeliveryLocationCache;
import io.jalrivik.basic.rest.domain.PaymentMethod;
import io.jalrivik.basic.rest.request.CheckoutRequest;
import io.jalrivik.basic.rest.response.CheckoutResponse;
import io.jalrivik.basic.rest.response.ErrorMessage;
import io.jalrivik.basic.rest.response.ErrorResponse;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.DeviceClientValidationHelper;
import io.jalrivik.basic.util.cache.BusinessCacheHelper;
import io.jalrivik.basic.util.cache.RealmDbConfiguration;
import io.jalrivik.basic.util.helper.BusinessHelper;
import io.jalrivik.basic.util.helper.CartHelper;
import io.jalrivik.basic.util.helper.CartStockHelper;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;
import io.jalrivik.basic.util.helper.dao.CartItem;
import io.jalrivik.basic.util.helper.dao.CartStockItem;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

/**
 * Posts the checkout request to "/business/%s/purchases" and hands the
 * created purchase on to the payment method selected in the activity.
 **/

public class CheckoutAsyncTask extends AsyncTask<String, Activity, Object> {

	private final static String TAG = CheckoutAsyncTask.class.getName();

	private CheckoutRequest checkoutRequest;

	private Button submitButton;

	private LinearLayout progressBar;

	private TextView progressText;

	/**
	 * The constructor casts the Activity argument to CheckoutActivity, so passing any other
	 * activity throws ClassCastException.
	 */
	private CheckoutActivity activity;

	/**
	 * This instance is used only to show the incompatibility dialog for World Pay, while the check
	 * itself is static.
	 */
	private DeviceClientValidationHelper deviceClientValidationHelper;

	private OrderSummaryFragment orderSummaryFragment;

	public CheckoutAsyncTask(CheckoutRequest checkoutRequest,
							 Activity activity,
							 OrderSummaryFragment orderSummaryFragment) {
		this.checkoutRequest = checkoutRequest;
		this.activity = (CheckoutActivity) activity;
		deviceClientValidationHelper = new DeviceClientValidationHelper();
		this.orderSummaryFragment = orderSummaryFragment;
	}

	@Override
	protected void onPreExecute() {
		// These views are looked up here rather than in the constructor, so the fields stay null
		// until execute runs; viewSubmitButton and getCardOnFiles depend on them being set.
		submitButton = (Button) activity.findViewById(R.id.confirmCheckoutButton);
		progressBar = (LinearLayout) activity.findViewById(R.id.progressCircleArea);
		progressText = (TextView) activity.findViewById(R.id.checkoutProcessingText);
		submitButton.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected Object doInBackground(String... params) {

		RestClient restClient;
		Object responseJson = null;

		try {
			restClient = new RestClient(activity);

			// With store "42", the path is "/business/42/purchases", authorized with the logged-in
			// user's token.
			responseJson = restClient.postObjectWithAuthorization(
					String.format("/business/%s/purchases", ContextHelper.getBusinessPreferredStore(activity)),
					ContextHelper.getUserToken(activity),
					checkoutRequest, CheckoutResponse.class);

		} catch (Exception ex) {
			// A thrown exception leaves responseJson null, and onPostExecute then shows the
			// internal error and restores the button.
			Log.d(TAG, ex.getMessage(), ex.fillInStackTrace());
		}

		Log.d("JSON", "JSON object recieved in Async Task  \n >> " + responseJson);
		return responseJson;

	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);

 		if (result != null) {

			if (result instanceof CheckoutResponse) {
				CheckoutResponse checkoutResponse = (CheckoutResponse) result;
				// The activity holds the response before any payment handler below is called.
				activity.setCheckoutResponse(checkoutResponse);
				// The address is cached as soon as the purchase exists, whichever payment method
				// follows.
				saveLastAccessDeliveryAddress();
				// The method string is compared with each enum's toString(). If it matches none of
				// them, no branch runs, and the progress area stays visible with the button
				// hidden.
				if (activity.getPaymentMethod().equals(PaymentMethod.CASH_ON_COLLECT.toString())) {
					activity.onCheckoutSuccess();
				} else if (activity.getPaymentMethod().equals(PaymentMethod.PAY_WITH_PAYPAL.toString())) {
					activity.onPayWithPaypal();
				} else if (activity.getPaymentMethod().equals(PaymentMethod.PAY_WITH_PAY_CORP.toString())) {
					activity.onPayWithPayCorp();
				} else if (activity.getPaymentMethod().equals(PaymentMethod.PAY_WITH_APRIVA.toString())) {
					// Apriva and World Pay both go through a card-on-file lookup, and World Pay
					// first passes a device check.
					getCardOnFiles(checkoutResponse, PaymentMethod.PAY_WITH_APRIVA);
				} else if (activity.getPaymentMethod().equals(PaymentMethod.PAY_WITH_NMI.toString())) {
					activity.onPayWithNMI();
				} else if (activity.getPaymentMethod().equals(PaymentMethod.PAY_WITH_CAS.toString())) {
					activity.onPayWithCasPayment();
				} else if (activity.getPaymentMethod().equals(PaymentMethod.PAY_WITH_IPG.toString())) {
					activity.onPayWithIpgPayment();
				} else if (activity.getPaymentMethod().equals(PaymentMethod.PAY_WITH_JALRIVIK_PGW.toString())) {
					activity.onPayWithJalrivikPGW();
				} else if (activity.getPaymentMethod().equals(PaymentMethod.PAY_WITH_WORLD_PAY.toString())) {
					validateClient(checkoutResponse);
				}
			} else if (result instanceof ErrorResponse) {
				 ErrorResponse errorResponse = (ErrorResponse) result;
				 // E8003 and E2110 share the monthly-transaction dialog.
				 if (errorResponse.getCode().equals("E8003") || errorResponse.getCode().equals("E2110")) {
					 showMonthlyTransactionExpiredDialog();
				 } else if (errorResponse.getCode().equals("E3006")) {
			             // For E3006, the server's per-item messages drive the stock dialog, and a
			             // plain toast is shown when the list is empty.
			             if(errorResponse.getErrorMessages().size() > 0) {
			            	 showProductOutOfStockDialog(errorResponse.getErrorMessages());
			             } else {
							 ContextHelper.displayToast(activity.getString(R.string.checkout_scree_screen_stock_error), activity);
			             }
				 } else if (errorResponse.getCode().equals("E3001")) {
					 ContextHelper.displayToast(activity.getString(R.string.checkout_screen_not_found_error), activity);
				 } else if (errorResponse.getCode().equals("E3004")) {
					 ContextHelper.displayToast(activity.getString(R.string.checkout_screen_not_disable_error), activity);
				 } else if (errorResponse.getCode().equals("E1121")) {
					 // E1121 sends the user to the social profile update screen with the current
					 // token.
					 startOauthUserUpdateActivity();
				 } else {
					 ContextHelper.displayInternalErrorMsgWithCode(activity, errorResponse.getCode());
				 }
				 // Every error-code branch restores the button, including when a dialog or a new
				 // screen opens, so the user can retry.
				 viewSubmitButton();
			} else {
				// Reached when the result is non-null but neither a CheckoutResponse nor an
				// ErrorResponse.
				ContextHelper.displayInternalErrorMsg(activity);
				viewSubmitButton();
			}
		} else {
			Log.d(TAG, "Error occurred Checkout Aync Task");
			ContextHelper.displayInternalErrorMsg(activity);
			viewSubmitButton();
		}
	}

	/**
	 * If the device check fails, the dialog receives the transaction id and the submit button
	 * stays hidden.
	 */
	private void validateClient(CheckoutResponse checkoutResponse) {
		if (DeviceClientValidationHelper.isValidClient()) {
			getCardOnFiles(checkoutResponse, PaymentMethod.PAY_WITH_WORLD_PAY);
		} else {
			deviceClientValidationHelper.showDeviceCompatibleIssueDialog(activity,
					checkoutResponse.getTransactionId(), null, null
			);
		}
	}

	/**
	 * The nested task gets the transaction id, the total as a string, and the same progress views
	 * and button, so that from here it controls what the user sees.
	 */
	private void getCardOnFiles(CheckoutResponse checkoutResponse, PaymentMethod paymentMethod) {
		GetCardOnFilesAsyncTask getCardOnFilesAsyncTask = new GetCardOnFilesAsyncTask(
				activity, checkoutResponse.getTransactionId(),
				String.valueOf(checkoutResponse.getTotalAmount()),
				progressBar,
				activity,
				progressText,
				paymentMethod,
				submitButton

		);
		getCardOnFilesAsyncTask.execute("");
	}

	private void showMonthlyTransactionExpiredDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
		View dialogView = activity.getLayoutInflater().inflate(R.layout.common_message_dialog_box, null);
		dialogBuilder.setView(dialogView);
		final AlertDialog dialogBox = dialogBuilder.create();
		TextView messageView = (TextView) dialogView.findViewById(R.id.commonDialogMessegeText);
		LinearLayout dialogHeaderView = (LinearLayout) dialogView.findViewById(R.id.dialogBoxHeader);
		Button doneButton = (Button) dialogView.findViewById(R.id.dialogBoxDoneBtn);
		dialogHeaderView.setVisibility(View.GONE);

		// The message is built from two format strings. The first is filled with the app name, and
		// the second, appended only when business info exists, with the first contact number, so
		// that list must not be empty.
		String errorMessage = String.format(
				activity.getString(
						R.string.checkout_scree_screen_error_monthly_transaction_expired_1
				), activity.getString(R.string.app_name));
		BusinessInfo businessInfo = BusinessHelper.getBusinessInfo(activity);
		if (businessInfo != null) {
			errorMessage +=
					String.format(activity.getString(R.string.checkout_scree_screen_error_monthly_transaction_expired_2), businessInfo.getContactNumbers().get(0));
		}
		messageView.setText(errorMessage);
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogBox.dismiss();
			}
		});

		dialogBox.show();
	}

	private void saveLastAccessDeliveryAddress() {
		// Only the DELIVER collection method is cached, compared by enum name().
		if (checkoutRequest.getCollectionMethod().equals(CheckoutRequest.CollectionMethod.DELIVER.name())) {
			DeliveryLocation deliveryAddress = checkoutRequest.getDeliveryInfo().getDeliveryAddress();
			if (deliveryAddress != null) {
				DeliveryLocationCache deliveryLocationCache = new DeliveryLocationCache();
				deliveryLocationCache.setLine1(deliveryAddress.getLine1());
				deliveryLocationCache.setLine2(deliveryAddress.getLine2());
				deliveryLocationCache.setZip(deliveryAddress.getZip());
				deliveryLocationCache.setCity(deliveryAddress.getCity());
				deliveryLocationCache.setState(deliveryAddress.getState());
				deliveryLocationCache.setCountry(deliveryAddress.getCountry());
				// The location id takes the request's delivery area, not a field of the address.
				deliveryLocationCache.setDeliveryLocationId(checkoutRequest.getDeliveryInfo().getDeliveryArea());
				// The fixed tag marks this entry as the last delivery location. It is removed and
				// then added again, so the cache is updated on each delivered checkout.
				deliveryLocationCache.setTag("LAST_DELIVERY_LOCATION");
				ContextHelper.removeItemDeliveryLocations(activity, deliveryLocationCache);
				ContextHelper.addItemToDeliveryLocations(activity, deliveryLocationCache);
			}
		}
	}

	/**
	 * Reverses what onPreExecute did to the button and progress area.
	 */
	private void viewSubmitButton() {
		submitButton.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}

	private void startOauthUserUpdateActivity() {
		Intent userUpdateAcitivity = new Intent(activity, SocialUserUpdateActivity.class);
		String token = ContextHelper.getUserToken(activity);
		userUpdateAcitivity.putExtra("SOCIAL_OAUTH_USER_TOKEN_INTENT", token);
		activity.startActivity(userUpdateAcitivity);
	}

	private void showProductOutOfStockDialog(List<ErrorMessage> errorMessages) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
		LayoutInflater inflater = activity.getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.cart_reorder_dialog, null);
		dialogBuilder.setView(dialogView);
		RecyclerView reOrderItems = (RecyclerView) dialogView.findViewById(R.id.cartReorderItems);
		Button proceedButton = (Button) dialogView.findViewById(R.id.proceedButton);
		ImageView dialogCloseBtn = (ImageView) dialogView.findViewById(R.id.dialogCloseBtn);
		Button cancelButton = (Button) dialogView.findViewById(R.id.cancelButton);
		Button gotItBtn = (Button) dialogView.findViewById(R.id.gotItBtn);
		LinearLayout multiItemArea = (LinearLayout) dialogView.findViewById(R.id.multipleHandleArea);
		LinearLayout singleItemArea = (LinearLayout) dialogView.findViewById(R.id.fullCompleteBtnArea);
		TextView headerTitle = (TextView) dialogView.findViewById(R.id.dialogTitle);
		TextView noteContent = (TextView) dialogView.findViewById(R.id.noteContent);
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
		reOrderItems.setLayoutManager(layoutManager);
        Realm realm = RealmDbConfiguration.getRealm(activity);
        BusinessCacheHelper businessCacheHelper = new BusinessCacheHelper(realm);
        CartStockHelper cartStockHelper = new CartStockHelper(businessCacheHelper);
		// The out-of-stock items are built from the server's error messages.
		List<CartStockItem> cartStockItems = cartStockHelper.getCartStockItems(activity, errorMessages);
		final CartStockItemAdapter cartStockItemAdapter = new CartStockItemAdapter(cartStockItems, activity);
		headerTitle.setText(activity.getString(R.string.card_re_order_dialog_stock_title_header));
		headerTitle.setTextSize(15);
		reOrderItems.setAdapter(cartStockItemAdapter);
		noteContent.setText(R.string.card_re_order_dialog_stock_note);
		final AlertDialog dialogBox = dialogBuilder.create();
		// The cart size is compared with the out-of-stock count to pick the buttons. For example,
		// with 3 in the cart and 1 out of stock, 3 - 1 = 2 > 0, so proceed and cancel appear
		// because items remain to buy. With 1 and 1, only "Got it" is shown.
		if ((CartHelper.getItems(activity).size() - cartStockItems.size()) > 0) {
			multiItemArea.setVisibility(View.VISIBLE);
			singleItemArea.setVisibility(View.GONE);
		} else {
			multiItemArea.setVisibility(View.GONE);
			singleItemArea.setVisibility(View.VISIBLE);
		}
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogBox.dismiss();
			}
		});

		proceedButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Proceed drops the unavailable items, closes the dialog and resubmits with what
				// is left in the cart.
				removeItems(cartStockItems);
				dialogBox.dismiss();
				checkoutRequest();
			}
		});

		gotItBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "Got it" drops the unavailable items and returns to the main screen instead of
				// resubmitting.
				removeItems(cartStockItems);
				dialogBox.dismiss();
				startMainActivity();
			}
		});

		dialogCloseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogBox.dismiss();
			}
		});

		dialogBox.show();

	}

	/**
	 * Each product and variant pair is removed from the cart before the summary is refreshed.
	 */
	private void removeItems(List<CartStockItem> cartStockItems) {
		for (CartStockItem cartStockItem: cartStockItems) {
			CartHelper.removeItem(activity, cartStockItem.getProductId(), cartStockItem.getVariantId(), null);
		}
		updateCheckoutSummaryList();
	}

	private void updateCheckoutSummaryList() {
		CartHelper cartHelper = new CartHelper();
		ArrayList<CartItem> items = CartHelper.getItems(activity);
		cartHelper.getProductsList(items);
	}

	/**
	 * A new task is created because an AsyncTask instance can execute only once. Its purchases are
	 * replaced with the cart's current items.
	 */
	private void checkoutRequest() {
		List<CheckoutItem> updatedCheckoutItems = CartHelper.getUpdatedCheckoutItems(activity);
		checkoutRequest.setPurchases(updatedCheckoutItems);
		CheckoutAsyncTask checkoutAsyncTask = new CheckoutAsyncTask(checkoutRequest, activity, orderSummaryFragment);
		checkoutAsyncTask.execute("");
	}

	private void startMainActivity() {
		Intent mainIntent = new Intent(activity, MainActivity.class);
		// finishAffinity closes this activity and the ones below it in the task, so the main
		// screen starts without the checkout flow on the back stack.
		activity.finishAffinity();
		activity.startActivity(mainIntent);
	}
}
