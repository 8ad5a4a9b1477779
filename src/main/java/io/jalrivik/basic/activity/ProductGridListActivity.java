package io.jalrivik.basic.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;

import io.jalrivik.basic.R;
import io.jalrivik.basic.fragment.ProductGridListFragment;
import io.jalrivik.basic.fragment.main.MyCartFragment;

/**
 * Products of one category as a grid. ProductGridListFragment reads the category from this
 * activity's extras CATEGORY_ID_INTENT and CATEGORY_NAME_INTENT and loads the products from the
 * Realm cache; its cart button calls openPreOrderFragment.
 */
public class ProductGridListActivity extends BaseAppCompactActivity {

    private String categoryName;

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

        if (savedInstanceState == null) {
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
}
