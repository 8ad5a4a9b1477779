/*
 * Registers a new user. onCreate wires the form fields, shows the mobile-verification header only
 * when the stored business info enables it, and sets up the terms link, per-field error clearing
 * and a password visibility toggle. onRegistrationSubmit validates the form and marks every
 * failing field; only a fully valid form becomes a SignUpRequest, sent by the inner
 * SignUpAsyncTask to the business create endpoint. When a token comes back, the account is saved
 * and the user moves on to mobile-number verification, the store list or the main screen. Errors
 * show a message and restore the submit button.
 */
package io.jalrivik.basic.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.rest.ConnectionRefusedException;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.RestException;
import io.jalrivik.basic.rest.domain.ConsumerNotificationChannel;
import io.jalrivik.basic.rest.request.SignUpRequest;
import io.jalrivik.basic.rest.response.ErrorResponse;
import io.jalrivik.basic.rest.response.SignUpResponse;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.helper.BusinessHelper;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignUpActivity extends BaseActivity
{
    EditText name;
    EditText username;
    EditText password;
    EditText msisdn;
    ProgressBar progressBar;
    LinearLayout mobileNumberVerificationHeaderLayout;
    Button submitButton;
    TextView termsAndConditionsText;
    TextView mobileNumberVerification;
    ImageView showPasswordsView;
    /**
     * Fragment hint from the launching Intent, possibly null; only a null value lets a multi-store
     * business land on the store list after sign-up.
     */
    String mFragIntentExtra;

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_standalone_signup_screen);
        name = (EditText) findViewById(R.id.nameEditText);
        username = (EditText) findViewById(R.id.emailEditText);
        password = (EditText) findViewById(R.id.passwordEditText);
        msisdn =(EditText) findViewById((R.id.msisdnEditText));
        progressBar = (ProgressBar) findViewById(R.id.progressCircle);
        submitButton = (Button) findViewById(R.id.registerSubmitBtn);
        termsAndConditionsText = (TextView) findViewById(R.id.termsAndConditionsText);
        mobileNumberVerification = (TextView) findViewById(R.id.mobileNumberVerificationText);
        showPasswordsView = (ImageView)findViewById(R.id.showPassword);
        mobileNumberVerificationHeaderLayout = (LinearLayout) findViewById(R.id.mobileNumberVerificationLayout);

        mFragIntentExtra = getIntent().getStringExtra("SIGN_IN_ACTIVITY_FRAG_INTENT");
        //Determine weather mobileVerification is enabled/not
        BusinessInfo businessInfo = BusinessHelper.getBusinessInfo(getApplicationContext());

        // The same flag is read again after a successful sign-up to decide whether to open the
        // verification screen, so the header shown here matches that later step.
        if(businessInfo.isConsumerMsisdnVerificationEnabled())
        {
            mobileNumberVerificationHeaderLayout.setVisibility(View.VISIBLE);
            mobileNumberVerification.setText(Html.fromHtml(getString(R.string.signup_mobile_verification_text)));
        }
        else
        {
            mobileNumberVerificationHeaderLayout.setVisibility(View.GONE);
        }

        // LinkMovementMethod makes links inside the HTML terms text clickable, and the click
        // listener set below also opens the terms in a dialog.
        termsAndConditionsText.setMovementMethod(LinkMovementMethod.getInstance());
        termsAndConditionsText.setText(Html.fromHtml(getResources().getString(R.string.signup_terms_and_conditions_text)));
        termsAndConditionsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                termsAndConditionsPageView(v);
            }
        });

        // Tapping a field clears the error that onRegistrationSubmit set on it.
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name.setError(null);
            }
        });

        // Tapping the password field also brings back the visibility icon, which a failed password
        // check hides.
        password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPasswordsView.setVisibility(View.VISIBLE);
                password.setError(null);
            }
        });

        username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                username.setError(null);
            }
        });

        msisdn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msisdn.setError(null);
            }
        });

        showPasswordsView.setOnClickListener(new View.OnClickListener() {
            // The toggle state lives in this listener: 0 means the password is masked and 1 means
            // it is shown. Each tap flips the state and swaps the icon.
            int showPassword = 0;
            @Override
            public void onClick(View v) {
                if (showPassword == 0)
                {
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    // Puts the cursor back at the end of the text after the input type changes.
                    password.setSelection(password.getText().length());
                    showPasswordsView.setImageResource(R.drawable.visible_passwords);
                    showPassword = 1;

                } else if (showPassword == 1)
                {
                    showPasswordsView.setImageResource(R.drawable.visibility_off_passwords);
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    password.setSelection(password.getText().length());
                    showPassword = 0;
                }
            }
        });
    }

    /**
     * Opens the business's terms page in a WebView dialog; when no terms URL is stored, the tap
     * does nothing.
     */
    public void termsAndConditionsPageView(View view)
    {
        BusinessInfo businessInfo = BusinessHelper.getBusinessInfo(this);
        if (businessInfo.getTermsAndConditionsUrl() != null)
        {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            final View dialogView = inflater.inflate(R.layout.activity_signup_term_condions_dialog, null);
            dialogBuilder.setView(dialogView);

            // The dialog is created before the close listener is wired because the listener
            // captures this final reference to dismiss it.
            final AlertDialog dialogBox = dialogBuilder.create();

            WebView webUrlView = (WebView) dialogView.findViewById(R.id.urlWebView);
            ImageView dialogCloseButton = (ImageView) dialogView.findViewById(R.id.dialogCloseBtn);

            dialogCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogBox.dismiss();
                }
            });
            webUrlView.loadUrl(businessInfo.getTermsAndConditionsUrl());
            // Sets the custom layout again with zero spacing on every side so no extra space
            // surrounds it inside the dialog.
            dialogBox.setView(dialogView, 0, 0, 0, 0);
            dialogBox.show();
        }
    }

    public void onRegistrationSubmit(View view)
    {
        // One combined test decides between marking errors and sending. Each check inside then
        // runs on its own, so every bad field gets its own error in a single pass.
        if(name.getText().toString().trim().isEmpty() ||  username.getText().toString().trim().isEmpty() || !emailValidator(username.getText().toString().trim()) || password.getText().toString().trim().isEmpty() || msisdn.getText().toString().trim().isEmpty())
        {
            if(name.getText().toString().trim().isEmpty())
            {
                // requestFocus runs in field order, so the last failing field keeps focus. For
                // example, an empty name plus an invalid email leaves focus on the username box.
                name.requestFocus();
                name.setError(getString(R.string.signup_name_empty_error_message));
            }
            //checking if username is empty or not
            if(username.getText().toString().trim().isEmpty())
            {
                username.requestFocus();
                username.setError(getString(R.string.signup_username_empty_error_message));
            }
            //checking for valid email
            if(!emailValidator(username.getText().toString().trim()))
            {
                // If the pattern rejects an empty string, an empty username also fails here, and
                // this message replaces the empty-username message set just above.
                username.requestFocus();
                username.setError(getString(R.string.signup_email_empty_error_message));
            }
            //checking if password is empty or not
            if(password.getText().toString().trim().isEmpty())
            {
                password.requestFocus();
                // The visibility icon is hidden while the error shows; the password click listener
                // brings it back.
                showPasswordsView.setVisibility(View.GONE);
                password.setError(getString(R.string.signup_password_empty_error_message));
            }
            //checking if msisdn is empty or not
            if(msisdn.getText().toString().trim().isEmpty())
            {
                msisdn.requestFocus();
                msisdn.setError(getString(R.string.signup_msisdn_empty_error_message));
            }
        }
        else
        {
            SignUpRequest signUpRequest = new SignUpRequest();

            signUpRequest.setFirstName(name.getText().toString().trim());
            // Only a first name is collected, so the last name is always sent empty. Every value
            // is trimmed, including the password.
            signUpRequest.setLastName("");
            signUpRequest.setUsername(username.getText().toString().trim());
            signUpRequest.setPassword(password.getText().toString().trim());
            signUpRequest.setMsisdn(msisdn.getText().toString().trim());

            //Getting GCM Token if available!
            String gcmToken = ContextHelper.getGcmToken(this);
            // Sign-up sends the token as a one-element list of channels, unlike sign-in, which
            // sets a single channel; with no token the list is left unset.
            if(!gcmToken.isEmpty())
            {
                List<ConsumerNotificationChannel> notificationChannels = new ArrayList<>();
                ConsumerNotificationChannel channel = new ConsumerNotificationChannel(gcmToken);
                notificationChannels.add(channel);
                signUpRequest.setConsumerNotificationChannels(notificationChannels);
            }
            SignUpAsyncTask signUpAsyncTask = new SignUpAsyncTask(signUpRequest, this);
            signUpAsyncTask.execute("");

        }
    }
    /**
     * Matches the whole trimmed input against the regex held in a string resource, compiling it on
     * every call; a partial match does not count.
     */
    private boolean emailValidator(String email)
    {
        String regex = getString(R.string.signup_screen_email_regex);
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    public void startSignInActivity(View view)
    {
        Intent mainIntent = new Intent(SignUpActivity.this, SignInActivity.class);
        // Finishing first keeps sign-up off the back stack; no fragment hint is forwarded to
        // sign-in on this path.
        SignUpActivity.this.finish();
        startActivity(mainIntent);
    }

    /**
     * Non-static inner task that shares the outer button, progress bar and fragment hint. Network
     * work runs in doInBackground, and UI changes happen in the pre and post hooks on the UI
     * thread.
     */
    public class SignUpAsyncTask extends AsyncTask<String, Activity, Object>
    {
        private static final String TAG = "SignUpAsyncTask";
        SignUpRequest signUpRequest;
        Activity currentActivity;

        public SignUpAsyncTask(SignUpRequest signUpRequest, Activity activity)
        {
            this.signUpRequest = signUpRequest;
            this.currentActivity = activity;
        }

        @Override
        protected void onPreExecute() {
            submitButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
        @Override
        protected Object doInBackground(String... args) {
            Object responseJson = null;
            try {
                // The path is built from the app id resource, as in sign-in but ending in
                // /user/create, and the reply is mapped to SignUpResponse.
                responseJson = new RestClient(currentActivity).postObject(String.format("/business/%s/user/create",getString(R.string.internal_app_id)),signUpRequest,SignUpResponse.class);
            } catch (RestException e) {
                Log.d(TAG,e.getMessage(),e.fillInStackTrace());
            } catch (ConnectionRefusedException e) {
                Log.d(TAG,e.getMessage(),e.fillInStackTrace());
            } catch (Exception e) {
                Log.d(TAG,e.getMessage(),e.fillInStackTrace());
            }
            Log.d("JSON","JSON object recieved in Async Task  \n >> "+responseJson);
            return responseJson;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if(result!=null)
            {

                if (result instanceof SignUpResponse)
                {
                    SignUpResponse signUpResponse = ((SignUpResponse)result);
                    Log.d(TAG,"Sign In Token Received");

                    // A response without a token is shown as an internal error rather than a
                    // specific sign-up message.
                    if(signUpResponse.getToken()!=null)
                    {
                        ContextHelper.saveUserToken(currentActivity, signUpResponse.getToken());
                        ContextHelper.saveUserAccountDetails(currentActivity,signUpResponse.getAccount());

                        //To track whether mobile number verification process is initiated/or not!
                        ContextHelper.verifyMobileNumberProcess(currentActivity, signUpResponse.getAccount().isMsisdnVerified());

                        //Determine weather mobile number verification is enable/disabled
                        if (BusinessHelper.getBusinessInfo(currentActivity).isConsumerMsisdnVerificationEnabled())
                        {
                            // When verification is enabled, the trimmed number from the request is
                            // handed to the verification screen under MSISDN, and the
                            // store-or-main choice is skipped.
                            Intent mainIntent = new Intent(currentActivity, MobileNumberVerificationActivity.class);
                            mainIntent.putExtra("MSISDN",signUpRequest.getMsisdn());
                            SignUpActivity.this.finish();
                            startActivity(mainIntent);
                        }
                        else
                        {
                            startMainActivity();
                        }
                    }
                    else
                    {
                        ContextHelper.displayInternalErrorMsg(currentActivity);
                        viewSubmitButton();
                    }
                }
                else
                {
                    ErrorResponse errorResponse = ((ErrorResponse)result);

                    // E1201 shows the server's additional error details directly. The other listed
                    // codes map to fixed strings, and any other code falls back to the default
                    // sign-up message.
                    if (errorResponse.getCode().equals("E1201")) {
                        ContextHelper.displayToast(errorResponse.getAdditionalErrorDetails(), currentActivity);
                    } else if (errorResponse.getCode().equals("E1102")) {
                        ContextHelper.displayToast(getString(R.string.already_have_account),currentActivity);
                    } else if (errorResponse.getCode().equals("E1103")) {
                        ContextHelper.displayToast(getString(R.string.msisdn_already_exists),currentActivity);
                    } else if(errorResponse.getCode().equals("E1114")) {
                        ContextHelper.displayToast(getString(R.string.msisdn_invalid),currentActivity);
                    } else {
                        ContextHelper.displayToast(getString(R.string.sign_up_default_error_message),currentActivity);
                    }
                    // Every error path restores the submit button so the form can be sent again.
                    viewSubmitButton();
                }
            }
            else
            {
                Log.d(TAG,"Error occurred Sign Up Aync Task");
                ContextHelper.displayInternalErrorMsg(currentActivity);
                viewSubmitButton();
            }
        }

        private void startMainActivity() {
            Boolean isMultiStoreBusiness = ContextHelper.isMultiStoreBusiness(getApplicationContext());
            Intent mainIntent;
            // Example: a multi-store business with a null hint opens BusinessStoresActivity
            // without extras. With a hint, or when the business is not multi-store, MainActivity
            // opens carrying the hint under MAIN_ACTIVITY_FRAG_INTENT.
            if(isMultiStoreBusiness && mFragIntentExtra == null) {
                mainIntent = new Intent(currentActivity, BusinessStoresActivity.class);
            } else {
                mainIntent = new Intent(currentActivity, MainActivity.class);
                mainIntent.putExtra("MAIN_ACTIVITY_FRAG_INTENT",mFragIntentExtra);
            }
            SignUpActivity.this.finish();
            startActivity(mainIntent);
        }

        /**
         * Undoes onPreExecute by showing the button again and hiding the progress circle.
         */
        private void viewSubmitButton() {
            submitButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

}
