/*
 * One place inside a postal code reply. The coordinates stay as text, for example "40.7", so parse
 * them before doing any maths.
 */
package io.jalrivik.basic.rest.response;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of ZipCodeResponse.places.
 */
public class ZipCodePlace {

    /**
     * The reply keys contain spaces, so SerializedName maps them to these Java fields. Renaming a
     * field keeps the mapping, but changing the annotation text breaks it.
     */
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

    public String getState() {
        return state;
    }

    public String getStateAbbreviation() {
        return stateAbbreviation;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
