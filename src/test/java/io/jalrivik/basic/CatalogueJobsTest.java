/*
 * Exercises the catalogue screens against the same local backend: filling the local Realm cache,
 * the home screen's categories, search suggestions, category grids, product details and cart adds,
 * the image viewer and favourites. Before each test the backend is reset and the Realm database
 * emptied, so no catalogue is cached. Most tests then call home(), where the guest starter loads
 * the catalogue before MainActivity is started. Navigation goes through tap, which finds a grid
 * cell by the name it shows, and the checks compare the texts of views gathered recursively by id;
 * cart contents are read back through CartHelper.
 */
package io.jalrivik.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import io.jalrivik.basic.activity.ImageViewerActivity;
import io.jalrivik.basic.activity.MainActivity;
import io.jalrivik.basic.activity.ProductDetailActivity;
import io.jalrivik.basic.activity.ProductsActivity;
import io.jalrivik.basic.fragment.ProductGridTabViewFragment;
import io.jalrivik.basic.fragment.main.MyCartFragment;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.ImageLoadHelper;
import io.jalrivik.basic.util.cache.RealmDbConfiguration;
import io.jalrivik.basic.util.helper.BusinessCacheService;
import io.jalrivik.basic.util.helper.CartHelper;
import io.jalrivik.basic.util.helper.dao.CartItem;
import io.realm.Realm;

