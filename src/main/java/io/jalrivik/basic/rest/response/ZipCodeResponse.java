/*
 * Reply of the postal code lookup: the post code, the country with its abbreviation, and the list
 * of places under that code.
 */
package io.jalrivik.basic.rest.response;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply of the postal-code service api.zippopotam.us/{country}/{code}.
 */
public class ZipCodeResponse {

    /**
     * Gson matches these JSON keys, which contain spaces, through SerializedName. The places list
     * is also mapped to a field with a different name, zipCodePlaces, so its annotation must stay.
     */
    @SerializedName("post code")
    private String postCode;
    private String country;
    @SerializedName("country abbreviation")
    private String countryAbbreviation;
    @SerializedName("places")
    private List<ZipCodePlace> zipCodePlaces;

    public String getPostCode() {
        return postCode;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryAbbreviation() {
        return countryAbbreviation;
    }

    public List<ZipCodePlace> getZipCodePlaces() {
        return zipCodePlaces;
    }
}
