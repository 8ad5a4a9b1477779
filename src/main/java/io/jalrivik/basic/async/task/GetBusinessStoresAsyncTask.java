/*
 * Fetches the app's business store list on a background thread and routes the user based on the
 * reply. onPreExecute shows the progress view, and doInBackground calls the stores endpoint,
 * authorized when a user token is saved. onPostExecute hides progress and picks a path: two or
 * more stores fill the RecyclerView through BusinessStoresAdapter, and exactly one store is saved
 * as preferred and handed to BusinessCachingAsyncTask. A non-store reply shows the offline panel,
 * whose button starts the same caching task. Every caching task started here gets the Realm
 * instance and cache date helper built in the constructor.
 */
package io.jalrivik.basic.async.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.activity.MainActivity;
import io.jalrivik.basic.adapter.BusinessStoresAdapter;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.response.BusinessInfoResponse;
import io.jalrivik.basic.rest.response.BusinessStoresResponse;
import io.jalrivik.basic.rest.response.ErrorResponse;
import io.jalrivik.basic.util.AsyncFlowHandler;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.cache.RealmDbConfiguration;
import io.jalrivik.basic.util.helper.BusinessCacheDateAccessHelper;
import io.realm.Realm;

import java.util.List;
import java.util.Map;

public class GetBusinessStoresAsyncTask extends AsyncTask<String, Activity, Object> {

    private static final String TAG = GetBusinessStoresAsyncTask.class.getName();
    private Activity activity;
    private RecyclerView businessStores;
    private LinearLayout progressView;
    private String signInIntent;
    private LinearLayout contentView;
    private Realm realm;
    private LinearLayout errorContentView;
    private Button offlineLogin;
    private BusinessCacheDateAccessHelper businessCacheDateAccessHelper;
    private TextView progressText;
    /**
     * Extras forwarded unchanged to the adapter or to the caching flow; may be null, which the
     * single-store and offline paths check before use.
     */
    private Map<String, String> intentExtraValues;

    /**
     * Views not passed in are looked up by id in the activity's current layout, so the task must
     * be built after that layout is set; a missing id leaves the field null.
     */
    public GetBusinessStoresAsyncTask(Activity activity,
                                      RecyclerView businessStores,
                                      LinearLayout progressView,
                                      String signInIntent,
                                      LinearLayout contentView,
                                      Map<String, String> intentExtraValues) {
        this.activity = activity;
        this.progressText = (TextView) activity.findViewById(R.id.checkoutProcessingText);
        this.businessStores = businessStores;
        this.progressView = progressView;
        this.contentView = contentView;
        this.signInIntent = signInIntent;
        // Opened once here and shared with whichever BusinessCachingAsyncTask onPostExecute
        // starts.
        this.realm = RealmDbConfiguration.getRealm(activity);
        this.businessCacheDateAccessHelper = new BusinessCacheDateAccessHelper(activity);
        this.errorContentView = (LinearLayout) activity.findViewById(R.id.buttonSetOfflineMode);
        this.offlineLogin = (Button) activity.findViewById(R.id.offlineLogin);
        this.intentExtraValues = intentExtraValues;
    }

    @Override
    protected  void onPreExecute() {
        super.onPreExecute();
        this.progressView.setVisibility(View.VISIBLE);
    }

    @Override
    protected Object doInBackground(final String... params) {
        Object response = null;
        try {
            String requestUrl = String
                .format("/business/%s/stores/details",
                    this.activity.getResources().getString(R.string.internal_app_id));
            Log.d(TAG, requestUrl);
            String token = ContextHelper.getUserToken(this.activity);
            // A null or empty token sends the request without authorization.
            if(isValidToken(token)) {
                response = new RestClient(this.activity).getObjectWithAuthorization(requestUrl, token, BusinessStoresResponse.class);
            } else {
                response = new RestClient(this.activity).getObject(requestUrl,
                    BusinessStoresResponse.class);
            }
        } catch (final Exception e) {
            // A failure is only logged and the result stays null, so onPostExecute just hides the
            // progress view and changes nothing else.
            Log.d(TAG, e.getMessage(), e.fillInStackTrace());
        }
        return response;
    }

    private boolean isValidToken(String token) {
        return token != null && !token.equals("");
    }

