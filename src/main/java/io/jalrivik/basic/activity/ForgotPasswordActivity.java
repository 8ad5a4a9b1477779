/*
 * Collects an email address for password recovery. If the field is not empty, it starts
 * ForgotPasswordAsyncTask with it; otherwise it shows a toast. A second click handler opens
 * SignInActivity.
 */
package io.jalrivik.basic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import io.jalrivik.basic.R;
import io.jalrivik.basic.async.task.ForgotPasswordAsyncTask;
import io.jalrivik.basic.util.ContextHelper;

public class ForgotPasswordActivity extends BaseActivity {

    private EditText emailAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_standlone_forgot_password_screen);

        emailAddress= (EditText) findViewById(R.id.forgotPasswordEmail);

    }

    /**
     * Click handler named in the layout. Only the exact empty string is rejected, so text made
     * only of spaces is sent as typed.
     */
    public void onForgotPasswordSubmit(View view) {
        String recoverEmail = emailAddress.getText().toString();
        if(recoverEmail != null && !recoverEmail.equals("")) {
            ForgotPasswordAsyncTask forgotPasswordAsyncTask = new ForgotPasswordAsyncTask(this, recoverEmail);
            forgotPasswordAsyncTask.execute("");
        } else {
            ContextHelper.displayToast(getString(R.string.empty_email_forgot_password), this);
        }
    }

    /**
     * Opens SignInActivity without finishing this screen, so back returns to the form.
     */
    public void onStartSignInActivity(View view) {
        Intent intent = new Intent(this, SignInActivity.class);
        this.startActivity(intent);
    }


}
