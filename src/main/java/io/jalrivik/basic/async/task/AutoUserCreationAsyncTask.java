/*
 * Creates an account automatically and then opens MainActivity. onPreExecute finds the activity's
 * loading views, shows a loading message and spinner, and hides the button set. doInBackground
 * posts a sign-up request to the business's user/create endpoint and returns either the parsed
 * response or null. onPostExecute works on the views found in onPreExecute. With a token, it saves
 * the token and account and switches to MainActivity. Otherwise it shows an error message in the
 * loading view, or a toast followed by the buttons again.
 */
package io.jalrivik.basic.async.task;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.activity.MainActivity;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.domain.ConsumerNotificationChannel;
import io.jalrivik.basic.rest.request.SignUpRequest;
import io.jalrivik.basic.rest.response.ErrorResponse;
import io.jalrivik.basic.rest.response.SignUpResponse;
import io.jalrivik.basic.util.ContextHelper;

import java.util.ArrayList;
import java.util.List;

public class AutoUserCreationAsyncTask extends AsyncTask<String, Activity, Object> {


    private static final String TAG = "AutoUserCreationAsyncTask";
    /**
     * This activity owns the loading views and receives the saved token. It must contain all four
     * view ids looked up in onPreExecute.
     */
    Activity _activity;
    LinearLayout loadingView;
    LinearLayout buttonSet;
    ProgressBar progressBar;
    TextView loadingViewText;
    public AutoUserCreationAsyncTask(Activity activity){
        _activity= activity;
    }

    @Override
    protected void onPreExecute() {
        loadingView = (LinearLayout) _activity.findViewById(R.id.businessLoadingView);
        buttonSet = (LinearLayout)_activity.findViewById( R.id.buttonSet );
        progressBar = (ProgressBar)_activity.findViewById(R.id.progressCircle );
        loadingViewText = (TextView)_activity.findViewById(R.id.loadingViewText );

        loadingView.setVisibility(View.VISIBLE);
        loadingViewText.setText(_activity.getString(R.string.standalone_starter_screen_loading_product_data));
        progressBar.setVisibility(View.VISIBLE);
        buttonSet.setVisibility(View.GONE);
    }

    @Override
    protected Object doInBackground(String... params) {

        Object responseJson = null;

        //anonymous sign up request body
        SignUpRequest signUpRequest = new SignUpRequest();
        signUpRequest.setFirstName("");
        signUpRequest.setLastName("");
        signUpRequest.setUsername("");
        signUpRequest.setPassword("");
        signUpRequest.setMsisdn("");

        // The push token is attached as a notification channel only when it is non-empty. An empty
        // token leaves the channel list unset in the request.
        String gcmToken = ContextHelper.getGcmToken(_activity);
        
        //notification channel
        if (!gcmToken.isEmpty()) {
          List<ConsumerNotificationChannel> notificationChannels = new ArrayList<>();
          ConsumerNotificationChannel notificationChannel = new ConsumerNotificationChannel(gcmToken);
          notificationChannels.add(notificationChannel);
          signUpRequest.setConsumerNotificationChannels(notificationChannels);
        }

        //network call to create the user
        try {
            RestClient restClient = new RestClient(_activity);
            // For example, an internal_app_id of 42 gives the path /business/42/user/create.
            String signUpEndpoint = String.format("/business/%s/user/create",_activity.getString(R.string.internal_app_id));
            responseJson = restClient.postObject(signUpEndpoint, signUpRequest, SignUpResponse.class);
        } catch (Exception ex) {
            // Any failure in the call leaves responseJson null, and onPostExecute treats null as
            // an error.
            Log.d(TAG, ex.getMessage(), ex.fillInStackTrace());
        }

        Log.d("JSON", "JSON object recieved in Async Task  \n >> " + responseJson);

        return responseJson;
    }

    @Override
    protected void onPostExecute(Object response) {
        super.onPostExecute(response);

        if(response != null) {
            if(response instanceof SignUpResponse) {
                SignUpResponse signUpResponse = (SignUpResponse) response;
                // Only whether a token came back is logged, never the token itself.
                Log.d(TAG, "Sign Up Token Received >> " + (signUpResponse.getToken() != null));
                if (signUpResponse.getToken() != null) {
                    //Save token
                    ContextHelper.saveUserToken(_activity,signUpResponse.getToken());

                    //Save account details
                    ContextHelper.saveUserAccountDetails(_activity, signUpResponse.getAccount());
                    //close this page and open the main page
                    Intent mainIntent = new Intent(_activity,MainActivity.class);
                    _activity.finish();
                    _activity.startActivity(mainIntent);
                } else {
                    // A sign-up reply without a token keeps the loading view up, stops the spinner
                    // and shows the server-error text in its place.
                    progressBar.setVisibility(View.GONE);
                    loadingViewText.setText(_activity.getString(R.string.standalone_starter_screen_error_500));
                }
            } else {
                // Every non-null result that is not a SignUpResponse is handled as an
                // ErrorResponse.
                ErrorResponse errorResponse = (ErrorResponse) response;

                // Two error codes get their own toast, and any other code falls back to the
                // generic internal-error message.
                if (errorResponse.getCode().equals("E1201")) {
                    ContextHelper.displayToast(errorResponse.getAdditionalErrorDetails(), _activity);
                } else if (errorResponse.getCode().equals("E1102")) {
                    ContextHelper.displayToast(_activity.getString(R.string.login_E1002), _activity);
                } else {
                    ContextHelper.displayInternalErrorMsg(_activity);
                }
                // After an error reply, the loading view is hidden and the button set hidden in
                // onPreExecute comes back.
                loadingView.setVisibility(View.GONE);
                buttonSet.setVisibility(View.VISIBLE);
            }
        } else {
            Log.d(TAG, "Error occurred Auto User Creation Aync Task");
            // A null result ends the same way as a reply without a token: the spinner stops and
            // the error text shows, with the buttons still hidden.
            progressBar.setVisibility(View.GONE);
            loadingViewText.setText(_activity.getString(R.string.standalone_starter_screen_error_500));
        }


    }
}
