/*
 * Wires the Google sign-in button on the current activity to a server-side OAuth sign-in.
 * initiateGoogleSignIn sets up a named secondary Firebase app, finds the layout views, builds the
 * Google sign-in client and sets the click listener that launches the sign-in screen with request
 * code 1991. The hosting activity must pass its results to activityResult, which reads the
 * signed-in account, fetches an OAuth access token on a background thread and sends it to the
 * server through OauthUserLoginAsyncTask. The server result, or null when fetching the token
 * fails, arrives in onTaskCompleted, which either saves the account and moves on or restores the
 * buttons and shows an error.
 */
package io.jalrivik.basic.util.widget.loginManager;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.FacebookSdk;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import io.jalrivik.basic.R;
import io.jalrivik.basic.activity.BusinessStoresActivity;
import io.jalrivik.basic.activity.MainActivity;
import io.jalrivik.basic.activity.SocialUserUpdateActivity;
import io.jalrivik.basic.async.task.AsyncTaskCallBack;
import io.jalrivik.basic.async.task.oauth.OauthUserLoginAsyncTask;
import io.jalrivik.basic.rest.domain.ConsumerNotificationChannel;
import io.jalrivik.basic.rest.request.OauthUserLoginRequest;
import io.jalrivik.basic.rest.response.ErrorResponse;
import io.jalrivik.basic.rest.response.SignUpResponse;
import io.jalrivik.basic.util.ContextHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GoogleLoginManager implements AsyncTaskCallBack {

    private GoogleSignInClient googleSignInClient;
    private FirebaseAuth mAuth;
    private Activity activity;
    private FirebaseApp googleAuthApp;
    private LinearLayout socialLoadingView;
    private LinearLayout socialLoginView;
    private LinearLayout socialSeparator;
    private LinearLayout buttonSet;

    /**
     * Builds a new manager on every call, so state such as the Firebase app field is not shared
     * between instances.
     */
    public static GoogleLoginManager getInstance(Activity activity){
        return new GoogleLoginManager(activity);
    }

    private static final String TAG = GoogleLoginManager.class.getSimpleName();

    public GoogleLoginManager(Activity activity){
        this.activity = activity;
    }

    public void initiateGoogleSignIn(){
        FirebaseOptions options = new FirebaseOptions.Builder().setApiKey(activity.getString(R.string.google_auth_api_key))
                .setApplicationId(activity.getString(R.string.google_auth_application_id))
                .setProjectId(activity.getString(R.string.google_auth_project_id))
                .setStorageBucket(activity.getString(R.string.google_auth_storage_bucket)).build();

        // The field caches the app only within one manager. The scan of existing apps is what
        // finds the named app set up by an earlier manager, which matters because initializing a
        // Firebase app under a name that already exists throws.
        if (googleAuthApp == null) {
            boolean hasBeenInitialized = false;
            List<FirebaseApp> firebaseApps = FirebaseApp.getApps(activity);
            for (FirebaseApp app : firebaseApps) {
                if (app.getName().equals("App for google auth")) {
                    hasBeenInitialized = true;
                }
            }
            if (!hasBeenInitialized) {
                googleAuthApp = FirebaseApp.initializeApp(activity, options, "App for google auth");
            } else {
                googleAuthApp = FirebaseApp.getInstance("App for google auth");
            }
        }

        // The FirebaseAuth tied to that app is used here only to log whether a Firebase user is
        // already signed in.
        mAuth = FirebaseAuth.getInstance(googleAuthApp);

        RelativeLayout loginButton = (RelativeLayout) activity.findViewById(R.id.googleSignIn);
        socialSeparator = (LinearLayout) activity.findViewById(R.id.socialSeparator);
        buttonSet = (LinearLayout) activity.findViewById(R.id.buttonSet);
        socialLoadingView = (LinearLayout) activity.findViewById(R.id.socialLoadingView);
        socialLoginView = (LinearLayout) activity.findViewById(R.id.social_login_view);

        loginButton.setVisibility(View.VISIBLE);
        // Requests an ID token for the client id held in resources, plus the user's email; the
        // token sent to the server is fetched separately in activityResult.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getString(R.string.google_auth_app_token))
                .requestEmail()
                .build();

        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        FirebaseUser currentUser = mAuth.getCurrentUser();
        // Existing sign-ins are only logged, and the user still has to press the button.
        if(account != null){
            Log.d(TAG,"Already signed in google user");
        }

        if(currentUser != null){
            Log.d(TAG,"Already signed in firebase user");
        }

        googleSignInClient = GoogleSignIn.getClient(activity, gso);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the login options for the loading view; showSocialButtons reverses these
                // changes.
                socialLoginView.setVisibility(View.GONE);
                buttonSet.setVisibility(View.GONE);
                socialLoadingView.setVisibility(View.VISIBLE);
                Intent signInIntent = googleSignInClient.getSignInIntent();
                // The request code must match the one checked in activityResult, or the result is
                // ignored.
                activity.startActivityForResult(signInIntent, 1991);
            }
        });
    }

    /**
     * Results with any other request code are ignored, so the activity can pass all of its results
     * here.
     */
    public void activityResult(int requestCode, int resultCode, Intent data){
        if (requestCode == 1991) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Throws ApiException when sign-in failed or was cancelled, which leads to the
                // catch below, where the buttons are restored.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                // A failed token fetch ends as a failed task: buttons back and the error shown.
                final Runnable tokenFailed = new Runnable() {
                    @Override
                    public void run() {
                        // Runs through runOnUiThread because onTaskCompleted changes views.
                        onTaskCompleted(null);
                    }
                };
                // GoogleAuthUtil.getToken blocks on the network and must not be called on the main
                // thread, so the fetch runs through AsyncTask.execute on a background executor.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {

                            // Requests an OAuth access token for the email and profile scopes; the
                            // server receives this access token, not the ID token.
                            String scope = "oauth2:email profile";
                            String accessToken = GoogleAuthUtil.getToken(FacebookSdk.getApplicationContext(), account.getAccount(), scope, new Bundle());
                            OauthUserLoginRequest oauthUserLoginRequest = new OauthUserLoginRequest();
                            oauthUserLoginRequest.setToken(accessToken);
                            oauthUserLoginRequest.setProvider(activity.getString(R.string.social_login_google));

                            String gcmToken = ContextHelper.getGcmToken(activity);
                            // An empty push token leaves the request without notification
                            // channels; otherwise one channel is added.
                            if(!gcmToken.isEmpty()) {
                                List<ConsumerNotificationChannel> notificationChannels = new ArrayList<ConsumerNotificationChannel>();
                                ConsumerNotificationChannel notificationChannel = new ConsumerNotificationChannel(gcmToken);
                                notificationChannels.add(notificationChannel);
                                oauthUserLoginRequest.setConsumerNotificationChannels(notificationChannels);
                            }

                            // This manager is the callback, so the server response goes to
                            // onTaskCompleted.
                            OauthUserLoginAsyncTask oauthUserLoginAsyncTask = new OauthUserLoginAsyncTask(oauthUserLoginRequest,activity,GoogleLoginManager.this);
                            oauthUserLoginAsyncTask.execute("");
                        } catch (IOException e) {
                            e.printStackTrace();
                            activity.runOnUiThread(tokenFailed);
                        } catch (GoogleAuthException e) {
                            e.printStackTrace();
                            activity.runOnUiThread(tokenFailed);
                        }
                    }
                };
                AsyncTask.execute(runnable);
            } catch (ApiException e1) {
                showSocialButtons();
                ContextHelper.displayToast(activity.getString(R.string.sign_up_default_error_message), activity);
            }
        }
    }

    @Override
    public void onTaskCompleted(Object signUpResponse) {
        if(signUpResponse != null) {
            if(signUpResponse instanceof SignUpResponse) {
                SignUpResponse response = ((SignUpResponse) signUpResponse);
                Log.d(TAG, "Sign Up Token Received >> " + (response.getToken() != null));
                if (response.getToken() != null) {
                    ContextHelper.saveUserAccountDetails(activity, response.getAccount());
                    if (response.getAccount().getMsisdn() != null && response.getAccount().getEmail() != null) {
                        ContextHelper.saveUserToken(activity, response.getToken());
                        startMainActivity();
                    } else {
                        startOauthUserUpdateActivity(response.getToken());
                    }
                }else {
                    ContextHelper.displayInternalErrorMsg(activity);
                    showSocialButtons();
                }
            }else {
                ErrorResponse errorResponse = ((ErrorResponse) signUpResponse);
                if (errorResponse.getCode().equals("E1201")) {
                    ContextHelper.displayToast(errorResponse.getAdditionalErrorDetails(), activity);
                } else if(errorResponse.getCode().equals("E1102")) {
                    ContextHelper.displayToast(activity.getString(R.string.already_have_account), activity);
                } else if(errorResponse.getCode().equals("E1103")) {
                    ContextHelper.displayToast(activity.getString(R.string.msisdn_already_exists), activity);
                }else if(errorResponse.getCode().equals("E1114")) {
                    ContextHelper.displayToast(activity.getString(R.string.msisdn_invalid), activity);
                } else {
                    ContextHelper.displayToast(activity.getString(R.string.sign_up_default_error_message), activity);
                }
                showSocialButtons();
            }
        }else {
            Log.d(TAG, "Error occurred Sign Up Aync Task");
            showSocialButtons();
            ContextHelper.displayInternalErrorMsg(activity);
        }
    }

    private void startMainActivity(){
        // The multi-store flag, read through the Facebook SDK's application context, chooses the
        // store list over the main screen.
        boolean multiStoreBusiness = ContextHelper.isMultiStoreBusiness(FacebookSdk.getApplicationContext());
        Intent mainIntent;
        if(multiStoreBusiness) {
            mainIntent = new Intent(activity, BusinessStoresActivity.class);
        }else{
            mainIntent = new Intent(activity, MainActivity.class);
        }
        // Finishing first keeps the login screen off the back stack.
        activity.finish();
        activity.startActivity(mainIntent);
    }

    /**
     * Undoes the click handler's changes, including hiding the loading view, so the user can pick
     * a sign-in option again.
     */
    private void showSocialButtons(){
        buttonSet.setVisibility(View.VISIBLE);
        socialSeparator.setVisibility(View.VISIBLE);
        socialLoginView.setVisibility(View.VISIBLE);
        socialLoadingView.setVisibility(View.GONE);
    }

    private void startOauthUserUpdateActivity(String token){
        Intent userUpdateAcitivity = new Intent(activity, SocialUserUpdateActivity.class);
        // The token is not saved on this path; it reaches the update screen only through this
        // extra.
        userUpdateAcitivity.putExtra("SOCIAL_OAUTH_USER_TOKEN_INTENT", token);
        activity.finish();
        activity.startActivity(userUpdateAcitivity);
    }
}
