/*
 * Groups a business's storefront settings into one mutable bean: ordering flags, payment setup,
 * currency and percentage rates, opening and delivery hours, contact and social details, and
 * nested delivery, pick-up and storefront objects from the business-info response types. Each
 * member is a plain field with a setter, and most also have a getter. Nothing is computed,
 * validated or copied. Callers fill the object through setters after construction, so a field read
 * before its setter runs still holds the Java default of false, 0.0 or null.
 */
package io.jalrivik.basic.util.helper.dao;

import io.jalrivik.basic.rest.domain.BusinessOpenHours;
import io.jalrivik.basic.rest.domain.PluginSummary;
import io.jalrivik.basic.rest.domain.SocialMediaLink;
import io.jalrivik.basic.rest.domain.SocialOauthProvider;
import io.jalrivik.basic.rest.request.DeliverySupportedArea;
import io.jalrivik.basic.rest.response.BusinessInfoResponse.Currency;
import io.jalrivik.basic.rest.response.BusinessInfoResponse.DeliverySettings;
import io.jalrivik.basic.rest.response.BusinessInfoResponse.PickUpSetting;
import io.jalrivik.basic.rest.response.BusinessInfoResponse.StoreFrontConfigurations;
import io.jalrivik.basic.util.helper.StoreOpenTime;

import java.util.List;

public class BusinessInfo {

    /**
     * Opening and closing times as strings in a StoreOpenTime; the reference passed to the setter
     * is the one kept.
     */
    private StoreOpenTime storeOpenTime;
    /**
     * Defaults to false, so an instance that has not been filled reports that purchasing is not
     * allowed.
     */
    private boolean purchasingAllowed;
    /**
     * For the three fields whose names start with is, the setter keeps the prefix
     * (setIsDeliverySupported) while the getter is the field name itself. A rename must change
     * both so they stay paired.
     */
    private boolean isDeliverySupported;
    private boolean isPickUpSupported;
    private boolean isCashOnCollectEnabled;
    private boolean autoConsumerAccountCreationEnabled;
    private String paypalClientId;
    private boolean paypalLiveApp;
    /**
     * A nested type from the business-info response; the setter keeps the object itself, so later
     * changes to it show through getCurrency().
     */
    private Currency currency;
    /**
     * The rates are stored exactly as given. Nothing here checks their range or whether they are
     * whole percents or fractions, and an unset rate reads as 0.0.
     */
    private double discountPercentage;
    private double taxPercentage;
    private double serviceChargePercentage;
    /**
     * Opening hours and delivery hours are separate lists of the same BusinessOpenHours type, so
     * the two can differ.
     */
    private List<BusinessOpenHours> openHours;
    /**
     * A time zone kept as an unparsed string; setting it performs no validation.
     */
    private String timezone;
    private List<BusinessOpenHours> deliveryHours;
    /**
     * Supported areas use the request-side DeliverySupportedArea type, while the delivery, pick-up
     * and storefront settings beside it are response-side nested types.
     */
    private List<DeliverySupportedArea> deliverySupportedAreas;
    private DeliverySettings deliverySettings;
    /**
     * Provider names are plain strings with no check against a fixed set; the list is null until
     * set.
     */
    private List<String> paymentProviders;
    private String termsAndConditionsUrl;
    private boolean consumerMsisdnVerificationEnabled;
    /**
     * Phone numbers are kept as plain strings with no format check.
     */
    private List<String> contactNumbers;
    private List<SocialMediaLink> socialMediaLinks;
    private String country;
    private boolean promoCodeEnabled;
    private PickUpSetting pickUpSetting;
    /**
     * Nested storefront settings from the business-info response, kept as the same object the
     * setter received.
     */
    private StoreFrontConfigurations storeFrontConfigurations;
    private String businessName;
    private List<PluginSummary> pluginSummary;
    private List<SocialOauthProvider> oauthProviders;
    /**
     * Defaults to false until the setter runs.
     */
    private boolean groupOrderingEnabled;

    public void setStoreOpenTime(StoreOpenTime storeOpenTime) {
        this.storeOpenTime = storeOpenTime;
    }

    public boolean isPurchasingAllowed() {
        return purchasingAllowed;
    }

    public void setPurchasingAllowed(boolean purchasingAllowed) {
        this.purchasingAllowed = purchasingAllowed;
    }

    public boolean isDeliverySupported() {
        return isDeliverySupported;
    }

