/*
 * Shows the products of one category in a grid, read from the Realm cache, together with a cart
 * button and item-count badge. onCreateView opens a Realm, takes the category id and name from the
 * host activity's intent, builds the change listener, then calls updateCategories.
 * updateCategories queries the cache, registers the listener and fills the grid through
 * updateView. The cart button, badge and cartUpdated flag are static, so setCartUpdated can mark a
 * cart change that onResume then animates. onDestroyView detaches the listener and closes the
 * Realm, which ends this fragment's use of the cache.
 */
package io.jalrivik.basic.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.activity.ProductGridListActivity;
import io.jalrivik.basic.adapter.ProductGridAdapter;
import io.jalrivik.basic.rest.domain.cache.BusinessCategoryCache;
import io.jalrivik.basic.rest.domain.cache.ProductFullDetailsCache;
import io.jalrivik.basic.rest.domain.cache.ProductSummaryCache;
import io.jalrivik.basic.util.cache.BusinessCacheHelper;
import io.jalrivik.basic.util.cache.RealmDbConfiguration;
import io.jalrivik.basic.util.helper.CartHelper;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;

public class ProductGridListFragment extends Fragment {

    private static final String TAG = "Product Grid List Activity";

    private Button retryBtn;
    private BusinessCacheHelper businessCacheHelper;
    private RealmChangeListener productUpdateChangeListener;
    private RealmResults<BusinessCategoryCache> categoryCaches;

    private Realm realm;
    private Context context;
    /**
     * Set by setCartUpdated and reset by onResume, so the badge animation plays once for each
     * flagged change.
     */
    private static boolean cartUpdated;
    private static TextView itemCountText;
    private static FloatingActionButton cartFab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.product_grid_list, container, false);

        // realm instance
        context = getContext();
        // Opened here and closed in onDestroyView; the cache helper, query results and listener
        // all need it open in between.
        realm = RealmDbConfiguration.getRealm(context);
        businessCacheHelper = new BusinessCacheHelper(realm);

        cartFab = (FloatingActionButton) rootView.findViewById(R.id.cartActionFab);
        itemCountText = (TextView) rootView.findViewById(R.id.cartItemCount);
        // Cleared for each new view, so a flag left from an earlier view does not animate the
        // badge.
        cartUpdated = false;

        // The category comes from the activity's intent, not from fragment arguments, so the host
        // must be started with both extras.
        final Intent intent = getActivity().getIntent();
        final String categoryId = intent.getStringExtra("CATEGORY_ID_INTENT");
        final String categoryName = intent.getStringExtra("CATEGORY_NAME_INTENT");

        // retry button
        retryBtn = (Button) rootView.findViewById(R.id.retryBtn);
        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // show loading view and retry action
                ((LinearLayout)rootView.findViewById(R.id.productsLoadingView)).setVisibility(View.VISIBLE);
                // Re-runs the same cache query; updateView hides the loading view again once the
                // grid is rebuilt.
                updateCategories(rootView, categoryId, categoryName);
            }
        });

        // cart button to move to cart
        cartFab.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Requires the host to be ProductGridListActivity; any other host makes
                        // this cast throw ClassCastException.
                        ProductGridListActivity activity = ((ProductGridListActivity)getActivity());
                        activity.openPreOrderFragment();
                    }
                });

        // Rebuilds the grid from the first cached category whenever the Realm results change. A
        // refresh that drops the category (no longer active for order ahead) leaves the grid as
        // it is.
        productUpdateChangeListener = new RealmChangeListener<RealmResults<BusinessCategoryCache>>() {
            @Override
            public void onChange(RealmResults<BusinessCategoryCache> element) {

                ArrayList<ProductSummaryCache> products = new ArrayList<>();
                if (element.size() > 0) {
                    for (ProductFullDetailsCache productFullDetailsCache : element.get(0).getProductsFullDetails()) {
                        products.add(productFullDetailsCache.getProductSummary());
                    }
                    updateView(rootView, products, categoryName);
                }
            }
        };

        // The listener must already exist here, because updateCategories registers it on the query
        // results.
        updateCategories(rootView, categoryId, categoryName);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        Animation fabAnimation = AnimationUtils.loadAnimation(context, R.anim.animate_shake);
        Animation fabCountAnimation = AnimationUtils.loadAnimation(context, R.anim.animate_pop_in);

        // Skipped until a view has assigned the static button.
        if (cartFab != null) {
            int cartItemCount = CartHelper.getItemCount(context);
            // An empty cart removes the button from the layout (GONE) but keeps the badge's space
            // (INVISIBLE); a count of 3 shows the button with badge text "3".
            if (cartItemCount == 0) {
                cartFab.setVisibility(View.GONE);
                itemCountText.setVisibility(View.INVISIBLE);
            } else {
                cartFab.setVisibility(View.VISIBLE);
                itemCountText.setText(String.valueOf(cartItemCount));
                itemCountText.setVisibility(View.VISIBLE);
                if (cartUpdated ) {
                    // The badge starts transparent and fades in over 150 ms after a 400 ms delay,
                    // alongside the shake and pop-in animations. The flag is then cleared, so a
                    // later resume with no cart change shows the badge without animation.
                    itemCountText.setAlpha(0);
                    itemCountText.animate().setStartDelay(400).alpha(1).setDuration(150);
                    cartFab.startAnimation(fabAnimation);
                    itemCountText.startAnimation(fabCountAnimation);
                    cartUpdated = false;
                }
            }
        }
    }

    /**
     * Queries the category and registers the listener for later cache changes, then shows the
     * first result's product summaries now. An empty result still reaches updateView, which hides
     * the loading view and shows an empty grid.
     */
    private void updateCategories(View view, String categoryId, String categoryName) {

        ArrayList<ProductSummaryCache> products = new ArrayList<>();

        // Replaces categoryCaches with these new results; onDestroyView removes the listener from
        // this field.
        categoryCaches = businessCacheHelper.getProducts(categoryId);
        categoryCaches.addChangeListener(productUpdateChangeListener);

        if (categoryCaches.size() > 0) {
            for (ProductFullDetailsCache productFullDetailsCache : categoryCaches.get(0).getProductsFullDetails()) {
                products.add(productFullDetailsCache.getProductSummary());
            }
        }
        updateView(view, products, categoryName);
    }


    /**
     * Builds a new adapter on each call instead of updating the current one, then hides the
     * loading view and shows the grid.
     */
    private void updateView(View view, ArrayList<ProductSummaryCache> products, String categoryName) {

        LinearLayout loadingView = (LinearLayout) view.findViewById(R.id.productsLoadingView);
        loadingView.setVisibility(View.GONE);

        final ProductGridAdapter productGridAdapter = new ProductGridAdapter(
                getActivity(), products, categoryName);
        final GridView productsGridView = (GridView) view.findViewById(R.id.productsGridView);
        productsGridView.setAdapter(productGridAdapter);
        productsGridView.setVisibility(View.VISIBLE);
    }

    /**
     * Static, so a cart change can be flagged without a reference to the fragment; the next
     * onResume plays the animation and clears the flag.
     */
    public static void setCartUpdated() {
        cartUpdated = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is removed while the Realm is still open, and only then is the Realm
        // closed.
        categoryCaches.removeChangeListener(productUpdateChangeListener);
        realm.close();
    }
}
