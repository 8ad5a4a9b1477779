/*
 * Walks the store picker of a multi-store business through Robolectric, both at start-up and from
 * the main screen's store menu. A shared Screens helper holds the Host and the server. row() lays
 * out the store list and returns the view for a position, pick() clicks it and settles, and
 * storeMenu() opens the picker from a main activity. Each test chains pick and storeMenu calls and
 * reads the activity each one returns. Checks cover the stored preferred store, the server
 * account, the catalogue cache, the cart and the failure views.
 */
package io.jalrivik.basic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.jalrivik.basic.Host;
import io.jalrivik.basic.R;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.cache.BusinessCacheHelper;
import io.jalrivik.basic.util.cache.RealmDbConfiguration;
import io.jalrivik.basic.util.helper.CartHelper;

/** J14: choosing a store of a multi-store business, from the start and from the main screen's store menu. */
@RunWith(RobolectricTestRunner.class)
public class BusinessStoresActivityTest {

    /**
     * One Screens per test instance, since JUnit makes a new instance for each test; s.host and
     * s.server are used throughout.
     */
    private final Screens s = new Screens();

    private View row(int position) {
        RecyclerView list = (RecyclerView) s.host.current().findViewById(R.id.businessStoresList);
        // The list is measured and laid out at 480 by 800 on each call so view holders exist.
        // Before layout, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private Activity pick(int position) throws Exception {
        row(position).performClick();
        // Returns whatever activity is current once settled. Tests check it to be MainActivity or,
        // on failure, the store list again.
        return s.host.settle(600, 20000);
    }

    private Activity storeMenu(Activity main) throws Exception {
        // Clicks the storeHint menu item on the given activity through its Robolectric shadow.
        shadowOf(main).clickMenuItem(R.id.storeHint);
        return s.host.settle(600, 20000);
    }

    @Test
    public void guestPicksAStoreWhoseCatalogueIsCachedBeforeTheMainScreen() throws Exception {
        s.launch();
        assertTrue(s.click(R.id.continueButton) instanceof BusinessStoresActivity);
        assertEquals("Jalrivik Demo Kitchen - Riverside", ((TextView) row(1).findViewById(R.id.storeName)).getText().toString());

        Activity main = pick(1);
        assertTrue(main instanceof MainActivity);
        assertEquals("store-2", ContextHelper.getBusinessPreferredStore(main));
        assertEquals("Jalrivik Demo Kitchen - Riverside", ContextHelper.getBusinessPreferredStoreName(main));
        // The category cache in Realm is filled before MainActivity shows.
        assertTrue(new BusinessCacheHelper(RealmDbConfiguration.getRealm(main)).getAllCategory().size() > 0);
    }

    @Test
    public void signedInUsersPickGoesToTheServerAndTheCartStaysWithItsStore() throws Exception {
        s.launch();
        s.signIn("demo@jalrivik.test", "demo1234");
        Activity main = pick(0);
        // For a signed-in user, the pick is written to the server account as preferredStore.
        assertEquals("store-1", s.server.account("demo@jalrivik.test").get("preferredStore").getAsString());
        Screens.putLatteInCart(main);

        Activity stores = storeMenu(main);
        // The store list opened from the menu receives the current store id in its intent extra,
        // and that store's row carries the last-visited tag.
        assertEquals("store-1", stores.getIntent().getStringExtra("STORE_ACTIVITY_FRAG_INTENT"));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.lastAccessTag).getVisibility());
        main = pick(0);
        // Picking the same store again keeps the one cart item; picking store-2 below empties the
        // cart.
        assertEquals(1, CartHelper.getItemCount(main));

        storeMenu(main);
        main = pick(1);
        assertEquals(0, CartHelper.getItemCount(main));
        assertEquals("store-2", s.server.account("demo@jalrivik.test").get("preferredStore").getAsString());
    }

    /** A row view recycled from the last-visited store to another store drops the tag. */
    @Test
    public void theLastVisitedTagLeavesARowRecycledForAnotherStore() throws Exception {
        s.launch();
        s.signIn("demo@jalrivik.test", "demo1234");
        storeMenu(pick(0));
        View row = row(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.lastAccessTag).getVisibility());

        RecyclerView list = (RecyclerView) s.host.current().findViewById(R.id.businessStoresList);
        // Binding row 0's holder to position 1 reuses that view for the Riverside store, as
        // scrolling would.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(row), 1);
        assertEquals("Jalrivik Demo Kitchen - Riverside", ((TextView) row.findViewById(R.id.storeName)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.lastAccessTag).getVisibility());
    }

    @Test
    public void storeListTheServerRefusesOffersTheOfflineLogin() throws Exception {
        s.launch();
        s.signIn("demo@jalrivik.test", "demo1234");
        Activity main = pick(1);
        // The test resets the server before opening the store menu and expects the offline mode
        // button. The offline login then opens MainActivity with store-2 still stored.
        s.server.reset();

        storeMenu(main);
        assertTrue(s.shown(R.id.buttonSetOfflineMode));
        main = s.click(R.id.offlineLogin);
        assertTrue(main instanceof MainActivity);
        assertEquals("store-2", ContextHelper.getBusinessPreferredStore(main));
    }

    /** A pick whose catalogue does not come leaves the store list to pick from, not the loading view. */
    @Test
    public void aPickWhoseCatalogueFailsShowsTheListAgain() throws Exception {
        s.launch();
        s.click(R.id.continueButton);
        // Stopping the server makes the catalogue for the picked store fail to load.
        // Host.backend() in the finally block runs even if the pick throws.
        s.server.stop();
        try {
            assertTrue(pick(1) instanceof BusinessStoresActivity);
        } finally {
            Host.backend();
        }
        assertTrue(s.shown(R.id.businessStoresContentView));
        assertFalse(s.shown(R.id.progressCircleArea));
    }

    /** A preferred store that the server's list no longer holds still leaves every store listed. */
    @Test
    public void aPreferredStoreMissingFromTheListKeepsTheList() throws Exception {
        s.launch();
        s.signIn("demo@jalrivik.test", "demo1234");
        Activity main = pick(1);
        // Sets the account's preferred store to an id that is not among the listed stores.
        s.server.account("demo@jalrivik.test").addProperty("preferredStore", "jalrivik-demo");

        storeMenu(main);
        // Both stores stay in the list even though the preferred store matches neither.
        assertEquals(2, ((RecyclerView) s.host.current().findViewById(R.id.businessStoresList)).getAdapter().getItemCount());
    }
}
