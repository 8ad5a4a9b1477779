/*
 * Drives the My Rewards screen of a signed-in MainActivity through Robolectric to redeem a reward
 * into the cart and then cancel it. The cart is checked through CartHelper and the backend's
 * stamp-card state through redeemable(). Each test builds its own Host and session, then calls the
 * private helpers in a fixed order: openRedeemableCard, then redeemEspresso, then cancel. Each
 * helper ends with host.settle() so queued work finishes before the asserts. Two tests stop the
 * backend around one step to check that an unanswered request leaves the card offering the same
 * action again.
 */
package io.jalrivik.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import io.jalrivik.basic.activity.MainActivity;
import io.jalrivik.basic.util.helper.CartHelper;
import io.jalrivik.basic.util.helper.dao.CartItem;

@RunWith(RobolectricTestRunner.class)
public class MyRewardsTest {

    /** J31: the redeemable card reserves a chosen coffee into the cart; cancelling takes it out again. */
    @Test
    public void redeemIntoTheCartAndCancel() throws Exception {
        Host host = new Host();
        MainActivity main = new SignedIn().start(host);
        View card = openRedeemableCard(host, main);
        assertEquals("Coffee Lovers", text(card, R.id.stampCardRewardTitle));
        assertEquals(View.VISIBLE, card.findViewById(R.id.redeemButton).getVisibility());
        redeemEspresso(host, card);

        List<CartItem> cart = CartHelper.getItems(main);
        assertEquals(1, cart.size());
        assertTrue(cart.get(0).isRedeemedItem());
        assertEquals("Coffee Lovers", cart.get(0).getProductName());
        // The backend side is read fresh after settling. Status RESERVE and the espresso as the
        // first item of the first reserved reward show that the redeem reached the server, not
        // only the local cart.
        assertEquals("RESERVE", redeemable().get("status").getAsString());
        assertEquals("p-espresso", redeemable().getAsJsonArray("reservedRewards").get(0).getAsJsonObject()
                .getAsJsonArray("items").get(0).getAsJsonObject().get("productId").getAsString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.cancelRedeemBtn).getVisibility());

        cancel(host, card);
        assertTrue(CartHelper.getItems(main).isEmpty());
        // After the cancel, the card entry has no status field at all, rather than some other
        // status value.
        assertFalse(redeemable().has("status"));
        assertEquals(View.VISIBLE, card.findViewById(R.id.redeemButton).getVisibility());
    }

    /** SLIPS 12: a cancel that gets no answer leaves the reward in the cart and offers cancel again. */
    @Test
    public void cancelWithoutAnAnswerKeepsTheReward() throws Exception {
        Host host = new Host();
        MainActivity main = new SignedIn().start(host);
        View card = openRedeemableCard(host, main);
        redeemEspresso(host, card);
        // The backend is stopped before the cancel so its request gets no answer. Host.backend()
        // in the finally block runs even if the cancel throws.
        Host.backend().stop();
        try {
            cancel(host, card);
        } finally {
            Host.backend();
        }
        // The cart still holds the one reward and the cancel button is still shown, so the user
        // can try the cancel again.
        assertEquals(1, CartHelper.getItems(main).size());
        assertEquals(View.VISIBLE, card.findViewById(R.id.cancelRedeemBtn).getVisibility());
    }

    /** A redeem that gets no answer brings the redeem button back instead of redeeming on forever. */
    @Test
    public void redeemWithoutAnAnswerOffersRedeemAgain() throws Exception {
        Host host = new Host();
        MainActivity main = new SignedIn().start(host);
        View card = openRedeemableCard(host, main);
        Host.backend().stop();
        try {
            redeemEspresso(host, card);
        } finally {
            Host.backend();
        }
        assertTrue(CartHelper.getItems(main).isEmpty());
        assertEquals(View.VISIBLE, card.findViewById(R.id.redeemButton).getVisibility());
    }

    /**
     * Opens My Rewards from the navigation drawer and returns the first page of the first
     * campaign's card pager. The count check pins that page to the redeemable card.
     */
    private static View openRedeemableCard(Host host, MainActivity main) throws Exception {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_my_rewards, 0);
        host.settle();
        RecyclerView campaigns = (RecyclerView) main.findViewById(R.id.rewardsViewpagerRecylerView);
        ViewPager cards = (ViewPager) campaigns.getChildAt(0).findViewById(R.id.rewardsStatCardViewPager);
        assertEquals(2, cards.getAdapter().getCount()); // card-demo-2 redeemable, card-demo-1 ongoing
        return cards.getChildAt(0);
    }

    private static void redeemEspresso(Host host, View card) throws Exception {
        card.findViewById(R.id.redeemButton).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        View root = choice.getWindow().getDecorView();
        RecyclerView products = (RecyclerView) root.findViewById(R.id.selectionList);
        // A RecyclerView creates its child views only during layout. Without this measure and
        // layout at a fixed 480 by 800, getChildAt would return null.
        products.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        products.layout(0, 0, 480, 800);
        // Position 1 of the selection list is the espresso. The name check catches a changed
        // product order before the click goes to the wrong row.
        assertEquals("Espresso", text(products.getChildAt(1), R.id.productName));
        products.getChildAt(1).findViewById(R.id.rootView).performClick();
        // Completing the selection sends the redeem, and the settle lets its answer reach the card
        // before the caller asserts.
        root.findViewById(R.id.rewardSelectionCompleteBtn).performClick();
        host.settle();
    }

    private static void cancel(Host host, View card) throws Exception {
        card.findViewById(R.id.cancelRedeemBtn).performClick();
        // Confirms the latest alert dialog with its positive button; the cancel only goes ahead
        // after this confirmation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle();
    }

    /**
     * Reads the demo user's stamp cards straight from the backend, so each call sees the current
     * state, and returns the first redeemable card.
     */
    private static com.google.gson.JsonObject redeemable() {
        return Host.backend().stampCards("demo@jalrivik.test").getAsJsonArray("redeemableCards").get(0).getAsJsonObject();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
