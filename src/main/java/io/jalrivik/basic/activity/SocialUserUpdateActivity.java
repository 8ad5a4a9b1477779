/*
 * Collects an email address and mobile number for a user signed in through a social provider, and
 * submits them with the token from the launching intent. The email field and profile image are
 * pre-filled from the stored session account. The click handler validates the fields, locks the
 * button and starts an async task that receives the activity as its AsyncTaskCallBack.
 * onTaskCompleted branches on the result: a non-error result saves the token and moves on to the
 * store list or the main screen, while a null result or an ErrorResponse restores the button and
 * shows a message.
 */
package io.jalrivik.basic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import io.jalrivik.basic.R;
import io.jalrivik.basic.async.task.AsyncTaskCallBack;
import io.jalrivik.basic.async.task.oauth.OauthUserUpdateAsyncTask;
import io.jalrivik.basic.rest.domain.SessionAccount;
import io.jalrivik.basic.rest.request.OauthUserUpdateRequest;
import io.jalrivik.basic.rest.response.ErrorResponse;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.ImageLoadHelper;
import io.jalrivik.basic.util.helper.BusinessHelper;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;
import io.jalrivik.basic.util.widget.RalewayTextView;

public class SocialUserUpdateActivity extends BaseActivity implements AsyncTaskCallBack {
    private Button oauthUserUpdate;
    private ProgressBar progressCircle;
    private RalewayTextView content;
    /**
     * Held from onCreate until onTaskCompleted, which persists it only on a successful update.
     */
    private String token;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_user_update);
        ImageView userProfile = (ImageView) findViewById(R.id.oauthUserProfileImage);
        final EditText userEmail = (EditText) findViewById(R.id.oauthUserEmail);
        final EditText userMsisdn = (EditText) findViewById(R.id.oauthUserMsisdn);
        // getStringExtra returns null when the extra is absent, and that null is what the task and
        // saveUserToken would then receive.
        token = getIntent().getStringExtra("SOCIAL_OAUTH_USER_TOKEN_INTENT");
        SessionAccount userAccountDetails = ContextHelper.getUserAccountDetails(this);
        userEmail.setText(userAccountDetails.getEmail());
        ImageLoadHelper.loadRoundImage(this, userAccountDetails.getProfileImage(), userProfile);
        oauthUserUpdate = (Button) findViewById(R.id.updateOauthUser);
        progressCircle = (ProgressBar) findViewById(R.id.progressCircle);
        content = (RalewayTextView) findViewById(R.id.contentBody);
        BusinessInfo businessInfo = BusinessHelper.getBusinessInfo(this);
        // The format string receives the user's first name first and the business name second, so
        // its placeholders must follow that order.
        content.setText(String.format(getString(R.string.oauth_user_update_content_body),
                userAccountDetails.getFirstName(), businessInfo.getBusinessName()));
        oauthUserUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = userEmail.getText().toString();
                String msisdn = userMsisdn.getText().toString();
                OauthUserUpdateRequest oauthUserUpdateRequest = new OauthUserUpdateRequest(email, msisdn);
                // Both fields must be non-empty, but a value of only spaces counts as filled,
                // since it is not equal to the empty string.
                if (email == null || email.equals("")
                        || msisdn == null || msisdn.equals("")) {
                    ContextHelper.displayToast(getString(R.string.oauth_user_update_validation_error),
                            SocialUserUpdateActivity.this);
                } else {
                    // Progress stays visible and the button stays disabled with its busy label
                    // until onTaskCompleted resets them on failure.
                    progressCircle.setVisibility(View.VISIBLE);
                    oauthUserUpdate.setEnabled(false);
                    oauthUserUpdate.setText(getString(R.string.async_task_executing));
                    // The activity is handed to the task twice; it is also the AsyncTaskCallBack
                    // whose onTaskCompleted handles the outcome.
                    OauthUserUpdateAsyncTask oauthUserUpdateAsyncTask = new OauthUserUpdateAsyncTask(SocialUserUpdateActivity.this,
                            oauthUserUpdateRequest, SocialUserUpdateActivity.this, token);
                    oauthUserUpdateAsyncTask.execute("");
                }
            }
        });
    }

    @Override
    public void onTaskCompleted(Object response) {
        // There are three outcomes: null shows the generic internal error, an ErrorResponse resets
        // the UI and shows a message, and any other object counts as success.
        if (response != null) {
            if (response instanceof ErrorResponse) {
                progressCircle.setVisibility(View.GONE);
                showButtonDefaultText();
                ErrorResponse errorResponse = (ErrorResponse) response;
                // The server's own message is shown only for code E1103; every other error code
                // gets the generic internal-error message.
                if(errorResponse.getCode().equals("E1103")) {
                    ContextHelper.displayToast(errorResponse.getMessage(), this);
                } else {
                    ContextHelper.displayInternalErrorMsg(this);
                }
            } else {
                // The token is saved only here, so a failed update leaves the stored token as it
                // was.
                ContextHelper.saveUserToken(this, token);
                startMainActivity();
            }
        } else {
            progressCircle.setVisibility(View.GONE);
            showButtonDefaultText();
            ContextHelper.displayInternalErrorMsg(this);
        }
    }

    private void startMainActivity() {
        progressCircle.setVisibility(View.GONE);
        boolean multiStoreBusiness = ContextHelper.isMultiStoreBusiness(getApplicationContext());
        Intent mainIntent;
        if (multiStoreBusiness) {
            mainIntent = new Intent(this, BusinessStoresActivity.class);
        } else {
            mainIntent = new Intent(this, MainActivity.class);
        }
        // The button is not reset on success because finish() closes this screen; finishing before
        // the start keeps Back from returning to the form.
        finish();
        startActivity(mainIntent);

    }

    /**
     * Undoes the disabled state and busy label that the click handler set.
     */
    private void showButtonDefaultText() {
        oauthUserUpdate.setEnabled(true);
        oauthUserUpdate.setText(getString(R.string.oauth_user_update_button));
    }
}
