/*
 * Signs a user in. onSignInSubmit builds a SignInRequest from the two text fields, adds a
 * notification channel when a GCM token is stored, and runs the inner SignInAsyncTask, which posts
 * the request to the business login endpoint off the UI thread. The task hides the submit button
 * behind a progress circle while it runs. When a token comes back, it saves the token and account
 * details and opens either the store list or the main screen. Every failure path shows a message
 * and brings the button back.
 */
package io.jalrivik.basic.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import io.jalrivik.basic.R;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.RestException;
import io.jalrivik.basic.rest.domain.ConsumerNotificationChannel;
import io.jalrivik.basic.rest.request.SignInRequest;
import io.jalrivik.basic.rest.response.ErrorResponse;
import io.jalrivik.basic.rest.response.SignInResponse;
import io.jalrivik.basic.util.ContextHelper;

public class SignInActivity extends BaseActivity
{

    EditText username;
    EditText password;
    ProgressBar progressBar;
    Button submitButton;
    /**
     * Fragment hint from the launching Intent, possibly null. It is forwarded to sign-up and to
     * the next screen, and only a null value lets a multi-store business be routed to the store
     * list.
     */
    String signInFragIntent;

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_standalone_signin_screen);
        username = (EditText) findViewById(R.id.emailEditText);
        password = (EditText) findViewById(R.id.passwordEditText);
        progressBar = (ProgressBar) findViewById(R.id.progressCircle);
        submitButton = (Button) findViewById(R.id.registerSubmitBtn);

        signInFragIntent = getIntent().getStringExtra("SIGN_IN_ACTIVITY_FRAG_INTENT");
    }

    public void onSignInSubmit(View view)
    {
        SignInRequest signInRequest = new SignInRequest();
        signInRequest.setUsername(username.getText().toString());
        signInRequest.setPassword(password.getText().toString());

        //Getting Gcm token
        String gcmToken = ContextHelper.getGcmToken(this);
        // The channel is attached only when a token exists, so with an empty token the request
        // goes out without a notification channel.
        if(!gcmToken.isEmpty())
        {
            ConsumerNotificationChannel notificationChannel =  new ConsumerNotificationChannel(gcmToken);
            signInRequest.setConsumerNotificationChannel(notificationChannel);
        }

        SignInAsyncTask signInAsyncTask = new SignInAsyncTask(signInRequest, this);
        signInAsyncTask.execute("");
    }

    public void startRegistrationActivity(View view)
    {
        Intent mainIntent = new Intent(SignInActivity.this, SignUpActivity.class);
        mainIntent.putExtra("SIGN_IN_ACTIVITY_FRAG_INTENT",signInFragIntent);
        // Finishing before starting keeps the sign-in screen off the back stack, and the fragment
        // hint travels to sign-up so it survives the switch.
        SignInActivity.this.finish();
        startActivity(mainIntent);
    }

    public void startForgotPasswordActivity(View view)
    {
        Intent intent = new Intent(this, ForgotPasswordActivity.class);
        startActivity(intent);
    }

    /**
     * Non-static inner task that reads the outer activity's button, progress bar and fragment hint
     * directly. onPreExecute and onPostExecute run on the UI thread, with the network call in
     * doInBackground between them.
     */
    public class SignInAsyncTask extends AsyncTask<String, Activity, Object>
    {
        private static final String TAG = "SignInAsyncTask";
        Activity currentActivity;
        SignInRequest signInRequest;

        public SignInAsyncTask(SignInRequest signInRequest, Activity activity)
        {
            this.signInRequest = signInRequest;
            this.currentActivity = activity;
        }

        @Override
        protected void onPreExecute() {
            submitButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(String... args)
        {
            Object responseObject = null;
            try {
                // The endpoint path is built from the app id resource; for example, an id of abc
                // gives /business/abc/user/login. The reply is mapped to SignInResponse.
                responseObject = new RestClient(currentActivity).postObject(String.format("/business/%s/user/login",getString(R.string.internal_app_id)),signInRequest,SignInResponse.class);
            } catch (RestException e) {
                Log.d(TAG,e.getMessage(),e.fillInStackTrace());
            }catch (Exception e) {
                ErrorResponse errorResponse = new ErrorResponse();
                errorResponse.setCode("E1001");
                errorResponse.setMessage("Authentication failed");
                responseObject = errorResponse;
                Log.d(TAG,e.getMessage(),e.fillInStackTrace());
            }
            Log.d("JSON","JSON object recieved in Async Task  \n >> "+responseObject);
            return responseObject;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if(result!=null)
            {

                // Any non-null result that is not a SignInResponse is cast to ErrorResponse and
                // handled by its code.
                if (result instanceof SignInResponse )
                {
                    SignInResponse signInResponse = ((SignInResponse)result);
                    Log.d(TAG,"Sign In Token Received");

                    // A response without a token is handled like failed credentials and shows the
                    // same login_E1002 message.
                    if(signInResponse.getToken()!=null)
                    {
                        ContextHelper.saveUserToken(currentActivity, signInResponse.getToken());
                        ContextHelper.saveUserAccountDetails(currentActivity, signInResponse.getAccount());

                        //To track whether mobile number verification process is initiated/or not!
                        ContextHelper.verifyMobileNumberProcess(currentActivity, signInResponse.getAccount().isMsisdnVerified());

                        Boolean isMultiStoreBusiness = ContextHelper.isMultiStoreBusiness(getApplicationContext());
                        startMainActivity(isMultiStoreBusiness);
                    }
                    else
                    {
                        ContextHelper.displayToast(getString(R.string.login_E1002), currentActivity);
                        viewSubmitButton();
                    }
                }
                else
                {
                    ErrorResponse errorResponse = ((ErrorResponse)result);

                    if(errorResponse.getCode().equals("E1101")){
                        ContextHelper.displayToast(getString(R.string.login_consumer_not_found), currentActivity);
                    }
                    else if(errorResponse.getCode().equals("E1001")){
                        ContextHelper.displayToast(getString(R.string.login_E1002), currentActivity);
                    }
                    else {
                        ContextHelper.displayInternalErrorMsgWithCode(currentActivity, ((ErrorResponse) result).getCode());
                    }
                    // Each error branch ends by bringing back the submit button so the user can
                    // retry; the success branch finishes the activity instead.
                    viewSubmitButton();
                }
            }
            else
            {
                Log.d(TAG,"Error occurred Sign In Aync Task");
                ContextHelper.displayInternalErrorMsg(currentActivity);
                viewSubmitButton();
            }
        }

        private void startMainActivity(Boolean isMultiStoreBusiness) {
            Intent mainIntent;
            // Example: a multi-store business with a null hint goes to BusinessStoresActivity with
            // a marker extra. If a hint was supplied, or the business is not multi-store,
            // MainActivity opens instead.
            if(isMultiStoreBusiness && signInFragIntent == null) {
                mainIntent = new Intent(currentActivity, BusinessStoresActivity.class);
                mainIntent.putExtra("STORE_ACTIVITY_SIGN_IN_FRAG_INTENT", "STORE_ACTIVITY_SIGN_IN_FRAG_INTENT");
            } else {
                mainIntent = new Intent(currentActivity, MainActivity.class);
            }
            // The hint is added for both targets, so even a null hint is put as an extra.
            mainIntent.putExtra("MAIN_ACTIVITY_FRAG_INTENT",signInFragIntent);
            SignInActivity.this.finish();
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
