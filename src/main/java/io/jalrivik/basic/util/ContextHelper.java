package io.jalrivik.basic.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.jalrivik.basic.R;
import io.jalrivik.basic.adapter.ProductListItem;
import io.jalrivik.basic.rest.domain.Country;
import io.jalrivik.basic.rest.domain.DeliveryLocationCache;
import io.jalrivik.basic.rest.domain.MerchantConfiguration;
import io.jalrivik.basic.rest.domain.NumberStatus;
import io.jalrivik.basic.rest.domain.SessionAccount;
import io.jalrivik.basic.util.broadcastReceiver.RealmDbUpdateReceiver;
import io.jalrivik.basic.util.helper.dao.PromoCodeSaveItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App-wide state kept in the private shared preferences file prefName (the file CartHelper,
 * BusinessHelper and GroupOrderHelper also open), plus toasts, dialogs and price formatting.
 * Objects are stored as Gson JSON and every write is a synchronous commit().
 */
public class ContextHelper {

    public static final String prefName = "JALRIVIK_PREF_1.0";

    /**
     * Legacy catalogue (ItemAsyncTask), item id to list item. The legacy cart stores item ids and
     * resolves them here, so an id not loaded in this process reads back as a null entry.
     */
    public static Map<String, ProductListItem> itemsMap = new HashMap<>();

    private static final String USER_TOKEN_PREF = "USER_TOKEN_PREF_1.0";
    private static final String USER_ACCOUNT_PREF = "USER_ACCOUNT_PREF_1.0";
    private static final String GCM_TOKEN_PREF = "GCM_TOKEN_PREF_1.0";
    private static final String MOBILE_VERIFIED_PREF = "MOBILE_VERIFIED_PREF_1.0";
    private static final String USER_NUMBER_PREF = "USER_NUMBER_PREF_1.0";
    private static final String USER_ADDRESS_PREF = "USER_ADDRESS_PREF_1.0";
    private static final String PAYPAL_EMAIL_PREF = "PAYPAL_EMAIL_PREF_1.0";
    private static final String TOPICS_SYSTEM_USER_ID_PREF = "TOPICS_SYSTEM_USER_ID_PREF_1.0";
    private static final String SUBSCRIPTION_ACTIVATED_PREF = "SUBSCRIPTION_ACTIVATED_PREF_1.0";
    private static final String PREFERRED_STORE_PREF = "PREFERRED_STORE_PREF_1.0";
    private static final String PREFERRED_STORE_NAME_PREF = "PREFERRED_STORE_NAME_PREF_1.0";
    private static final String MULTI_STORE_BUSINESS_PREF = "MULTI_STORE_BUSINESS_PREF_1.0";
    private static final String CURRENCY_CODE_PREF = "CURRENCY_CODE_PREF_1.0";
    private static final String CURRENCY_SYMBOL_PREF = "CURRENCY_SYMBOL_PREF_1.0";
    private static final String BUSINESS_COUNTRY_PREF = "BUSINESS_COUNTRY_PREF_1.0";
    private static final String COUNTRY_DELIVERY_PREF = "COUNTRY_DELIVERY_PREF_1.0";
    private static final String MERCHANT_CONFIGURATIONS_PREF = "MERCHANT_CONFIGURATIONS_PREF_1.0";
    private static final String LAST_BUSINESS_CACHE_DATE_PREF = "LAST_BUSINESS_CACHE_DATE_PREF_1.0";
    private static final String LAST_SERVICE_RUNNING_TIME_PREF = "LAST_SERVICE_RUNNING_TIME_PREF_1.0";
    private static final String REALM_DB_UPDATE_STATUS_PREF = "REALM_DB_UPDATE_STATUS_PREF_1.0";
    private static final String RETRY_PAYMENTS_PREF = "RETRY_PAYMENTS_PREF_1.0";
    private static final String PROMO_CODE_PREF = "PROMO_CODE_PREF_1.0";
    private static final String DELIVERY_LOCATIONS_PREF = "DELIVERY_LOCATIONS_PREF_1.0";
    private static final String LEGACY_CART_PREF = "LEGACY_CART_PREF_1.0";

