/*
 * Entry screen that sets the locale, starts the cache service, opens Realm and then shows a
 * mobile-number input layout or a standalone account layout, chosen by boolean resources. A
 * background thread waits out a short splash and then, on the UI thread, starts push registration
 * when Play services are present. Registration completion arrives as a local
 * "registrationComplete" broadcast, and the receiver is registered only between onResume and
 * onPause. That receiver reads a preference flag and either loads business info or shows a retry
 * button. Button handlers cover number submission (verified or skipped), guest entry, sign-in and
 * sign-up, and the Facebook and Google login managers receive activity results.
 */
package io.jalrivik.basic.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;

import io.jalrivik.basic.JalrivikApp;
import io.jalrivik.basic.R;
import io.jalrivik.basic.async.task.AutoUserCreationAsyncTask;
import io.jalrivik.basic.async.task.BusinessCachingAsyncTask;
import io.jalrivik.basic.async.task.BusinessStoresInitialAsyncTask;
import io.jalrivik.basic.async.task.NumberVerificationAsyncTask;
import io.jalrivik.basic.fcm.GcmHelper;
import io.jalrivik.basic.fcm.RegistrationIntentService;
import io.jalrivik.basic.rest.domain.NumberStatus;
import io.jalrivik.basic.rest.request.NumberVerificationRequest;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.ImageLoadHelper;
import io.jalrivik.basic.util.Property;
import io.jalrivik.basic.util.broadcastReceiver.ConnectivityReceiver;
import io.jalrivik.basic.util.broadcastReceiver.RealmDbUpdateReceiver;
import io.jalrivik.basic.util.cache.RealmDbConfiguration;
import io.jalrivik.basic.util.helper.BusinessCacheDateAccessHelper;
import io.jalrivik.basic.util.helper.BusinessCacheService;
import io.jalrivik.basic.util.helper.BusinessHelper;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;
import io.jalrivik.basic.util.widget.RalewayTextView;
import io.jalrivik.basic.util.widget.loginManager.FacebookLoginManager;
import io.jalrivik.basic.util.widget.loginManager.GoogleLoginManager;
import io.realm.Realm;

import java.util.Locale;

/**
 * LongLogTag is suppressed because Android lint flags log tags over its length limit.
 */
