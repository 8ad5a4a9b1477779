package io.jalrivik.basic.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.adapter.AddOnChoiceAdapter;
import io.jalrivik.basic.adapter.AddOnListAdpter;
import io.jalrivik.basic.adapter.AddOnSubTypeChoiceAdapter;
import io.jalrivik.basic.adapter.ProductThumbnailAdapter;
import io.jalrivik.basic.adapter.VariantChoiceAdapter;
import io.jalrivik.basic.async.task.ProductDetailsAsyncTask;
import io.jalrivik.basic.fragment.ProductGridListFragment;
import io.jalrivik.basic.rest.domain.cache.BusinessCategoryCache;
import io.jalrivik.basic.rest.domain.cache.ProductAddOnCache;
import io.jalrivik.basic.rest.domain.cache.ProductAddOnSubTypeCache;
import io.jalrivik.basic.rest.domain.cache.ProductAddOnTypeCache;
import io.jalrivik.basic.rest.domain.cache.ProductCache;
import io.jalrivik.basic.rest.domain.cache.ProductSummaryCache;
import io.jalrivik.basic.rest.domain.cache.ProductVariantTypeCache;
import io.jalrivik.basic.rest.domain.cache.RealmString;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.ImageLoadHelper;
import io.jalrivik.basic.util.cache.BusinessCacheHelper;
import io.jalrivik.basic.util.cache.RealmDbConfiguration;
import io.jalrivik.basic.util.helper.BusinessHelper;
import io.jalrivik.basic.util.helper.CartHelper;
import io.jalrivik.basic.util.helper.CommonHelper;
import io.jalrivik.basic.util.helper.dao.CartItem;
import io.jalrivik.basic.util.helper.dao.CartItemAddon;
import io.jalrivik.basic.util.helper.dao.CartItemVariant;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One product from the Realm cache: images, description (fetched from the server), variant,
 * add-ons, quantity, favourite and add to cart.
 * Extras: PRODUCT_ID_INTENT, PRODUCT_NAME_INTENT, PRODUCT_THUMBNAIL_INTENT, CATEGORY_NAME_INTENT,
 * PRICE_SUMMARY_INTENT, PRODUCT_SUMMARY_PRICE_LOW_INTENT and PRODUCT_SUMMARY_PRICE_HIGH_INTENT. The
 * notifications inbox sends only PRODUCT_ID_INTENT; the others then come from the cache.
 */
public class ProductDetailActivity extends BaseAppCompactActivity {

    private Realm realm;
    private BusinessCacheHelper businessCacheHelper;
    private ProductDetailsAsyncTask productDetailsAsyncTask;

    private String productId;
    private ProductCache product;
    private ProductVariantTypeCache selectedVariant;
    /**
     * The chosen add-ons of every add-on of the product, as they go into the cart. The add-on
     * rows (AddOnListAdpter) read them through getCartItemAddons.
     */
    private List<CartItemAddon> cartItemAddons = new ArrayList<>();
    private int quantity = 1;

    private AddOnListAdpter addOnListAdapter;
    private LinearLayout addOnListLayout;
    private TextView quantityText;
    private Button variantButton;
    private Button favouriteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        realm = RealmDbConfiguration.getRealm(this);
        businessCacheHelper = new BusinessCacheHelper(realm);

        Intent intent = getIntent();
        productId = intent.getStringExtra("PRODUCT_ID_INTENT");
        String productName = intent.getStringExtra("PRODUCT_NAME_INTENT");
        String productThumbnail = intent.getStringExtra("PRODUCT_THUMBNAIL_INTENT");
        String categoryName = intent.getStringExtra("CATEGORY_NAME_INTENT");
        String priceSummary = intent.getStringExtra("PRICE_SUMMARY_INTENT");

        product = businessCacheHelper.getProductDetails(productId);
        // A product that has left the cache (or a notification for an unknown one) cannot be shown.
        if (product == null || !product.isValid()) {
            ContextHelper.displayToast(getString(R.string.product_no_longer_available), this);
            finish();
            return;
        }

        ProductSummaryCache productSummary = businessCacheHelper.getProductSummaryCacheByProductId(productId);
        if (productName == null) {
            productName = product.getName();
        }
        if (productThumbnail == null && productSummary != null) {
            productThumbnail = productSummary.getThumbImage();
        }
        if (categoryName == null) {
            BusinessCategoryCache businessCategoryCache = businessCacheHelper.getBusinessCategoryFromProductId(productId);
            if (businessCategoryCache != null) {
                categoryName = businessCategoryCache.getCategory().getName();
            }
        }
        if (priceSummary == null && productSummary != null) {
            double priceLow = intent.getDoubleExtra("PRODUCT_SUMMARY_PRICE_LOW_INTENT", productSummary.getPrice().getLowest());
            double priceHigh = intent.getDoubleExtra("PRODUCT_SUMMARY_PRICE_HIGH_INTENT", productSummary.getPrice().getHighest());
            priceSummary = ContextHelper.formatPriceWithCurrency(this, ContextHelper.formatPrice(String.valueOf(priceLow)));
            if (priceHigh != priceLow) {
                priceSummary += " " + getString(R.string.product_screen_price_upwords);
            }
        }

