/*
 * Loads the business's store details at startup and decides what the starter screen shows next.
 * onPreExecute binds and resets the starter views, doInBackground fetches the store details
 * through RestClient (with the saved user token when there is one), and onPostExecute acts on the
 * result. A store response saves the business data and moves on, an ErrorResponse shows a message
 * with a retry button, and a null result falls back to the Realm cache. A store response also sets
 * single- or multi-store mode, and a single store starts a BusinessCachingAsyncTask that shares
 * this task's Realm and cache-date helper. The view fields are set only in onPreExecute, so
 * onPostExecute relies on AsyncTask running that step first.
 */
package io.jalrivik.basic.async.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.activity.MainActivity;
import io.jalrivik.basic.activity.StarterActivity;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.domain.Country;
import io.jalrivik.basic.rest.domain.SocialOauthProvider;
import io.jalrivik.basic.rest.response.BusinessInfoResponse;
import io.jalrivik.basic.rest.response.BusinessStoresResponse;
import io.jalrivik.basic.rest.response.ErrorResponse;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.TermAndConditionDialogHelper;
import io.jalrivik.basic.util.cache.BusinessCacheHelper;
import io.jalrivik.basic.util.cache.RealmDbConfiguration;
import io.jalrivik.basic.util.helper.BusinessCacheDateAccessHelper;
import io.jalrivik.basic.util.helper.BusinessHelper;
import io.jalrivik.basic.util.helper.CartHelper;
import io.jalrivik.basic.util.helper.StoreOpenTime;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;
import io.realm.Realm;

import java.util.List;

/**
 * The String parameters are never read; the Object result is whatever the REST call returned, or
 * null when the call threw.
 */
public class BusinessStoresInitialAsyncTask extends AsyncTask<String, Activity, Object> {
    private final static String TAG = BusinessStoresInitialAsyncTask.class.getName();
    /**
     * Used for resources, preferences, view lookup and navigation, so the task must not outlive
     * the starter screen it was built with.
     */
    private Activity activity;
    /**
     * Obtained at construction on the constructing thread and handed on to
     * BusinessCachingAsyncTask in the single-store case; the offline branch of onPostExecute opens
     * and closes its own instance instead of this one.
     */
    private Realm realm;
    /**
     * Shared with the caching task, and used by the E1001 dialog to reset the server sync date.
     */
    private BusinessCacheDateAccessHelper businessCacheDateAccessHelper;
    /**
     * These fixed times go into every StoreOpenTime built here whatever the response says; the
     * response's own hours are stored separately through setOpenHours.
     */
    private static String STORE_OPEN_TIME = "11:45";
    private static String STORE_END_TIME = "20:20";
    /**
     * This and the other view fields below stay null until showStarterActivityInitialLoadView
     * binds them in onPreExecute.
     */
    private LinearLayout loadingView;
    private LinearLayout buttonSet;
    private Button retryBtn;
    private LinearLayout buttonSetOfflineMode;
    private TextView loadingViewText;
    private LinearLayout signInButtonArea;
    private LinearLayout autoLoginTermAndConditions;
    private TextView termAndConditionsText;
    private LinearLayout socialLoginSection;
    private RelativeLayout facebookLogin;
    private RelativeLayout googleLogin;
    private Button signUpButton;
    private Button continueButton;
    private ProgressBar progressBar;

    /**
     * The Realm and cache-date helper are created here rather than in doInBackground, so they
     * belong to the thread that builds the task.
     */
    public BusinessStoresInitialAsyncTask(Activity activity) {
        this.activity = activity;
        this.realm = RealmDbConfiguration.getRealm(this.activity);
        businessCacheDateAccessHelper = new BusinessCacheDateAccessHelper(activity);
    }

    @Override
    protected void onPreExecute() {
        showStarterActivityInitialLoadView();
    }

