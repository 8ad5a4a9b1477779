package io.jalrivik.basic.rest.domain.cache;

import io.realm.RealmObject;

/**
 * Cached category: its id, a parent category id, name, image, an item count and an order-ahead
 * flag. There is no primary key, so Realm lets equal records coexist.
 */
public class CategoryCache extends RealmObject {

    /**
     * Exposed through getId rather than a getter named after the field.
     */
    private String categoryId;
    private String parentCategoryId;
    private String name;
    private String image;
    /**
     * The only field with a setter, so the count can be changed after loading while the other
     * fields stay as loaded.
     */
    private int itemCount;
    private boolean activeForOrderAhead;

    public String getId() {
        return categoryId;
    }

    public String getParentCategoryId() {
        return parentCategoryId;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public boolean isActiveForOrderAhead() {
        return activeForOrderAhead;
    }

}
