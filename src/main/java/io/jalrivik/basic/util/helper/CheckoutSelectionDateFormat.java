/*
 * Carries three date strings for a checkout selection and returns them unchanged. Nothing is
 * parsed or formatted here, so callers must supply text already in the form the display needs.
 */
package io.jalrivik.basic.util.helper;

public class CheckoutSelectionDateFormat {

    private String currentDate;
    private String dateInMonth;
    private String dateInWeek;

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public String getDateInMonth() {
        return dateInMonth;
    }

    public void setDateInMonth(String dateInMonth) {
        this.dateInMonth = dateInMonth;
    }

    public String getDateInWeek() {
        return dateInWeek;
    }

    public void setDateInWeek(String dateInWeek) {
        this.dateInWeek = dateInWeek;
    }

}
