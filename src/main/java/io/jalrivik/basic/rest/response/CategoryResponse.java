/*
 * Wraps a list of cached category entries, so the categories of a reply can be read or replaced as
 * a whole.
 */
package io.jalrivik.basic.rest.response;

import io.jalrivik.basic.rest.domain.cache.CategoryCache;
import java.util.List;

public class CategoryResponse {

    private List<CategoryCache> categories;

    public List<CategoryCache> getCategories() {
        return categories;
    }

    public void setCategories(List<CategoryCache> categories) {
        this.categories = categories;
    }
}
