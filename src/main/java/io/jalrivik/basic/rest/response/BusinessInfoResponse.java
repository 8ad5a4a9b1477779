package io.jalrivik.basic.rest.response;

import io.jalrivik.basic.rest.domain.BusinessOpenHours;
import io.jalrivik.basic.rest.domain.MerchantConfiguration;
import io.jalrivik.basic.rest.domain.PluginSummary;
import io.jalrivik.basic.rest.domain.SocialMediaLink;
import io.jalrivik.basic.rest.domain.SocialOauthProvider;
import io.jalrivik.basic.rest.request.DeliverySupportedArea;
import java.util.List;

/**
 * A business or store (/business/{id}/details, and the summaries of /stores/details).
 * code is set ("E2101") when the business is not available. The percentages are numbers in
 * text form. paymentProviders holds PaymentProviders ids. deliverySettings.deliverySupportRange
 * holds a DeliverySupportedAreaType name. The nested types are also kept by util.helper.dao.BusinessInfo.
 */
public class BusinessInfoResponse {

    private String code;
    private String businessId;
    private String businessName;
    private String address;
    private String website;
    private String email;
    private List<String> contactNumbers;
    private String country;
    private String timezone;
    private Currency currency;
    private String discountPercentage;
    private String taxPercentage;
    private String serviceChargePercentage;
    private boolean purchaseAllowed;
    private boolean deliverySupported;
    private boolean pickUpSupported;
    private boolean cashOnCollectEnabled;
    private boolean autoConsumerAccountCreationEnabled;
    private boolean consumerMsisdnVerificationEnabled;
    private boolean promoCodeEnabled;
    private boolean groupOrderingEnabled;
    private String paypalClientId;
    private boolean paypalLiveApp;
    private List<String> paymentProviders;
    private List<BusinessOpenHours> openHours;
    private List<BusinessOpenHours> deliveryHours;
    private DeliverySettings deliverySettings;
    private List<DeliverySupportedArea> deliverySupportedAreas;
    private List<String> deliveryAreas;
    private PickUpSetting pickUpSetting;
    private StoreFrontConfigurations storeFrontConfigurations;
    private String termsAndConditionsUrl;
    private List<SocialMediaLink> socialMediaLinks;
    private List<SocialOauthProvider> oauthProviders;
    private List<PluginSummary> pluginSummary;
    private List<MerchantConfiguration> merchantConfigurations;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public List<String> getContactNumbers() {
        return contactNumbers;
    }

