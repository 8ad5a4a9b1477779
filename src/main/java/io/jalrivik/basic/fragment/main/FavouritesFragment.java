/*
 * Shows the user's favourited products for the preferred store as a list read from a Realm cache.
 * The list is built in onCreateView and again in every onResume. Each stored favourite that still
 * has a cached product summary becomes a FavouriteProduct marked as favourited. Favourites whose
 * summary is gone are deleted instead. The same list drives the adapter and the choice between the
 * content area and the empty message. On pause, items the adapter reports as no longer favourited
 * are deleted from the cache, so unfavouriting takes effect only then.
 */
package io.jalrivik.basic.fragment.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.adapter.FavouriteListAdapter;
import io.jalrivik.basic.rest.domain.FavouriteProduct;
import io.jalrivik.basic.rest.domain.cache.FavouriteCache;
import io.jalrivik.basic.rest.domain.cache.ProductSummaryCache;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.cache.BusinessCacheHelper;
import io.jalrivik.basic.util.cache.RealmDbConfiguration;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

public class FavouritesFragment extends Fragment {
    private static final String TAG = "FavouritesFragment";
    private ListView listView;
    private FavouriteListAdapter favouriteListAdapter ;
    private ArrayList<FavouriteProduct> favouriteProductList;
    /**
     * Opened in onCreateView and shared by businessCacheHelper and the delete transactions, so
     * onResume and onPause depend on onCreateView having run first.
     */
    private Realm realm;
    private BusinessCacheHelper businessCacheHelper;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Log.d(TAG, "OnCreateView FavouritesFragment");

        rootView = inflater.inflate(R.layout.favourite_fragment, container, false);

        realm = RealmDbConfiguration.getRealm(getContext());
        businessCacheHelper = new BusinessCacheHelper(realm);
        listView = rootView.findViewById(R.id.favouriteItemList);

        // onResume rebuilds this list right after, so on a normal start the lookup and stale
        // cleanup run twice.
        favouriteProductList = getAllFavouriteProducts(businessCacheHelper.getAllFavourites(ContextHelper.getBusinessPreferredStore(getContext())));
        renderFavouriteView(favouriteProductList);
        favouriteListAdapter = new FavouriteListAdapter(getContext(), favouriteProductList);
        listView.setAdapter(favouriteListAdapter);

        return rootView;
    }

    /**
     * Looks up each favourite's product id in the summary cache, in the order Realm returns them.
     * Each miss deletes every FavouriteCache row with that id in its own transaction. For example,
     * with favourites A and B where only A has a summary, the result is [A] and all rows for B are
     * removed.
     */
    private ArrayList<FavouriteProduct> getAllFavouriteProducts(RealmResults<FavouriteCache> allFavourites) {
        ArrayList<FavouriteProduct> favouriteProductArrayList = new ArrayList<>();

        for(FavouriteCache favouriteCache : allFavourites) {
            ProductSummaryCache productSummaryCache = businessCacheHelper.getProductSummaryCacheByProductId(favouriteCache.getProductId());

            if(productSummaryCache != null) {
                favouriteProductArrayList.add(new FavouriteProduct(productSummaryCache, true));
            } else {
                //The cached product no longer exists, so drop the stale favourite entry
                realm.beginTransaction();

                RealmResults<FavouriteCache> result = realm.where(FavouriteCache.class).equalTo("productId", favouriteCache.getProductId()).findAll();
                result.deleteAllFromRealm();

                realm.commitTransaction();
            }
        }

        return favouriteProductArrayList;
    }

    /**
     * Relies on rootView, so it may only be called after onCreateView. An empty list hides the
     * content frame and shows the empty message.
     */
    public void renderFavouriteView(ArrayList<FavouriteProduct> favouriteProductList) {

        FrameLayout favouriteContent = (FrameLayout) rootView.findViewById(R.id.favouriteContent);
        LinearLayout favouriteEmptyMsg = (LinearLayout) rootView.findViewById(R.id.favouriteEmpty);


        if (!favouriteProductList.isEmpty()) {
            favouriteEmptyMsg.setVisibility(View.GONE);
            favouriteContent.setVisibility(View.VISIBLE);
        } else {
            favouriteContent.setVisibility(View.GONE);
            favouriteEmptyMsg.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Unfavourites chosen in the list are written to the cache here, when the user leaves the
        // screen.
        updateFavouriteCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the list so rows deleted in onPause or changed elsewhere are not shown again.
        // The adapter is then given the new list.
        favouriteProductList = getAllFavouriteProducts(businessCacheHelper.getAllFavourites(ContextHelper.getBusinessPreferredStore(getContext())));
        renderFavouriteView(favouriteProductList);
        favouriteListAdapter.setFavouriteProductList(favouriteProductList);
        favouriteListAdapter.notifyDataSetChanged();
    }

    /**
     * Walks the adapter's current list and deletes all FavouriteCache rows for each item whose
     * flag is false, one transaction per item. Items still favourited are left alone.
     */
    private void updateFavouriteCache() {

        for(FavouriteProduct favouriteProduct : favouriteListAdapter.getFavouriteProductList()) {
            if(favouriteProduct.isFavourited() != true) {
                realm.beginTransaction();

                RealmResults<FavouriteCache> result = realm.where(FavouriteCache.class).equalTo("productId", favouriteProduct.getProductSummaryCache().getProductId()).findAll();
                result.deleteAllFromRealm();

                realm.commitTransaction();
            }
        }
    }
}
