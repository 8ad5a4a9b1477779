/*
 * Lists the signed-in user's purchases for the preferred store, with pull-to-refresh and a cart
 * button. With a user token, onCreateView binds the four state layouts and starts
 * PurchaseHistoryAsyncTask. The task's onPostExecute hides whichever progress indicator was used,
 * then either hands the response to onResponseSuccess or shows the error layout. Without a token
 * the fragment opens the sign-in screen. An optional transaction id from the arguments travels
 * through each task to the list adapter, and onResume refreshes the cart badge.
 */
package io.jalrivik.basic.fragment.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.activity.MainActivity;
import io.jalrivik.basic.activity.SignInActivity;
import io.jalrivik.basic.adapter.PurchaseHistoryListAdapter;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.response.PurchaseHistoryResponse;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.helper.CartHelper;

public class PurchaseHistoryFragment extends Fragment{
    private static final String TAG = "PurchaseHistoryFragment";
    ListView listView;
    PurchaseHistoryListAdapter adapter;
    String userToken;
    PurchaseHistoryAsyncTask prodPurchaseHistoryAsyncTask;
    /**
     * State layouts for error, list, empty and loading, switched by the task and
     * onResponseSuccess. They are looked up only when a token exists.
     */
    LinearLayout error500View, contentView, contentEmptyView, progressView;