    @Override
    protected Object doInBackground(String... params) {
        Object businessInfoResponse = null;
        try{
            // The business id comes from the internal_app_id string resource, so an id of "abc"
            // gives "/business/abc/stores/details".
            String url = String.format("/business/%s/stores/details", activity.getResources().getString(R.string.internal_app_id));
            Log.d(TAG,url);
            String userToken = ContextHelper.getUserToken(activity);
            // A non-empty saved token makes the request authenticated; both calls are asked for a
            // BusinessStoresResponse.
            if(isValidToken(userToken)) {
                businessInfoResponse = new RestClient(activity).getObjectWithAuthorization(url, userToken, BusinessStoresResponse.class);
            } else {
                businessInfoResponse = new RestClient(activity).getObject(url, BusinessStoresResponse.class);
            }

        } catch (Exception e) {
            // Any failure is only logged and leaves the result null, which onPostExecute treats as
            // offline and answers from the cache.
            Log.d(TAG,e.getMessage(),e.fillInStackTrace());
        }
        return businessInfoResponse;
    }

    @Override
    protected void onPostExecute(final Object businessInfoResponseObj) {
        super.onPostExecute(businessInfoResponseObj);
        if(businessInfoResponseObj!= null){
            if (businessInfoResponseObj instanceof BusinessStoresResponse) {
                BusinessStoresResponse businessStoresResponse = (BusinessStoresResponse) businessInfoResponseObj;
                // Store mode is settled before the summary is read, so preferred-store preferences
                // and the caching task are already in motion even when the E2101 branch below
                // stops the flow.
                handleMultiStore(businessStoresResponse);
                BusinessInfoResponse businessInfoResponse = businessStoresResponse.getBusinessSummary();
                BusinessInfo businessInfo = new BusinessInfo();
                // Percentages arrive as strings; a missing or malformed value becomes 0.0 rather
                // than aborting the screen.
                double discountPercentage = parseToDouble(businessInfoResponse.getDiscountPercentage());
                double taxPercentage = parseToDouble(businessInfoResponse.getTaxPercentage());
                double serviceChargePercentage = parseToDouble(businessInfoResponse.getServiceChargePercentage());
                StoreOpenTime mStoreOpenTime = new StoreOpenTime();
                mStoreOpenTime.setOpeningTime(STORE_OPEN_TIME);
                mStoreOpenTime.setClosingTime(STORE_END_TIME);
                businessInfo.setStoreOpenTime(mStoreOpenTime);
                businessInfo.setPurchasingAllowed(businessInfoResponse.isPurchaseAllowed());
                businessInfo.setIsDeliverySupported(businessInfoResponse.isDeliverySupported());
                businessInfo.setIsPickUpSupported(businessInfoResponse.isPickUpSupported());
                businessInfo.setIsCashOnCollectEnabled(businessInfoResponse.isCashOnCollectEnabled());
                businessInfo.setAutoConsumerAccountCreationEnabled(businessInfoResponse.isAutoConsumerAccountCreationEnabled());
                businessInfo.setPaypalClientId(businessInfoResponse.getPaypalClientId());
                businessInfo.setPaypalLiveApp(businessInfoResponse.isPaypalLiveApp());
                businessInfo.setCurrency(businessInfoResponse.getCurrency());
                businessInfo.setDiscountPercentage(discountPercentage);
                businessInfo.setTaxPercentage(taxPercentage);
                businessInfo.setServiceChargePercentage(serviceChargePercentage);
                businessInfo.setOpenHours(businessInfoResponse.getOpenHours());
                businessInfo.setTimezone(businessInfoResponse.getTimezone());
                businessInfo.setDeliveryHours(businessInfoResponse.getDeliveryHours());
                businessInfo.setDeliverySupportedAreas(businessInfoResponse.getDeliverySupportedAreas());
                businessInfo.setDeliverySettings(businessInfoResponse.getDeliverySettings());
                businessInfo.setPaymentProviders(businessInfoResponse.getPaymentProviders());
                businessInfo.setTermsAndConditionsUrl(businessInfoResponse.getTermsAndConditionsUrl());
                businessInfo.setConsumerMsisdnVerificationEnabled(businessInfoResponse.isConsumerMsisdnVerificationEnabled());
                businessInfo.setContactNumbers(businessInfoResponse.getContactNumbers());
                businessInfo.setSocialMediaLinks(businessInfoResponse.getSocialMediaLinks());
                businessInfo.setCountry(businessInfoResponse.getCountry());
                businessInfo.setPromoCodeEnabled(businessInfoResponse.isPromoCodeEnabled());
                businessInfo.setPickUpSetting(businessInfoResponse.getPickUpSetting());
                businessInfo.setStoreFrontConfigurations(businessInfoResponse.getStoreFrontConfigurations());
                businessInfo.setOauthProviders(businessInfoResponse.getOauthProviders());
                businessInfo.setBusinessName(businessInfoResponse.getBusinessName());
                businessInfo.setPluginSummary(businessInfoResponse.getPluginSummary());
                // Runs on a background executor and does not wait, so the saved country may be
                // written after the navigation below.
                findMatchCountry(businessInfo.getCountry());
                // An E2101 code in the summary hides the spinner and shows a message with no retry
                // button, and nothing is saved.
                if (businessInfoResponse.getCode()!= null && businessInfoResponse.getCode().equals("E2101")){
                    progressBar.setVisibility(View.GONE);
                    loadingViewText.setText(activity.getString(R.string.business_info_E2001));
                }else{
                    // The BusinessInfo assembled above is read here only for currency (and earlier
                    // for country); what gets persisted is the raw summary through BusinessHelper.
                    updateBusinessCurrencyData(activity,businessInfo.getCurrency().getCode(),businessInfo.getCurrency().getSymbol());
                    BusinessHelper.saveBusinessInfo(activity,businessInfoResponse);
                    // A user who is already signed in goes straight to MainActivity, and the
                    // starter activity is finished first.
                    if(isValidToken(ContextHelper.getUserToken(activity))) {
                        Intent mainIntent = new Intent(activity, MainActivity.class);
                        activity.finish();
                        activity.startActivity(mainIntent);
                    } else {
                        // With automatic account creation, sign-in and continue are hidden, the
                        // sign-up button is relabelled as continue, and the terms block is shown.
                        if (businessInfoResponse.isAutoConsumerAccountCreationEnabled()){
                            signInButtonArea.setVisibility(View.GONE);
                            continueButton.setVisibility(View.GONE);
                            signUpButton.setText(activity.getString(R.string.standalone_starter_screen_continue_btn_text));
                            autoLoginTermAndConditions.setVisibility(View.VISIBLE);

                        }
                        // The social section appears when the list has at least one provider, but
                        // each button appears only for an exact match with the resource name, so
                        // unrecognised providers can leave the section showing with no buttons.
                        if (businessInfoResponse.getOauthProviders()!= null && businessInfoResponse.getOauthProviders().size() > 0){
                            socialLoginSection.setVisibility(View.VISIBLE);
                            boolean facebookLoginEnabled = false;
                            boolean googleLoginEnabled = false;
                            // For example, providers [facebook, twitter] set only
                            // facebookLoginEnabled, so only the Facebook button is shown.
                            for (SocialOauthProvider socialOauthProvider : businessInfoResponse.getOauthProviders()) {
                                if (socialOauthProvider.getProvider().equals(activity.getString(R.string.social_login_facebook))) {
                                    facebookLoginEnabled = true;
                                }
                                if (socialOauthProvider.getProvider().equals(activity.getString(R.string.social_login_google))) {
                                    googleLoginEnabled = true;
                                }
                            }
                            if (facebookLoginEnabled) {
                                facebookLogin.setVisibility(View.VISIBLE);
                            }
                            if (googleLoginEnabled) {
                                googleLogin.setVisibility(View.VISIBLE);
                            }
                        }
                        // Every signed-out success ends with the loading view replaced by the
                        // button set.
                        loadingView.setVisibility(View.GONE);
                        buttonSet.setVisibility(View.VISIBLE);
                    }
                }

            } else if (businessInfoResponseObj instanceof ErrorResponse) {
                Log.d(TAG, "Error occurred Getting Contact Info");
                ErrorResponse errorResponse = (ErrorResponse) businessInfoResponseObj;
                // A subscription message naming the app is built first; the first cached contact
                // number is appended only when earlier business info exists.
                if(errorResponse.getCode().equals("E2103") || errorResponse.getCode().equals("E2110")) {
                    String startMessage = String.format(activity.getString(R.string.standalone_starter_screen_error_subscription_expired_1), activity.getString(R.string.app_name));
                    BusinessInfo businessInfo = BusinessHelper.getBusinessInfo(activity);
                    if (businessInfo!= null){
                        startMessage+= String.format(activity.getString(R.string.standalone_starter_screen_error_subscription_expired_2), businessInfo.getContactNumbers().get(0));
                    }
                    loadingViewText.setText(startMessage);
                    retryBtn.setVisibility(View.VISIBLE);
                } else if(errorResponse.getCode().equalsIgnoreCase("E1001")) {
                    loadingViewText.setText(activity.getString(R.string.standalone_starter_screen_error_E1002));
                    retryBtn.setVisibility(View.VISIBLE);
                    ContextHelper.showDialog(activity.getString(R.string.standalone_starter_screen_error_E1002), activity, ContextHelper.DIALOG_STATUS.FAILURE, "OKAY", null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The OK handler wipes the token, cart, account details, PayPal email
                            // and sync date, then points the preferred store back to the app id
                            // before restarting.
                            ContextHelper.saveUserToken(activity, "");
                            CartHelper.resetCart(activity);
                            ContextHelper.saveUserAccountDetails(activity, null);
                            ContextHelper.clearPayPalEmail(activity);

                            businessCacheDateAccessHelper.updateServerSyncDate("");
                            ContextHelper.saveBusinessPreferredStore(activity, activity.getString(R.string.internal_app_id));
                            Intent mainIntent = new Intent(activity, StarterActivity.class);
                            // NEW_TASK with CLEAR_TASK empties the back stack, so the fresh
                            // StarterActivity is the only screen left.
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            activity.startActivity(mainIntent);
                            activity.finish();
                        }
                    });
                } else {
                    // Any other error code gets the generic server-error text with retry.
                    loadingViewText.setText(activity.getString(R.string.standalone_starter_screen_error_500));
                    retryBtn.setVisibility(View.VISIBLE);
                }
                Log.d(TAG, "Error occurred Getting Contact Info");
                // The spinner is hidden for every error code, after the message has been set.
                progressBar.setVisibility(View.GONE);
            }
        } else {
            // A null result means the request failed, so the cached categories decide what to
            // show.
            Realm realm = RealmDbConfiguration.getRealm(activity);
            final BusinessCacheHelper businessCacheHelper = new BusinessCacheHelper(realm);
            // For example, cached categories with a saved token open MainActivity; categories
            // without a token show the offline buttons; no categories show the error with retry.
            if (businessCacheHelper.getAllCategory().size() > 0 && isValidToken(ContextHelper.getUserToken(activity))) {
                Intent mainIntent = new Intent(activity, MainActivity.class);
                activity.finish();
                activity.startActivity(mainIntent);
            } else if(businessCacheHelper.getAllCategory().size() > 0) {
                loadingView.setVisibility(View.GONE);
                buttonSetOfflineMode.setVisibility(View.VISIBLE);

            } else {
                Log.d(TAG, "Error occurred Getting Contact Info");
                progressBar.setVisibility(View.GONE);
                loadingViewText.setText(activity.getString(R.string.standalone_starter_screen_error_500));
                retryBtn.setVisibility(View.VISIBLE);
            }
            // Closes only the Realm opened at the top of this branch; the instance in the realm
            // field stays open.
            realm.close();
        }
    }

    /**
     * Binds every view field, turns the terms resource into styled text whose tap opens the terms
     * dialog, then resets visibility so only the loading text and spinner show.
     */
    private void showStarterActivityInitialLoadView() {
        this.loadingView = (LinearLayout) this.activity.findViewById(R.id.businessLoadingView);
        this.buttonSet = (LinearLayout) this.activity.findViewById(R.id.buttonSet);
        this.signInButtonArea = (LinearLayout) activity.findViewById(R.id.signInButtonArea);
        this.autoLoginTermAndConditions = (LinearLayout) activity.findViewById(R.id.termView);
        this.socialLoginSection = (LinearLayout) activity.findViewById(R.id.social_login_view);
        this.facebookLogin = (RelativeLayout) activity.findViewById(R.id.facebookLoginBtn);
        this.googleLogin = (RelativeLayout) activity.findViewById(R.id.googleSignIn);
        this.retryBtn = (Button) this.activity.findViewById(R.id.starterScreenRetryBtn);
        this.signUpButton = (Button) activity.findViewById(R.id.signUpButton);
        this.continueButton = (Button) activity.findViewById(R.id.continueButton);
        this.progressBar = (ProgressBar) activity.findViewById(R.id.progressCircle);
        this.buttonSetOfflineMode = (LinearLayout) activity.findViewById(R.id.buttonSetOfflineMode);
        this.loadingViewText = (TextView) activity.findViewById(R.id.loadingViewText);
        this.termAndConditionsText = (TextView) activity.findViewById(R.id.termsAndConditionsView);
        // The terms resource holds HTML markup, which Html.fromHtml renders as styled text.
        this.termAndConditionsText.setText(Html.fromHtml(this.activity.getResources().getString(R.string.auto_login_terms_and_conditions_text)));
        this.termAndConditionsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TermAndConditionDialogHelper termAndConditionDialogHelper = new TermAndConditionDialogHelper();
                termAndConditionDialogHelper.termsAndConditionsPageView(v, activity);
            }
        });
        // This reset also clears any state left by an earlier run of the task, such as a visible
        // retry button or social buttons.
        loadingView.setVisibility(View.VISIBLE);
        loadingViewText.setText(activity.getString(R.string.standalone_starter_screen_loading_business_data));
        progressBar.setVisibility(View.VISIBLE);
        retryBtn.setVisibility(View.GONE);
        this.buttonSet.setVisibility(View.GONE);
        buttonSetOfflineMode.setVisibility(View.GONE);
        socialLoginSection.setVisibility(View.GONE);
        googleLogin.setVisibility(View.GONE);
        facebookLogin.setVisibility(View.GONE);
    }

    /**
     * Null and "" count as signed out; any other string, even whitespace, counts as a token.
     */
    private boolean isValidToken(String userToken) {
        return userToken != null && !userToken.equals("");
    }

    /**
     * Null and unparseable input both give 0.0; for example "7.5" gives 7.5 and "abc" logs the
     * error and gives 0.0.
     */
    private double parseToDouble(String doubleStr) {
        double value = 0.00;
        if (doubleStr != null) {
            try {
                value = Double.parseDouble(doubleStr);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
        return value;
    }

    private void findMatchCountry(final String countryName) {

        // AsyncTask.execute runs the lookup on the shared serial background executor, off the UI
        // thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                List<Country> countryList = ContextHelper.getCountryDeliveryProperty(activity);
                Country businessCountry = null;
                // The first country whose name equals countryName exactly is chosen; with no
                // match, or a null name, null is saved.
                for (Country country: countryList){
                    if (country.getName().equals(countryName)){
                        businessCountry = country;
                        break;
                    }
                }
                ContextHelper.saveBusinessCountry(activity, businessCountry);
            }
        });
    }

    /**
     * Code and symbol are written as two separate preferences.
     */
    private void updateBusinessCurrencyData(Context taskContext, String currencyCode, String currencySymbol){
        ContextHelper.saveBusinessCurrencyCode(taskContext, currencyCode);
        ContextHelper.saveBusinessCurrencySymbol(taskContext, currencySymbol);
    }

    /**
     * For example, three stores mark the business multi-store; one store marks it single-store and
     * caches it; an empty list changes nothing.
     */
    private void handleMultiStore(BusinessStoresResponse businessStoresResponse) {
        List<BusinessInfoResponse> stores = businessStoresResponse.getStoredSummaries();
        if (stores.size()>1){
            // The first store's name is saved only when no preferred name exists yet, so an
            // earlier choice survives later launches.
            if (ContextHelper.getBusinessPreferredStoreName(activity).equalsIgnoreCase("")){
                ContextHelper.saveBusinessPreferredStoreName(activity, stores.get(0).getBusinessName());
            }
            ContextHelper.setMultiStoreBusiness(activity, true);
        }else if(stores.size()==1) {
            ContextHelper.setMultiStoreBusiness(activity, false);
            handleSingleBusinessStore(stores.get(0));
        }
    }

    /**
     * The preferred store is cleared before the single store's id is saved, and a caching task is
     * started with this task's Realm and helper and an unused "" argument.
     */
    private void handleSingleBusinessStore(BusinessInfoResponse businessInfoResponse) {
        ContextHelper.clearPreferredStore(activity);
        ContextHelper.saveBusinessPreferredStore(activity, businessInfoResponse.getBusinessId());
        BusinessCachingAsyncTask businessCachingAsyncTask = new BusinessCachingAsyncTask(activity, businessCacheDateAccessHelper, realm);
        businessCachingAsyncTask.execute("");
    }

}
