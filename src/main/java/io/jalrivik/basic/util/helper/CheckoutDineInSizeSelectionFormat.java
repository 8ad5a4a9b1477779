/*
 * Holds one dine-in area option for checkout: an integer id, a seat limit, an area name, a
 * subtitle and an image string. Each value is stored and returned unchanged through plain setters
 * and getters.
 */
package io.jalrivik.basic.util.helper;

public class CheckoutDineInSizeSelectionFormat {

    private int id;
    /**
     * A plain int that defaults to 0 when unset; nothing here checks a requested seat count
     * against it.
     */
    private int maximumAllowedSeats;
    private String areaName;
    private String subTitle;
    private String dineInAreaImage;

    public void setId(int id) {
        this.id = id;
    }

    public int getMaximumAllowedSeats() {
        return maximumAllowedSeats;
    }

    public void setMaximumAllowedSeats(int maximumAllowedSeats) {
        this.maximumAllowedSeats = maximumAllowedSeats;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getDineInAreaImage() {
        return dineInAreaImage;
    }

    public void setDineInAreaImage(String dineInAreaImage) {
        this.dineInAreaImage = dineInAreaImage;
    }

}