    private FloatingActionButton cartFab;
    private TextView itemCountText;
    /**
     * Set from the ORDER_TRX_ID_INTENT argument. It stays null when the fragment has no arguments.
     */
    private String transactionId = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "OnCreateView PurchaseHistoryFragment");
        View rootView = inflater.inflate(R.layout.purchase_history_view,
                container, false);

        if (getArguments() != null) {
            this.transactionId = getArguments().getString("ORDER_TRX_ID_INTENT");
        }

        userToken = ContextHelper.getUserToken(getActivity());
        // The token is expected to be non-null. Empty means no user is signed in.
        if(!userToken.isEmpty()){
            error500View = (LinearLayout) rootView.findViewById(R.id.purchaseHistoryError500);
            contentView = (LinearLayout) rootView.findViewById(R.id.purchaseHistoryContent);
            contentEmptyView = (LinearLayout) rootView.findViewById(R.id.purchaseHistoryEmpty);
            progressView = (LinearLayout) rootView.findViewById(R.id.purchasesLoadingView);
            listView=(ListView) rootView.findViewById(R.id.itemListOrder);
            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refreshPage);
            swipeRefreshLayout.setColorSchemeColors(getActivity().getResources().getColor(R.color.theme_main_color),
                    getActivity().getResources().getColor(R.color.theme_main_color_dark));
            // Each pull starts a new task that holds the swipe layout, so the pull spinner, not
            // progressView, shows the load.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    prodPurchaseHistoryAsyncTask = new PurchaseHistoryAsyncTask(getActivity(), adapter, listView,
                            transactionId, swipeRefreshLayout, progressView);
                    prodPurchaseHistoryAsyncTask.execute("");
                }
            });
            // The initial load passes a null swipe layout. That null is how the task knows to show
            // and hide progressView itself.
            prodPurchaseHistoryAsyncTask = new PurchaseHistoryAsyncTask(getActivity(), adapter, listView,
                    transactionId, null, progressView);
            prodPurchaseHistoryAsyncTask.execute("");
        } else {
            redirectToLogin();
        }
        // These views are looked up after the token check, so the cart button works even when
        // redirecting to sign-in.
        cartFab = (FloatingActionButton) rootView.findViewById(R.id.cartActionFab);
        itemCountText = (TextView)rootView.findViewById(R.id.cartItemCount);

        cartFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)getActivity()).openPreOrderFragment();
            }
        });
        return rootView;
    }

    /**
     * Fetches the purchase list off the main thread. The swipe layout argument selects the
     * progress indicator: null for the first load, non-null for a pull-to-refresh.
     */
    public class PurchaseHistoryAsyncTask extends AsyncTask<String, Activity, Object> {
        ProgressDialog dialog;
        ListView taskListView;
        private Activity currentActivity;
        PurchaseHistoryListAdapter purchaseHistoryListAdapter;
        String transactionId;
        private SwipeRefreshLayout swipeRefreshLayout;
        private LinearLayout progressView;

        private static final String TAG = "PurchaseHistoryAsyncTask";

        public PurchaseHistoryAsyncTask(Activity activity, PurchaseHistoryListAdapter adapter,ListView listView,
                                        String transactionId, SwipeRefreshLayout swipeRefreshLayout, LinearLayout progressView){
            this.currentActivity = activity;
            this.purchaseHistoryListAdapter=adapter;
            this.taskListView=listView;
            this.transactionId = transactionId;
            this.swipeRefreshLayout = swipeRefreshLayout;
            this.progressView = progressView;
        }

        @Override
        protected void onPreExecute() {
            if(swipeRefreshLayout == null) {
                this.progressView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Object doInBackground(String... params) {
            Object poHistoryRespJson = null; String url = null;

            try {
                String userToken = ContextHelper.getUserToken(getActivity());
                String businessPreferredStore = ContextHelper.getBusinessPreferredStore(currentActivity);
                // The path carries start 0 and limit 10000, so up to 10000 purchases are asked for
                // in one call.
                url = String.format("/business/%s/purchases/lookup/start/0/limit/10000", businessPreferredStore);

                Log.d(TAG, "Sending Request To [" + url + "]");
                RestClient restClient=new RestClient(currentActivity);
                // The request is sent with the user token for authorization.
                poHistoryRespJson = restClient.getObjectWithAuthorization(url, userToken, PurchaseHistoryResponse.class);
                Log.d("JSON", "JSON object recieved in Async Task  \n >> " + poHistoryRespJson.toString());
            } catch(Exception e) {
                // Any exception is logged and leaves the result null, which onPostExecute shows as
                // the error layout.
                Log.d(TAG, e.getMessage(), e.fillInStackTrace());
            }
            return poHistoryRespJson;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Undo the indicator chosen in onPreExecute: progressView for the first load, the
            // refresh spinner for a pull.
            if(swipeRefreshLayout == null) {
                this.progressView.setVisibility(View.GONE);
            }
            if(swipeRefreshLayout != null) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
            // Both null and an unexpected type show the error layout and hide the content and
            // empty views.
            if (result != null) {
                if (result instanceof PurchaseHistoryResponse) {
                    PurchaseHistoryResponse purchaseHistoryResponse = (PurchaseHistoryResponse) result;
                    onResponseSuccess(purchaseHistoryResponse, this.transactionId);
                } else {
                    error500View.setVisibility(View.VISIBLE);
                    contentView.setVisibility(View.GONE);
                    contentEmptyView.setVisibility(View.GONE);
                }
            } else {
                Log.d(TAG, currentActivity.getString(R.string.internal_error));
                error500View.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
                contentEmptyView.setVisibility(View.GONE);
            }
        }
    }

    private void redirectToLogin(){
        Intent signInIntent = new Intent(getActivity(),
                SignInActivity.class);
        // The extra carries the PURCHASE_HISTORY fragment name to SignInActivity.
        signInIntent.putExtra("SIGN_IN_ACTIVITY_FRAG_INTENT", ContextHelper.MainActivityFragments.PURCHASE_HISTORY.toString());
        startActivity(signInIntent);
    }

    /**
     * Clears the error layout, then shows the list or the empty view depending on whether
     * purchases is empty. It always installs a fresh adapter, so an empty result still replaces an
     * older list.
     */
    private void onResponseSuccess(PurchaseHistoryResponse result, String transactionId) {
        error500View.setVisibility(View.GONE);
        if(result.getPurchases().isEmpty()){
            contentView.setVisibility(View.GONE);
            contentEmptyView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentEmptyView.setVisibility(View.GONE);
        }
        adapter=new PurchaseHistoryListAdapter(getActivity(),result.getPurchases(), transactionId);
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.title_purchase_history);
        // Guards against onResume running before the views are found. A count of 0 hides the
        // button and badge; a count of 2 shows the button with the text "2".
        if(cartFab != null) {
            int cartItemCount = CartHelper.getItemCount(getContext());
            if (cartItemCount == 0) {
                cartFab.setVisibility(View.GONE);
                itemCountText.setVisibility(View.GONE);
            } else {
                cartFab.setVisibility(View.VISIBLE);
                itemCountText.setText(String.valueOf(cartItemCount));
                itemCountText.setVisibility(View.VISIBLE);
            }
        }
    }
}
