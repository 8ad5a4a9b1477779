/*
 * Holds a list of card-on-file items in a field named cardStore, while the getter, the setter and
 * toString call that same list cardOnFileItems.
 */
package io.jalrivik.basic.rest.response;

import java.util.List;

public class CardOnFileResponse {

    private List<CardOnFileItem> cardStore;


    public List<CardOnFileItem> getCardOnFileItems() {
        return cardStore;
    }

    public void setCardOnFileItems(List<CardOnFileItem> cardOnFileItems) {
        this.cardStore = cardOnFileItems;
    }

    @Override
    public String toString() {
        return "CardOnFileResponse{" +
                "cardOnFileItems=" + cardStore +
                '}';
    }
}
