/*
 * Records the result of checking one earlier cart line against current product data. It holds a
 * status, the image and product id, the name as an old/new pair, the variant comparison and a list
 * of add-on comparisons. It is the value CartReOrderFlowHandler.validate returns, and its nested
 * types follow the shape of a CartItem's variant and add-ons.
 */
package io.jalrivik.basic.util.helper.reorder;

import java.util.List;

public class CartReOrderItem {

    /**
     * Null until setStatus runs; nothing here derives it from the nested comparisons.
     */
    private CartReOrderStatus status;
    private String image;
    private String productId;
    private CartReOrderChangedItem name;
    private CartVariantReOrderItem variants;
    /**
     * Add-on comparisons nest three levels deep: this list, then the types in each entry, then the
     * subtypes in each type.
     */
    private List<CartAddonReOrderItem> addons;

    public CartReOrderStatus getStatus() {
        return status;
    }

    public void setStatus(CartReOrderStatus status) {
        this.status = status;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public CartReOrderChangedItem getName() {
        return name;
    }

    public void setName(CartReOrderChangedItem name) {
        this.name = name;
    }

    public CartVariantReOrderItem getVariants() {
        return variants;
    }

    public void setVariants(CartVariantReOrderItem variants) {
        this.variants = variants;
    }

    public List<CartAddonReOrderItem> getAddons() {
        return addons;
    }

    public void setAddons(List<CartAddonReOrderItem> addons) {
        this.addons = addons;
    }

}
