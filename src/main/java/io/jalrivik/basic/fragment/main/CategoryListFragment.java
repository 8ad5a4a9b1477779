/*
 * Shows the top-level product categories from the local Realm cache, with a product search box in
 * the action bar. onCreateView builds the views and attaches Realm change listeners to the
 * category and product query results. It then fills the adapter from whatever is already cached,
 * and later cache changes reach the list through those listeners. In onResume the fragment
 * registers itself with the application object, which then calls updateProgress, updateComplete
 * and updateFailed during a database refresh; these show or hide an overlay and block taps and
 * scrolling on the list. Search suggestions are rebuilt on each keystroke as an in-memory cursor,
 * and a chosen product opens its detail screen.
 */
package io.jalrivik.basic.fragment.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.jalrivik.basic.JalrivikApp;
import io.jalrivik.basic.R;
import io.jalrivik.basic.activity.MainActivity;
import io.jalrivik.basic.activity.ProductDetailActivity;
import io.jalrivik.basic.adapter.CategoryGridAdapter;
import io.jalrivik.basic.adapter.ItemSearchAdapter;
import io.jalrivik.basic.rest.domain.cache.BusinessCategoryCache;
import io.jalrivik.basic.rest.domain.cache.CategoryCache;
import io.jalrivik.basic.rest.domain.cache.ProductSummaryCache;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.GridSpacingItemDecoration;
import io.jalrivik.basic.util.ImageLoadHelper;
import io.jalrivik.basic.util.broadcastReceiver.RealmDbUpdateReceiver;
import io.jalrivik.basic.util.cache.BusinessCacheHelper;
import io.jalrivik.basic.util.cache.RealmDbConfiguration;
import io.jalrivik.basic.util.helper.CartHelper;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class CategoryListFragment extends Fragment implements RealmDbUpdateReceiver.RealmDbUpdateListener {
    private final static String TAG = "CategoryListFragment";

    /**
     * Opened in onCreateView and closed in onDestroyView. The query results held below come from
     * this instance through businessCacheHelper, so they are only usable while it is open.
     */
    private Realm realm;
    private BusinessCacheHelper businessCacheHelper;
    /**
     * Live result of all business categories. categoryUpdateListner is attached to it and removed
     * again in onDestroyView.
     */
    private RealmResults<BusinessCategoryCache> allBusinessCacheData;
    private RealmResults<ProductSummaryCache> productSummaryCaches;

    private RealmChangeListener categoryUpdateListner;
    private RealmChangeListener productUpdateChangeListener;

    /**
     * Plain list copy of the cached products, filled by updateProducts and kept in step by
     * productUpdateChangeListener.
     */
    private ArrayList<ProductSummaryCache> productSummaryCacheArrayList = null;

    private CategoryGridAdapter categoryGridAdapter;
    private RecyclerView categoryRecyclerView;
    private LinearLayout loadingView;
    private Button retryBtn;

    private FrameLayout dbUpdateLayout;

    //search implementation

    private static final String COLUMN_PRODUCT_NAME = "productName";
    private static final String COLUMN_PRODUCT_IMAGE = "productImage";
    private static final String COLUMN_PRODUCT_ID = "productID";

    private SimpleCursorAdapter searchAdapter;

    private FloatingActionButton cartFab;
    private TextView itemCountText;

    //This is true when category pro view is enabled
    private boolean categoryProViewEnabled;

    private LinearLayout failedLoadingCategoriesView;

    /**
     * Grid column count and gap passed to GridSpacingItemDecoration; both are used only when the
     * pro view is enabled.
     */
    private int spanCount = 2;
    private int spacing = 15;

    private int cachingItemSize = 10; //number of items in memory

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The resource flag picks the layout (banner plus grid, or a plain list) and, in
        // initCategoryView, the layout manager and the adapter mode.
        categoryProViewEnabled = getResources().getBoolean(R.bool.category_pro_view_enabled);
        int layoutResource = categoryProViewEnabled ?
                R.layout.category_list_v2 : R.layout.category_list;

        final View rootView = inflater.inflate(layoutResource, container, false);
        setHasOptionsMenu(true);

        if (categoryProViewEnabled) {
            ImageView banner = rootView.findViewById(R.id.bannerImage);
            ImageLoadHelper.loadGlideImage(getContext(),
                    R.drawable.category_banner, banner);
        }

        // The Realm must exist before BusinessCacheHelper is built, because every query in this
        // fragment runs through that helper.
        realm = RealmDbConfiguration.getRealm(getContext());
        businessCacheHelper = new BusinessCacheHelper(realm);
        cartFab = rootView.findViewById(R.id.cartActionFab);
        itemCountText = rootView.findViewById(R.id.cartItemCount);
        retryBtn = rootView.findViewById(R.id.retryBtn);
        categoryRecyclerView = rootView.findViewById(R.id.categories);
        loadingView = rootView.findViewById(R.id.categoryLoadingView);
        dbUpdateLayout = rootView.findViewById(R.id.db_update_progress);
        failedLoadingCategoriesView = rootView.findViewById(R.id.categoryLayoutMessage);

        // Must run before updateCategories below, since updateView fills the adapter that is
        // created here.
        initCategoryView();

        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-queries the cache. If it is still empty, the update overlay is shown and the
                // category listener waits for data to arrive.
                LinearLayout loadingView = rootView.findViewById(R.id.categoryLoadingView);
                loadingView.setVisibility(View.VISIBLE);
                updateCategories(rootView);
            }
        });

        cartFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).openPreOrderFragment();
            }
        });

        // Assigned before updateCategories, which attaches it to the category results. An empty
        // change touches nothing, so the overlay stays up; otherwise the overlay is hidden and
        // only categories with no parent id are passed to updateView.
        categoryUpdateListner = new RealmChangeListener<RealmResults<BusinessCategoryCache>>() {
            @Override
            public void onChange(RealmResults<BusinessCategoryCache> element) {
                ArrayList<CategoryCache> categories = new ArrayList<>();

                if (!element.isEmpty()) {
                    dbUpdateLayout.setVisibility(View.GONE);

                    for (BusinessCategoryCache businessCategoryCache : element) {
                        if (businessCategoryCache.getCategory().getParentCategoryId() == null) {
                            categories.add(businessCategoryCache.getCategory());
                        }
                    }
                    updateView(rootView, categories);
                }
            }
        };

        updateCategories(rootView);

        productSummaryCacheArrayList = new ArrayList<>();

        // Assigned before updateProducts attaches it. If the cache goes from 5 products to 7, the
        // list is cleared and refilled with all 7; if it goes to 0, the old 5 remain because the
        // copy only runs on a non-empty result.
        productUpdateChangeListener = new RealmChangeListener<RealmResults<ProductSummaryCache>>() {
            @Override
            public void onChange(RealmResults<ProductSummaryCache> element) {
                if (element.size() > 0) {
                    productSummaryCacheArrayList.clear();
                    for (ProductSummaryCache productSummaryCache : element) {
                        productSummaryCacheArrayList.add(productSummaryCache);
                    }
                }
            }
        };

        updateProducts();

        // The search adapter starts with no cursor, and onQueryTextChange supplies a new one on
        // each keystroke. The first two columns fill the name and image views of a suggestion row,
        // and the product id column is read back when a suggestion is clicked.
        String[] from = {COLUMN_PRODUCT_NAME, COLUMN_PRODUCT_IMAGE, COLUMN_PRODUCT_ID};
        searchAdapter = new ItemSearchAdapter(getActivity(), R.layout.product_search_item_results, null, from,
                new int[]{R.id.productName, R.id.productImage}, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.title_home);
        // Registers this instance with the application object, so the database update callbacks
        // below reach it.
        JalrivikApp.getInstance().setRealmDbListener(this);

        if (cartFab != null) {
            // With an empty cart the button is removed from the layout, while the count text is
            // only made invisible and keeps its space.
            int cartItemCount = CartHelper.getItemCount(getContext());
            if (cartItemCount == 0) {
                cartFab.setVisibility(View.GONE);
                itemCountText.setVisibility(View.INVISIBLE);
            } else {
                cartFab.setVisibility(View.VISIBLE);
                itemCountText.setText(String.valueOf(cartItemCount));
                itemCountText.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initCategoryView() {
        // Keeps up to cachingItemSize off-screen rows ready, so short scrolls back and forth don't
        // rebind them.
        categoryRecyclerView.setItemViewCacheSize(cachingItemSize);
        categoryRecyclerView.setDrawingCacheEnabled(true);
        categoryRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        if (categoryProViewEnabled) {
            categoryRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
            categoryRecyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount,
                    spacing, false));
        } else {
            categoryRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                    LinearLayoutManager.VERTICAL, false));
        }
        categoryGridAdapter = new CategoryGridAdapter(getContext(), categoryProViewEnabled);
        categoryRecyclerView.setAdapter(categoryGridAdapter);
    }

    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * The listener is attached before the emptiness check. When the cache is still empty, the
     * overlay shown here is cleared by categoryUpdateListner once data arrives. Each call replaces
     * allBusinessCacheData with a new result.
     */
    private void updateCategories(View view) {
        ArrayList<CategoryCache> categories = new ArrayList<>();
        allBusinessCacheData = businessCacheHelper.getAllCategory();
        allBusinessCacheData.addChangeListener(categoryUpdateListner);

        if (!allBusinessCacheData.isEmpty()) {
            categoryRecyclerView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);

            checkParentCategories(categories);

            updateView(view, categories);

        } else {
            dbUpdateLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends to the caller's list rather than returning a new one; a category whose parent id is
     * null counts as top-level.
     */
    private void checkParentCategories(ArrayList<CategoryCache> categories) {
        for (BusinessCategoryCache businessCategoryCache : allBusinessCacheData) {
            //Keep only top-level categories
            if (businessCategoryCache.getCategory().getParentCategoryId() == null) {
                categories.add(businessCategoryCache.getCategory());
            }
        }
    }

    /**
     * Unconditionally hides the failure message and the loading view and shows the list, then
     * replaces the adapter's data and redraws every row.
     */
    private void updateView(View view, ArrayList<CategoryCache> categories) {
        failedLoadingCategoriesView.setVisibility(View.GONE);
        categoryRecyclerView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        categoryGridAdapter.setCategories(categories);
        categoryGridAdapter.notifyDataSetChanged();
    }

    private ArrayList<CategoryCache> getNonEmptyProductCategories(ArrayList<CategoryCache> categories) {
        ArrayList<CategoryCache> categoryCaches = new ArrayList<>();
        for (CategoryCache categoryCache : categories) {
            if (categoryCache.getItemCount() > 0) {
                categoryCaches.add(categoryCache);
            }
        }
        return categoryCaches;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the category listener, then closes the Realm this fragment opened in
        // onCreateView.
        allBusinessCacheData.removeChangeListener(categoryUpdateListner);
        realm.close();
    }

    //getting all the products cached
    private void updateProducts() {
        // The result is live. The loop copies its current rows once, and later changes arrive
        // through productUpdateChangeListener.
        productSummaryCaches = businessCacheHelper.getAllProducts();
        productSummaryCaches.addChangeListener(productUpdateChangeListener);
        if (productSummaryCaches != null && productSummaryCaches.isValid())
            for (ProductSummaryCache productSummaryCache : productSummaryCaches) {
                productSummaryCacheArrayList.add(productSummaryCache);
            }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.actionabar_action_search, menu);
        searchMenuHandle(menu);
    }

    private void searchMenuHandle(Menu menu) {

        // The SearchView takes the activity's searchable configuration, so a submitted query is
        // also passed to the system search flow when onQueryTextSubmit returns false.
        final SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        final SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

        searchView.setIconified(true);

        searchView.setQueryHint(getResources().getString(R.string.product_search_hint));
        AutoCompleteTextView searchAutoCompleteTextView = (AutoCompleteTextView) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        searchAutoCompleteTextView.setThreshold(0);
        Drawable d = ContextCompat.getDrawable(getActivity(), R.drawable.transparent_background);
        searchAutoCompleteTextView.setDropDownBackgroundDrawable(d);

        searchView.setSuggestionsAdapter(searchAdapter);

        // Returning true marks a highlighted suggestion as handled, so the SearchView does not
        // apply its own default for selection.
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                return true;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                // The cursor is the MatrixCursor from the latest onQueryTextChange, and moving to
                // the clicked position lines it up with the row shown. Passing false to setQuery
                // fills in the name without triggering onQueryTextSubmit.
                ItemSearchAdapter itemSearchAdapter = (ItemSearchAdapter) searchView.getSuggestionsAdapter();
                Cursor cursor = itemSearchAdapter.getCursor();
                cursor.moveToPosition(position);

                searchView.setQuery(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_NAME)), false);
                String productId = cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_ID));
                startProductDetailActivity(productId, searchView);
                return true;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Opens the detail screen only for a product whose name equals the query ignoring
                // case. For example, "Tea" matches a product named "tea" but not "Green Tea".
                List<ProductSummaryCache> searchProductSummary = businessCacheHelper.getLimitedProducts(s);
                for (int i = 0; i < searchProductSummary.size(); i++) {
                    if (searchProductSummary.get(i).getName().toLowerCase().equals(s.toLowerCase())) {
                        startProductDetailActivity(searchProductSummary.get(i).getProductId(), searchView);
                    }
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {

                // CursorAdapter needs an _ID column. The row index i is used as that id, so ids
                // run 0, 1, 2 in result order.
                MatrixCursor matrixCursor = new MatrixCursor(new String[]{BaseColumns._ID, COLUMN_PRODUCT_NAME, COLUMN_PRODUCT_IMAGE, COLUMN_PRODUCT_ID});

                List<ProductSummaryCache> searchProductSummary = businessCacheHelper.getLimitedProducts(s);
                for (int i = 0; i < searchProductSummary.size(); i++) {
                    matrixCursor.addRow(new Object[]{i, searchProductSummary.get(i).getName(), searchProductSummary.get(i).getThumbImage(), searchProductSummary.get(i).getProductId()});
                }
                // changeCursor swaps in the new cursor and closes the previous one.
                searchAdapter.changeCursor(matrixCursor);
                return false;
            }
        });
    }

    private void startProductDetailActivity(String productId, SearchView searchView) {


        // A missing or no longer valid product shows a toast instead of opening the detail screen.
        ProductSummaryCache selectedProduct = businessCacheHelper.getProductSummaryCacheByProductId(productId);

        if (selectedProduct != null && selectedProduct.isValid()) {
            // The lowest price is formatted first and then given its currency for the summary
            // extra; the raw lowest and highest prices are sent as separate extras.
            String price = ContextHelper.formatPrice(String.valueOf(selectedProduct.getPrice().getLowest()));
            BusinessCategoryCache businessCategoryCache = businessCacheHelper.getBusinessCategoryFromProductId(productId);
            Intent intent = new Intent(getContext(), ProductDetailActivity.class);
            intent.putExtra("PRODUCT_ID_INTENT", selectedProduct.getProductId());
            intent.putExtra("PRODUCT_NAME_INTENT", selectedProduct.getName());
            intent.putExtra("PRODUCT_THUMBNAIL_INTENT", selectedProduct.getThumbImage());
            intent.putExtra("CATEGORY_NAME_INTENT", businessCategoryCache.getCategory().getName());
            intent.putExtra("PRICE_SUMMARY_INTENT", ContextHelper.formatPriceWithCurrency(getContext(), price));
            intent.putExtra("PRODUCT_SUMMARY_PRICE_LOW_INTENT", selectedProduct.getPrice().getLowest());
            intent.putExtra("PRODUCT_SUMMARY_PRICE_HIGH_INTENT", selectedProduct.getPrice().getHighest());

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The search box is cleared, collapsed and unfocused before the detail screen starts.
            searchView.setQuery("", false);
            searchView.setIconified(true);
            searchView.clearFocus();
            getContext().startActivity(intent);
        } else {
            ContextHelper.displayToast(getString(R.string.realm_db_product_not_available), getActivity());
        }
    }

    @Override
    public void updateProgress() {
        Log.d(TAG, "Realm Db Update Progress");
        // Ignored until the view has been created. Once it has, adapter clicks are disabled and
        // scrolling is blocked until updateComplete's animation ends or updateFailed runs.
        if (dbUpdateLayout != null) {
            dbUpdateLayout.setVisibility(View.VISIBLE);

            categoryGridAdapter.isClickable = false;
            handleViewScroll(true);
        }
    }

    @Override
    public void updateComplete() {

        Log.d(TAG, "Realm Db Update Complete");

        // The adapter data is replaced at once from a fresh query, but rows are only redrawn in
        // onAnimationEnd, after the overlay is hidden.
        categoryGridAdapter.setCategories(getCategories());

        if (dbUpdateLayout != null) {
            // The one-second animation ends with the overlay gone, clicks enabled, scrolling
            // unblocked and the list redrawn.
            dbUpdateLayout.animate()
                    .translationY(0)
                    .alpha(1.0f)
                    .setDuration(1000)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            dbUpdateLayout.setVisibility(View.GONE);
                            categoryGridAdapter.isClickable = true;
                            handleViewScroll(false);
                            categoryGridAdapter.notifyDataSetChanged();
                        }
                    });
        }
    }

    @Override
    public void updateFailed() {
        Log.d(TAG, "Realm Db Update Failed");
        // Restores touch on the list and shows the failure message; its retry button reruns
        // updateCategories.
        dbUpdateLayout.setVisibility(View.GONE);
        categoryGridAdapter.isClickable = true;
        handleViewScroll(false);
        failedLoadingCategoriesView.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces any earlier touch listener. Returning true consumes every touch, so the list
     * neither scrolls nor gets taps, while false passes touches on.
     */
    private void handleViewScroll(final boolean isScrollBlocked) {
        categoryRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return isScrollBlocked;
            }
        });
    }

    /**
     * Runs a new category query on each call instead of reusing allBusinessCacheData, with the
     * same top-level filter.
     */
    private ArrayList<CategoryCache> getCategories() {

        ArrayList<CategoryCache> categories = new ArrayList<>();
        RealmResults<BusinessCategoryCache> allCategory = businessCacheHelper.getAllCategory();
        for (BusinessCategoryCache businessCategoryCache : allCategory) {
            //Keep only top-level categories
            if (businessCategoryCache.getCategory().getParentCategoryId() == null) {
                categories.add(businessCategoryCache.getCategory());
            }
        }
        return categories;
    }

}
