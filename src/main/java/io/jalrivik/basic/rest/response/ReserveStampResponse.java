package io.jalrivik.basic.rest.response;

public class ReserveStampResponse {

    private String reserveId;
    private ReservedCampaign campaign;

    public String getReserveId() {
        return reserveId;
    }

    public void setReserveId(String reserveId) {
        this.reserveId = reserveId;
    }

    public ReservedCampaign getCampaign() {
        return campaign;
    }

    public void setCampaign(ReservedCampaign campaign) {
        this.campaign = campaign;
    }

    public static class ReservedCampaign {

        private String name;
        private String bannerImageUrl;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBannerImageUrl() {
            return bannerImageUrl;
        }

        public void setBannerImageUrl(String bannerImageUrl) {
            this.bannerImageUrl = bannerImageUrl;
        }
    }
}
