/*
 * Downloads the full product catalogue of the preferred store and saves it into Realm through
 * BusinessCacheHelper. doInBackground sends the last access date from the date helper along with
 * the request. In onPostExecute, a BusinessCategoryAll reply goes through these steps in order:
 * variant types are renamed, keys are filled in from the inner objects, only categories and
 * products active for order-ahead are kept, and the result is stored. With an AsyncFlowHandler,
 * the task also shows progress around the fetch and afterwards opens the handler's target
 * activity. Without one, it only refreshes the cache. Realm is used only in onPostExecute, which
 * runs on the main thread.
 */
package io.jalrivik.basic.async.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import io.jalrivik.basic.R;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.domain.cache.BusinessCategoryAll;
import io.jalrivik.basic.rest.domain.cache.BusinessCategoryCache;
import io.jalrivik.basic.rest.domain.cache.CategoryCache;
import io.jalrivik.basic.rest.domain.cache.ProductFullDetailsCache;
import io.jalrivik.basic.rest.domain.cache.ProductVariantTypeCache;
import io.jalrivik.basic.util.AsyncFlowHandler;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.cache.BusinessCacheHelper;
import io.jalrivik.basic.util.helper.BusinessCacheDateAccessHelper;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

public class BusinessCachingAsyncTask extends AsyncTask<String, Activity, Object> {
    private static String LOG_ASYNC_TASK = "BusinessCachingAsyncTask";
    private static String EMPTY_DATE = "";
    private Realm realm;
    private BusinessCacheDateAccessHelper businessCacheDateAccessHelper;
    private Context activity;
    private AsyncFlowHandler asyncFlowHandler;


    /**
     * This constructor enables progress UI and redirection through the handler.
     */
    public BusinessCachingAsyncTask(Context activity, Realm realm, BusinessCacheDateAccessHelper businessCacheDateAccessHelper, AsyncFlowHandler asyncFlowHandler) {
        this.activity = activity;
        this.realm = realm;
        this.businessCacheDateAccessHelper = businessCacheDateAccessHelper;
        this.asyncFlowHandler = asyncFlowHandler;
    }
    /**
     * With this constructor the handler stays null, so there is no progress UI and no redirect.
     */
    public BusinessCachingAsyncTask(Context activity, BusinessCacheDateAccessHelper businessCacheDateAccessHelper, Realm realm){
        this.activity = activity;
        this.businessCacheDateAccessHelper = businessCacheDateAccessHelper;
        this.realm = realm;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (isValidProgress()) {
            // The loading text is formatted with the preferred store's name.
            asyncFlowHandler.getProgressText().setText(String.format(activity.getString(R.string.multistore_catelog_loading), ContextHelper.getBusinessPreferredStoreName(activity) ));
            asyncFlowHandler.getProgressBar().setVisibility(View.VISIBLE);
            asyncFlowHandler.getContentView().setVisibility(View.GONE);
        }

    }

    /**
     * Progress UI is used only when a handler exists, asks for progress, and supplies both the
     * progress bar and the content view. If any check fails, neither onPreExecute nor
     * onPostExecute changes the UI.
     */
    private boolean isValidProgress() {
        return this.asyncFlowHandler != null && asyncFlowHandler.isProgressRequired() && asyncFlowHandler.getProgressBar() != null && asyncFlowHandler.getContentView() != null;
    }

    @Override
    protected Object doInBackground(String... strings) {
        Object response = null;
        // The path is built from the preferred store id. For example, store 7 gives
        // /business/7/categories/full.
        String url = String.format("/business/%s/categories/full", ContextHelper.getBusinessPreferredStore(activity));
        try {
            String lastAccessDate = businessCacheDateAccessHelper.getLastAccessDate();
            if (asyncFlowHandler != null ) {
                response = new RestClient(activity).getBusinessCacheAllDetails(url, lastAccessDate, businessCacheDateAccessHelper);
            } else {
                response = new RestClient(activity).getBusinessCacheAllDetails(url, lastAccessDate, businessCacheDateAccessHelper);
            }
        } catch (Exception e) {
            // On failure the response stays null, and onPostExecute logs it as empty data.
            Log.e(LOG_ASYNC_TASK, "Error Occurred While Getting Business Caching Data " + e);
        }
        return response;
    }

    @Override
    protected void onPostExecute(Object response) {
        super.onPostExecute(response);
        // The progress UI from onPreExecute is undone first, so a failed fetch or insert leaves
        // the screen usable again.
        if (isValidProgress()) {
            asyncFlowHandler.getProgressBar().setVisibility(View.GONE);
            asyncFlowHandler.getContentView().setVisibility(View.VISIBLE);
        }
        BusinessCacheHelper businessCacheHelper = new BusinessCacheHelper(realm);
        if (response != null) {

            if (response instanceof BusinessCategoryAll) {

                BusinessCategoryAll businessCategoryAll = (BusinessCategoryAll) response;
                // The renaming changes the variant types in place, so the filtered copy stored
                // later carries the new names.
                updateVariantBaseName(businessCategoryAll);

                try {
                    // Every fetched catalogue gets this same fixed id before it is stored.
                    businessCategoryAll.setId("Jalrivik");
                    // Keys are set before filtering, because the filter reuses these same category
                    // and product objects in its new lists.
                    updateKeysInSyncResponse(businessCategoryAll);
                    businessCacheHelper.addBusinessCacheData(filterProductsAndCategories(businessCategoryAll), activity);
                    // The redirect follows only a successful insert. If the insert throws, the
                    // catch below logs the error and the user stays on the current screen, whose
                    // content is visible again.
                    if (asyncFlowHandler != null)
                        redirectToNewView(asyncFlowHandler);
                } catch (Exception e) {
                    Log.d(LOG_ASYNC_TASK, "Failed to Insert Data to Realm Db [" + e.getCause() + "]");
                }
            } else {
                Log.d(LOG_ASYNC_TASK, "Failed to Get Caching Data");
            }

        } else {
            Log.d(LOG_ASYNC_TASK, "Empty Caching Data");
        }
    }

