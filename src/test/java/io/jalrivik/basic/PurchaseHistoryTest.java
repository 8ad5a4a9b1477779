/*
 * Checks the purchase history screen end to end. The order is made through the server with
 * SignedIn's REST calls rather than the UI; then the list row, the order dialog and re-ordering
 * into the cart are checked. The reserve is posted before the order is placed, so the order
 * carries the redeemed espresso as a second line.
 */
package io.jalrivik.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import io.jalrivik.basic.activity.MainActivity;
import io.jalrivik.basic.fragment.main.MyCartFragment;
import io.jalrivik.basic.util.helper.CartHelper;
import io.jalrivik.basic.util.helper.dao.CartItem;

@RunWith(RobolectricTestRunner.class)
public class PurchaseHistoryTest {

    /**
     * J30, SLIPS 13: an order that redeemed a reward, its dialog opened twice, then re-ordered; the
     * reward's line on the latte line's row view shows no variant.
     */
    @Test
    public void orderDialogShowsTotalsAndQrCodeAndReOrderPutsTheLinesBack() throws Exception {
        Host host = new Host();
        SignedIn session = new SignedIn();
        MainActivity main = session.start(host);
        // Reserves the espresso reward on card card-demo-2 for the demo user, so the cash order
        // placed next includes it.
        session.post("/stampcards/v1/rewards/reserve", "{\"stampCardId\":\"card-demo-2\",\"rewards\":[{\"groupId\":1,"
                + "\"items\":[{\"productId\":\"p-espresso\",\"variantId\":\"espresso-base\",\"quantity\":1}]}]}");
        String trx = session.placeCashOrder("[{\"productId\":\"p-latte\",\"variantId\":\"latte-large\",\"quantity\":2,"
                + "\"addOnSubTypeIds\":[\"milk-oat\"]}]");

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_my_purchases, 0);
        host.settle();
        ListView list = (ListView) main.findViewById(R.id.itemListOrder);
        assertEquals(1, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The shown id is a # followed by the first eight characters of the transaction id. An id
        // shorter than eight characters would throw here.
        assertEquals("#" + trx.substring(0, 8), text(row, R.id.orderListTrxId));
        assertEquals("Latte", text(row, R.id.orderListItems));

        row.findViewById(R.id.orderListItemArea).performClick();
        // The dialog is opened, dismissed and opened again, so the values below come from a second
        // opening.
        ShadowDialog.getLatestDialog().dismiss();
        row.findViewById(R.id.orderListItemArea).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog.getWindow().getDecorView();
        assertEquals("$10.00", text(content, R.id.orderSubTotal));
        assertEquals("+ $0.80", text(content, R.id.taxAmount));
        assertEquals("+ $0.50", text(content, R.id.serviceChargeAmount));
        // The grand total is the subtotal plus both charges: 10.00 + 0.80 + 0.50 = 11.30.
        assertEquals("$11.30", text(content, R.id.grandTotalAmount));
        assertEquals("#" + trx.substring(0, 8), text(content, R.id.orderTrxId));
        ListView items = (ListView) content.findViewById(R.id.orderItems);
        assertEquals(2, items.getCount()); // the latte line and the reward
        View line = items.getAdapter().getView(0, null, items);
        assertEquals("Large", text(line, R.id.checkoutProductVariant));
        // Passing the latte's row as the view to reuse means the adapter must hide the variant
        // again for the reward. A leftover Large would fail this check.
        View reward = items.getAdapter().getView(1, line, items); // the latte's row view, recycled
        assertEquals(View.GONE, reward.findViewById(R.id.checkoutProductVariant).getVisibility());
        ImageView qr = (ImageView) content.findViewById(R.id.orderQRCode);
        // The QR code is a bitmap set on the image view, and clicking it shows the enlarged area.
        assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());
        qr.performClick();
        assertEquals(View.VISIBLE, content.findViewById(R.id.orderQRCodeEnlargeArea).getVisibility());

        // Re-ordering leaves exactly one cart item, the latte line with its variant, quantity and
        // add-on, and switches to MyCartFragment.
        content.findViewById(R.id.reOrderPurchase).performClick();
        host.settle();
        List<CartItem> cart = CartHelper.getItems(main);
        assertEquals(1, cart.size());
        assertEquals("p-latte", cart.get(0).getProductId());
        assertEquals("latte-large", cart.get(0).getVariant().getTypeSku());
        assertEquals(2, cart.get(0).getQuantity());
        assertEquals("milk-oat", cart.get(0).getAddons().get(0).getAddonSku());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content_layout) instanceof MyCartFragment);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
