/*
 * Wraps the list of past purchases; the same list reference is stored and returned, never copied.
 */
package io.jalrivik.basic.rest.response;

import io.jalrivik.basic.rest.domain.PurchaseHistory;
import java.util.List;

public class PurchaseHistoryResponse {

    private List<PurchaseHistory> purchases;

    public List<PurchaseHistory> getPurchases() {
        return purchases;
    }

    public void setPurchases(List<PurchaseHistory> purchases) {
        this.purchases = purchases;
    }
}