        if (categoryName != null) {
            getSupportActionBar().setTitle(categoryName);
        }
        ((TextView) findViewById(R.id.productName)).setText(productName);
        ((TextView) findViewById(R.id.productPrice)).setText(priceSummary);

        showImages(productThumbnail);

        // The description comes from the server; the task swaps the loading view for the content.
        productDetailsAsyncTask = new ProductDetailsAsyncTask(this, productId,
                (LinearLayout) findViewById(R.id.productDescriptionLoadingView),
                (LinearLayout) findViewById(R.id.productDescriptionContentView),
                (TextView) findViewById(R.id.productDescription),
                businessCacheHelper);
        productDetailsAsyncTask.execute();

        variantButton = (Button) findViewById(R.id.productVariantBtn);
        List<ProductVariantTypeCache> variantTypes = product.getVariants().getTypes();
        selectedVariant = variantTypes.get(0);
        // A product with one variant type has nothing to choose.
        variantButton.setVisibility(variantTypes.size() > 1 ? View.VISIBLE : View.GONE);
        updateVariantView();
        // With nothing to choose, the price shown is the one the cart takes (the promotional price
        // while it runs), not the summary's regular price.
        if (variantTypes.size() == 1) {
            ((TextView) findViewById(R.id.productPrice)).setText(ContextHelper.formatPriceWithCurrency(this,
                    ContextHelper.formatPrice(String.valueOf(getVariantPrice(selectedVariant)))));
        }

        // An add-on with several types always holds at least one choice (its row summarises the
        // choices and needs one); it starts with the first subtype of its first type. A
        // single-type add-on starts unchecked.
        for (ProductAddOnCache addOn : product.getAddOns()) {
            if (addOn.getTypes().size() > 1) {
                ProductAddOnTypeCache firstType = addOn.getTypes().get(0);
                cartItemAddons.add(createCartItemAddon(addOn, firstType, firstType.getSubTypes().get(0)));
            }
        }
        addOnListLayout = (LinearLayout) findViewById(R.id.productAddOnList);
        addOnListAdapter = new AddOnListAdpter(this, product.getAddOns());
        addOnListAdapter.setProduct(product);
        updateAddOnViews();

        quantityText = (TextView) findViewById(R.id.productQuantity);
        quantityText.setText(String.valueOf(quantity));

