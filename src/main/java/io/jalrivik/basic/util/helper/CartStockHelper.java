/*
 * Turns server error messages about insufficient stock into CartStockItem rows for display. For
 * each such message, getCartStockItems splits the correlation id into a product id and a variant
 * SKU and looks the product up in the BusinessCacheHelper given to the constructor.
 * getCartStockItem then fills in the image, name and a price formatted with currency. That price
 * is the promotional amount when it is present and within its period, otherwise the regular
 * amount, with tax added when the business shows tax-inclusive prices. Messages of any other type
 * are skipped.
 */
package io.jalrivik.basic.util.helper;

import android.content.Context;

import io.jalrivik.basic.rest.domain.cache.ProductCache;
import io.jalrivik.basic.rest.domain.cache.ProductVariantTypeCache;
import io.jalrivik.basic.rest.response.ErrorMessage;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.cache.BusinessCacheHelper;
import io.jalrivik.basic.util.helper.dao.CartStockItem;

import java.util.ArrayList;
import java.util.List;

public class CartStockHelper {

    private BusinessCacheHelper businessCacheHelper;

    public CartStockHelper(BusinessCacheHelper businessCacheHelper) {
        this.businessCacheHelper = businessCacheHelper;
    }

    public List<CartStockItem> getCartStockItems(Context ctx,List<ErrorMessage> errorMessages)
    {
        List<CartStockItem> stockItems = new ArrayList<>();
        for (ErrorMessage errorMessage : errorMessages)
        {
            if (errorMessage.getType().equals(ErrorMessage.ErrorMessageType.PRODUCT_STOCK_INSUFFICIENT))
            {
                // The pipe is escaped because split takes a regular expression. "P1|S2" gives
                // product id "P1" and variant "S2". The id must contain at least one "|",
                // otherwise reading index 1 throws.
                String [] correlationId=errorMessage.getCorrelationId().split("\\|");
                String productId=correlationId[0];
                String variantId = correlationId[1];
                ProductCache productDetails = businessCacheHelper.getProductDetails(productId);
                stockItems.add(getCartStockItem(productId,variantId,productDetails,ctx));
            }
        }
        return stockItems;
    }

    private CartStockItem getCartStockItem(String productId, String variantId, ProductCache productDetails,Context ctx) {
        CartStockItem cartStockItem = new CartStockItem();
        cartStockItem.setProductId(productId);
        cartStockItem.setVariantId(variantId);
        // The image is read only when the cached product is valid. A product missing from the
        // cache, or no longer valid, gives an item with its ids only.
        if (productDetails != null && productDetails.isValid()) {
            if (productDetails.getImages().size() > 0)
                cartStockItem.setImageUrl(productDetails.getImages().get(0).getVal());
        } else {
            return cartStockItem;
        }
        // Stays 0.00 if no variant SKU matches. The loop does not break, so the last matching
        // variant sets the amount.
        double amount = 0.00;
        for(ProductVariantTypeCache productVariantTypeCache : productDetails.getVariants().getTypes())
        {
            if (productVariantTypeCache.getSku().equals(variantId)) {
                if (productVariantTypeCache.getPromotionalPrice() != null && CommonHelper.validatePromoPeriod(productVariantTypeCache.getPromotionalPrice())) {
                    amount = productVariantTypeCache.getPromotionalPrice().getAmount();
                } else {
                    amount = productVariantTypeCache.getPrice().getAmount();
                }
            }
        }
        // Adds the cached product's tax percentage only when the business is set to show
        // tax-inclusive prices, and rounds to two decimals.
        double taxIncludedPrice = getTaxIncludedPrice(productDetails, amount,ctx);
        String price = ContextHelper.formatPrice(String.valueOf(taxIncludedPrice));
        cartStockItem.setPrice(ContextHelper.formatPriceWithCurrency(ctx, price));
        cartStockItem.setProductName(productDetails.getName());
        return cartStockItem;
    }
    private double getTaxIncludedPrice(ProductCache result, double amount,Context ctx) {

        boolean showTaxInclusiveProductPrices = BusinessHelper.isBusinessTaxInclusive(ctx);

        return CommonHelper.getTaxIncludedPrice(amount, result.getTaxPercentage(),showTaxInclusiveProductPrices);

    }


}
