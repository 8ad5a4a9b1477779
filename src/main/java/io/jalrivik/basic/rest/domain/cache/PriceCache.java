/*
 * A single read-only price amount stored as a double.
 */
package io.jalrivik.basic.rest.domain.cache;

import io.realm.RealmObject;

public class PriceCache extends RealmObject {

    private double amount;

    public double getAmount() {
        return amount;
    }

}