        favouriteButton = (Button) findViewById(R.id.productFavouriteBtn);
        updateFavouriteView();
    }

    /**
     * The thumbnail shows first in the main image, then the first full image. The strip below
     * holds all images; tapping one opens ImageViewerActivity at that image.
     */
    private void showImages(String productThumbnail) {
        ArrayList<String> imageUrlList = new ArrayList<>();
        for (RealmString image : product.getImages()) {
            imageUrlList.add(image.getVal());
        }
        // The cache holds one thumbnail per product, none per image, so each image is its own
        // thumbnail in the strip and the viewer.
        ArrayList<String> thumbImageUrlList = new ArrayList<>(imageUrlList);

        ImageView productImage = (ImageView) findViewById(R.id.productImage);
        if (imageUrlList.isEmpty()) {
            ImageLoadHelper.loadImage(productThumbnail, productImage);
        } else if (productThumbnail == null) {
            // Picasso loads nothing for a null URL and would never go on to the full image.
            ImageLoadHelper.loadImage(imageUrlList.get(0), productImage);
        } else {
            ImageLoadHelper.loadImage(productThumbnail, imageUrlList.get(0), productImage);
        }

        RecyclerView thumbnailList = (RecyclerView) findViewById(R.id.productThumbnailList);
        thumbnailList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        thumbnailList.setAdapter(new ProductThumbnailAdapter(this, this, imageUrlList, thumbImageUrlList));
    }

    public List<CartItemAddon> getCartItemAddons() {
        return cartItemAddons;
    }

    public void chooseVariant(View view) {
        final List<ProductVariantTypeCache> variantTypes = product.getVariants().getTypes();
        VariantChoiceAdapter variantChoiceAdapter = new VariantChoiceAdapter(this, variantTypes,
                selectedVariant.getSku(), product.getTaxPercentage());
        new AlertDialog.Builder(this)
                .setTitle(String.format(getString(R.string.product_screen_add2cart_type_choose_prefix),
                        product.getVariants().getName()))
                .setAdapter(variantChoiceAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedVariant = variantTypes.get(which);
                        updateVariantView();
                    }
                })
                .show();
    }

    private void updateVariantView() {
        String price = ContextHelper.formatPrice(String.valueOf(getVariantPrice(selectedVariant)));
        variantButton.setText(selectedVariant.getName() + " " + ContextHelper.formatPriceWithCurrency(this, price));
    }

    /**
     * The price a cart line holds, as the cart's re-order check computes it: the promotional
     * price while its period runs, else the regular one, with tax added when the business shows
     * tax-inclusive prices.
     */
    private double getVariantPrice(ProductVariantTypeCache variantType) {
        double amount;
        if (variantType.getPromotionalPrice() != null && CommonHelper.validatePromoPeriod(variantType.getPromotionalPrice())) {
            amount = variantType.getPromotionalPrice().getAmount();
        } else {
            amount = variantType.getPrice().getAmount();
        }
        return CommonHelper.getTaxIncludedPrice(amount, product.getTaxPercentage(),
                BusinessHelper.isBusinessTaxInclusive(this));
    }

    /**
     * The add-on rows are laid out in a plain LinearLayout (the screen scrolls as a whole) and are
     * rebuilt after every change of the chosen add-ons.
     */
    private void updateAddOnViews() {
        addOnListLayout.removeAllViews();
        for (int i = 0; i < addOnListAdapter.getCount(); i++) {
            View row = addOnListAdapter.getView(i, null, addOnListLayout);
            final ProductAddOnCache addOn = addOnListAdapter.getItem(i);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAddOnClick(addOn);
                }
            });
            addOnListLayout.addView(row);
        }
    }

    private void onAddOnClick(ProductAddOnCache addOn) {
        if (addOn.getTypes().size() > 1) {
            showAddOnChoiceDialog(addOn);
        } else {
            // A single-type add-on is a check box: its only subtype is added or removed.
            if (!removeCartItemAddons(addOn)) {
                ProductAddOnTypeCache type = addOn.getTypes().get(0);
                cartItemAddons.add(createCartItemAddon(addOn, type, type.getSubTypes().get(0)));
            }
            updateAddOnViews();
        }
    }

    /**
     * Types of a multi-type add-on are toggled; a type with several subtypes asks for one. Done
     * replaces the add-on's choices with the ticked ones.
     */
    private void showAddOnChoiceDialog(final ProductAddOnCache addOn) {
        final Map<String, String> selectedSkus = new HashMap<>();
        for (CartItemAddon cartItemAddon : cartItemAddons) {
            if (cartItemAddon.getLabel().equals(addOn.getName())) {
                selectedSkus.put(cartItemAddon.getName(), cartItemAddon.getAddonSku());
            }
        }

        final AddOnChoiceAdapter addOnChoiceAdapter = new AddOnChoiceAdapter(this, addOn.getTypes(), selectedSkus);
        addOnChoiceAdapter.setProductCache(addOn);

        ListView addOnTypeList = new ListView(this);
        addOnTypeList.setAdapter(addOnChoiceAdapter);
        addOnTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductAddOnTypeCache type = addOn.getTypes().get(position);
                if (selectedSkus.containsKey(type.getName())) {
                    selectedSkus.remove(type.getName());
                    addOnChoiceAdapter.notifyDataSetChanged();
                } else if (type.getSubTypes().size() == 1) {
                    selectedSkus.put(type.getName(), type.getSubTypes().get(0).getSku());
                    addOnChoiceAdapter.notifyDataSetChanged();
                } else {
                    showAddOnSubTypeDialog(type, selectedSkus, addOnChoiceAdapter);
                }
            }
        });

        new AlertDialog.Builder(this)
                .setTitle(String.format(getString(R.string.product_screen_add2cart_type_choose_prefix), addOn.getName()))
                .setView(addOnTypeList)
                .setPositiveButton(R.string.product_screen_add2cart_addon_done, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        applyAddOnChoice(addOn, selectedSkus);
                    }
                })
                .show();
    }

    private void showAddOnSubTypeDialog(final ProductAddOnTypeCache type, final Map<String, String> selectedSkus,
                                        final AddOnChoiceAdapter addOnChoiceAdapter) {
        final List<ProductAddOnSubTypeCache> subTypes = type.getSubTypes();
        AddOnSubTypeChoiceAdapter subTypeChoiceAdapter = new AddOnSubTypeChoiceAdapter(this, subTypes,
                selectedSkus.get(type.getName()));
        new AlertDialog.Builder(this)
                .setTitle(String.format(getString(R.string.product_screen_add2cart_type_choose_prefix), type.getName()))
                .setAdapter(subTypeChoiceAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedSkus.put(type.getName(), subTypes.get(which).getSku());
                        addOnChoiceAdapter.notifyDataSetChanged();
                    }
                })
                .show();
    }

    private void applyAddOnChoice(ProductAddOnCache addOn, Map<String, String> selectedSkus) {
        removeCartItemAddons(addOn);
        // With nothing ticked the add-on falls back to its first choice, as when the screen opens.
        if (selectedSkus.isEmpty()) {
            ProductAddOnTypeCache firstType = addOn.getTypes().get(0);
            selectedSkus.put(firstType.getName(), firstType.getSubTypes().get(0).getSku());
        }
        for (ProductAddOnTypeCache type : addOn.getTypes()) {
            String sku = selectedSkus.get(type.getName());
            if (sku != null) {
                for (ProductAddOnSubTypeCache subType : type.getSubTypes()) {
                    if (subType.getSku().equals(sku)) {
                        cartItemAddons.add(createCartItemAddon(addOn, type, subType));
                        break;
                    }
                }
            }
        }
        updateAddOnViews();
    }

    /**
     * Removes the chosen entries of this add-on (matched by label, as the add-on rows match them)
     * and tells whether there were any.
     */
    private boolean removeCartItemAddons(ProductAddOnCache addOn) {
        boolean removed = false;
        Iterator<CartItemAddon> iterator = cartItemAddons.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getLabel().equals(addOn.getName())) {
                iterator.remove();
                removed = true;
            }
        }
        return removed;
    }

    /**
     * label = add-on name, name = type name, subTypeName = subtype name ("[x1]" for a plain one),
     * as the cart, the add-on rows and the checkout read them.
     */
    private CartItemAddon createCartItemAddon(ProductAddOnCache addOn, ProductAddOnTypeCache type,
                                              ProductAddOnSubTypeCache subType) {
        CartItemAddon cartItemAddon = new CartItemAddon();
        cartItemAddon.setAddonSku(subType.getSku());
        cartItemAddon.setLabel(addOn.getName());
        cartItemAddon.setName(type.getName());
        cartItemAddon.setSubTypeName(subType.getName());
        cartItemAddon.setPrice(subType.getPrice().getAmount());
        return cartItemAddon;
    }

    public void decreaseQuantity(View view) {
        if (quantity > 1) {
            quantity--;
            quantityText.setText(String.valueOf(quantity));
        }
    }

    public void increaseQuantity(View view) {
        quantity++;
        quantityText.setText(String.valueOf(quantity));
    }

    public void toggleFavourite(View view) {
        String businessStore = ContextHelper.getBusinessPreferredStore(this);
        if (businessCacheHelper.isFavourited(productId, businessStore)) {
            businessCacheHelper.removeFavoriteProduct(productId, businessStore);
        } else {
            businessCacheHelper.saveFavoriteProduct(productId, businessStore);
        }
        updateFavouriteView();
    }

    private void updateFavouriteView() {
        if (businessCacheHelper.isFavourited(productId, ContextHelper.getBusinessPreferredStore(this))) {
            favouriteButton.setText(R.string.product_screen_favourite_remove);
        } else {
            favouriteButton.setText(R.string.product_screen_favourite_add);
        }
    }

    /**
     * Adds the chosen variant and add-ons at the chosen quantity; CartHelper merges it with an
     * equal line. The grid animates its cart button when this screen closes.
     */
    public void addToCart(View view) {
        CartItem cartItem = new CartItem();
        cartItem.setProductId(product.getProductId());
        cartItem.setProductName(product.getName());
        if (product.getImages().size() > 0) {
            cartItem.setImage(product.getImages().get(0).getVal());
        }
        cartItem.setCurrency(ContextHelper.getBusinessCurrencySymbol(this));
        cartItem.setQuantity(quantity);
        cartItem.setTax(product.getTaxPercentage());

        CartItemVariant cartItemVariant = new CartItemVariant();
        cartItemVariant.setLabel(product.getVariants().getName());
        cartItemVariant.setTypeName(selectedVariant.getName());
        cartItemVariant.setTypeSku(selectedVariant.getSku());
        cartItemVariant.setPrice(getVariantPrice(selectedVariant));
        cartItem.setVariant(cartItemVariant);
        cartItem.setAddons(new ArrayList<>(cartItemAddons));

        CartHelper.addItem(this, cartItem);
        ProductGridListFragment.setCartUpdated();
        ContextHelper.displayToast(getString(R.string.product_screen_added_to_cart), this);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The task writes the description into this realm, so it must not finish after the close.
        if (productDetailsAsyncTask != null) {
            productDetailsAsyncTask.cancel(true);
        }
        realm.close();
    }
}