    public void setIsDeliverySupported(boolean isDeliverySupported) {
        this.isDeliverySupported = isDeliverySupported;
    }

    public boolean isPickUpSupported() {
        return isPickUpSupported;
    }

    public void setIsPickUpSupported(boolean isPickUpSupported) {
        this.isPickUpSupported = isPickUpSupported;
    }

    public boolean isCashOnCollectEnabled() {
        return isCashOnCollectEnabled;
    }

    public void setIsCashOnCollectEnabled(boolean isCashOnCollectEnabled) {
        this.isCashOnCollectEnabled = isCashOnCollectEnabled;
    }

    public boolean isAutoConsumerAccountCreationEnabled() {
        return autoConsumerAccountCreationEnabled;
    }

    public void setAutoConsumerAccountCreationEnabled(boolean autoConsumerAccountCreationEnabled) {
        this.autoConsumerAccountCreationEnabled = autoConsumerAccountCreationEnabled;
    }

    public void setPaypalClientId(String paypalClientId) {
        this.paypalClientId = paypalClientId;
    }

    public void setPaypalLiveApp(boolean paypalLiveApp) {
        this.paypalLiveApp = paypalLiveApp;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public void setDiscountPercentage(double discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public double getTaxPercentage() {
        return taxPercentage;
    }

    public void setTaxPercentage(double taxPercentage) {
        this.taxPercentage = taxPercentage;
    }

    public void setServiceChargePercentage(double serviceChargePercentage) {
        this.serviceChargePercentage = serviceChargePercentage;
    }

    public List<BusinessOpenHours> getOpenHours() {
        return openHours;
    }

    /**
     * Keeps the caller's list rather than a copy, so later edits to that list show through
     * getOpenHours(). Every list setter in this class works the same way.
     */
    public void setOpenHours(List<BusinessOpenHours> openHours) {
        this.openHours = openHours;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setDeliveryHours(List<BusinessOpenHours> deliveryHours) {
        this.deliveryHours = deliveryHours;
    }

    public void setDeliverySupportedAreas(List<DeliverySupportedArea> deliverySupportedAreas) {
        this.deliverySupportedAreas = deliverySupportedAreas;
    }

    public DeliverySettings getDeliverySettings() {
        return deliverySettings;
    }

    public void setDeliverySettings(DeliverySettings deliverySettings) {
        this.deliverySettings = deliverySettings;
    }

    public List<String> getPaymentProviders() {
        return paymentProviders;
    }

    public void setPaymentProviders(List<String> paymentProviders) {
        this.paymentProviders = paymentProviders;
    }

    public String getTermsAndConditionsUrl() {
        return termsAndConditionsUrl;
    }

    public void setTermsAndConditionsUrl(String termsAndConditionsUrl) {
        this.termsAndConditionsUrl = termsAndConditionsUrl;
    }

    public boolean isConsumerMsisdnVerificationEnabled() {
        return consumerMsisdnVerificationEnabled;
    }

    public void setConsumerMsisdnVerificationEnabled(boolean consumerMsisdnVerificationEnabled) {
        this.consumerMsisdnVerificationEnabled = consumerMsisdnVerificationEnabled;
    }

    public List<String> getContactNumbers() {
        return contactNumbers;
    }

    public void setContactNumbers(List<String> contactNumbers) {
        this.contactNumbers = contactNumbers;
    }

    public List<SocialMediaLink> getSocialMediaLinks() {
        return socialMediaLinks;
    }

    public void setSocialMediaLinks(List<SocialMediaLink> socialMediaLinks) {
        this.socialMediaLinks = socialMediaLinks;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public boolean isPromoCodeEnabled() {
        return promoCodeEnabled;
    }

    public void setPromoCodeEnabled(boolean promoCodeEnabled) {
        this.promoCodeEnabled = promoCodeEnabled;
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

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public List<PluginSummary> getPluginSummary() {
        return pluginSummary;
    }

    public void setPluginSummary(List<PluginSummary> pluginSummary) {
        this.pluginSummary = pluginSummary;
    }

    public void setOauthProviders(List<SocialOauthProvider> oauthProviders) {
        this.oauthProviders = oauthProviders;
    }

    public boolean isGroupOrderingEnabled() {
        return groupOrderingEnabled;
    }

    public void setGroupOrderingEnabled(boolean groupOrderingEnabled) {
        this.groupOrderingEnabled = groupOrderingEnabled;
    }

}
