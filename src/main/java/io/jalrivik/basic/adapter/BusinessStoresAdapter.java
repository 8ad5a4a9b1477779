/*
 * Shows a list of business stores in a RecyclerView, tags the preferred one, and makes a tapped
 * store the new preferred store. The caller fills the adapter through setters: the store list, the
 * preferred business, optional progress and content views, and intent extras. Binding styles each
 * row by its position and sets the tag's visibility. A click saves the store's choice through
 * ContextHelper and may send it to the server. It then runs BusinessCachingAsyncTask with an
 * AsyncFlowHandler that redirects to MainActivity. The Realm instance and cache helper are made
 * once in the constructor and shared by every caching task started from a click.
 */
package io.jalrivik.basic.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.activity.MainActivity;
import io.jalrivik.basic.async.task.BusinessCachingAsyncTask;
import io.jalrivik.basic.async.task.BusinessStorePreferredAsyncTask;
import io.jalrivik.basic.rest.response.BusinessInfoResponse;
import io.jalrivik.basic.util.AsyncFlowHandler;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.cache.RealmDbConfiguration;
import io.jalrivik.basic.util.helper.BusinessCacheDateAccessHelper;
import io.jalrivik.basic.util.helper.CartHelper;
import io.realm.Realm;

import java.util.List;
import java.util.Map;

public class BusinessStoresAdapter extends RecyclerView.Adapter<BusinessStoresAdapter.BusinessStoresViewHolder> {
    private static String TAG = BusinessStoresAdapter.class.getName();
    private List<BusinessInfoResponse> businessStores;
    private Context ctx;
    private LinearLayout progressView;
    private LinearLayout contentView;
    private TextView progressText;
    private String signInIntent;
    private BusinessInfoResponse preferredBusiness;
    private Realm realm;
    private BusinessCacheDateAccessHelper businessCacheDateAccessHelper;
    private Map<String, String> intentExtraValues;

    /**
     * Opens the Realm and builds the cache-date helper up front, so every row click reuses the
     * same pair instead of making new ones.
     */
    public BusinessStoresAdapter(Context ctx) {
        this.ctx = ctx;
        realm = RealmDbConfiguration.getRealm(ctx);
        businessCacheDateAccessHelper = new BusinessCacheDateAccessHelper(ctx);
    }

    public void setSignInIntent(String signInIntent) {
        this.signInIntent = signInIntent;
    }

    public void setProgressView(LinearLayout progressView) {
        this.progressView = progressView;
    }

    /**
     * The list is held by reference, not copied, and must be set before rows are bound; until then
     * getItemCount reports 0.
     */
    public void setBusinessStores(List<BusinessInfoResponse> businessStores) {
        this.businessStores = businessStores;
    }

    public void setIntentExtraValues(Map<String, String> intentExtraValues) {
        this.intentExtraValues = intentExtraValues;
    }

    /**
     * Null is allowed and means no row shows the preferred tag.
     */
    public void setPreferredBusiness(BusinessInfoResponse preferredBusiness) {
        this.preferredBusiness = preferredBusiness;
    }

    public void setProgressText(TextView progressText) {
        this.progressText = progressText;
    }

    public void setContentView(LinearLayout contentView) {
        this.contentView = contentView;
    }

