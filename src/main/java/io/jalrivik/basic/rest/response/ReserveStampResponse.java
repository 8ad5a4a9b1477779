/*
 * Read-only result of reserving a stamp: the reservation id, plus the campaign's name and banner
 * image URL in a nested type.
 */
package io.jalrivik.basic.rest.response;

public class ReserveStampResponse {

    private String reserveId;
    /**
     * Null when unfilled, so check it before reading the name or the banner.
     */
    private ReservedCampaign campaign;

    public String getReserveId() {
        return reserveId;
    }

    public ReservedCampaign getCampaign() {
        return campaign;
    }

    public static class ReservedCampaign {

        private String name;
        private String bannerImageUrl;

        public String getName() {
            return name;
        }

        public String getBannerImageUrl() {
            return bannerImageUrl;
        }
    }
}
