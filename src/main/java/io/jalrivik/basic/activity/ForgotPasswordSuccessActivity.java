/*
 * Confirms that a recovery email was sent. It shows the address from the recover_email extra
 * inside an HTML-rendered template, and lets the user resend to the same address or go back to the
 * form. The address is kept in emailAddress so resendRecoverLink can reuse it without new input.
 */
package io.jalrivik.basic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.async.task.ForgotPasswordAsyncTask;

public class ForgotPasswordSuccessActivity extends BaseActivity {

    /**
     * Copy of the recover_email extra. It is null if the extra was not supplied, and resend then
     * passes that null to the task.
     */
    private String emailAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String recoverEmail = getIntent().getStringExtra("recover_email");
        emailAddress = recoverEmail;

        setContentView(R.layout.activity_standlone_forgot_password_success_screen);

        String commonTemplate = getString(R.string.forgot_password_common_template);
        String successTemplate = getString(R.string.forgot_password_success_template);
        String resendTitle = getString(R.string.forgot_password_resend_button_title);

        // The address fills the success template's placeholder. The result is then parsed as HTML
        // so any markup in the template renders.
        String successMessage = String.format(successTemplate,recoverEmail);

        TextView emailTemplatePart = (TextView) findViewById(R.id.email_template_success_part);
        TextView emailTemplateCommonPart = (TextView) findViewById(R.id.email_template_common_part);

        TextView resendTitleText = (TextView) findViewById(R.id.resend_recover_link);

        emailTemplatePart.setText(Html.fromHtml(successMessage));
        resendTitleText.setText(resendTitle);
        emailTemplateCommonPart.setText(commonTemplate);

    }

    /**
     * Opens the recovery form again on top of this screen, which stays in the back stack.
     */
    public void gotRecoverLinkActivity(View view) {
        Intent intent = new Intent(this, ForgotPasswordActivity.class);
        this.startActivity(intent);

    }

    /**
     * Starts the same task the form used, with the stored address rather than any new input.
     */
    public void resendRecoverLink(View view) {
        ForgotPasswordAsyncTask forgotPasswordAsyncTask = new ForgotPasswordAsyncTask(this, this.emailAddress);
        forgotPasswordAsyncTask.execute("");
    }
}
