/*
 * Middle step of the reorder check. It finds the product variant type whose SKU equals the cart
 * item's variant type SKU, then compares name, SKU and tax-adjusted price, recording any
 * differences in the CartReOrderItem set beforehand. After that, when the product has add-ons, the
 * same item goes to ProductAddonReOrderHandler; otherwise it is returned as it is. Both the item
 * and the business info must be set before validate.
 */
package io.jalrivik.basic.util.helper.reorder.flow;

import io.jalrivik.basic.rest.domain.cache.ProductCache;
import io.jalrivik.basic.rest.domain.cache.ProductVariantTypeCache;
import io.jalrivik.basic.util.helper.CommonHelper;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;
import io.jalrivik.basic.util.helper.dao.CartItem;
import io.jalrivik.basic.util.helper.reorder.CartPriceReOrderChangedItem;
import io.jalrivik.basic.util.helper.reorder.CartReOrderChangedItem;
import io.jalrivik.basic.util.helper.reorder.CartReOrderItem;
import io.jalrivik.basic.util.helper.reorder.CartReOrderStatus;
import io.realm.RealmList;

import java.util.List;

public class ProductVariantReOrderHandler implements CartReOrderFlowHandler {

    /**
     * Created once in the constructor and given the current item before each delegation.
     */
    private ProductAddonReOrderHandler productAddonReOrderHandler;

    private CartReOrderItem cartReOrderItem;

    private BusinessInfo businessInfo;

    public ProductVariantReOrderHandler() {
        productAddonReOrderHandler = new ProductAddonReOrderHandler();
    }

    public void setCartReOrderItem(CartReOrderItem cartReOrderItem) {
        this.cartReOrderItem = cartReOrderItem;
    }

    public void setBusinessInfo(BusinessInfo businessInfo) {
        this.businessInfo = businessInfo;
    }

    @Override
    public CartReOrderItem validate(ProductCache product, CartItem cartItem) {
        // Variant checks run before add-on checks. Both write to the same item, so the returned
        // object carries the merged result.
        handleProductVariant(product, cartItem);

        CartReOrderItem item;
        if (isValidAddonProduct(product)) {
            productAddonReOrderHandler.setCartReOrderItem(cartReOrderItem);
            item = productAddonReOrderHandler.validate(product, cartItem);
        } else {
            item = cartReOrderItem;
        }
        return item;
    }

    private boolean isValidAddonProduct(ProductCache product) {
        // A null or empty add-on list skips the add-on handler, leaving the item's add-ons unset
        // by this chain.
        return productAddonReOrderHandler != null && product.getAddOns() != null && product.getAddOns().size() > 0;
    }

    private void handleProductVariant(ProductCache product, CartItem cartItem) {
        // product.getVariants() and the cart item's variant must both be present, since the code
        // calls through them without checks.
        RealmList<ProductVariantTypeCache> types = product.getVariants().getTypes();
        String typeSku = cartItem.getVariant().getTypeSku();

        ProductVariantTypeCache productVariantType = getProductVariantType(types, typeSku);

        // When no type matches the SKU, no variant fields are recorded and the status stays as the
        // earlier checks left it.
        if (productVariantType != null) {
            productVariantTypesValidation(productVariantType, cartItem, product);
        }


    }

    /**
     * Linear scan that returns the first type whose SKU equals the given one, or null when none
     * does or the list is empty.
     */
    private ProductVariantTypeCache getProductVariantType(List<ProductVariantTypeCache> variantTypes, String sku) {
        ProductVariantTypeCache selectedVariantType = null;

        for (ProductVariantTypeCache productVariantTypeCache : variantTypes) {
            if (productVariantTypeCache.getSku().equals(sku)) {
                selectedVariantType = productVariantTypeCache;
                break;
            }
        }

        return selectedVariantType;

    }