    public void setContactNumbers(List<String> contactNumbers) {
        this.contactNumbers = contactNumbers;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public String getDiscountPercentage() {
        return discountPercentage;
    }

    public void setDiscountPercentage(String discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public String getTaxPercentage() {
        return taxPercentage;
    }

    public void setTaxPercentage(String taxPercentage) {
        this.taxPercentage = taxPercentage;
    }

    public String getServiceChargePercentage() {
        return serviceChargePercentage;
    }

    public void setServiceChargePercentage(String serviceChargePercentage) {
        this.serviceChargePercentage = serviceChargePercentage;
    }

    public boolean isPurchaseAllowed() {
        return purchaseAllowed;
    }

    public void setPurchaseAllowed(boolean purchaseAllowed) {
        this.purchaseAllowed = purchaseAllowed;
    }

    public boolean isDeliverySupported() {
        return deliverySupported;
    }

    public void setDeliverySupported(boolean deliverySupported) {
        this.deliverySupported = deliverySupported;
    }

    public boolean isPickUpSupported() {
        return pickUpSupported;
    }

    public void setPickUpSupported(boolean pickUpSupported) {
        this.pickUpSupported = pickUpSupported;
    }

    public boolean isCashOnCollectEnabled() {
        return cashOnCollectEnabled;
    }

    public void setCashOnCollectEnabled(boolean cashOnCollectEnabled) {
        this.cashOnCollectEnabled = cashOnCollectEnabled;
    }

    public boolean isAutoConsumerAccountCreationEnabled() {
        return autoConsumerAccountCreationEnabled;
    }

    public void setAutoConsumerAccountCreationEnabled(boolean autoConsumerAccountCreationEnabled) {
        this.autoConsumerAccountCreationEnabled = autoConsumerAccountCreationEnabled;
    }

    public boolean isConsumerMsisdnVerificationEnabled() {
        return consumerMsisdnVerificationEnabled;
    }

    public void setConsumerMsisdnVerificationEnabled(boolean consumerMsisdnVerificationEnabled) {
        this.consumerMsisdnVerificationEnabled = consumerMsisdnVerificationEnabled;
    }

    public boolean isPromoCodeEnabled() {
        return promoCodeEnabled;
    }

    public void setPromoCodeEnabled(boolean promoCodeEnabled) {
        this.promoCodeEnabled = promoCodeEnabled;
    }

    public boolean isGroupOrderingEnabled() {
        return groupOrderingEnabled;
    }

    public String getPaypalClientId() {
        return paypalClientId;
    }

    public void setPaypalClientId(String paypalClientId) {
        this.paypalClientId = paypalClientId;
    }

    public boolean isPaypalLiveApp() {
        return paypalLiveApp;
    }

    public void setPaypalLiveApp(boolean paypalLiveApp) {
        this.paypalLiveApp = paypalLiveApp;
    }

    public List<String> getPaymentProviders() {
        return paymentProviders;
    }

    public void setPaymentProviders(List<String> paymentProviders) {
        this.paymentProviders = paymentProviders;
    }

    public List<BusinessOpenHours> getOpenHours() {
        return openHours;
    }

    public void setOpenHours(List<BusinessOpenHours> openHours) {
        this.openHours = openHours;
    }

    public List<BusinessOpenHours> getDeliveryHours() {
        return deliveryHours;
    }

    public void setDeliveryHours(List<BusinessOpenHours> deliveryHours) {
        this.deliveryHours = deliveryHours;
    }

    public DeliverySettings getDeliverySettings() {
        return deliverySettings;
    }

    public void setDeliverySettings(DeliverySettings deliverySettings) {
        this.deliverySettings = deliverySettings;
    }

    public List<DeliverySupportedArea> getDeliverySupportedAreas() {
        return deliverySupportedAreas;
    }

    public void setDeliverySupportedAreas(List<DeliverySupportedArea> deliverySupportedAreas) {
        this.deliverySupportedAreas = deliverySupportedAreas;
    }

    public List<String> getDeliveryAreas() {
        return deliveryAreas;
    }

    public void setDeliveryAreas(List<String> deliveryAreas) {
        this.deliveryAreas = deliveryAreas;
    }

    public PickUpSetting getPickUpSetting() {
        return pickUpSetting;
    }

    public void setPickUpSetting(PickUpSetting pickUpSetting) {
        this.pickUpSetting = pickUpSetting;
    }

    public StoreFrontConfigurations getStoreFrontConfigurations() {
        return storeFrontConfigurations;
    }

    public void setStoreFrontConfigurations(StoreFrontConfigurations storeFrontConfigurations) {
        this.storeFrontConfigurations = storeFrontConfigurations;
    }

    public String getTermsAndConditionsUrl() {
        return termsAndConditionsUrl;
    }

    public void setTermsAndConditionsUrl(String termsAndConditionsUrl) {
        this.termsAndConditionsUrl = termsAndConditionsUrl;
    }

    public List<SocialMediaLink> getSocialMediaLinks() {
        return socialMediaLinks;
    }

    public void setSocialMediaLinks(List<SocialMediaLink> socialMediaLinks) {
        this.socialMediaLinks = socialMediaLinks;
    }

    public List<SocialOauthProvider> getOauthProviders() {
        return oauthProviders;
    }

    public void setOauthProviders(List<SocialOauthProvider> oauthProviders) {
        this.oauthProviders = oauthProviders;
    }

    public List<PluginSummary> getPluginSummary() {
        return pluginSummary;
    }

    public void setPluginSummary(List<PluginSummary> pluginSummary) {
        this.pluginSummary = pluginSummary;
    }

    public List<MerchantConfiguration> getMerchantConfigurations() {
        return merchantConfigurations;
    }

    public static class Currency {

        private String code;
        private String symbol;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getSymbol() {
            return symbol;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }
    }

    public static class DeliverySettings {

        private String deliverySupportRange;
        private List<BusinessOpenHours> deliveryHours;

        public String getDeliverySupportRange() {
            return deliverySupportRange;
        }

        public void setDeliverySupportRange(String deliverySupportRange) {
            this.deliverySupportRange = deliverySupportRange;
        }

        public List<BusinessOpenHours> getDeliveryHours() {
            return deliveryHours;
        }

        public void setDeliveryHours(List<BusinessOpenHours> deliveryHours) {
            this.deliveryHours = deliveryHours;
        }
    }

    public static class PickUpSetting {

        private int minimumOrderPreparationTimeInMinutes;

        public int getMinimumOrderPreparationTimeInMinutes() {
            return minimumOrderPreparationTimeInMinutes;
        }

        public void setMinimumOrderPreparationTimeInMinutes(int minimumOrderPreparationTimeInMinutes) {
            this.minimumOrderPreparationTimeInMinutes = minimumOrderPreparationTimeInMinutes;
        }
    }

    public static class StoreFrontConfigurations {

        private boolean showTaxInclusiveProductPrices;

        public boolean isShowTaxInclusiveProductPrices() {
            return showTaxInclusiveProductPrices;
        }

        public void setShowTaxInclusiveProductPrices(boolean showTaxInclusiveProductPrices) {
            this.showTaxInclusiveProductPrices = showTaxInclusiveProductPrices;
        }
    }
}
