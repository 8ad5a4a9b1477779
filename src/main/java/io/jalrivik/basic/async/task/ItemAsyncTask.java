/*
 * Loads the app's item list from the server behind a progress dialog and shows it in a ListView.
 * doInBackground requests the items list for the app id from resources. onPostExecute dismisses
 * the dialog, turns each returned item into a ProductListItem, caches it in ContextHelper.itemsMap
 * and binds a new ProductListAdapter. A failed call, an unexpected response type or an empty list
 * shows a message in place of the list. A successful load also shows the premium feature area when
 * push notifications are required and the subscription is not active.
 */
package io.jalrivik.basic.async.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.adapter.ProductListAdapter;
import io.jalrivik.basic.adapter.ProductListItem;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.domain.ItemApiBean;
import io.jalrivik.basic.rest.request.ItemRequest;
import io.jalrivik.basic.rest.response.ItemResponse;
import io.jalrivik.basic.util.ContextHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

public class ItemAsyncTask extends AsyncTask<String, Context, Object> {

	private static final String TAG = "ItemAsyncTask";
	private Activity taskActivity;
	/**
	 * The dialog.
	 */
	ProgressDialog dialog;

	/**
	 * The adapter.
	 */
	ProductListAdapter taskAdapter;

	/**
	 * The list view.
	 */
	ListView taskListView;

	TextView adapterMsg;

	LinearLayout premiumFeatureArea;
	boolean isPushNotificationEnable;

	/**
	 * The list, message and premium views are looked up in rootView, so it must be the inflated
	 * layout that contains them.
	 */
	public ItemAsyncTask(
		Activity activity,
		ProductListAdapter adapter,
		View rootView)  {
		this.taskActivity = activity; //activity sending the async request
		this.taskAdapter = adapter;
		this.taskListView = (ListView) rootView.findViewById(R.id.itemList);;
		this.adapterMsg = (TextView) rootView.findViewById(R.id.adapterMsg);
		this.premiumFeatureArea = (LinearLayout) rootView.findViewById(R.id.premiumFeatureArea);
		this.isPushNotificationEnable = taskActivity.getResources().getBoolean(R.bool.push_notification_required);
	}

	@Override
	protected void onPreExecute() {
		// Created here and dismissed in onPostExecute; because it is cancelable, the user can
		// close it before the result arrives.
		dialog = new ProgressDialog(taskActivity);
		dialog.setMessage(taskActivity.getString(R.string.product_list_async_task_executing));
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.show();
	}

	@Override
	protected Object doInBackground(final String... params) {
		final ItemRequest itemRequest = new ItemRequest();
		itemRequest.setAppId(ContextHelper.getBusinessPreferredStore(this.taskActivity));
		Object itemInitialString = null;
		try {
			itemInitialString = new RestClient(this.taskActivity).getObject(
				"/jalrivik/app/getItemsList?appId="+taskActivity.getString(R.string.internal_app_id), ItemResponse.class);
		} catch (final ConnectTimeoutException e) {
			// timeouts are ignored silently
		} catch (final Exception e) {
			Log.d(TAG, e.getMessage(), e.fillInStackTrace());
		}
		// Logged whether or not the call succeeded; a timeout or failure logs null.
		Log.d("JSON", "JSON object recieved in Async Task  \n >> " + itemInitialString);
		Log.d("JSON", "JSON object recieved in Async Task >> Initial String\n"
			+ itemInitialString);

		return itemInitialString;

	}

	@Override
	protected void onPostExecute(final Object result) {
		super.onPostExecute(result);
		dialog.dismiss();
		if(result != null) {
			if(result instanceof ItemResponse) {
				final ItemResponse itemResponse = (ItemResponse) result;
				Log.d(TAG, "result >> " + itemResponse.getStatusCode());
				onResponseSuccess(itemResponse);
				// Shown only after a successful response, and only when the push-notification flag
				// in resources is set and the subscription is not activated.
				if(!ContextHelper.isSubscriptionActivated(taskActivity) && isPushNotificationEnable) {
					premiumFeatureArea.setVisibility(View.VISIBLE);
				}
			} else {
				Log.d(TAG, taskActivity.getString(R.string.internal_error));
				ContextHelper.displayToast(taskActivity.getString(R.string.internal_error), taskActivity);
				setAdapterMessage(taskActivity.getString(R.string.item_list_empty_results));
			}
		} else {
			Log.d(TAG, taskActivity.getString(R.string.internal_error));
			ContextHelper.displayToast(taskActivity.getString(R.string.internal_error), taskActivity);
			setAdapterMessage(taskActivity.getString(R.string.item_list_empty_results));
		}
	}


	/**
	 * With no items, setAdapterMessage hides the list and shows the empty-results text, yet an
	 * adapter over zero rows is still installed.
	 */
	private void onResponseSuccess(final ItemResponse result) {
		ArrayList<ProductListItem> data = new ArrayList<ProductListItem>();

		// loading the items received from the server
		loadItems(data, result.getItems());

		// 1. pass context and data to the custom adapter
		if(data.isEmpty()) {
			setAdapterMessage(taskActivity.getString(R.string.item_list_empty_results));
		}
		// The adapter passed to the constructor is replaced by a new one each time a response
		// arrives.
		taskAdapter = new ProductListAdapter(taskActivity, data);

		// 2. setListAdapter
		taskListView.setAdapter(taskAdapter);
	}

//converts the received items into list items and caches them by item id
	private void loadItems(ArrayList<ProductListItem> data, List<ItemApiBean> itemList) {
		// A null item list adds nothing, which leads to the empty-results message. For duplicate
		// ids the shared map keeps the last item, while the list keeps every entry.
		if(itemList != null) {
			for (ItemApiBean item : itemList) {
				ProductListItem productListItem = new ProductListItem(item.getItemId(), item.getItemName(), item.getItemImage(), item.getItemDescription(), item.getPrice());
				data.add(productListItem);
				ContextHelper.itemsMap.put(item.getItemId(), productListItem);
			}
		}
	}

	/**
	 * Hides the list and shows the text; nothing in this class makes the list visible again.
	 */
	private void setAdapterMessage(String message) {
		adapterMsg.setVisibility(View.VISIBLE);
		taskListView.setVisibility(View.GONE);
		adapterMsg.setText(message);
	}
}
