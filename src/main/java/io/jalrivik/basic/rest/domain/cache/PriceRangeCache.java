/*
 * Lowest and highest price as doubles. Nothing here checks that lowest does not exceed highest.
 */
package io.jalrivik.basic.rest.domain.cache;

import io.realm.RealmObject;

public class PriceRangeCache extends RealmObject {

    private double lowest;
    private double highest;

    public double getLowest() {
        return lowest;
    }

    public double getHighest() {
        return highest;
    }

}
