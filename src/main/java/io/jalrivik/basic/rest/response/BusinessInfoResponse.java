/*
 * Read-only view of a business or store as the backend sends it. Only businessName has a setter.
 * Every other field keeps its Java default (null, false or 0) unless a reflective reader fills it,
 * so any list or nested object may be null. Four nested types group the currency, the delivery
 * settings, the pickup setting and the store-front options.
 */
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

    /**
     * Check this first: when it carries the unavailable code, the other fields may not describe a
     * usable business.
     */
    private String code;
    private String businessId;
    private String businessName;
    private String address;
    private String website;
    private String email;
    /**
     * Several numbers can be listed; iterate only after a null check.
     */
    private List<String> contactNumbers;
    private String country;
    private String timezone;
    private Currency currency;
    /**
     * These three are numbers in text form and must be parsed before use. For example, "10.5"
     * gives 10.5 through Double.parseDouble, while null throws NullPointerException and "" throws
     * NumberFormatException, so callers need a fallback.
     */
    private String discountPercentage;
    private String taxPercentage;
    private String serviceChargePercentage;
    /**
     * Primitive flags cannot be null: when nothing fills one it reads false, so a missing flag
     * counts as off.
     */
    private boolean purchaseAllowed;
    private boolean deliverySupported;
    private boolean pickUpSupported;
    private boolean cashOnCollectEnabled;
    private boolean autoConsumerAccountCreationEnabled;
    private boolean consumerMsisdnVerificationEnabled;
    private boolean promoCodeEnabled;
    private boolean groupOrderingEnabled;
    /**
     * The client id and the live flag are read as a pair, and the flag reads false when unfilled.
     */
    private String paypalClientId;
    private boolean paypalLiveApp;
    private List<String> paymentProviders;
    private List<BusinessOpenHours> openHours;
    /**
     * Delivery hours appear twice, here and as DeliverySettings.deliveryHours. Nothing in this
     * class keeps the two in step, so pick one source and use it consistently.
     */
    private List<BusinessOpenHours> deliveryHours;
    private DeliverySettings deliverySettings;
    /**
     * The delivery areas come in two forms: structured DeliverySupportedArea entries here and
     * plain strings in deliveryAreas, filled independently of each other.
     */
    private List<DeliverySupportedArea> deliverySupportedAreas;
    private List<String> deliveryAreas;
    private PickUpSetting pickUpSetting;
    private StoreFrontConfigurations storeFrontConfigurations;
    private String termsAndConditionsUrl;
    private List<SocialMediaLink> socialMediaLinks;
    private List<SocialOauthProvider> oauthProviders;
    private List<PluginSummary> pluginSummary;
    /**
     * Each of these last lists is independent of the others and may be empty or null.
     */
    private List<MerchantConfiguration> merchantConfigurations;

    public String getCode() {
        return code;
    }

    public String getBusinessId() {
        return businessId;
    }

    public String getBusinessName() {
        return businessName;
    }

    /**
     * This is the only setter, so the name is the one field app code can overwrite after the
     * object is built.
     */
    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getAddress() {
        return address;
    }

    public String getWebsite() {
        return website;
    }

    public String getEmail() {
        return email;
    }

    public List<String> getContactNumbers() {
        return contactNumbers;
    }

    public String getCountry() {
        return country;
    }

    public String getTimezone() {
        return timezone;
    }

    public Currency getCurrency() {
        return currency;
    }

    public String getDiscountPercentage() {
        return discountPercentage;
    }

    public String getTaxPercentage() {
        return taxPercentage;
    }

    public String getServiceChargePercentage() {
        return serviceChargePercentage;
    }

    public boolean isPurchaseAllowed() {
        return purchaseAllowed;
    }

    public boolean isDeliverySupported() {
        return deliverySupported;
    }

    public boolean isPickUpSupported() {
        return pickUpSupported;
    }

    public boolean isCashOnCollectEnabled() {
        return cashOnCollectEnabled;
    }

    public boolean isAutoConsumerAccountCreationEnabled() {
        return autoConsumerAccountCreationEnabled;
    }

    public boolean isConsumerMsisdnVerificationEnabled() {
        return consumerMsisdnVerificationEnabled;
    }

    public boolean isPromoCodeEnabled() {
        return promoCodeEnabled;
    }

    public boolean isGroupOrderingEnabled() {
        return groupOrderingEnabled;
    }

    public String getPaypalClientId() {
        return paypalClientId;
    }

    public boolean isPaypalLiveApp() {
        return paypalLiveApp;
    }

    public List<String> getPaymentProviders() {
        return paymentProviders;
    }

    public List<BusinessOpenHours> getOpenHours() {
        return openHours;
    }

    public List<BusinessOpenHours> getDeliveryHours() {
        return deliveryHours;
    }

    public DeliverySettings getDeliverySettings() {
        return deliverySettings;
    }

    public List<DeliverySupportedArea> getDeliverySupportedAreas() {
        return deliverySupportedAreas;
    }

    public List<String> getDeliveryAreas() {
        return deliveryAreas;
    }

    public PickUpSetting getPickUpSetting() {
        return pickUpSetting;
    }

    public StoreFrontConfigurations getStoreFrontConfigurations() {
        return storeFrontConfigurations;
    }

    public String getTermsAndConditionsUrl() {
        return termsAndConditionsUrl;
    }

    public List<SocialMediaLink> getSocialMediaLinks() {
        return socialMediaLinks;
    }

    public List<SocialOauthProvider> getOauthProviders() {
        return oauthProviders;
    }

    public List<PluginSummary> getPluginSummary() {
        return pluginSummary;
    }

    public List<MerchantConfiguration> getMerchantConfigurations() {
        return merchantConfigurations;
    }

    /**
     * Currency code and symbol, with getters only.
     */
    public static class Currency {

        private String code;
        private String symbol;

        public String getCode() {
            return code;
        }

        public String getSymbol() {
            return symbol;
        }
    }

    public static class DeliverySettings {

        /**
         * A type name in text form. Converting it with an enum's valueOf throws
         * IllegalArgumentException for an unknown name and NullPointerException for null.
         */
        private String deliverySupportRange;
        private List<BusinessOpenHours> deliveryHours;

        public String getDeliverySupportRange() {
            return deliverySupportRange;
        }

        public List<BusinessOpenHours> getDeliveryHours() {
            return deliveryHours;
        }
    }

    public static class PickUpSetting {

        /**
         * Whole minutes. It reads 0 when unfilled, so an order time computed as now plus this
         * value equals now.
         */
        private int minimumOrderPreparationTimeInMinutes;

        public int getMinimumOrderPreparationTimeInMinutes() {
            return minimumOrderPreparationTimeInMinutes;
        }
    }

    public static class StoreFrontConfigurations {

        /**
         * Reads false when the reply leaves it out.
         */
        private boolean showTaxInclusiveProductPrices;

        public boolean isShowTaxInclusiveProductPrices() {
            return showTaxInclusiveProductPrices;
        }
    }
}
