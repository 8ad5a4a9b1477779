/*
 * Lets a user set a new password from a recovery link. onCreate reads the code and user query
 * parameters from the launching Intent's URI. The onRecoverLinkLogin click handler then sends
 * them, with the typed password, through RecoverAccountAsyncTask, but only once both password
 * fields are non-empty and equal.
 */
package io.jalrivik.basic.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import io.jalrivik.basic.R;
import io.jalrivik.basic.async.task.RecoverAccountAsyncTask;
import io.jalrivik.basic.rest.request.RecoverAccountRequest;

public class RecoverAccountActivity extends BaseActivity
{
    private String code;
    private String password;
    private String userName;
    private EditText newPassword;
    private EditText reEnterPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_standlone_recover_account_screen);

        Intent intent = getIntent();
        Uri data = intent.getData();
        // Both values come from the link itself, so they stay fixed for the life of this activity
        // and are reused unchanged on every submit attempt.
        code = data.getQueryParameter("code");
        userName = data.getQueryParameter("user");
        newPassword = (EditText) findViewById(R.id.newPassword);
        reEnterPassword = (EditText) findViewById(R.id.reEnterPassword);
    }

    public void onRecoverLinkLogin(View view)
    {
        // A blank field in either box shows the empty-password toast. The equality check runs only
        // when both boxes are filled, so a blank field never produces the mismatch toast.
        if((newPassword.getText().toString() != null && reEnterPassword.getText().toString() != null) && (!reEnterPassword.getText().toString().equals("") && !newPassword.getText().toString().equals("") ))
        {
            if (newPassword.getText().toString().equals(reEnterPassword.getText().toString()))
            {
                password = newPassword.getText().toString();
                RecoverAccountRequest recoverAccountRequest = new RecoverAccountRequest();
                recoverAccountRequest.setCode(code);
                recoverAccountRequest.setUsername(userName);
                recoverAccountRequest.setPassword(password);

                RecoverAccountAsyncTask recoverAccountAsyncTask = new RecoverAccountAsyncTask(recoverAccountRequest,this);
                recoverAccountAsyncTask.execute("");
            }
            else
            {
                Toast.makeText(getApplicationContext(), getString(R.string.recover_account_mismatch_password), Toast.LENGTH_LONG).show();
            }
        }
        else
        {
           Toast.makeText(getApplicationContext(), getString(R.string.recover_account_empty_password), Toast.LENGTH_LONG).show();
        }
    }


}
