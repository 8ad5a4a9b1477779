/*
 * Saves the business settings received from the server as JSON in the app's private shared
 * preferences and reads them back. saveBusinessInfo maps a BusinessInfoResponse through
 * convertToBusinessInfo, serializes the result with Gson under one key and hands the merchant
 * configurations to ContextHelper separately. getBusinessInfo, the tax check and the two plugin
 * checks parse that stored JSON again on every call, so before the first save they return null or
 * false. Percentages arrive as strings and are stored as doubles, with 0 for missing or
 * unparseable text.
 */
package io.jalrivik.basic.util.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import io.jalrivik.basic.rest.domain.PluginSummary;
import io.jalrivik.basic.rest.response.BusinessInfoResponse;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;

public class BusinessHelper {
    /**
     * Preference key for the serialized BusinessInfo inside the ContextHelper.prefName file;
     * changing the string makes data saved under the old key unreadable to getBusinessInfo.
     */
    private static String BUSINESS_INFO_PREF = "BUSINESS_INFO_PREF_1.0";
    /**
     * Plugin ids that the two plugin checks below compare, ignoring case, with the ids in the
     * stored plugin summaries.
     */
    public static final String BUSINESS_TIPPING_PLUGIN = "Jalrivik-Tipping";
    public static final String BUSINESS_STAMP_CARD_PLUGIN = "Jalrivik-Stamp-Cards";
    public static final String RESTAURANT_BUSINESS_TYPE = "restaurant";
    public static final String SHOPPING_BUSINESS_TYPE = "shopping";

    private static final String TAG = BusinessHelper.class.getSimpleName();

    /**
     * Overwrites any earlier saved business info. commit writes synchronously, so a
     * getBusinessInfo call right after this sees the new value. Merchant configurations are not
     * copied by convertToBusinessInfo, so they are kept only through ContextHelper, not in this
     * JSON.
     */
    public static void saveBusinessInfo(Context context, BusinessInfoResponse rb) {

        Gson gson = new Gson();
        BusinessInfo info = convertToBusinessInfo(rb);
        String jsonObj = gson.toJson(info);
        SharedPreferences settings = context.getSharedPreferences(
                ContextHelper.prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(BUSINESS_INFO_PREF, jsonObj);
        editor.commit();
        ContextHelper.saveMerchantConfigurationsList(context, rb.getMerchantConfigurations());
    }

    public static BusinessInfo getBusinessInfo(final Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                ContextHelper.prefName, Context.MODE_PRIVATE);
        // The empty default stands for nothing saved yet; the method then returns null, and
        // callers must handle that before the first save.
        final String businessInfoJSON = settings.getString(BUSINESS_INFO_PREF, "");
        BusinessInfo businessInfo = null;
        if (!businessInfoJSON.isEmpty()) {
            businessInfo = new Gson().fromJson(businessInfoJSON, BusinessInfo.class);
        }
        return businessInfo;
    }

    /**
     * Parses the stored JSON directly instead of going through getBusinessInfo. Returns false when
     * nothing is stored or the stored info has no storefront configurations.
     */
    public static boolean isBusinessTaxInclusive(final Context context){
        boolean isTaxInclusive = false;
        SharedPreferences settings = context.getSharedPreferences(
                ContextHelper.prefName, Context.MODE_PRIVATE);
        final String businessInfoJSON = settings.getString(BUSINESS_INFO_PREF, "");
        if (!businessInfoJSON.isEmpty()) {
            BusinessInfo businessInfo = new Gson().fromJson(businessInfoJSON, BusinessInfo.class);
            if(businessInfo.getStoreFrontConfigurations()!=null){
                isTaxInclusive = businessInfo.getStoreFrontConfigurations().isShowTaxInclusiveProductPrices();
            }
        }
        return isTaxInclusive;
    }

    public static boolean isTippingEnabledBusiness(Context context) {

        boolean status = false;
        BusinessInfo businessInfo = getBusinessInfo(context);
        // Plugin ids are compared case-insensitively, and the first match ends the search. With
        // no business info stored yet the result is false.
        if (businessInfo != null) {
            for (PluginSummary p : businessInfo.getPluginSummary()) {
                if (p.getId().equalsIgnoreCase(BUSINESS_TIPPING_PLUGIN)) {
                    status = true;
                    break;
                }
            }
        }
        return status;
    }

