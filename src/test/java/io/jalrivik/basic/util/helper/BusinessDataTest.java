/*
 * Checks two things the app keeps in local storage. The first is the business details fetched from
 * the server and saved through BusinessHelper, read back through its getters and flag helpers. The
 * second is cart lines added through CartHelper, which merges lines with the same choice and
 * totals them. The first test resets the backend before its fetch, while the second builds its
 * lines with the burger helper.
 */
package io.jalrivik.basic.util.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.jalrivik.basic.Host;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.response.BusinessInfoResponse;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;
import io.jalrivik.basic.util.helper.dao.CartItem;
import io.jalrivik.basic.util.helper.dao.CartItemAddon;
import io.jalrivik.basic.util.helper.dao.CartItemVariant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The business configuration and the cart as the app stores and reads them back. */
@RunWith(RobolectricTestRunner.class)
public class BusinessDataTest {

    /** The backend's /details JSON, saved as BusinessInfoPreCheckoutAsyncTask saves it, read as MainActivity and OrderSummaryFragment read it. */
    @Test
    public void businessResponseIsStoredForItsReaders() throws Exception {
        // The reset puts the default store data in place, which the assertions below expect.
        Host.backend().reset();
        // getObject returns Object, cast here to the response class because success is expected.
        Object response = new RestClient(Host.app()).getObject("/business/store-1/details", BusinessInfoResponse.class);
        BusinessHelper.saveBusinessInfo(Host.app(), (BusinessInfoResponse) response);

        BusinessInfo info = BusinessHelper.getBusinessInfo(Host.app());
        assertTrue(info.isPurchasingAllowed());
        assertFalse(info.isAutoConsumerAccountCreationEnabled());
        assertTrue(info.isPromoCodeEnabled());
        assertEquals(8.0, info.getTaxPercentage(), 0.001);
        assertEquals("$", info.getCurrency().getSymbol());
        assertTrue(BusinessHelper.isTippingEnabledBusiness(Host.app()));
        assertTrue(BusinessHelper.isStampCartEnabledBusiness(Host.app()));
        assertFalse(BusinessHelper.isBusinessTaxInclusive(Host.app()));
        // prices carry the store's currency, saved as BusinessStoresInitialAsyncTask saves it
        ContextHelper.saveBusinessCurrencySymbol(Host.app(), info.getCurrency().getSymbol());
        // formatPrice turns "38.5" into "38.50", and formatPriceWithCurrency puts the saved "$" in
        // front, giving "$38.50".
        assertEquals("$38.50", ContextHelper.formatPriceWithCurrency(Host.app(), ContextHelper.formatPrice(String.valueOf(38.5))));
    }

    /** Lines as ProductDetailActivity.addToCart builds them: the same choice merges, another add-on stays apart. */
    @Test
    public void cartLinesMergeOnTheSameChoiceAndArePriced() {
        // The first two lines share product, variant and add-on, so they merge into one line with
        // quantity 1 + 2 = 3; the third differs in add-on sku and stays a separate line.
        CartHelper.addItem(Host.app(), burger(1, "addon-cheese", 1.00));
        CartHelper.addItem(Host.app(), burger(2, "addon-cheese", 1.00));
        CartHelper.addItem(Host.app(), burger(1, "addon-bacon", 1.50));

        List<CartItem> items = CartHelper.getItems(Host.app());
        assertEquals(2, items.size());
        assertEquals(3, items.get(0).getQuantity());
        assertEquals("addon-bacon", items.get(1).getAddons().get(0).getAddonSku());
        // The item count adds up quantities, 3 + 1 = 4, rather than counting the 2 lines.
        assertEquals(4, CartHelper.getItemCount(Host.app()));
        // Worked through: 3 × 9.50 + 10.00 = 38.50, the same amount formatted in the test above.
        assertEquals(3 * (8.50 + 1.00) + (8.50 + 1.50), CartHelper.getTotal(Host.app()), 0.001);
    }

    /**
     * Builds a burger line with the single variant at 8.50 and one add-on; only the quantity and
     * the add-on change between calls, and the add-on decides whether lines merge.
     */
    private static CartItem burger(int quantity, String addonSku, double addonPrice) {
        CartItem item = new CartItem();
        item.setProductId("p-burger");
        item.setProductName("Classic Burger");
        item.setCurrency("$");
        item.setQuantity(quantity);
        CartItemVariant variant = new CartItemVariant();
        variant.setLabel("Size");
        variant.setTypeName("Single");
        variant.setTypeSku("burger-single");
        variant.setPrice(8.50);
        item.setVariant(variant);
        CartItemAddon addon = new CartItemAddon();
        addon.setAddonSku(addonSku);
        addon.setLabel("Extras");
        addon.setName(addonSku);
        addon.setSubTypeName("[x1]");
        addon.setPrice(addonPrice);
        List<CartItemAddon> addons = new ArrayList<>();
        addons.add(addon);
        item.setAddons(addons);
        return item;
    }
}
