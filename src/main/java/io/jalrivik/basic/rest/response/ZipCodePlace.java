package io.jalrivik.basic.rest.response;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of ZipCodeResponse.places.
 */
public class ZipCodePlace {

    @SerializedName("place name")
    private String name;
    private String state;
    @SerializedName("state abbreviation")
    private String stateAbbreviation;
    private String latitude;
    private String longitude;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStateAbbreviation() {
        return stateAbbreviation;
    }

    public void setStateAbbreviation(String stateAbbreviation) {
        this.stateAbbreviation = stateAbbreviation;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
