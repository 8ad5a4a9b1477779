package io.jalrivik.basic.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import io.jalrivik.basic.R;
import io.jalrivik.basic.adapter.SubCategoryGridViewAdapter;
import io.jalrivik.basic.fragment.ProductGridListFragment;
import io.jalrivik.basic.fragment.main.MyCartFragment;
import io.jalrivik.basic.rest.domain.cache.BusinessCategoryCache;
import io.jalrivik.basic.rest.domain.cache.CategoryCache;
import io.jalrivik.basic.util.cache.BusinessCacheHelper;
import io.jalrivik.basic.util.cache.RealmDbConfiguration;
import io.realm.Realm;

import java.util.ArrayList;

/**
 * Products of one category as a grid. ProductGridListFragment reads the category from this
 * activity's extras CATEGORY_ID_INTENT and CATEGORY_NAME_INTENT and loads the products from the
 * Realm cache; its cart button calls openPreOrderFragment. A category with sub-categories (the
 * home screen's top-level ones) lists them instead (SubCategoryGridViewAdapter); a tap opens
 * ProductsActivity for the sub-category.
 */
public class ProductGridListActivity extends BaseAppCompactActivity {

    private String categoryName;
    private Realm realm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_grid_list);

        // The notifications inbox sends only the category id, so the title can be missing.
        categoryName = getIntent().getStringExtra("CATEGORY_NAME_INTENT");
        if (categoryName != null) {
            getSupportActionBar().setTitle(categoryName);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final FragmentManager fragmentManager = getSupportFragmentManager();
        // The cart sets its own title; back from the cart shows the category's title again.
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (fragmentManager.getBackStackEntryCount() == 0 && categoryName != null) {
                    getSupportActionBar().setTitle(categoryName);
                }
            }
        });

        realm = RealmDbConfiguration.getRealm(this);
        ArrayList<CategoryCache> subCategories = new ArrayList<>();
        for (BusinessCategoryCache businessCategoryCache : new BusinessCacheHelper(realm)
                .getSubCategories(getIntent().getStringExtra("CATEGORY_ID_INTENT"))) {
            subCategories.add(businessCategoryCache.getCategory());
        }
        if (!subCategories.isEmpty()) {
            SubCategoryGridViewAdapter subCategoryAdapter = new SubCategoryGridViewAdapter(this);
            subCategoryAdapter.setCategories(subCategories);
            RecyclerView subCategoryList = (RecyclerView) findViewById(R.id.subCategoryList);
            subCategoryList.setLayoutManager(new GridLayoutManager(this, 2));
            subCategoryList.setAdapter(subCategoryAdapter);
            subCategoryList.setVisibility(View.VISIBLE);
        } else if (savedInstanceState == null) {
            fragmentManager.beginTransaction()
                    .replace(R.id.productGridListContent, new ProductGridListFragment())
                    .commit();
        }
    }

    /**
     * Shows the cart over the grid, as MainActivity does; back returns to the grid.
     */
    public void openPreOrderFragment() {
        getSupportFragmentManager().beginTransaction().addToBackStack("")
                .replace(R.id.productGridListContent, new MyCartFragment())
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        realm.close();
    }
}
