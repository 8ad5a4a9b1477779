/*
 * Loads the preferred store's categories in the background and reports the outcome through a
 * message area inside the given root view. onPreExecute hides that area, and doInBackground
 * fetches the list and expects a CategoryResponse. onPostExecute then takes one of four paths: a
 * non-empty list, an empty or missing list, an error code, or a null result.
 */
package io.jalrivik.basic.async.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.response.CategoryResponse;
import io.jalrivik.basic.rest.response.ErrorResponse;
import io.jalrivik.basic.util.ContextHelper;

public class CategoryAsyncTask extends AsyncTask<String, Context, Object> {

	private static final String TAG = "CategoryAsyncTask";

	private Button retryBtn;

	private Activity taskActivity;

	View rootView;

	public CategoryAsyncTask(Activity activity, View rootView) {
		this.taskActivity = activity;
		this.rootView = rootView;
		this.retryBtn = (Button) rootView.findViewById(R.id.retryBtn);
	}

	@Override
	protected void onPreExecute() {
			// Hides any message left from an earlier run so that only this run's outcome is shown.
			LinearLayout layoutMessageView = (LinearLayout) rootView.findViewById(R.id.categoryLayoutMessage);
			layoutMessageView.setVisibility(View.GONE);
	}

	@Override
	protected Object doInBackground(String... params) {

		RestClient restClient;
		Object categoriesJson = null;

		try {
			// The store id is read from the activity on each run, so a change of preferred store
			// applies to the next execution.
			String businessId  = ContextHelper.getBusinessPreferredStore(taskActivity);
			restClient = new RestClient(taskActivity);
			// With business id "42", the path is "/business/42/categories".
			categoriesJson = restClient.getObject(String.format("/business/%s/categories",businessId), CategoryResponse.class);
		} catch (Exception ex) {
			Log.d(TAG, ex.getMessage(), ex.fillInStackTrace());
		}

		Log.d("JSON", "JSON object recieved in Async Task >> Initial String\n" + categoriesJson);
		return categoriesJson;

	}

	@Override
	protected void onPostExecute(Object result) {

		super.onPostExecute(result);

		if (result != null) {

			if (result instanceof CategoryResponse) {
				CategoryResponse response = (CategoryResponse) result;
				// A null list and an empty list both lead to the "no categories" text.
				if (response.getCategories() != null && !response.getCategories().isEmpty()) {

					Log.d(TAG, "result >> " + result);
					onResponseSuccess((CategoryResponse) result);

				} else {

					LinearLayout layoutMessageView = (LinearLayout) rootView.findViewById(R.id.categoryLayoutMessage);
					TextView errorMessage = (TextView) rootView.findViewById(R.id.categoryLayoutMessageText);
					errorMessage.setText(rootView.getResources().getString(R.string.category_screen_no_categories));
					layoutMessageView.setVisibility(View.VISIBLE);

				}
			} else {

				// Any non-null result that is not a CategoryResponse is cast to ErrorResponse.
				// Only code E2101 shows the message area, and it keeps whatever text the message
				// view already holds. Other codes leave the area hidden.
				ErrorResponse errorResponse = (ErrorResponse) result;
				if (errorResponse.getCode().equals("E2101")) {
					LinearLayout layoutMessageView = (LinearLayout) rootView.findViewById(R.id.categoryLayoutMessage);
					layoutMessageView.setVisibility(View.VISIBLE);
				}
			}

		} else {

			// A null result means the request threw. The message area shows the internal error text.
			Log.d(TAG, taskActivity.getString(R.string.internal_error));
			LinearLayout layoutMessageView = (LinearLayout) rootView.findViewById(R.id.categoryLayoutMessage);
			((TextView) rootView.findViewById(R.id.categoryLayoutMessageText)).setText(taskActivity.getString(R.string.internal_error));
			layoutMessageView.setVisibility(View.VISIBLE);

		}
	}

	private void onResponseSuccess(CategoryResponse result) {}
}
