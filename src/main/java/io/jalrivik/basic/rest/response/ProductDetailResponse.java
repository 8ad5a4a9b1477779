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

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public Variants getVariants() {
        return variants;
    }

    public void setVariants(Variants variants) {
        this.variants = variants;
    }

    public static class Variants {

        private String name;
        private List<ProductVariantType> types;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<ProductVariantType> getTypes() {
            return types;
        }

        public void setTypes(List<ProductVariantType> types) {
            this.types = types;
        }
    }
}
