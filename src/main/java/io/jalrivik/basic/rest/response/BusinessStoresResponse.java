package io.jalrivik.basic.rest.response;

import java.util.List;

/**
 * The business and its stores. businessSummary.code is "E2101" when the business is not available.
 */
public class BusinessStoresResponse {

    private BusinessInfoResponse businessSummary;
    private List<BusinessInfoResponse> storedSummaries;
    private BusinessInfoResponse preferredBusiness;

    public BusinessInfoResponse getBusinessSummary() {
        return businessSummary;
    }

    public List<BusinessInfoResponse> getStoredSummaries() {
        return storedSummaries;
    }

    public BusinessInfoResponse getPreferredBusiness() {
        return preferredBusiness;
    }
}
