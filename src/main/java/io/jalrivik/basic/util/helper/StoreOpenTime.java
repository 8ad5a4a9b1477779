/*
 * Holds a store's opening and closing times as unparsed strings that are written through setters.
 */
package io.jalrivik.basic.util.helper;

public class StoreOpenTime {

    private String openingTime;
    private String closingTime;

    public void setOpeningTime(String openingTime) {
        this.openingTime = openingTime;
    }

    public void setClosingTime(String closingTime) {
        this.closingTime = closingTime;
    }

}
