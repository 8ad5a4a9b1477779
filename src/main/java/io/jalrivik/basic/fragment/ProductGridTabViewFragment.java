/*
 * Shows one category's products in a grid, read from the Realm cache, taking the category id and
 * name from fragment arguments so that each instance can show a different category. onCreateView
 * opens a Realm, builds the change listener and calls updateCategories. updateCategories queries
 * the cache, registers the listener and fills the grid through updateView. onDestroyView removes
 * the listener and closes the Realm.
 */
package io.jalrivik.basic.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import io.jalrivik.basic.R;
import io.jalrivik.basic.adapter.ProductGridAdapter;
import io.jalrivik.basic.rest.domain.cache.BusinessCategoryCache;
import io.jalrivik.basic.rest.domain.cache.ProductFullDetailsCache;
import io.jalrivik.basic.rest.domain.cache.ProductSummaryCache;
import io.jalrivik.basic.util.cache.BusinessCacheHelper;
import io.jalrivik.basic.util.cache.RealmDbConfiguration;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;

public class ProductGridTabViewFragment extends Fragment {

    private static String TAG = "ProductGridTabViewFragment";

    private Button retryBtn;
    private Context context;
    private Realm realm;
    private RealmChangeListener productUpdateChangeListener;
    private BusinessCacheHelper businessCacheHelper;
    private RealmResults<BusinessCategoryCache> categoryCaches;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.product_grid_list, container, false);

        // fragment arguments
        final Bundle args = getArguments();
        // Arguments must be set before the view is created; with none, getArguments returns null
        // and this line throws.
        final String categoryId = args.getString("CATEGORY_ID_INTENT");
        final String categoryName = args.getString("CATEGORY_NAME_INTENT");

        // realm instance
        context = getContext();
        // Opened here and closed in onDestroyView; every query in this fragment needs it open in
        // between.
        realm = RealmDbConfiguration.getRealm(context);
        businessCacheHelper = new BusinessCacheHelper(realm);

        // retry button
        retryBtn = (Button) rootView.findViewById(R.id.retryBtn);
        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // show loading view and retry action
                ((LinearLayout) rootView.findViewById(R.id.productsLoadingView)).setVisibility(View.VISIBLE);
                // Retry shows the loading view and repeats the same query; updateView hides the
                // loading view again.
                updateCategories(categoryId, categoryName, rootView);
            }
        });

        // When the cache changes, rebuilds the grid from the first result's products. A change
        // that leaves no results keeps the current grid, whereas updateCategories shows an empty
        // one.
        productUpdateChangeListener = new RealmChangeListener<RealmResults<BusinessCategoryCache>>() {
            @Override
            public void onChange(RealmResults<BusinessCategoryCache> element) {
                ArrayList<ProductSummaryCache> products = new ArrayList<>();
                if (element.size() > 0) {
                    for (ProductFullDetailsCache productFullDetailsCache : element.get(0).getProductsFullDetails()) {
                        products.add(productFullDetailsCache.getProductSummary());
                    }
                    updateView(products, categoryName, rootView);
                }
            }
        };
        // Runs after the listener is built, because updateCategories registers it.
        updateCategories(categoryId, categoryName, rootView);

        return rootView;
    }

    /**
     * Replaces categoryCaches with a new query, attaches the listener, and fills the grid from the
     * first result. With no results it shows an empty grid and hides the loading view.
     */
    private void updateCategories(String categoryId, String categoryName, View rootView) {

        ArrayList<ProductSummaryCache> products = new ArrayList<>();

        categoryCaches = businessCacheHelper.getProducts(categoryId);
        categoryCaches.addChangeListener(productUpdateChangeListener);

        if (categoryCaches.size() > 0) {
            for (ProductFullDetailsCache productFullDetailsCache : categoryCaches.get(0)
                    .getProductsFullDetails()) {
                products.add(productFullDetailsCache.getProductSummary());
            }
        }
        updateView(products, categoryName, rootView);
    }

    private void updateView(ArrayList<ProductSummaryCache> products, String categoryName, View rootView) {
        LinearLayout loadingView = (LinearLayout) rootView.findViewById(R.id.productsLoadingView);
        loadingView.setVisibility(View.GONE);

        // Uses the context saved in onCreateView and builds a fresh adapter on each call.
        final ProductGridAdapter productGridAdapter = new ProductGridAdapter(context, products, categoryName);
        productGridAdapter.notifyDataSetChanged();
        final GridView productsGridView = (GridView) rootView.findViewById(R.id.productsGridView);
        productsGridView.setAdapter(productGridAdapter);
        productsGridView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener before the Realm closes; categoryCaches holds the results from the
        // latest query.
        categoryCaches.removeChangeListener(productUpdateChangeListener);
        realm.close();
    }
}
