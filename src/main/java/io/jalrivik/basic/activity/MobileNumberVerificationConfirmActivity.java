package io.jalrivik.basic.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.async.task.MsisdnValidateAsyncTask;
import io.jalrivik.basic.async.task.MsisdnValidateInitiateRequestAsyncTask;

/**
 * Takes the code sent by SMS and checks it with the server; the code can be sent again. Started by
 * MsisdnValidateInitiateRequestAsyncTask with extras "MSISDN" (the number the code went to) and
 * "MOBILE_VERIFICATION_PURCHASE_SEND" (the verification type, "MOBILE_VERIFICATION_SEND" or
 * "MOBILE_VERIFICATION_PURCHASE_SEND"), which MsisdnValidateAsyncTask uses to pick the next screen.
 */
public class MobileNumberVerificationConfirmActivity extends BaseActivity {

    private static final String RESEND_TYPE = "RESEND";
    private EditText verificationCodeText;
    private String msisdn;
    private String verificationTriggerPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msisdn_verification_confirm);
        verificationCodeText = (EditText) findViewById(R.id.mobileVerificationCode);
        TextView confirmNote = (TextView) findViewById(R.id.mobileVerificationConfirmNote);

        msisdn = getIntent().getStringExtra("MSISDN");
        verificationTriggerPoint = getIntent().getStringExtra("MOBILE_VERIFICATION_PURCHASE_SEND");

        confirmNote.setText(String.format(getString(R.string.mobile_verification_confirm_note), msisdn));
    }

    public void onVerifyCodeSubmit(View view) {
        String verificationCode = verificationCodeText.getText().toString();
        MsisdnValidateAsyncTask msisdnValidateAsyncTask = new MsisdnValidateAsyncTask(verificationCode, this, verificationTriggerPoint);
        msisdnValidateAsyncTask.execute("");
    }

    /**
     * Asks for a new code; the task only shows a toast for this type and keeps the screen open.
     */
    public void onResendVerificationCode(View view) {
        MsisdnValidateInitiateRequestAsyncTask msisdnValidateInitiateRequestAsyncTask
                = new MsisdnValidateInitiateRequestAsyncTask(this, msisdn, RESEND_TYPE);
        msisdnValidateInitiateRequestAsyncTask.execute("");
    }
}
