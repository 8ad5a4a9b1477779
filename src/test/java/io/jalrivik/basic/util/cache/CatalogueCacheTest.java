/*
 * Exercises BusinessCacheHelper, the Realm-backed catalogue cache, by querying it the way screens
 * do. The caching task fills it from the backend, and categories, products, details and search
 * results are then read back; favourites are kept per store. setUp resets the backend and empties
 * the cache in one write transaction. tearDown clears the static update listener and closes the
 * Realm, so the next test starts without either.
 */
package io.jalrivik.basic.util.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import io.jalrivik.basic.Host;
import io.jalrivik.basic.JalrivikApp;
import io.jalrivik.basic.async.task.BusinessCachingAsyncTask;
import io.jalrivik.basic.rest.domain.cache.BusinessCategoryCache;
import io.jalrivik.basic.rest.domain.cache.ProductSummaryCache;
import io.jalrivik.basic.util.broadcastReceiver.RealmDbUpdateReceiver;
import io.jalrivik.basic.util.helper.BusinessCacheDateAccessHelper;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The catalogue cache (BusinessCacheHelper on the Realm stand-in) as the screens read it. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueCacheTest {

    private Realm realm;
    /**
     * Built on this test's Realm, so every query below goes through that one instance.
     */
    private BusinessCacheHelper helper;

    @Before
    public void setUp() {
        Host.backend().reset();
        realm = RealmDbConfiguration.getRealm(Host.app());
        // clearData deletes Realm objects, so it runs inside a write transaction.
        realm.beginTransaction();
        helper = new BusinessCacheHelper(realm);
        helper.clearData();
        realm.commitTransaction();
    }

    @After
    public void tearDown() {
        // The update listener is held in a static field, so if it stayed set it would receive
        // broadcasts in later tests.
        RealmDbUpdateReceiver.realmDbUpdateListener = null;
        realm.close();
    }

    /**
     * The caching task's save (filtered catalogue, copyToRealmOrUpdate after deleteAll) is read back by
     * category, by product id and by search text; live results' listeners run after the commit and
     * the update/complete broadcasts reach the listener registered on the application.
     */
    @Test
    public void catalogueSavedByTheCachingTaskIsReadBackAndAnnounced() throws Exception {
        final List<String> events = new ArrayList<>();
        RealmResults<BusinessCategoryCache> categories = helper.getAllCategory();
        // The listener goes on the live result before the task runs, so the single change after
        // the save is seen.
        categories.addChangeListener(new RealmChangeListener<RealmResults<BusinessCategoryCache>>() {
            @Override
            public void onChange(RealmResults<BusinessCategoryCache> element) {
                events.add("change:" + element.size());
            }
        });
        JalrivikApp.getInstance().setRealmDbListener(new RealmDbUpdateReceiver.RealmDbUpdateListener() {
            public void updateProgress() { events.add("progress"); }
            public void updateComplete() { events.add("complete"); }
            public void updateFailed() { events.add("failed"); }
        });

        // get() waits for the task's background work; settle then lets the callbacks and
        // broadcasts it queued run.
        new BusinessCachingAsyncTask(Host.app(), new BusinessCacheDateAccessHelper(Host.app()), realm).execute("").get();
        new Host().settle(100, 5000);

        // The order is checked as well: one progress event, one change that sees 5 categories,
        // then complete, with no failed event.
        assertEquals("[progress, change:5, complete]", events.toString());
        assertEquals(5, categories.size());
        assertEquals(2, helper.getSubCategories("cat-food").size());
        BusinessCategoryCache burgers = helper.getProducts("cat-burgers").get(0);
        // The burgers category reports an item count of 2, and get(1) is the second of its
        // products.
        assertEquals(2, burgers.getCategory().getItemCount());
        assertEquals("Veggie Burger", burgers.getProductsFullDetails().get(1).getProductSummary().getName());
        // by product id: summary, category, details ("[base-keep]" shown as "Base")
        assertEquals(7.50, helper.getProductSummaryCacheByProductId("p-veggie").getPromotionalPrice().getAmount(), 0.001);
        assertEquals("cat-coffee", helper.getBusinessCategoryFromProductId("p-latte").getCategory().getId());
        assertEquals("Base", helper.getProductDetails("cat-burgers", "p-veggie").getVariants().getTypes().get(0).getName());
        // Asking for a product under a category that does not hold it returns null.
        assertNull(helper.getProductDetails("cat-pizza", "p-veggie"));
        // by search text: case-insensitive, sorted by name
        List<ProductSummaryCache> found = helper.getLimitedProducts("BURGER");
        assertEquals("Classic Burger", found.get(0).getName());
        assertEquals("Veggie Burger", found.get(1).getName());
        assertEquals(1, helper.getProducts("cat-coffee", "LAT").size());
        // An empty search text gives an empty list rather than every product.
        assertTrue(helper.getLimitedProducts("").isEmpty());
    }

    @Test
    public void searchReturnsAtMost25() {
        realm.beginTransaction();
        for (int i = 0; i < 30; i++) {
            // Only productId and name are set, which is all the name search reads.
            realm.copyToRealm(new Gson().fromJson("{productId:'x" + i + "',name:'Tea " + i + "'}", ProductSummaryCache.class));
        }
        realm.commitTransaction();
        // 30 products match "tea", and the search returns 25 of them.
        assertEquals(25, helper.getLimitedProducts("tea").size());
    }

    @Test
    public void favouriteBelongsToOneStoreAndIsRemoved() {
        helper.saveFavoriteProduct("p-latte", "store-1");
        helper.saveFavoriteProduct("p-burger", "store-2");

        // store-1 sees only its own favourite, not the burger saved for store-2.
        assertEquals(1, helper.getAllFavourites("store-1").size());
        assertEquals("p-latte", helper.getAllFavourites("store-1").get(0).getProductId());
        assertTrue(helper.isFavourited("p-latte", "store-1"));
        assertFalse(helper.isFavourited("p-latte", "store-2"));

        // Removal also names the store, so store-2's favourite is left in place.
        helper.removeFavoriteProduct("p-latte", "store-1");
        assertTrue(helper.getAllFavourites("store-1").isEmpty());
        assertEquals(1, helper.getAllFavourites("store-2").size());
    }
}
