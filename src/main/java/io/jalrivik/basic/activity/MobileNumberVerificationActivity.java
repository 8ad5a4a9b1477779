/*
 * Asks the user to confirm verification of a mobile number, then starts the verification request.
 * The MSISDN and a purchase flag come from the intent extras. The flag picks the header text, the
 * number shown in the note, and the verification type passed to
 * MsisdnValidateInitiateRequestAsyncTask.
 */
package io.jalrivik.basic.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.async.task.MsisdnValidateInitiateRequestAsyncTask;
import io.jalrivik.basic.util.ContextHelper;

public class MobileNumberVerificationActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msisdn_verification_selector_layout);
        Button confirmMobileVerification = (Button) findViewById(R.id.confirmMobileNumberVerification);
        TextView mobileConfirmNote = (TextView) findViewById(R.id.msisdnConfirmNote);
        TextView headerText = (TextView) findViewById(R.id.mobileVerificationHeaderText);

        // Assumes the launching intent carries extras; the code has no null check for the bundle.
        Bundle bundle = getIntent().getExtras();
        final String msisdn = bundle.getString("MSISDN");
        final String verificationFromPurchase = bundle.getString("MOBILE_VERIFICATION_PURCHASE_SEND");

        String mobileNumberVerificationPageNoteTemplate = getString(R.string.mobile_verification_initiate_note);


        if (verificationFromPurchase != null && verificationFromPurchase.equals("MOBILE_VERIFICATION_PURCHASE_SEND")) {
            headerText.setText(getString(R.string.purchase_mobile_number_not_verified_header));
            // In the purchase case the note shows the number from the stored account details, but
            // the request below still sends the MSISDN extra.
            String mobileNumber = ContextHelper.getUserAccountDetails(getApplicationContext()).getMsisdn();

            // The note template is filled with the number and then parsed as HTML, so the template
            // may contain markup.
            mobileConfirmNote.setText(Html.fromHtml(String.format(mobileNumberVerificationPageNoteTemplate, mobileNumber)));
        } else {
            headerText.setText(getString(R.string.mobile_verification_account_create_success));
            mobileConfirmNote.setText(Html.fromHtml(String.format(mobileNumberVerificationPageNoteTemplate, msisdn)));
        }

        confirmMobileVerification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobileVerificationType;

                // Purchase verifications keep their own type so the request can be told apart from
                // account-creation verification.
                if (verificationFromPurchase != null && verificationFromPurchase.equals("MOBILE_VERIFICATION_PURCHASE_SEND")) {
                    mobileVerificationType = "MOBILE_VERIFICATION_PURCHASE_SEND";
                } else {
                    mobileVerificationType = "MOBILE_VERIFICATION_SEND";
                }

                MsisdnValidateInitiateRequestAsyncTask msisdnValidateInitiateRequestAsyncTask
                        = new MsisdnValidateInitiateRequestAsyncTask(MobileNumberVerificationActivity.this, msisdn, mobileVerificationType);
                // The number and type go through the constructor; execute receives a single empty
                // string.
                msisdnValidateInitiateRequestAsyncTask.execute("");
            }
        });
    }
}