@SuppressLint("LongLogTag")
public class StarterActivity extends BaseActivity implements
        ConnectivityReceiver.ConnectivityReceiverListener,
        RealmDbUpdateReceiver.RealmDbUpdateListener{

    private static final String TAG = "NumberVerificationActivity";

    /**
     * While this stays true, the splash thread keeps counting 100 ms steps toward _splashTime.
     */
    protected boolean _active = true;
    /**
     * With 500, the loop sleeps five times at 100 ms each before registration is attempted.
     */
    protected int _splashTime = 500;
    /**
     * Alias for this, used inside the anonymous receiver, thread and Runnable.
     */
    private Activity activity;

    private EditText mobileNumbEditText;

    private CheckBox termsCheckbox;

    private RalewayTextView termsTextView;

    private Button mobileNumbSubmitButton;
    private ProgressBar progressBar;
    private TextView loadingViewText;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private Button starterScreenRetryBtn;
    private RalewayTextView welcomeTextView;
    private BusinessCacheDateAccessHelper businessCacheDateAccessHelper;
    private FacebookLoginManager facebookLoginManager;
    private GoogleLoginManager googleLoginManager;
    /**
     * Opened once in onCreate and passed to a new caching task on every resume.
     */
    private Realm realm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // The locale is changed before any setContentView, so layouts inflate with strings from
        // the default locale.
        changeLanguage();
        startService();
        realm = RealmDbConfiguration.getRealm(activity);
        businessCacheDateAccessHelper = new BusinessCacheDateAccessHelper(activity);

        FacebookSdk.sdkInitialize(getApplicationContext());
        // The MSISDN flag is checked first, so it wins if both flags are true.
        if (getResources().getBoolean(R.bool.start_with_msisdn_verification)) {
            initMsisdnVerifyView();
        } else if (getResources().getBoolean(R.bool.start_with_account_creation)) {
            setContentView(R.layout.activity_standalone_starter_screen);
            ImageView background = (ImageView) findViewById(R.id.starter_screen_background);
            ImageLoadHelper.loadGlideImage(this, R.drawable.starter_screen_bg, background);
            setBusinessName();
        }
        // These views come from whichever layout was set above; the registration receiver and the
        // retry path use them.
        progressBar = (ProgressBar) findViewById(R.id.progressCircle);
        loadingViewText = (TextView) findViewById(R.id.loadingViewText);
        starterScreenRetryBtn = (Button) findViewById(R.id.starterScreenRetryBtn);
        // Created here but registered only in onResume and unregistered in onPause, so a broadcast
        // sent while paused does not reach it.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                SharedPreferences sharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(context);
                // The default is false, so a missing flag is treated like a failed token send and
                // shows the retry button.
                boolean sentToken = sharedPreferences
                        .getBoolean("sentTokenToServer", false);
                if (sentToken) {
                    initBusinessInfo();
                } else {
                    progressBar.setVisibility(View.GONE);
                    starterScreenRetryBtn.setVisibility(View.VISIBLE);
                    loadingViewText.setText(getString(R.string.business_info_E2001));
                }
            }
        };

        // The wait runs off the UI thread so that setup and layout are not blocked.
        Thread splashTread = new Thread() {
            @Override
            public void run() {
                int waited = 0;
                try {
                    // Exits once 500 ms have been counted; if _active were false, the loop would
                    // end at once and the finally block would still run.
                    while (_active && (waited < _splashTime)) {
                        sleep(100);
                        if (_active) {
                            waited += 100;
                        }
                    }
                } catch (InterruptedException e) {
                    // do nothing
                } finally {
                    // The finally block runs even after an interrupt, so registration is always
                    // attempted; the check and the service start go through the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (GcmHelper.checkPlayServices(activity)) {
                                // Start the registration service
                                Intent intent = new Intent(activity, RegistrationIntentService.class);
                                startService(intent);
                            } else {
                                Log.e(TAG, "Google play Services Not Found");
                            }
                        }
                    });
                }
            }
        };
        splashTread.start();
        AppEventsLogger.activateApp(this);
        // The managers are set up after a layout is in place, since they are created with this
        // activity.
        facebookLoginManager = FacebookLoginManager.getInstance(this);
        googleLoginManager = GoogleLoginManager.getInstance(this);
        facebookLoginManager.initiateFacebookSignIn();
        googleLoginManager.initiateGoogleSignIn();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to both managers; no request-code filtering happens here.
        facebookLoginManager.activityResult(requestCode, resultCode, data);
        googleLoginManager.activityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JalrivikApp.getInstance().setConnectivityListener(this);
        // The Facebook manager is fetched and initiated again on every resume, in addition to the
        // same call in onCreate.
        facebookLoginManager = FacebookLoginManager.getInstance(this);
        facebookLoginManager.initiateFacebookSignIn();
        JalrivikApp.getInstance().setRealmDbListener(this);
        // Pairs with the unregister in onPause; registration happens on every resume.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));
        // A fresh caching task runs on each resume, using the shared Realm and date helper.
        BusinessCachingAsyncTask businessCachingAsyncTask = new BusinessCachingAsyncTask(activity, businessCacheDateAccessHelper, realm);
        businessCachingAsyncTask.execute("");
    }

    @Override
    protected void onPause() {
        // Unregistered before super.onPause so the receiver cannot fire once pausing has begun.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override
    public void onDestroy () {
        super.onDestroy();
        facebookLoginManager.onDestroy();
    }

    /**
     * Checks run in order: terms accepted, then a valid number, then the skip flag; the fields
     * used here are bound only on the number-input branch of initMsisdnVerifyView.
     */
    public void onClickMobileNumber(View view) {
        if (termsCheckbox.isChecked()) {
            String number = mobileNumbEditText.getText().toString();
            Log.d(TAG, "Received Mobile Number >> " + number);
            if (ContextHelper.isValidMobileNumber(number)) {
                // The skip path records a VERIFIED status as JSON and goes straight to
                // MainActivity, without the multi-store check that startMainActivity makes.
                if (getResources().getBoolean(R.bool.skip_msisdn_verify)) {
                    // Number verification skipped

                    NumberStatus numberStatus = new NumberStatus();
                    numberStatus.setMobileNumber(number);
                    numberStatus.setStatus(NumberStatus.Status.VERIFIED);
                    Gson gson = new Gson();
                    String numberStatusJson = gson.toJson(numberStatus);
                    // The old record is cleared before the new one is stored, so only the new
                    // status remains.
                    ContextHelper.clearUserNumber(this);
                    ContextHelper.storeUserNumber(this, numberStatusJson);

                    Intent mainIntent = new Intent(this, MainActivity.class);
                    finish();
                    startActivity(mainIntent);
                } else {
                    // Number verification required
                    NumberVerificationRequest numberVerificationRequest = new NumberVerificationRequest();
                    numberVerificationRequest.setMobileNumber(number);
                    // Marks this as a first request, not a resend.
                    numberVerificationRequest.setRetry(false);
                    NumberVerificationAsyncTask numberVerificationAsyncTask = new NumberVerificationAsyncTask(numberVerificationRequest, this);
                    numberVerificationAsyncTask.execute("");
                }
            } else {
                ContextHelper.displayToast(getResources().getString(R.string.invalid_mobile_number), this);
            }
        } else {
            ContextHelper.displayToast(getResources().getString(R.string.mobile_num_verify_screen_terms_unchecked), this);
        }
    }

    /**
     * Finishes before starting, so Back does not return to the starter screen.
     */
    public void startAccessVerificationActivity() {
        Intent mainIntent = new Intent(this, AccessVerificationActivity.class);
        finish();
        startActivity(mainIntent);
    }

    /**
     * The multi-store flag sends the user to the store list instead of the main screen.
     */
    private void startMainActivity() {
        boolean multiStoreBusiness = ContextHelper.isMultiStoreBusiness(getApplicationContext());
        Intent mainIntent;
        if (multiStoreBusiness) {
            mainIntent = new Intent(this, BusinessStoresActivity.class);
        } else {
            mainIntent = new Intent(this, MainActivity.class);
        }
        finish();
        startActivity(mainIntent);
    }

    /**
     * Guest entry skips sign-in and uses the same store-or-main choice.
     */
    public void startGuestLogin(View view) { startMainActivity(); }

    /**
     * This screen is not finished here, so Back returns to it from sign-in.
     */
    public void startLoginActivity(View view) {
        Intent mainIntent = new Intent(this, SignInActivity.class);
        startActivity(mainIntent);
    }

    /**
     * Auto-creation runs only when business info exists and enables it; a null BusinessInfo falls
     * through to the sign-up screen, and mainIntent goes unused on the auto path.
     */
    public void startRegistrationActivity(View view) {
        BusinessInfo businessInfo = BusinessHelper.getBusinessInfo(this);
        final Intent mainIntent = new Intent(this, SignUpActivity.class);
        if (businessInfo != null) {
            if (businessInfo.isAutoConsumerAccountCreationEnabled()) {
                AutoUserCreationAsyncTask autoUserCreationAsyncTask = new AutoUserCreationAsyncTask(this);
                autoUserCreationAsyncTask.execute("");
            } else {
                startActivity(mainIntent);
            }
        } else {
            startActivity(mainIntent);
        }
    }

    public void onJalrivikBrandClick(View view) {
        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.jalrivik_web_link)));
        startActivity(myIntent);
    }

    /**
     * Forces Property.DEFAULT_LOCALE as both the JVM default and the base context's resource
     * locale, working on a copy of the current Configuration.
     */
    public void changeLanguage() {
        Configuration config = getBaseContext().getResources().getConfiguration();
        Locale locale = new Locale(Property.DEFAULT_LOCALE);
        Locale.setDefault(locale);
        Configuration conf = new Configuration(config);
        conf.locale = locale;
        getBaseContext().getResources().updateConfiguration(conf,
                getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * A stored PENDING_VERIFICATION status leads to code entry, and VERIFIED leads onward. The
     * layout is set first in every case, since onCreate goes on to the login managers, which look
     * up its views. With no stored number, the input screen is shown.
     */
    private void initMsisdnVerifyView() {
        // The stored status is read before any layout is set; both redirect branches finish this
        // activity right after setting the layout.
        NumberStatus numberStatus = ContextHelper.retrieveUserNumber(this);
        Log.d(TAG, "Received User Number - " + numberStatus);
        setContentView(R.layout.activity_msisdn_input_screen);
        if (numberStatus != null) {
            Log.d(TAG, "Received Number Status Details- " + numberStatus.toString());
            if (NumberStatus.Status.PENDING_VERIFICATION.equals(numberStatus.getStatus())) {
                startAccessVerificationActivity();
            } else if (NumberStatus.Status.VERIFIED.equals(numberStatus.getStatus())) {
                startMainActivity();
            }
        } else {
            setBusinessName();
            termsCheckbox = (CheckBox) findViewById(R.id.termsConditionsCheckbox);
            termsTextView = (RalewayTextView) findViewById(R.id.termsConditionsTextview);
            termsTextView.setText(Html.fromHtml(getString(R.string.mobile_num_verify_screen_terms_conditions_msg)));
            termsTextView.setMovementMethod(LinkMovementMethod.getInstance());
            mobileNumbEditText = (EditText) findViewById(R.id.mobileNumberEditText);
            // The prefix is appended so that typing continues after it.
            mobileNumbEditText.append(getResources().getString(R.string.mobile_num_verify_screen_msisdn_prefix));
            mobileNumbSubmitButton = (Button) findViewById(R.id.mobileNumbSubmitButton);
        }
    }

    /**
     * The welcome text uses the app_name string, not the name from BusinessInfo.
     */
    private void setBusinessName() {
        welcomeTextView = (RalewayTextView) findViewById(R.id.welcomeTextView);
        welcomeTextView.setText(
                String.format(getString(R.string.mobile_num_verify_screen_welcome_msg),
                        getString(R.string.app_name)));
    }

    /**
     * Shared by the registration receiver, the retry button and connectivity changes.
     */
    private void initBusinessInfo() {
        BusinessStoresInitialAsyncTask businessStoresInitialAsyncTask = new BusinessStoresInitialAsyncTask(this);
        businessStoresInitialAsyncTask.execute("");
    }

    public void onRetryClk(View view) {
        initBusinessInfo();
    }

    /**
     * Registered as the Realm update listener in onResume, but all three callbacks do nothing.
     */
    @Override
    public void updateProgress() {

    }

    @Override
    public void updateComplete() {

    }

    @Override
    public void updateFailed() {

    }

    /**
     * This no-argument helper starts BusinessCacheService and is separate from the
     * Activity.startService(Intent) overload.
     */
    private void startService() {
        startService(new Intent(this, BusinessCacheService.class));
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Runs on every connectivity change, whether connecting or disconnecting, and reloads
        // business info each time.
        initBusinessInfo();
    }
}