    /**
     * Builds a new root that holds only categories active for order-ahead, and within each of them
     * only active products. The category objects kept are changed in place. For example, an active
     * category with 5 products, 3 of them active, keeps those 3 and gets an item count of 3. An
     * inactive category is dropped no matter what its products are.
     */
    private BusinessCategoryAll filterProductsAndCategories(BusinessCategoryAll businessCategoryAll) {
        BusinessCategoryAll productCache = new BusinessCategoryAll();
        RealmList<BusinessCategoryCache> categoryAll = new RealmList<>();
        for (BusinessCategoryCache businessCategoryCache : businessCategoryAll.getCategories()) {
            CategoryCache category = businessCategoryCache.getCategory();
            if (category.isActiveForOrderAhead()) {
                RealmList<ProductFullDetailsCache> productsFullDetails = new RealmList<>();
                for (ProductFullDetailsCache productFullDetailsCache : businessCategoryCache.getProductsFullDetails()) {
                    if (productFullDetailsCache.getProduct().isActiveForOrderAhead()) {
                        productsFullDetails.add(productFullDetailsCache);
                    }
                }
                category.setItemCount(productsFullDetails.size());
                businessCategoryCache.setProductsFullDetails(productsFullDetails);
                categoryAll.add(businessCategoryCache);
            }
        }
        productCache.setCategories(categoryAll);
        // The sync date and id are copied from the original so that the stored root keeps them.
        productCache.setLastSyncDate(businessCategoryAll.getLastSyncDate());
        productCache.setId(businessCategoryAll.getId());
        return productCache;
    }

    /**
     * Gives each category entry its category's id and each product entry its product's productId,
     * so the cached rows are keyed by the server ids.
     */
    private void updateKeysInSyncResponse(BusinessCategoryAll businessCategoryAll) {
        for (BusinessCategoryCache businessCategoryCache : businessCategoryAll.getCategories()) {
            businessCategoryCache.setId(businessCategoryCache.getCategory().getId());
            for (ProductFullDetailsCache productFullDetailsCache : businessCategoryCache.getProductsFullDetails()) {
                productFullDetailsCache.setId(productFullDetailsCache.getProduct().getProductId());
            }
        }
    }

    /**
     * Renames every variant type named exactly "[base-keep]" to "Base", across all products of all
     * categories.
     */
    private void updateVariantBaseName(BusinessCategoryAll businessCategoryAll) {
        for (BusinessCategoryCache businessCategoryCache : businessCategoryAll.getCategories()) {
            for (ProductFullDetailsCache productFullDetailsCache : businessCategoryCache.getProductsFullDetails()) {
                for (ProductVariantTypeCache productVariantTypeCache : productFullDetailsCache.getProduct().getVariants().getTypes()) {
                    if (productVariantTypeCache.getName().equals("[base-keep]")) {
                        productVariantTypeCache.setName("Base");
                    }
                }
            }
        }
    }

    /**
     * Nothing happens when the handler has no context. Otherwise the context must be an Activity,
     * because it is finished before the target starts.
     */
    private void redirectToNewView(AsyncFlowHandler asyncFlowHandler) {
        Context context = asyncFlowHandler.getContext();
        if (context != null) {
            Intent mainIntent = new Intent(context, asyncFlowHandler.getRedirection());
            // NEW_TASK together with CLEAR_TASK starts the target as a new task and clears the
            // existing back stack.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (asyncFlowHandler.getIntentExtraValues() != null && asyncFlowHandler.getIntentExtraValues().size() > 0) {
                // Each extra from the handler is copied onto the intent under its own key.
                for (String key : asyncFlowHandler.getIntentExtraValues().keySet()) {
                    mainIntent.putExtra(key, asyncFlowHandler.getIntentExtraValues().get(key));
                }
            }
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ((Activity) context).finish();
            context.startActivity(mainIntent);
        }
    }

    private void showData(BusinessCacheHelper businessCacheHelper) {
        RealmResults<BusinessCategoryCache> allBusinessCacheData = businessCacheHelper.getAllCategory();
        for (BusinessCategoryCache businessCategoryCache : allBusinessCacheData) {
            RealmList<ProductFullDetailsCache> productsFullDetails = businessCacheHelper.getProducts(businessCategoryCache.getCategory().getId()).get(0).getProductsFullDetails();
            for (ProductFullDetailsCache productDetails : productsFullDetails) {
                businessCacheHelper.getProductDetails(businessCategoryCache.getCategory().getId(), productDetails.getProduct().getProductId());
            }
        }
    }
}