    @Override
    public BusinessStoresViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root drops any layout params from the XML, so explicit
        // RecyclerView params are set to make the row fill the list's width.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_business_multistore_item, null);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new BusinessStoresViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BusinessStoresViewHolder holder, int position) {
        // Every bound field is rewritten here because holders are recycled and may still show
        // another store's data.
        BusinessInfoResponse businessInfoResponse = businessStores.get(position);
        String businessId = businessInfoResponse.getBusinessId();
        handleBusinessPreferredType(holder, businessId);
        holder.storeName.setText(businessInfoResponse.getBusinessName());
        holder.storeLocation.setText(businessInfoResponse.getAddress());
        handleItemStyle(position, holder.mainView, holder.sepertor);
    }

    private void handleBusinessPreferredType(BusinessStoresViewHolder holder, String businessId) {
        // The tag is shown only when the bound store's id matches the preferred business's id, and
        // hidden otherwise, as the holder may have shown it. The preferred business needs a
        // non-null id here.
        if (preferredBusiness != null && preferredBusiness.getBusinessId().equals(businessId)) {
            holder.lastPreferredTag.setVisibility(holder.lastPreferredTag.VISIBLE);
        } else {
            holder.lastPreferredTag.setVisibility(View.GONE);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow a store if the list is reordered.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing, so the adapter can be attached before
        // setBusinessStores is called.
        return businessStores != null ? businessStores.size() : 0;
    }

    public class BusinessStoresViewHolder extends RecyclerView.ViewHolder {
        TextView storeName;
        LinearLayout mainView;
        TextView storeLocation;
        TextView lastPreferredTag;
        View sepertor;

        public BusinessStoresViewHolder(View itemView) {
            super(itemView);
            storeName = (TextView) itemView.findViewById(R.id.storeName);
            mainView = (LinearLayout) itemView.findViewById(R.id.mainView);
            storeLocation = (TextView) itemView.findViewById(R.id.storeLocation);
            lastPreferredTag = (TextView) itemView.findViewById(R.id.lastAccessTag);
            sepertor = itemView.findViewById(R.id.sepertor);

            // A row click makes the tapped store the preferred one. The cart is reset unless
            // isCurrentPreferredStore holds. The store's id, name and currency are saved locally. The
            // store is also sent to the server for a logged-in user, and then the business cache
            // is reloaded.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The store is looked up by the holder's current adapter position when
                    // clicked, not the position it was first bound at.
                    BusinessInfoResponse businessInfoResponse = businessStores.get(getAdapterPosition());
                    // This comparison must run before clearPreferredStore below, or it would
                    // always see the saved store as cleared and reset the cart on every tap.
                    if (!isCurrentPreferredStore(businessInfoResponse)) {
                        CartHelper.resetCart(ctx);
                    }
                    ContextHelper.clearPreferredStore(ctx);
                    ContextHelper.saveBusinessPreferredStore(ctx, businessInfoResponse.getBusinessId());//currently only set businessId
                    ContextHelper.saveBusinessPreferredStoreName(ctx, businessInfoResponse.getBusinessName());

                    // The store's currency must be non-null here, since its code and symbol are
                    // read directly.
                    updateBusinessCurrencyData(ctx, businessInfoResponse.getCurrency().getCode(), businessInfoResponse.getCurrency().getSymbol());
                    AsyncFlowHandler asyncFlowHandler = getAsyncFlowHandler();
                    if (isLoginUser()) {
                        setPreferredStore();
                    }
                    // The sync date is overwritten before the caching task starts, and both share
                    // the same businessCacheDateAccessHelper.
                    businessCacheDateAccessHelper.updateServerSyncDate("");
                    BusinessCachingAsyncTask businessCachingAsyncTask = new BusinessCachingAsyncTask(ctx, realm, businessCacheDateAccessHelper,asyncFlowHandler);
                    businessCachingAsyncTask.execute("");
                }

                private boolean isCurrentPreferredStore(BusinessInfoResponse businessInfoResponse) {
                    // True only when a store is saved and its id equals the tapped one, for
                    // example a saved id matching the tapped store's id keeps the cart.
                    return (ContextHelper.getBusinessPreferredStore(ctx) != null && ContextHelper.getBusinessPreferredStore(ctx).equals(businessInfoResponse.getBusinessId()));
                }

                @NonNull
                private AsyncFlowHandler getAsyncFlowHandler() {
                    AsyncFlowHandler asyncFlowHandler = new AsyncFlowHandler();
                    asyncFlowHandler.setContext(ctx);
                    asyncFlowHandler.setRedirection(MainActivity.class);
                    // Extras are passed on only when the caller set them.
                    if (intentExtraValues != null) {
                        asyncFlowHandler.setIntentExtraValues(intentExtraValues);
                    }
                    // Progress handling is wired only when a progress view was given; the content
                    // view and progress text are passed with it, so the caller should set all
                    // three together.
                    if (progressView != null) {
                        asyncFlowHandler.setProgressBar(progressView);
                        asyncFlowHandler.setProgressRequired(true);
                        asyncFlowHandler.setContentView(contentView);
                        asyncFlowHandler.setProgressText(progressText);
                    }
                    return asyncFlowHandler;
                }
            };
            itemView.setOnClickListener(listener);
        }
    }

    private void handleItemStyle(int position, LinearLayout mainView, View sepertor) {
        // Picks a background by place in the list, for example with three stores: 0 takes the top
        // style, 2 the bottom style and 1 the middle style. With a single store, position 0 is
        // checked first, so it takes the top style.
        if (position == 0) {
            mainView.setBackground(ContextCompat.getDrawable(ctx, R.drawable.business_stores_listview_top_style));
            sepertor.setVisibility(View.VISIBLE);
        } else if (position == businessStores.size() - 1) {
            mainView.setBackground(ContextCompat.getDrawable(ctx, R.drawable.business_stores_listview_bottom_style));
        } else {
            mainView.setBackground(ContextCompat.getDrawable(ctx, R.drawable.business_stores_listview_middle_style));
            sepertor.setVisibility(View.VISIBLE);
        }
    }


    private void updateBusinessCurrencyData(Context context, String currencyCode, String currencySymbol) {
        ContextHelper.saveBusinessCurrencyCode(context, currencyCode);
        ContextHelper.saveBusinessCurrencySymbol(context, currencySymbol);
    }

    /**
     * Counts the user as logged in when the stored token is not empty.
     */
    private boolean isLoginUser() {
        return !ContextHelper.getUserToken(ctx).equals("");
    }

    /**
     * Starts a separate task for the server update and does not wait for it, so the caching task
     * runs at the same time.
     */
    private void setPreferredStore() {
        BusinessStorePreferredAsyncTask businessStorePreferredAsyncTask = new BusinessStorePreferredAsyncTask(ctx);
        businessStorePreferredAsyncTask.execute("");
    }
}
