/*
 * Promotional amount with start and expiry dates kept as strings. Nothing here checks whether the
 * current time falls between them.
 */
package io.jalrivik.basic.rest.domain.cache;

import io.realm.RealmObject;

public class PromotionalPrice extends RealmObject {

    private double amount;
    private String startDate;
    private String expiryDate;

    public double getAmount() {
        return amount;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

}
