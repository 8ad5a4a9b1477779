package io.jalrivik.basic.rest.response;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply of the postal-code service api.zippopotam.us/{country}/{code}.
 */
public class ZipCodeResponse {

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

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryAbbreviation() {
        return countryAbbreviation;
    }

    public void setCountryAbbreviation(String countryAbbreviation) {
        this.countryAbbreviation = countryAbbreviation;
    }

    public List<ZipCodePlace> getZipCodePlaces() {
        return zipCodePlaces;
    }

    public void setZipCodePlaces(List<ZipCodePlace> zipCodePlaces) {
        this.zipCodePlaces = zipCodePlaces;
    }
}
