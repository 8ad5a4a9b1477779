/*
 * Read-only product view: id, name, HTML description, image list and a Variants group. Nothing
 * here sets a field, so all of them start null.
 */
package io.jalrivik.basic.rest.response;

import io.jalrivik.basic.rest.domain.ProductVariantType;
import java.util.List;

/**
 * A product with its description (HTML) and variants; also the product choices of a reward item.
 */
public class ProductDetailResponse {

    private String productId;
    private String name;
    private String description;
    private List<String> images;
    private Variants variants;

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getImages() {
        return images;
    }

    public Variants getVariants() {
        return variants;
    }

    /**
     * One name shared by a list of ProductVariantType entries. getVariants returns null when
     * unfilled, so guard before calling getTypes.
     */
    public static class Variants {

        private String name;
        private List<ProductVariantType> types;

        public String getName() {
            return name;
        }

        public List<ProductVariantType> getTypes() {
            return types;
        }
    }
}
