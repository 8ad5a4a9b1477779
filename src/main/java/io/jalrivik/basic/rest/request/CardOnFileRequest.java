/*
 * Request holding one card id, which is null until setCardId is called.
 */
package io.jalrivik.basic.rest.request;

public class CardOnFileRequest {

    private String cardId;

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }
}
