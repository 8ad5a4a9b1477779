/*
 * Wires the Facebook login button on the current activity to a server-side OAuth sign-in.
 * initiateFacebookSignIn must run first: it finds the layout views, creates the callback manager
 * and token tracker, and sets the click listener that starts the Facebook login. The hosting
 * activity must pass its activity results to activityResult so the SDK can deliver the outcome to
 * the registered callback, and it must call onDestroy to stop the tracker. A successful login
 * sends the Facebook token to the server through OauthUserLoginAsyncTask, and the result comes
 * back to onTaskCompleted, which either saves the account and opens the next screen or restores
 * the social buttons and shows an error.
 */
package io.jalrivik.basic.util.widget.loginManager;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FacebookLoginManager implements AsyncTaskCallBack {

    private Activity activity;
    private CallbackManager callbackManager;
    private AccessTokenTracker accessTokenTracker;
    private AccessToken accessToken;
    private static FacebookLoginManager instance = null;
    private static final String TAG = FacebookLoginManager.class.getSimpleName();
    private LinearLayout socialLoginParentView;
    private LinearLayout socialSeparator;
    private LinearLayout buttonSet;

    public FacebookLoginManager(Activity activity){
        this.activity = activity;
    }

    /**
     * Returns a fresh manager on every call rather than a shared one, so each caller owns its own
     * callback manager, tracker and view references.
     */
    public static FacebookLoginManager getInstance(Activity activity){
        return new FacebookLoginManager(activity);
    }

    /**
     * The activity's content view must already be set, because the views are looked up by id and
     * the login button is dereferenced straight away.
     */
    public void initiateFacebookSignIn(){
        callbackManager = CallbackManager.Factory.create();
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                // A null current token, as after a logout, is ignored, so the field keeps the last
                // token seen.
                if(currentAccessToken != null){
                    accessToken = currentAccessToken;
                    Log.d(TAG,(accessToken.getToken() != null) ?
                            "token received" : "token is null");
                    Log.d(TAG,(accessToken.getUserId() != null) ?
                            accessToken.getUserId() : "UserId is null");
                }
            }
        };
        // Seeds the field with any token the SDK already holds; it is null when no one is logged
        // in.
        accessToken = AccessToken.getCurrentAccessToken();

        RelativeLayout loginButton = (RelativeLayout) activity.findViewById(R.id.facebookLoginBtn);
        socialLoginParentView = (LinearLayout) activity.findViewById(R.id.social_login_view);
        socialSeparator = (LinearLayout) activity.findViewById(R.id.socialSeparator);
        buttonSet = (LinearLayout) activity.findViewById(R.id.buttonSet);
        loginButton.setVisibility(View.VISIBLE);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the other sign-in options while Facebook login runs; onCancel, onError and
                // showSocialButtons make them visible again.
                socialSeparator.setVisibility(View.GONE);
                buttonSet.setVisibility(View.GONE);
                LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("email",
                        "public_profile"));

                // The callback is registered on the shared LoginManager on every click, and the
                // login outcome reaches it only when activityResult passes the activity result to
                // this same callback manager.
                LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {

                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.d(TAG,"Facebook login Success");
                        // Clears only the static instance reference; this manager's views and
                        // callback manager stay usable for the server call that follows.
                        destroy();

                        String token = loginResult.getAccessToken().getToken();
                        OauthUserLoginRequest oauthUserLoginRequest = new OauthUserLoginRequest();
                        oauthUserLoginRequest.setToken(token);
                        oauthUserLoginRequest.setProvider(activity.getString(R.string.social_login_facebook));
                        String gcmToken = ContextHelper.getGcmToken(activity);
                        // An empty push token sends the request with no notification channels;
                        // otherwise the request carries exactly one channel built from that token.
                        if(!gcmToken.isEmpty()) {
                            List<ConsumerNotificationChannel> notificationChannels = new ArrayList<ConsumerNotificationChannel>();
                            ConsumerNotificationChannel notificationChannel = new ConsumerNotificationChannel(gcmToken);
                            notificationChannels.add(notificationChannel);
                            oauthUserLoginRequest.setConsumerNotificationChannels(notificationChannels);
                        }
                        // Passing this manager as the callback routes the server response to
                        // onTaskCompleted.
                        OauthUserLoginAsyncTask oauthUserLoginAsyncTask = new OauthUserLoginAsyncTask(oauthUserLoginRequest,activity,FacebookLoginManager.this);
                        oauthUserLoginAsyncTask.execute("");
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG,"Facebook login cancelled");
                        socialSeparator.setVisibility(View.VISIBLE);
                        buttonSet.setVisibility(View.VISIBLE);
                        // Cancelling shows the same generic sign-up error message as a failed
                        // login.
                        ContextHelper.displayToast(activity.getString(R.string.sign_up_default_error_message), activity);
                    }

                    @Override
                    public void onError(FacebookException e) {
                        Log.d(TAG,"Facebook login failed");
                        Log.e(TAG,e.getMessage());
                        socialSeparator.setVisibility(View.VISIBLE);
                        buttonSet.setVisibility(View.VISIBLE);
                        ContextHelper.displayToast(activity.getString(R.string.sign_up_default_error_message), activity);
                    }
                });
            }
         });

    }

    private void destroy(){
        instance = null;
    }

    /**
     * Must be called from the activity's result handler after initiateFacebookSignIn, because it
     * uses the callback manager created there.
     */
    public void activityResult(int requestCode, int resultCode, Intent data){
        callbackManager.onActivityResult(requestCode,resultCode,data);
    }

    /**
     * Also needs initiateFacebookSignIn to have created the tracker first.
     */
    public void onDestroy(){
        accessTokenTracker.stopTracking();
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
        // The multi-store flag, read through the Facebook SDK's application context, chooses
        // between the store list and the main screen.
        boolean multiStoreBusiness = ContextHelper.isMultiStoreBusiness(FacebookSdk.getApplicationContext());
        Intent mainIntent;
        if(multiStoreBusiness) {
            mainIntent = new Intent(activity, BusinessStoresActivity.class);
        }else{
            mainIntent = new Intent(activity, MainActivity.class);
        }
        // Finishing the login activity keeps it off the back stack behind the next screen.
        activity.finish();
        activity.startActivity(mainIntent);
    }

    private void startOauthUserUpdateActivity(String token){
        Intent userUpdateAcitivity = new Intent(activity, SocialUserUpdateActivity.class);
        // The unsaved token reaches the update screen only through this extra.
        userUpdateAcitivity.putExtra("SOCIAL_OAUTH_USER_TOKEN_INTENT", token);
        activity.finish();
        activity.startActivity(userUpdateAcitivity);
    }

    /**
     * Restores the two rows hidden when the login button was clicked; the social login view itself
     * is left as it is.
     */
    private void showSocialButtons(){
        buttonSet.setVisibility(View.VISIBLE);
        socialSeparator.setVisibility(View.VISIBLE);
    }
}
