/*
 * Reads and writes a local Realm cache of the business catalogue, favourites and postal codes, all
 * through the one Realm given to the constructor. addBusinessCacheData replaces the catalogue in a
 * background transaction and reports its state two ways: a status saved through ContextHelper and
 * a broadcast that RealmDbUpdateReceiver turns into listener calls. The queries run on the
 * caller's Realm and return live RealmResults or managed objects tied to that Realm's thread. The
 * write methods open their own transactions, so they must not be called while one is already open
 * on this Realm.
 */
package io.jalrivik.basic.util.cache;

import android.content.Context;
import android.util.Log;

import io.jalrivik.basic.rest.domain.cache.ApiLinkCache;
import io.jalrivik.basic.rest.domain.cache.BusinessCategoryAll;
import io.jalrivik.basic.rest.domain.cache.BusinessCategoryCache;
import io.jalrivik.basic.rest.domain.cache.CategoryCache;
import io.jalrivik.basic.rest.domain.cache.FavouriteCache;
import io.jalrivik.basic.rest.domain.cache.PostalCodeCache;
import io.jalrivik.basic.rest.domain.cache.PriceCache;
import io.jalrivik.basic.rest.domain.cache.PriceRangeCache;
import io.jalrivik.basic.rest.domain.cache.ProductAddOnCache;
import io.jalrivik.basic.rest.domain.cache.ProductAddOnSubTypeCache;
import io.jalrivik.basic.rest.domain.cache.ProductAddOnTypeCache;
import io.jalrivik.basic.rest.domain.cache.ProductCache;
import io.jalrivik.basic.rest.domain.cache.ProductFullDetailsCache;
import io.jalrivik.basic.rest.domain.cache.ProductSummaryCache;
import io.jalrivik.basic.rest.domain.cache.ProductVariantCache;
import io.jalrivik.basic.rest.domain.cache.ProductVariantTypeCache;
import io.jalrivik.basic.rest.domain.cache.PromotionalPrice;
import io.jalrivik.basic.rest.domain.cache.RealmString;
import io.jalrivik.basic.util.ContextHelper;
import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BusinessCacheHelper {
    /**
     * Supplied and owned by the caller; this class never closes it.
     */
    private Realm realm;

    private static String LOG_ACTIVITY = BusinessCacheHelper.class.getSimpleName();
    /**
     * Caps the lists returned by the two keyword searches.
     */
    private static int PRODUCT_SEARCH_LIMIT = 25;
    /**
     * The tables that addBusinessCacheData replaces: every class of the catalogue's object graph.
     */
    private static final List<Class<? extends RealmObject>> CATALOGUE_CLASSES = Arrays.asList(
            BusinessCategoryAll.class, BusinessCategoryCache.class, CategoryCache.class, ProductFullDetailsCache.class,
            ProductCache.class, ProductSummaryCache.class, PriceCache.class, PriceRangeCache.class, PromotionalPrice.class,
            ProductVariantCache.class, ProductVariantTypeCache.class, ProductAddOnCache.class, ProductAddOnTypeCache.class,
            ProductAddOnSubTypeCache.class, RealmString.class, ApiLinkCache.class);

    public BusinessCacheHelper(Realm realm) {
        this.realm = realm;
    }

    /**
     * Returns as soon as the transaction is queued: PENDING and the update broadcast come first,
     * then SUCCESS with complete or FAILED with failed arrive in the callbacks. Realm delivers
     * those callbacks on the calling thread, which must have a Looper.
     */
    public void addBusinessCacheData(final BusinessCategoryAll businessCategoryAll, final Context context) throws Exception {
        Log.d(LOG_ACTIVITY, "Start Insert Data ");

        ContextHelper.saveRealmDbUpdateStatus(context, RealmDbUpdateStatus.PENDING.name());
        ContextHelper.broadcastIntent(context,"io.jalrivik.realm.db.update");

        this.realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm bgRealm) {
                    // Only the catalogue's tables are cleared; the saved favourites and postal
                    // codes stay. The delete and the copy share one transaction, so if it fails
                    // the old data stays.
                    for (Class<? extends RealmObject> catalogueClass : CATALOGUE_CLASSES) {
                        bgRealm.where(catalogueClass).findAll().deleteAllFromRealm();
                    }
                    // Objects are inserted or merged by primary key, so the tables cleared above
                    // receive only the new graph.
                    bgRealm.copyToRealmOrUpdate(businessCategoryAll);
                }
            }, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    ContextHelper.saveRealmDbUpdateStatus(context, RealmDbUpdateStatus.SUCCESS.name());
                    ContextHelper.broadcastIntent(context,"io.jalrivik.realm.db.complete");
                    Log.d(LOG_ACTIVITY, "Realm update success");
                }
            }, new Realm.Transaction.OnError() {
                @Override
                public void onError(Throwable error) {
                    ContextHelper.saveRealmDbUpdateStatus(context, RealmDbUpdateStatus.FAILED.name());
                    ContextHelper.broadcastIntent(context,"io.jalrivik.realm.db.failed");
                    Log.d(LOG_ACTIVITY, "Realm update Failed " + error.getMessage());
                }
            }
        );

    }

    public RealmResults<BusinessCategoryCache> getAllCategory(){
        RealmQuery<BusinessCategoryCache> query = realm.where(BusinessCategoryCache.class);
        RealmResults<BusinessCategoryCache> business = query.findAll();
        Log.d(LOG_ACTIVITY, "Category Size :" + business.size());
        return business;
    }

    public RealmResults<BusinessCategoryCache> getProducts(String categoryId) {

        // The dotted path queries through the category link, so categories are matched by their
        // linked category id.
        RealmQuery<BusinessCategoryCache> query = realm.where(BusinessCategoryCache.class).equalTo("category.categoryId", categoryId);
        RealmResults<BusinessCategoryCache> productSummary = query.findAll();
        // The guard keeps get(0) off an empty result; only the first match's product count is
        // logged.
        if (productSummary.size() > 0)
            Log.d(LOG_ACTIVITY, "Products Size : " + productSummary.get(0).getProductsFullDetails().size() + " in Category : " + categoryId);

        return productSummary;

    }

    // get sub category for the parent category
    public RealmResults<BusinessCategoryCache> getSubCategories(String parentCategoryId) {

        RealmQuery<BusinessCategoryCache> query = realm.where(BusinessCategoryCache.class).equalTo("category.parentCategoryId", parentCategoryId);
        RealmResults<BusinessCategoryCache> subCategory = query.findAll();
        if (subCategory.size()>0)
            Log.d(LOG_ACTIVITY, "Sub Category Size : " + subCategory.get(0).getProductsFullDetails().size() + " in Parent Category : " + parentCategoryId);

        return subCategory;

    }

    /**
     * An empty key returns an empty list. Otherwise only the first category whose id matches is
     * scanned, and each product whose name contains the key, ignoring case, is kept in stored
     * order.
     */
    public List<ProductSummaryCache> getProducts(String categoryId, String key) {
        List<ProductSummaryCache> productSummaryCaches = new ArrayList<>();

        if (!key.isEmpty()) {
            RealmQuery<BusinessCategoryCache> query = realm.where(BusinessCategoryCache.class).equalTo("category.categoryId", categoryId);
            RealmResults<BusinessCategoryCache> productSummary = query.findAll();
            if (productSummary.size() > 0) {
                for(ProductFullDetailsCache productFullDetailsCache : productSummary.get(0).getProductsFullDetails()){
                    if(productFullDetailsCache.getProduct().getName().toLowerCase().contains(key.toLowerCase())){
                        productSummaryCaches.add(productFullDetailsCache.getProductSummary());
                    }
                }
            }

            if (productSummary.size() > 0)
                Log.d(LOG_ACTIVITY, "Products Size : " + productSummary.get(0).getProductsFullDetails().size() + " in Category : " + categoryId);
        }

        // Example: 30 matches give the first 25; subList returns a view over the list built above.
        if (productSummaryCaches.size() > PRODUCT_SEARCH_LIMIT)
            productSummaryCaches = productSummaryCaches.subList(0, PRODUCT_SEARCH_LIMIT);

        return productSummaryCaches;

    }


    public ProductCache getProductDetails(String categoryId, String productId) {

        // categories is a list field, so this matches a product when any of its entries has val
        // equal to categoryId; returns null when there is no match.
        ProductCache productDetails = realm.where(ProductCache.class).equalTo("productId", productId).equalTo("categories.val", categoryId).findFirst();
        Log.d(LOG_ACTIVITY, "Requested Product ID :" + productId + " Category Id : " + categoryId);
        return productDetails;

    }

    /**
     * Ignores category and returns the first product with this id, or null.
     */
    public ProductCache getProductDetails(String productId) {

        RealmQuery<ProductCache> query = realm.where(ProductCache.class).equalTo("productId", productId);
        ProductCache productDetails = query.findFirst();
        Log.d(LOG_ACTIVITY, "Requested Product ID :" + productId);
        return productDetails;

    }


    public ProductCache updateProductDescription(String productId, String description) {

        RealmQuery<ProductCache> query = realm.where(ProductCache.class).equalTo("productId", productId);
        ProductCache productDetails = query.findFirst();
        // A synchronous write on the caller's thread; the returned managed object already shows
        // the new description.
        realm.beginTransaction();
        productDetails.setDescription(description);
        realm.commitTransaction();
        Log.d(LOG_ACTIVITY, "Requested to Update Product Description :" + productId);
        return productDetails;

    }


    public RealmResults<ProductCache> getCartProducts(String[] products) {
        Log.d(LOG_ACTIVITY, "Requested get Product Cache list  for : " + products.length + " Items");
        // in matches any id in the array and distinct keeps one row per productId, so ids
        // ["a","a","b"] give at most two products.
        return realm.where(ProductCache.class).in("productId", products).distinct("productId");

    }


    /**
     * Live results over every stored summary; the size is logged only when it is not empty.
     */
    public RealmResults<ProductSummaryCache> getAllProducts() {
        RealmQuery<ProductSummaryCache> query = realm.where(ProductSummaryCache.class);
        RealmResults<ProductSummaryCache> productSummary = query.findAll();
        if (productSummary.size() > 0)
            Log.d(LOG_ACTIVITY, "All Products Size : " + productSummary.size());
        return productSummary;

    }


    public List<ProductSummaryCache> getLimitedProducts(String key) {
        List<ProductSummaryCache> productSummaryCaches = new ArrayList<>();

        if (!key.isEmpty()) {
            RealmQuery<ProductSummaryCache> query = realm.where(ProductSummaryCache.class);
            // Unlike getProducts(categoryId, key), this searches every category inside Realm,
            // ignoring case, and sorts by name ascending before the copy and the cap; 40 matches
            // give the first 25 alphabetically.
            RealmResults<ProductSummaryCache> productSummary = query.contains("name", key, Case.INSENSITIVE).findAllSorted("name");

            for (ProductSummaryCache productFullDetailsCache : productSummary) {
                productSummaryCaches.add(productFullDetailsCache);
            }

            if (productSummaryCaches.size() > 0)
                Log.d(LOG_ACTIVITY, "Search Products Size : " + productSummaryCaches.size() + " for :" + key);
        }

        if (productSummaryCaches.size() > PRODUCT_SEARCH_LIMIT)
            productSummaryCaches = productSummaryCaches.subList(0, PRODUCT_SEARCH_LIMIT);

        return productSummaryCaches;

    }


    /**
     * Returns null when no summary has this id.
     */
    public ProductSummaryCache getProductSummaryCacheByProductId(String productId) {

        RealmQuery<ProductSummaryCache> query = realm.where(ProductSummaryCache.class).equalTo("productId", productId);
        ProductSummaryCache productSummaryCache = query.findFirst();
        Log.d(LOG_ACTIVITY, "Requested Product Summary Cache Of  :" + productId);
        return productSummaryCache;

    }


    public BusinessCategoryCache getBusinessCategoryFromProductId(String productId) {

        // Follows two links, so it returns the first category listing a product with this id, or
        // null; a product in several categories yields only one of them.
        RealmQuery<BusinessCategoryCache> query = realm.where(BusinessCategoryCache.class).equalTo("productsFullDetails.productSummary.productId", productId);
        return query.findFirst();

    }


    public void clearData() {

        // Deletes every class, favourites and postal codes included, unlike addBusinessCacheData.
        // Realm requires a write transaction for this, and this method does not open one, so the
        // caller must.
        realm.deleteAll();

    }


    /**
     * Only favourites saved for the given store are returned.
     */
    public RealmResults<FavouriteCache> getAllFavourites(String businessStore) {

        RealmQuery<FavouriteCache> query = realm.where(FavouriteCache.class).equalTo("businessStore", businessStore);
        RealmResults<FavouriteCache> favoriteCache = query.findAll();
        Log.d(LOG_ACTIVITY, "All Favorites Size:" + favoriteCache.size());
        return favoriteCache;

    }


    public boolean isFavourited(String productId, String businessStore) {

        RealmQuery<FavouriteCache> query = realm.where(FavouriteCache.class)
                .equalTo("productId", productId)
                .equalTo("businessStore", businessStore);

        FavouriteCache favoriteCache = query.findFirst();
        // True when at least one favourite matches both the product and the store.
        return (favoriteCache != null) ? true : false;

    }

    /**
     * Reports empty both when no postal code is stored and when the query throws, since the
     * exception is only printed.
     */
    public boolean isPostalCodeCacheEmpty() {
        boolean isEmpty = true;
        try {
            PostalCodeCache postalCodeCache = realm.where(PostalCodeCache.class).findFirst();
            if(postalCodeCache!=null)
                isEmpty = false;
        }catch (Exception e){
            e.printStackTrace();
        }
        return isEmpty;
    }

    /**
     * A postal code can have several rows, one per suburb, so all matches for the code and country
     * are returned.
     */
    public RealmResults<PostalCodeCache> getPostalCodeCacheByPostalCode(long postalcode, String country) {

        RealmQuery<PostalCodeCache> realmQuery = realm.where(PostalCodeCache.class)
                .equalTo("postalCode", postalcode).equalTo("country", country);
        return realmQuery.findAll();

    }

    /**
     * Narrows to a single suburb and returns the first match, or null.
     */
    public PostalCodeCache getPostalCodeCacheByPostalCodeAndSuburb(long postalcode, String country, String suburb) {

        RealmQuery<PostalCodeCache> realmQuery = realm.where(PostalCodeCache.class)
                .equalTo("postalCode", postalcode).equalTo("country", country).equalTo("suburb", suburb);
        return realmQuery.findFirst();

    }

    public void removeFavoriteProduct(String productId, String businessStore) {

        realm.beginTransaction();

        // Delete the matching favourites from the realm and commit the transaction
        RealmResults<FavouriteCache> result = realm.where(FavouriteCache.class)
                .equalTo("productId", productId)
                .equalTo("businessStore", businessStore)
                .findAll();
        // Every duplicate row for the pair goes, not just one.
        result.deleteAllFromRealm();

        realm.commitTransaction();

    }


    /**
     * The key is computed inside the transaction, so no other write can take the same id first; no
     * existing favourite is checked, so saving twice stores two rows.
     */
    public void saveFavoriteProduct(String productId, String businessStore) {

        realm.beginTransaction();
        FavouriteCache favouriteCache = new FavouriteCache(getNextKey(), productId, businessStore);
        realm.copyToRealm(favouriteCache);
        realm.commitTransaction();

    }


    /**
     * One more than the largest favouriteId, so a maximum of 7 gives 8. An empty table makes max
     * return null, which gives 0, and a caught ArrayIndexOutOfBoundsException also gives 0.
     */
    private int getNextKey() {
        int i = 0;
        try {
            Number number = realm.where(FavouriteCache.class).max("favouriteId");
            if (number != null)
                i = number.intValue() + 1;
        } catch (ArrayIndexOutOfBoundsException e) {

        }
        return i;
    }
}