    @Override
    protected void onPostExecute(final Object response) {
        super.onPostExecute(response);
        this.progressView.setVisibility(View.GONE);
        if(response != null) {
            if(response instanceof BusinessStoresResponse) {
                final BusinessStoresResponse businessStoresResponse = (BusinessStoresResponse) response;
                final List<BusinessInfoResponse> storedSummaries = businessStoresResponse.getStoredSummaries();
                // An empty store list matches neither branch, leaving the screen with progress
                // hidden and no content change.
                if(storedSummaries.size() > 1) {
                    handleMultiStoreBusiness(businessStoresResponse);
                } else if(storedSummaries.size() == 1){
                    handleSingleBusinessStore(storedSummaries.get(0));
                }
            } else {
                // Any reply that is not a BusinessStoresResponse takes this path: the content is
                // hidden and the offline-mode panel is shown in its place.
                ErrorResponse errorResponse = (ErrorResponse) response;
                this.errorContentView.setVisibility(View.VISIBLE);
                this.contentView.setVisibility(View.GONE);
                this.offlineLogin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handelOfflineBusiness();
                    }
                });
            }
        }

    }

    /**
     * Store names are rewritten in place before ordering. The adapter is given the progress,
     * content and text views so it can show progress itself once a store is picked.
     */
    private void handleMultiStoreBusiness(final BusinessStoresResponse businessStoresResponse) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity, LinearLayoutManager.VERTICAL, false);
        this.businessStores.setLayoutManager(layoutManager);
        BusinessStoresAdapter storesAdapter = new BusinessStoresAdapter(this.activity);
        BusinessInfoResponse preferredBusiness = businessStoresResponse.getPreferredBusiness();
        updateBusinessStoreName(businessStoresResponse.getStoredSummaries());
        if(preferredBusiness != null) {
            // With a preferred store, that store is moved to the top before display; otherwise the
            // server order is kept.
            reScheduleList(businessStoresResponse.getStoredSummaries(), preferredBusiness.getBusinessId(), storesAdapter);
        } else {
            storesAdapter.setBusinessStores(businessStoresResponse.getStoredSummaries());
        }

        storesAdapter.setPreferredBusiness(preferredBusiness);
        storesAdapter.setIntentExtraValues(this.intentExtraValues);
        storesAdapter.setProgressView(this.progressView);
        storesAdapter.setContentView(this.contentView);
        storesAdapter.setProgressText(this.progressText);
        if(signInIntent != null) {
            storesAdapter.setSignInIntent(signInIntent);
        }
        this.businessStores.setAdapter(storesAdapter);
        storesAdapter.notifyDataSetChanged();
    }

    private void updateBusinessStoreName(List<BusinessInfoResponse> businessStores) {
        for(BusinessInfoResponse businessInfoResponse: businessStores) {
            businessInfoResponse.setBusinessName(getConvertedName(businessInfoResponse.getBusinessName()));
        }
    }

    /**
     * Mutates the list from the response: for [A, B, C] with C preferred, C is removed and
     * reinserted at index 0, giving [C, A, B]. With duplicate ids only the first match moves.
     */
    private void reScheduleList(List<BusinessInfoResponse> businessStores, String businessId, BusinessStoresAdapter storesAdapter) {
        for(BusinessInfoResponse businessInfoResponse: businessStores) {
            if(businessInfoResponse.getBusinessId().equals(businessId)) {
                businessStores.remove(businessInfoResponse);
                businessStores.add(0, businessInfoResponse);
                storesAdapter.setBusinessStores(businessStores);
                storesAdapter.notifyDataSetChanged();
                // Stopping right after the removal and insertion keeps the for-each iterator from
                // advancing over a list that has just changed.
                break;
            }
        }
        // A preferred store that is not in the list leaves the order as it is.
        storesAdapter.setBusinessStores(businessStores);
    }

    /**
     * Replaces any stored preferred store with this store's id, so later requests keyed on the
     * preferred store, such as the card-on-file lookup, target it.
     */
    private void handleSingleBusinessStore(BusinessInfoResponse businessInfoResponse) {
        ContextHelper.clearPreferredStore(this.activity);
        ContextHelper.saveBusinessPreferredStore(this.activity, businessInfoResponse.getBusinessId());
        AsyncFlowHandler asyncFlowHandler = new AsyncFlowHandler();
        asyncFlowHandler.setContext(this.activity);
        asyncFlowHandler.setRedirection(MainActivity.class);
        if(this.intentExtraValues != null) {
            asyncFlowHandler.setIntentExtraValues(this.intentExtraValues);
        }
        // The caching task receives a flow handler that redirects to MainActivity with the same
        // extras.
        BusinessCachingAsyncTask businessCachingAsyncTask = new BusinessCachingAsyncTask(this.activity, realm, businessCacheDateAccessHelper, asyncFlowHandler);
        businessCachingAsyncTask.execute("");
    }

    /**
     * Same hand-off as the single-store path, but it leaves the saved preferred store untouched,
     * so offline mode works with whatever store was saved earlier.
     */
    private void handelOfflineBusiness() {
        AsyncFlowHandler asyncFlowHandler = new AsyncFlowHandler();
        asyncFlowHandler.setContext(this.activity);
        asyncFlowHandler.setRedirection(MainActivity.class);
        if(this.intentExtraValues != null) {
            asyncFlowHandler.setIntentExtraValues(this.intentExtraValues);
        }
        BusinessCachingAsyncTask businessCachingAsyncTask = new BusinessCachingAsyncTask(this.activity, realm, businessCacheDateAccessHelper, asyncFlowHandler);
        businessCachingAsyncTask.execute("");
    }

    /**
     * Keeps only the text between the first "[" and the next "]". "Acme [North]" splits into "Acme
     * " and "North]", then into "North". Names without "[" come back unchanged.
     */
    private static String getConvertedName(String storeName) {
        return storeName.contains("[") ? storeName.split("\\[")[1].split("\\]")[0] : storeName;
    }

}
