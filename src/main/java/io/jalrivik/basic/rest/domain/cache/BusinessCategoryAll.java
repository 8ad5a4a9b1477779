/*
 * Top-level Realm record that keeps a list of cached business categories under one id, together
 * with a last-sync date string.
 */
package io.jalrivik.basic.rest.domain.cache;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class BusinessCategoryAll extends RealmObject {

    /**
     * Realm primary key. Inserting a second object with an id that is already stored fails, while
     * Realm's update-style saves replace the existing record.
     */
    @PrimaryKey
    private String id;
    /**
     * Stored as text; nothing here parses or compares it.
     */
    private String lastSyncDate;
    private RealmList<BusinessCategoryCache> categories;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLastSyncDate() {
        return lastSyncDate;
    }

    public void setLastSyncDate(String lastSyncDate) {
        this.lastSyncDate = lastSyncDate;
    }

    public RealmList<BusinessCategoryCache> getCategories() {
        return categories;
    }

    public void setCategories(RealmList<BusinessCategoryCache> categories) {
        this.categories = categories;
    }

}