    /**
     * Screens MainActivity can be asked to open after sign-in, passed by toString().
     */
    public enum MainActivityFragments {
        CART,
        PURCHASE_HISTORY,
        GROUP_ORDERING,
        MY_REWARDS
    }

    public enum DIALOG_STATUS {
        SUCCESS,
        FAILURE
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    private static String getString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    /**
     * A null value removes the key, so the reader gets its default back.
     */
    private static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(key, value);
        editor.commit();
    }

    private static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    private static void remove(Context context, String key) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.remove(key);
        editor.commit();
    }

    // ---------------------------------------------------------------- toasts and dialogs

    public static void displayToast(String message, Context context) {
        displayToast(message, context, Toast.LENGTH_SHORT);
    }

    public static void displayToast(String message, Context context, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public static void displayInternalErrorMsg(Context context) {
        displayToast(context.getString(R.string.internal_error), context);
    }

    /**
     * The internal error text followed by the server's error code, e.g. "... (E1005)".
     */
    public static void displayInternalErrorMsgWithCode(Context context, String code) {
        displayToast(context.getString(R.string.internal_error) + " (" + code + ")", context);
    }

    /**
     * A message dialog. The positive button closes it and then calls positiveClickListener with
     * the button. The negative button, shown only when negativeLabel is not null, only closes it.
     */
    public static void showDialog(String message, Activity activity, DIALOG_STATUS status,
                                  String positiveLabel, String negativeLabel,
                                  final View.OnClickListener positiveClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        if (status == DIALOG_STATUS.SUCCESS) {
            builder.setIcon(android.R.drawable.ic_dialog_info);
        } else {
            builder.setIcon(android.R.drawable.ic_dialog_alert);
        }
        builder.setPositiveButton(positiveLabel, null);
        if (negativeLabel != null) {
            builder.setNegativeButton(negativeLabel, null);
        }
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (positiveClickListener != null) {
                    positiveClickListener.onClick(v);
                }
            }
        });
    }

    // ---------------------------------------------------------------- prices

    /**
     * Two decimals, e.g. "12.5" gives "12.50". A null or unparsable price gives "0.00".
     */
    public static String formatPrice(String price) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String formattedPrice = "0.00";
        try {
            formattedPrice = decimalFormat.format(Double.parseDouble(price));
        } catch (Exception e) {
            // falls back to "0.00"
        }
        return formattedPrice;
    }

    /**
     * The store's currency symbol in front of the (already formatted) price, e.g. "$12.50".
     */
    public static String formatPriceWithCurrency(Context context, String price) {
        return getBusinessCurrencySymbol(context) + price;
    }

    /**
     * Legacy screens: the fixed Property.CURRENCY_SIGN in front of the formatted price.
     */
    public static String formatCurrency(String price) {
        return Property.CURRENCY_SIGN + formatPrice(price);
    }

    public static void saveBusinessCurrencyCode(Context context, String currencyCode) {
        putString(context, CURRENCY_CODE_PREF, currencyCode);
    }

    public static void saveBusinessCurrencySymbol(Context context, String currencySymbol) {
        putString(context, CURRENCY_SYMBOL_PREF, currencySymbol);
    }

    /**
     * "" until a store's currency has been saved.
     */
    public static String getBusinessCurrencySymbol(Context context) {
        return getString(context, CURRENCY_SYMBOL_PREF, "");
    }

    // ---------------------------------------------------------------- session

    /**
     * Never null: "" when signed out.
     */
    public static String getUserToken(Context context) {
        return getString(context, USER_TOKEN_PREF, "");
    }

    public static void saveUserToken(Context context, String token) {
        putString(context, USER_TOKEN_PREF, token);
    }

    /**
     * null removes the stored account (sign-out).
     */
    public static void saveUserAccountDetails(Context context, SessionAccount account) {
        if (account == null) {
            remove(context, USER_ACCOUNT_PREF);
        } else {
            putString(context, USER_ACCOUNT_PREF, new Gson().toJson(account));
        }
    }

    /**
     * null when no account is stored.
     */
    public static SessionAccount getUserAccountDetails(Context context) {
        String json = getString(context, USER_ACCOUNT_PREF, null);
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, SessionAccount.class);
    }

    /**
     * Never null: "" until the push registration has stored a token.
     */
    public static String getGcmToken(Context context) {
        return getString(context, GCM_TOKEN_PREF, "");
    }

    public static void saveGcmToken(Context context, String gcmToken) {
        putString(context, GCM_TOKEN_PREF, gcmToken);
    }

    /**
     * Records whether the account's mobile number is verified (same key as saveMobileVerifiedSate).
     */
    public static void verifyMobileNumberProcess(Context context, boolean isMsisdnVerified) {
        putBoolean(context, MOBILE_VERIFIED_PREF, isMsisdnVerified);
    }

    public static void saveMobileVerifiedSate(Context context, boolean isVerified) {
        putBoolean(context, MOBILE_VERIFIED_PREF, isVerified);
    }

    public static boolean isValidMobileNumber(String number) {
        return number != null && Patterns.PHONE.matcher(number).matches();
    }

    /**
     * numberStatusJson is the Gson JSON of a NumberStatus.
     */
    public static void storeUserNumber(Context context, String numberStatusJson) {
        putString(context, USER_NUMBER_PREF, numberStatusJson);
    }

    /**
     * null when no number is stored.
     */
    public static NumberStatus retrieveUserNumber(Context context) {
        String json = getString(context, USER_NUMBER_PREF, null);
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, NumberStatus.class);
    }

    public static void clearUserNumber(Context context) {
        remove(context, USER_NUMBER_PREF);
    }

    public static void storeUserAddress(Context context, String address) {
        putString(context, USER_ADDRESS_PREF, address);
    }

    /**
     * null when no address is stored.
     */
    public static String retrieveUserAddress(Context context) {
        return getString(context, USER_ADDRESS_PREF, null);
    }

    public static void savePayPalUserEmail(Context context, String email) {
        putString(context, PAYPAL_EMAIL_PREF, email);
    }

    public static void clearPayPalEmail(Context context) {
        remove(context, PAYPAL_EMAIL_PREF);
    }

    /**
     * "" when the topics service has not given an id yet.
     */
    public static String getTopicsSystemUserId(Context context) {
        return getString(context, TOPICS_SYSTEM_USER_ID_PREF, "");
    }

    public static void saveTopicsSystemUserId(Context context, String systemUserId) {
        putString(context, TOPICS_SYSTEM_USER_ID_PREF, systemUserId);
    }

    public static boolean isSubscriptionActivated(Context context) {
        return getPreferences(context).getBoolean(SUBSCRIPTION_ACTIVATED_PREF, false);
    }

    public static void setSubscriptionActivated(Context context) {
        putBoolean(context, SUBSCRIPTION_ACTIVATED_PREF, true);
    }

    // ---------------------------------------------------------------- store

    /**
     * The preferred store's business id, R.string.internal_app_id when none is chosen.
     */
    public static String getBusinessPreferredStore(Context context) {
        return getString(context, PREFERRED_STORE_PREF, context.getString(R.string.internal_app_id));
    }

    public static void saveBusinessPreferredStore(Context context, String businessId) {
        putString(context, PREFERRED_STORE_PREF, businessId);
    }

    /**
     * Never null: "" when no store name is saved.
     */
    public static String getBusinessPreferredStoreName(Context context) {
        return getString(context, PREFERRED_STORE_NAME_PREF, "");
    }

    public static void saveBusinessPreferredStoreName(Context context, String businessName) {
        putString(context, PREFERRED_STORE_NAME_PREF, businessName);
    }

    /**
     * Forgets the preferred store's id and name.
     */
    public static void clearPreferredStore(Context context) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.remove(PREFERRED_STORE_PREF);
        editor.remove(PREFERRED_STORE_NAME_PREF);
        editor.commit();
    }

    public static boolean isMultiStoreBusiness(Context context) {
        return getPreferences(context).getBoolean(MULTI_STORE_BUSINESS_PREF, false);
    }

    public static void setMultiStoreBusiness(Context context, boolean isMultiStore) {
        putBoolean(context, MULTI_STORE_BUSINESS_PREF, isMultiStore);
    }

    /**
     * null removes the stored country.
     */
    public static void saveBusinessCountry(Context context, Country country) {
        if (country == null) {
            remove(context, BUSINESS_COUNTRY_PREF);
        } else {
            putString(context, BUSINESS_COUNTRY_PREF, new Gson().toJson(country));
        }
    }

    /**
     * The countries known for delivery, never null (empty when none are stored).
     */
    public static List<Country> getCountryDeliveryProperty(Context context) {
        String json = getString(context, COUNTRY_DELIVERY_PREF, "[]");
        return new Gson().fromJson(json, new TypeToken<ArrayList<Country>>() {
        }.getType());
    }

    /**
     * Keeps the business's own side-menu pages; null stores none.
     */
    public static void saveMerchantConfigurationsList(Context context, List<MerchantConfiguration> merchantConfigurations) {
        putString(context, MERCHANT_CONFIGURATIONS_PREF, new Gson().toJson(merchantConfigurations != null
                ? merchantConfigurations : new ArrayList<MerchantConfiguration>()));
    }

    /**
     * The merchant's own side-menu pages, never null (empty when none are stored).
     */
    public static List<MerchantConfiguration> getMerchantConfigurationsList(Context context) {
        String json = getString(context, MERCHANT_CONFIGURATIONS_PREF, "[]");
        return new Gson().fromJson(json, new TypeToken<ArrayList<MerchantConfiguration>>() {
        }.getType());
    }

    // ---------------------------------------------------------------- catalogue cache

    public static void saveLastBusinessCacheDate(Context context, String lastSyncDate) {
        putString(context, LAST_BUSINESS_CACHE_DATE_PREF, lastSyncDate);
    }

    /**
     * "" when no sync date is stored.
     */
    public static String getLastBusinessCacheDate(Context context) {
        return getString(context, LAST_BUSINESS_CACHE_DATE_PREF, "");
    }

    public static void saveLastServiceRunningTime(Context context, String runningTime) {
        putString(context, LAST_SERVICE_RUNNING_TIME_PREF, runningTime);
    }

    /**
     * "" when the caching service has not run yet.
     */
    public static String getLastServiceRunningTime(Context context) {
        return getString(context, LAST_SERVICE_RUNNING_TIME_PREF, "");
    }

    public static void saveRealmDbUpdateStatus(Context context, String status) {
        putString(context, REALM_DB_UPDATE_STATUS_PREF, status);
    }

    /**
     * Sends the catalogue-update action straight to RealmDbUpdateReceiver: an explicit intent,
     * since a manifest receiver gets no implicit broadcasts from API 26 on.
     */
    public static void broadcastIntent(Context context, String action) {
        Intent intent = new Intent(context, RealmDbUpdateReceiver.class);
        intent.setAction(action);
        context.sendBroadcast(intent);
    }

    // ---------------------------------------------------------------- payment retry

    /**
     * Never null: an empty list when nothing is stored.
     */
    public static ArrayList<PaymentRetryItem> getRetryablePaymentTypes(Context context) {
        String json = getString(context, RETRY_PAYMENTS_PREF, "[]");
        return new Gson().fromJson(json, new TypeToken<ArrayList<PaymentRetryItem>>() {
        }.getType());
    }

    public static void addItemToRetryPayments(Context context, PaymentRetryItem paymentRetryItem) {
        ArrayList<PaymentRetryItem> retryItems = getRetryablePaymentTypes(context);
        retryItems.add(paymentRetryItem);
        putString(context, RETRY_PAYMENTS_PREF, new Gson().toJson(retryItems));
    }

    /**
     * Removes every stored item with the same paymentType key (PaymentType name + transaction
     * id); the item passed in is usually a copy read back from this store.
     */
    public static void removeItemToRetryPayments(Context context, PaymentRetryItem paymentRetryItem) {
        ArrayList<PaymentRetryItem> retryItems = getRetryablePaymentTypes(context);
        ArrayList<PaymentRetryItem> itemsToRemove = new ArrayList<>();
        for (PaymentRetryItem retryItem : retryItems) {
            if (retryItem.getPaymentType() != null && retryItem.getPaymentType().equals(paymentRetryItem.getPaymentType())) {
                itemsToRemove.add(retryItem);
            }
        }
        retryItems.removeAll(itemsToRemove);
        putString(context, RETRY_PAYMENTS_PREF, new Gson().toJson(retryItems));
    }

    public static void clearRetryPaymentItems(Context context) {
        remove(context, RETRY_PAYMENTS_PREF);
    }

    // ---------------------------------------------------------------- promo code

    public static void savePromoCodeItem(Context context, PromoCodeSaveItem promoCodeSaveItem) {
        putString(context, PROMO_CODE_PREF, new Gson().toJson(promoCodeSaveItem));
    }

    /**
     * null when no promo code is reserved.
     */
    public static PromoCodeSaveItem getPromoCodeItem(Context context) {
        String json = getString(context, PROMO_CODE_PREF, null);
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, PromoCodeSaveItem.class);
    }

    public static void clearPromoCode(Context context) {
        remove(context, PROMO_CODE_PREF);
    }

    // ---------------------------------------------------------------- delivery address book

    /**
     * The saved delivery addresses, never null.
     */
    public static ArrayList<DeliveryLocationCache> getDeliveryLocations(Context context) {
        String json = getString(context, DELIVERY_LOCATIONS_PREF, "[]");
        return new Gson().fromJson(json, new TypeToken<ArrayList<DeliveryLocationCache>>() {
        }.getType());
    }

    public static void addItemToDeliveryLocations(Context context, DeliveryLocationCache deliveryLocation) {
        ArrayList<DeliveryLocationCache> deliveryLocations = getDeliveryLocations(context);
        deliveryLocations.add(deliveryLocation);
        putString(context, DELIVERY_LOCATIONS_PREF, new Gson().toJson(deliveryLocations));
    }

    /**
     * Removes the saved addresses with the same tag, e.g. the one tagged LAST_DELIVERY_LOCATION.
     */
    public static void removeItemDeliveryLocations(Context context, DeliveryLocationCache deliveryLocation) {
        ArrayList<DeliveryLocationCache> deliveryLocations = getDeliveryLocations(context);
        ArrayList<DeliveryLocationCache> itemsToRemove = new ArrayList<>();
        for (DeliveryLocationCache savedLocation : deliveryLocations) {
            if (savedLocation.getTag() != null && savedLocation.getTag().equals(deliveryLocation.getTag())) {
                itemsToRemove.add(savedLocation);
            }
        }
        deliveryLocations.removeAll(itemsToRemove);
        putString(context, DELIVERY_LOCATIONS_PREF, new Gson().toJson(deliveryLocations));
    }

    // ---------------------------------------------------------------- legacy cart (PreOrderActivity)

    private static ArrayList<String> getCartItemIds(Context context) {
        String json = getString(context, LEGACY_CART_PREF, "[]");
        return new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    /**
     * The cart's items in order, looked up in itemsMap; an id not in itemsMap gives a null entry.
     */
    public static ArrayList<ProductListItem> getCartItems(Context context) {
        ArrayList<ProductListItem> cartItems = new ArrayList<>();
        for (String itemId : getCartItemIds(context)) {
            cartItems.add(itemsMap.get(itemId));
        }
        return cartItems;
    }

    /**
     * Sum of the items' prices, formatted like formatPrice; free (empty price) items count 0.
     */
    public static String getCartTotalPrice(Context context) {
        double total = 0;
        for (ProductListItem item : getCartItems(context)) {
            if (item != null && item.itemPrice != null && !item.itemPrice.isEmpty()) {
                try {
                    total += Double.parseDouble(item.itemPrice);
                } catch (NumberFormatException e) {
                    // an unreadable price counts 0
                }
            }
        }
        return formatPrice(String.valueOf(total));
    }

    /**
     * Removes the cart entry at position.
     */
    public static void updateCart(Context context, int position) {
        ArrayList<String> itemIds = getCartItemIds(context);
        itemIds.remove(position);
        putString(context, LEGACY_CART_PREF, new Gson().toJson(itemIds));
    }

    public static void clearCart(Context context) {
        remove(context, LEGACY_CART_PREF);
    }
}
