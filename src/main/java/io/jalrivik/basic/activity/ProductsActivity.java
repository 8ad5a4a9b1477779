package io.jalrivik.basic.activity;

/**
 * The products screen of one category under the name the category lists and the notifications
 * inbox start (extras CATEGORY_ID_INTENT and CATEGORY_NAME_INTENT).
 */
public class ProductsActivity extends ProductGridListActivity {
}