    private void productVariantValidation(ProductCache product, CartItem cartItem) {
        String label = cartItem.getVariant().getLabel();
        String variantName = product.getVariants().getName();
        if (!variantName.equals(label)) {
            cartReOrderItem.getVariants().setName(new CartReOrderChangedItem(label, variantName));
            cartReOrderItem.setStatus(CartReOrderStatus.MODIFIED);
        }
    }

    /**
     * The three checks run in this order, and each one only adds to the shared item.
     */
    private void productVariantTypesValidation(ProductVariantTypeCache productVariantType, CartItem cartItem, ProductCache product) {
        validateVariantName(productVariantType, cartItem);
        validateVariantSku(productVariantType, cartItem);
        validateVariantPrice(productVariantType, cartItem, product);
    }


    private void validateVariantName(ProductVariantTypeCache productVariantType, CartItem cartItem) {
        String typeName = cartItem.getVariant().getTypeName();
        String newTypeName = productVariantType.getName();

        // A name difference is recorded as an old-new pair and sets MODIFIED; an equal name leaves
        // the type name unset.
        if (!newTypeName.equals(typeName)) {
            cartReOrderItem.getVariants().getTypes().setName(new CartReOrderChangedItem(typeName, newTypeName));
            cartReOrderItem.setStatus(CartReOrderStatus.MODIFIED);
        }
    }

    private void validateVariantSku(ProductVariantTypeCache productVariantType, CartItem cartItem) {
        String oldSku = cartItem.getVariant().getTypeSku();
        String newSku = productVariantType.getSku();

        if (!newSku.equals(oldSku)) {
            cartReOrderItem.getVariants().getTypes().setSku(new CartReOrderChangedItem(oldSku, newSku));
            cartReOrderItem.setStatus(CartReOrderStatus.MODIFIED);
        }
    }

    /**
     * The new price is the promotional amount when one exists and CommonHelper.validatePromoPeriod
     * accepts it, otherwise the regular amount. Either one goes through the tax adjustment before
     * it is compared with the cart's stored price.
     */
    private void validateVariantPrice(ProductVariantTypeCache productVariantType, CartItem cartItem, ProductCache product) {
        double oldPrice = cartItem.getVariant().getPrice();
        double newPrice;

        if (productVariantType.getPromotionalPrice() != null && CommonHelper.validatePromoPeriod(
                productVariantType.getPromotionalPrice())) {
            double amount = productVariantType.getPromotionalPrice().getAmount();
            newPrice = getTaxIncludedPrice(product, amount);
        } else {
            double amount = productVariantType.getPrice().getAmount();
            newPrice = getTaxIncludedPrice(product, amount);
        }

        // Exact double comparison: a cart price of 10.0 against a computed 10.5 stores ("10.0",
        // "10.5") and sets MODIFIED. The pair is stored in both branches, so the price entry is
        // always filled whenever a type matched.
        if (oldPrice != newPrice) {
            cartReOrderItem.getVariants().getTypes().setPrice(new CartPriceReOrderChangedItem(String.valueOf(oldPrice), String.valueOf(newPrice)));
            cartReOrderItem.setStatus(CartReOrderStatus.MODIFIED);
        } else {
            cartReOrderItem.getVariants().getTypes().setPrice(new CartPriceReOrderChangedItem(String.valueOf(oldPrice), String.valueOf(newPrice)));
        }
    }

    /**
     * businessInfo must be non-null here. Without storefront configurations the tax-inclusive flag
     * stays false, and both the product's tax percentage and this flag are passed on to
     * CommonHelper.getTaxIncludedPrice.
     */
    private double getTaxIncludedPrice(ProductCache product, double amount) {
        boolean showTaxInclusiveProductPrices = false;
        if (businessInfo.getStoreFrontConfigurations() != null) {
            showTaxInclusiveProductPrices = businessInfo.getStoreFrontConfigurations().isShowTaxInclusiveProductPrices();
        }

        return CommonHelper.getTaxIncludedPrice(amount, product.getTaxPercentage(), showTaxInclusiveProductPrices);
    }
}