    /**
     * Same search as the tipping check, but for the stamp card plugin id; false when no business
     * info is stored.
     */
    public static boolean isStampCartEnabledBusiness(Context context) {

        boolean status = false;
        BusinessInfo businessInfo = getBusinessInfo(context);
        if (businessInfo != null) {
            for (PluginSummary p : businessInfo.getPluginSummary()) {
                if (p.getId().equalsIgnoreCase(BUSINESS_STAMP_CARD_PLUGIN)) {
                    status = true;
                    break;
                }
            }
        }
        return status;
    }

    /**
     * Stores nothing. It only maps the response into a BusinessInfo, and saveBusinessInfo
     * persists the result.
     */
    public static BusinessInfo convertToBusinessInfo(BusinessInfoResponse rb) {
        BusinessInfo businessInfo = new BusinessInfo();
        // Each percentage comes as a string and parseToDouble turns it into a double, for example
        // "12.5" into 12.5, and null or non-numeric text into 0.
        double discountPercentage = parseToDouble(rb.getDiscountPercentage());
        double taxPercentage = parseToDouble(rb.getTaxPercentage());
        double servicePercentage = parseToDouble(rb.getServiceChargePercentage());
        StoreOpenTime storeOpenTime = new StoreOpenTime();
        storeOpenTime.setOpeningTime("11:45");
        storeOpenTime.setClosingTime("20:20");
        businessInfo.setStoreOpenTime(storeOpenTime);
        businessInfo.setPurchasingAllowed(rb.isPurchaseAllowed());
        businessInfo.setIsDeliverySupported(rb.isDeliverySupported());
        businessInfo.setIsPickUpSupported(rb.isPickUpSupported());
        businessInfo.setIsCashOnCollectEnabled(rb.isCashOnCollectEnabled());
        businessInfo.setAutoConsumerAccountCreationEnabled(rb
                .isAutoConsumerAccountCreationEnabled());
        businessInfo.setPaypalClientId(rb.getPaypalClientId());
        businessInfo.setCurrency(rb.getCurrency());
        businessInfo.setDiscountPercentage(discountPercentage);
        businessInfo.setTaxPercentage(taxPercentage);
        businessInfo.setServiceChargePercentage(servicePercentage);
        businessInfo.setOpenHours(rb.getOpenHours());
        businessInfo.setTimezone(rb.getTimezone());
        businessInfo.setDeliveryHours(rb.getDeliveryHours());
        businessInfo.setDeliverySupportedAreas(rb.getDeliverySupportedAreas());
        businessInfo.setDeliverySettings(rb.getDeliverySettings());
        businessInfo.setPaymentProviders(rb.getPaymentProviders());
        businessInfo.setTermsAndConditionsUrl(rb.getTermsAndConditionsUrl());
        businessInfo.setConsumerMsisdnVerificationEnabled(rb
                .isConsumerMsisdnVerificationEnabled());
        businessInfo.setContactNumbers(rb.getContactNumbers());
        businessInfo.setSocialMediaLinks(rb.getSocialMediaLinks());
        businessInfo.setCountry(rb.getCountry());
        businessInfo.setPromoCodeEnabled(rb.isPromoCodeEnabled());
        businessInfo.setGroupOrderingEnabled(rb.isGroupOrderingEnabled());
        businessInfo.setPaypalLiveApp(rb.isPaypalLiveApp());
        businessInfo.setPickUpSetting(rb.getPickUpSetting());
        businessInfo.setStoreFrontConfigurations(rb.getStoreFrontConfigurations());
        businessInfo.setBusinessName(rb.getBusinessName());
        businessInfo.setPluginSummary(rb.getPluginSummary());
        businessInfo.setOauthProviders(rb.getOauthProviders());
        return businessInfo;
    }

    /**
     * Null returns 0 without parsing. A NumberFormatException from text such as "abc" is caught,
     * logged and 0 returned, so a missing or bad percentage looks the same to callers as a real
     * zero.
     */
    private static double parseToDouble(String s) {
        double value = 0;
        try {
            if (s != null) {
                value = Double.parseDouble(s);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return value;
    }

}