/**
 * J15-J21: the catalogue cache, the home screen, search, a category's products, product details,
 * the image viewer and favourites, each from the home screen the starter leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogueJobsTest {

    /**
     * A new Host for each test instance.
     */
    private final Host host = new Host();

    @Before
    public void emptyCache() {
        // The backend reset and the emptied Realm give each test an empty catalogue cache. j15
        // also calls this in the middle of the test to empty the cache again.
        Host.backend().reset();
        Realm realm = RealmDbConfiguration.getRealm(Host.app());
        realm.beginTransaction();
        realm.deleteAll();
        realm.commitTransaction();
        realm.close();
    }

    /** The starter (guest) stores the business and loads the catalogue; then the home screen, as it starts it. */
    private Activity home() throws Exception {
        Activity starter = host.launch();
        // Waits in short steps, at most 200 of them, until the starter's button set is visible;
        // after that the test goes on either way.
        for (int i = 0; i < 200 && starter.findViewById(R.id.buttonSet).getVisibility() != View.VISIBLE; i++) {
            host.settle(50, 1000);
        }
        // Starts MainActivity directly instead of through the starter's buttons.
        host.start(new Intent(Host.app(), MainActivity.class));
        return settle();
    }

    /**
     * A shorter wait than in the checkout tests, used for every step here.
     */
    private Activity settle() throws Exception {
        return host.settle(200, 10000);
    }

    /**
     * Depth-first, in child order: the view itself is checked first, then each child. A cell
     * holding one categoryName text gives a one-item list.
     */
    private static List<String> texts(View view, int id) {
        List<String> texts = new ArrayList<>();
        if (view.getId() == id && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return texts;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static CharSequence title(Activity activity) {
        // Only works for AppCompatActivity screens that have a support action bar.
        return ((AppCompatActivity) activity).getSupportActionBar().getTitle();
    }

    /** Taps the cell of a category or product grid showing this name. */
    private Activity tap(Activity activity, int containerId, String name) throws Exception {
        ViewGroup container = activity.findViewById(containerId);
        for (int i = 0; i < container.getChildCount(); i++) {
            View cell = container.getChildAt(i);
            // A cell matches if any categoryName or productName text inside it equals name
            // exactly; the first match in child order wins.
            if (texts(cell, R.id.categoryName).contains(name) || texts(cell, R.id.productName).contains(name)) {
                // Clicks the cell's parentView when its layout has one, otherwise the cell itself.
                View target = cell.findViewById(R.id.parentView);
                (target != null ? target : cell).performClick();
                return settle();
            }
        }
        // The failure lists the names that were shown, to tell a missing cell from a wrong name.
        throw new AssertionError(name + " not shown in " + texts(container, R.id.categoryName) + texts(container, R.id.productName));
    }

    private Activity burgers() throws Exception {
        // Home, then Food, then its Burgers subcategory: the grid that most product tests start
        // from.
        return tap(tap(home(), R.id.categories, "Food"), R.id.subCategoryList, "Burgers");
    }

    @Test
    public void j15CatalogueRefreshFillsTheCacheWhileTheHomeWaits() throws Exception {
        home();
        // Empties the cache after the starter filled it, so the new home screen opens with no
        // categories.
        emptyCache();
        Activity home = host.start(new Intent(Host.app(), MainActivity.class));
        settle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.db_update_progress).getVisibility());
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.categories)).getAdapter().getItemCount());

        // The service's next tick, its period having passed since its last run.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        // 1801000 ms is 30 min 1 s before now, saved in the yyyy-MM-dd HH:mm:ss.SSS format.
        ContextHelper.saveLastServiceRunningTime(Host.app(), format.format(new Date(System.currentTimeMillis() - 1801000)));
        Host.app().startService(new Intent(Host.app(), BusinessCacheService.class));
        settle();
        // Moves the main looper's clock on by 1.1 s, so that work posted with delay up to then
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

        assertEquals(View.GONE, home.findViewById(R.id.db_update_progress).getVisibility());
        // Once the cache is filled, the progress bar hides and the waiting home screen lists the
        // categories in order.
        assertEquals(Arrays.asList("Food", "Drinks"), texts(home.findViewById(R.id.categories), R.id.categoryName));
        assertEquals("Food", title(tap(home, R.id.categories, "Food")));
    }

    @Test
    public void j16HomeShowsTheTopCategoriesUnderTheBanner() throws Exception {
        Activity home = home();
        assertEquals("Home", home.getTitle().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.bannerImage).getVisibility());
        assertEquals(Arrays.asList("Food", "Drinks"), texts(home.findViewById(R.id.categories), R.id.categoryName));

        Activity drinks = tap(home, R.id.categories, "Drinks");
        assertTrue(drinks instanceof ProductsActivity);
        assertEquals("Drinks", title(drinks));
        assertEquals(Arrays.asList("Coffee"), texts(drinks.findViewById(R.id.subCategoryList), R.id.categoryName));
    }

    /** The home screen opened before any business info is stored: no cart or purchases in the drawer. */
    @Test
    public void homeOpensWithNoStoredBusinessInfo() throws Exception {
        // Skips home(), so the starter has stored no business info at all.
        Activity home = host.start(new Intent(Host.app(), MainActivity.class));
        settle();
        Menu drawer = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        assertFalse(drawer.findItem(R.id.nav_my_cart).isVisible());
        assertTrue(drawer.findItem(R.id.nav_sign_out).isVisible());
    }

    /** Each home screen counts the cart on its own button, also one that comes back to the front. */
    @Test
    public void anEarlierHomeScreenShowsTheCartOnItsOwnButton() throws Exception {
        // Finishes the host's home screen, so that only the two controller-built screens take
        // part.
        home().finish();
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        first.pause().stop();
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        // A minimal one-line cart added while the first screen is stopped; the first must show it
        // after it restarts.
        CartHelper.addItem(Host.app(), new Gson().fromJson("{'productId':'p-latte','productName':'Latte','quantity':1,"
                + "'variant':{'price':3.5,'typeSku':'latte-regular'},'addons':[]}", CartItem.class));
        second.pause().stop();
        first.restart().resume();
        assertEquals(View.VISIBLE, first.get().findViewById(R.id.cartActionFab).getVisibility());
        // Counts the one line of quantity 1 on the first screen's own button.
        assertEquals("1", text(first.get(), R.id.cartItemCount));
    }

    @Test
    public void j17SearchSuggestsProductsAndAPickOpensIt() throws Exception {
        Activity home = home();
        SearchView search = home.findViewById(R.id.action_search);
        // false only changes the query text without submitting it, which is enough to fill the
        // suggestions.
        search.setQuery("burg", false);
        assertEquals(2, search.getSuggestionsAdapter().getCount());
        View suggestion = search.getSuggestionsAdapter().getView(0, null, search);
        assertEquals("Classic Burger", ((TextView) suggestion.findViewById(R.id.productName)).getText().toString());

        AutoCompleteTextView box = search.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        // Calls the listener directly with position and id 1, the second suggestion, with no
        // parent or view.
        box.getOnItemClickListener().onItemClick(null, null, 1, 1);
        Activity detail = settle();
        assertTrue(detail instanceof ProductDetailActivity);
        assertEquals("Veggie Burger", text(detail, R.id.productName));
        assertEquals("$7.50", text(detail, R.id.productPrice));
        // The detail screen's title is the product's category.
        assertEquals("Burgers", title(detail));
    }

    @Test
    public void j18ACategoryShowsItsProductsWithPricesAndTheCart() throws Exception {
        Activity food = tap(home(), R.id.categories, "Food");
        assertEquals(Arrays.asList("Burgers", "Pizza"), texts(food.findViewById(R.id.subCategoryList), R.id.categoryName));

        Activity burgers = tap(food, R.id.subCategoryList, "Burgers");
        assertEquals("Burgers", title(burgers));
        assertEquals(Arrays.asList("Classic Burger", "Veggie Burger"), texts(burgers.findViewById(R.id.productsGridView), R.id.productName));
        // Prices in grid order: Classic's 8.50 is the low end of a range, which its detail shows
        // as "upwards".
        assertEquals(Arrays.asList("$8.50", "$9.00"), texts(burgers.findViewById(R.id.productsGridView), R.id.productPrice));

        Activity detail = tap(burgers, R.id.productsGridView, "Classic Burger");
        assertEquals("$8.50 upwards", text(detail, R.id.productPrice));
        detail.findViewById(R.id.add2CartBtn).performClick();
        Intent again = new Intent(Host.app(), ProductsActivity.class);
        // Copies the burgers screen's extras so the new ProductsActivity shows the same category
        // and reads the cart count afresh.
        again.putExtras(burgers.getIntent());
        burgers = host.start(again);
        settle();
        assertEquals("1", text(burgers, R.id.cartItemCount));
        burgers.findViewById(R.id.cartActionFab).performClick();
        settle();
        // The cart button puts MyCartFragment into the grid's container of the same activity.
        assertTrue(((AppCompatActivity) burgers).getSupportFragmentManager()
                .findFragmentById(R.id.productGridListContent) instanceof MyCartFragment);
    }

    /** A category opened (as from a notification) before its products are cached: an empty grid, in either form. */
    @Test
    public void aCategoryNotCachedYetShowsAnEmptyGrid() throws Exception {
        // Opened with only the category id extra, before anything is cached.
        Activity burgers = host.start(new Intent(Host.app(), ProductsActivity.class).putExtra("CATEGORY_ID_INTENT", "cat-burgers"));
        settle();
        assertEquals(0, ((GridView) burgers.findViewById(R.id.productsGridView)).getAdapter().getCount());

        Bundle args = new Bundle();
        args.putString("CATEGORY_ID_INTENT", "cat-burgers");
        ProductGridTabViewFragment tab = new ProductGridTabViewFragment();
        tab.setArguments(args);
        // A bare FragmentActivity hosts the fragment; commitNow attaches it at once, so getView is
        // not null on the next line.
        Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, tab).commitNow();
        assertEquals(0, ((GridView) tab.getView().findViewById(R.id.productsGridView)).getAdapter().getCount());
    }

    /** J18: the cell view of a fixed-price product, recycled for a price range, shows the upward indicator. */
    @Test
    public void j18ARecycledCellShowsTheUpwardIndicatorOfAPriceRange() throws Exception {
        GridView grid = burgers().findViewById(R.id.productsGridView);
        // Without a view to reuse, the fixed-price Veggie cell is inflated with the indicator
        // GONE.
        View veggie = grid.getAdapter().getView(1, null, grid);
        assertEquals(View.GONE, veggie.findViewById(R.id.priceUpwardsIndicator).getVisibility());
        // Reuses the Veggie view for the Classic range, so the same view must have its indicator
        // set back to VISIBLE.
        View classic = grid.getAdapter().getView(0, veggie, grid);
        assertEquals(Arrays.asList("Classic Burger"), texts(classic, R.id.productName));
        assertEquals(View.VISIBLE, classic.findViewById(R.id.priceUpwardsIndicator).getVisibility());
    }

    @Test
    public void j19DetailsAddTheChosenVariantAddOnsAndQuantityToTheCart() throws Exception {
        Activity detail = tap(burgers(), R.id.productsGridView, "Classic Burger");
        assertEquals("Beef patty, lettuce, tomato.", text(detail, R.id.productDescription).trim());

        detail.findViewById(R.id.productVariantBtn).performClick();
        // Item 1 of the variant dialog is the Double size, at 11.00.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        assertEquals("Double $11.00", text(detail, R.id.productVariantBtn));

        // Extras: Cheese is chosen at first; Bacon is ticked too.
        ((ViewGroup) detail.findViewById(R.id.productAddOnList)).getChildAt(0).performClick();
        AlertDialog addOns = (AlertDialog) ShadowDialog.getLatestDialog();
        // The add-on dialog's list is found by searching its decor view; position 1 ticks Bacon
        // beside Cheese.
        shadowOf(findList(addOns.getWindow().getDecorView())).performItemClick(1);
        addOns.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted to the main looper so the chosen add-ons show before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Extras - Cheese ([x1]), Bacon ([x1])", texts(detail.findViewById(R.id.productAddOnList), R.id.add2CartCurrentAddOnName).get(0));

        // From 1 to 2, the quantity the cart line must have.
        detail.findViewById(R.id.productQuantityIncreaseBtn).performClick();
        detail.findViewById(R.id.add2CartBtn).performClick();
        assertEquals("Added to your cart", ShadowToast.getTextOfLatestToast());
        // Adding to the cart shows the toast and finishes the detail screen.
        assertTrue(detail.isFinishing());

        List<CartItem> cart = CartHelper.getItems(Host.app());
        assertEquals(1, cart.size());
        assertEquals("burger-double", cart.get(0).getVariant().getTypeSku());
        assertEquals(2, cart.get(0).getQuantity());
        assertEquals(2, cart.get(0).getAddons().size());
        // One line of quantity 2 shows "2", so the count is of units, not of lines.
        assertEquals("2", text(host.start(new Intent(Host.app(), MainActivity.class)), R.id.cartItemCount));
    }

    /**
     * Depth-first search that returns the first ListView found, or null if there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    @Test
    public void j20ImageViewerOpensAtTheTappedImage() throws Exception {
        Activity detail = tap(burgers(), R.id.productsGridView, "Veggie Burger");
        RecyclerView thumbnails = detail.findViewById(R.id.productThumbnailList);
        thumbnails.getChildAt(0).findViewById(R.id.productThumbNailImageView).performClick();
        Activity viewer = settle();
        assertTrue(viewer instanceof ImageViewerActivity);
        ViewPager pager = viewer.findViewById(R.id.imageViewerPager);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // At least one page view must be laid out, not just counted by the adapter.
        assertTrue(pager.getChildCount() > 0);

        // The viewer fits its images inside; other screens' images stay centre-cropped (slip 11).
        Field shared = ImageLoadHelper.class.getDeclaredField("requestOptions");
        shared.setAccessible(true);
        assertTrue(((RequestOptions) shared.get(null)).getTransformations().get(Bitmap.class) instanceof CenterCrop);
    }

    @Test
    public void j21FavouritesListMarkedProductsAndUnmarkRemoves() throws Exception {
        Activity detail = tap(burgers(), R.id.productsGridView, "Classic Burger");
        detail.findViewById(R.id.productFavouriteBtn).performClick();
        // The button's text flips once the product is marked.
        assertEquals("Remove from favourites", text(detail, R.id.productFavouriteBtn));

        Activity home = favourites();
        assertEquals(Arrays.asList("Classic Burger"), texts(home.findViewById(R.id.favouriteItemList), R.id.tvProductName));
        assertEquals(Arrays.asList("$8.50"), texts(home.findViewById(R.id.favouriteItemList), R.id.tvPrice));

        View row = ((ListView) home.findViewById(R.id.favouriteItemList)).getChildAt(0);
        // Tapping a favourites row opens that product's detail, still marked.
        row.findViewById(R.id.layoutContent).performClick();
        detail = settle();
        assertEquals("Classic Burger", text(detail, R.id.productName));
        assertEquals("Remove from favourites", text(detail, R.id.productFavouriteBtn));

        home = favourites();
        ((ListView) home.findViewById(R.id.favouriteItemList)).getChildAt(0).findViewById(R.id.buttonFavourite).performClick();
        // After unmarking the only favourite, the list is rebuilt and the empty view shows.
        home = favourites();
        assertEquals(View.VISIBLE, home.findViewById(R.id.favouriteEmpty).getVisibility());
    }

    /** The home screen's drawer item Favourites. */
    private Activity favourites() throws Exception {
        // Returns the started MainActivity and not the result of settle, since the favourites list
        // is looked up in that activity.
        Activity home = host.start(new Intent(Host.app(), MainActivity.class));
        NavigationView drawer = home.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_favourites, 0);
        settle();
        return home;
    }

    @Test
    public void theSameChoiceAddedTwiceMergesIntoOneLine() throws Exception {
        Activity burgers = burgers();
        // Adds Classic at quantity 1, then again at quantity 2 with the same choice, then Veggie
        // once.
        tap(burgers, R.id.productsGridView, "Classic Burger").findViewById(R.id.add2CartBtn).performClick();
        Activity detail = tap(burgers, R.id.productsGridView, "Classic Burger");
        detail.findViewById(R.id.productQuantityIncreaseBtn).performClick();
        detail.findViewById(R.id.add2CartBtn).performClick();
        tap(burgers, R.id.productsGridView, "Veggie Burger").findViewById(R.id.add2CartBtn).performClick();

        List<CartItem> cart = CartHelper.getItems(Host.app());
        assertEquals(2, cart.size());
        assertEquals("p-burger", cart.get(0).getProductId());
        // The two Classic adds merge: 1 + 2 = 3 on the first line.
        assertEquals(3, cart.get(0).getQuantity());
        assertEquals(1, cart.get(1).getQuantity());
    }

    @Test
    public void theSameChoiceBoughtStaysApartFromARedeemedReward() throws Exception {
        Activity burgers = burgers();
        // A redeemed Veggie reward at 0.0 goes in first; the bought Veggie must not merge with it.
        CartHelper.addItem(Host.app(), new Gson().fromJson("{'productId':'p-veggie','productName':'Veggie Burger','quantity':1,"
                + "'redeemedItem':true,'variant':{'price':0.0,'label':'Size','typeName':'[base-keep]','typeSku':'veggie-base'},'addons':[]}", CartItem.class));
        tap(burgers, R.id.productsGridView, "Veggie Burger").findViewById(R.id.add2CartBtn).performClick();

        List<CartItem> cart = CartHelper.getItems(Host.app());
        assertEquals(2, cart.size());
        assertTrue(cart.get(0).isRedeemedItem());
        assertEquals(1, cart.get(0).getQuantity());
        assertFalse(cart.get(1).isRedeemedItem());
        assertEquals(1, cart.get(1).getQuantity());
    }

    @Test
    public void aFavouriteSurvivesACatalogueRefresh() throws Exception {
        // Marks Veggie before home() relaunches the starter, so the favourite has to outlast the
        // catalogue reload.
        tap(burgers(), R.id.productsGridView, "Veggie Burger").findViewById(R.id.productFavouriteBtn).performClick();
        // The starter refreshes the catalogue on every resume.
        home();
        Activity home = favourites();
        assertEquals(Arrays.asList("Veggie Burger"), texts(home.findViewById(R.id.favouriteItemList), R.id.tvProductName));
    }
}
