/*
 * Entry point of the reorder check chain. validate builds a fresh CartReOrderItem and compares the
 * cached product's id, first image and name with the cart item. It then hands the same item and
 * the business info to ProductVariantReOrderHandler, which in turn may call the add-on handler.
 * setBusinessInfo has to be called before validate because the variant price check reads the
 * business info.
 */
package io.jalrivik.basic.util.helper.reorder.flow;

import io.jalrivik.basic.rest.domain.cache.ProductCache;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;
import io.jalrivik.basic.util.helper.dao.CartItem;
import io.jalrivik.basic.util.helper.reorder.CartReOrderChangedItem;
import io.jalrivik.basic.util.helper.reorder.CartReOrderItem;
import io.jalrivik.basic.util.helper.reorder.CartReOrderStatus;
import io.jalrivik.basic.util.helper.reorder.CartVariantReOrderItem;
import io.jalrivik.basic.util.helper.reorder.CartVariantTypeReOrderItem;

public class ProductBasicDetailsReOrderHandler implements CartReOrderFlowHandler {

    private CartReOrderItem cartReOrderItem;
    private ProductVariantReOrderHandler productVariantReOrderHandler;
    private BusinessInfo businessInfo;

    /**
     * The variant handler is created once and reused for every validate call; it is given the new
     * item each time.
     */
    public ProductBasicDetailsReOrderHandler() {
        productVariantReOrderHandler = new ProductVariantReOrderHandler();
    }

    public void setBusinessInfo(BusinessInfo businessInfo) {
        this.businessInfo = businessInfo;
    }

    /**
     * Pre-creating the variant and variant-type holders lets the variant handler set name, SKU and
     * price on them directly without null checks.
     */
    private void createCartReOrderItem() {
        cartReOrderItem = new CartReOrderItem();
        CartVariantReOrderItem cartVariantReOrderItem = new CartVariantReOrderItem();
        CartVariantTypeReOrderItem cartVariantTypeReOrderItem = new CartVariantTypeReOrderItem();
        cartVariantReOrderItem.setTypes(cartVariantTypeReOrderItem);
        cartReOrderItem.setVariants(cartVariantReOrderItem);
    }

    @Override
    public CartReOrderItem validate(ProductCache product, CartItem cartItem) {

        // A new item per call keeps the results of an earlier cart item from carrying over into
        // this one.
        createCartReOrderItem();

        handleBasicValidations(product, cartItem);

        CartReOrderItem item;
        if (productVariantReOrderHandler != null) {
            productVariantReOrderHandler.setCartReOrderItem(cartReOrderItem);
            productVariantReOrderHandler.setBusinessInfo(businessInfo);
            item = productVariantReOrderHandler.validate(product, cartItem);
        } else {
            item = cartReOrderItem;
        }
        return item;
    }

    private void handleBasicValidations(ProductCache product, CartItem cartItem) {
        // Status starts as UNMODIFIED and later checks in the chain only ever set MODIFIED, so a
        // single difference anywhere is enough.
        cartReOrderItem.setStatus(CartReOrderStatus.UNMODIFIED);

        // Only the first image is used; with no images the image stays unset.
        if (product.getImages().size() > 0) {
            cartReOrderItem.setImage(product.getImages().get(0).getVal());
        }

        // The cart's id is kept even when it differs from the product's; the difference only flips
        // the status.
        cartReOrderItem.setProductId(cartItem.getProductId());
        if (!cartItem.getProductId().equals(product.getProductId())) {
            cartReOrderItem.setStatus(CartReOrderStatus.MODIFIED);
        }

        validateProductName(product, cartItem);

    }

    private void validateProductName(ProductCache product, CartItem cartItem) {
        // A null new value in the name pair signals that the name is unchanged.
        if (!product.getName().equals(cartItem.getProductName())) {
            cartReOrderItem.setStatus(CartReOrderStatus.MODIFIED);
            cartReOrderItem.setName(new CartReOrderChangedItem(cartItem.getProductName(), product.getName()));
        } else {
            cartReOrderItem.setName(new CartReOrderChangedItem(cartItem.getProductName(), null));
        }
    }


}
