/*
 * Shows the business's terms and conditions page in a WebView inside a dialog with a close button,
 * and does nothing when the stored business info has no terms URL.
 */
package io.jalrivik.basic.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.util.helper.BusinessHelper;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;

public class TermAndConditionDialogHelper {

    public void termsAndConditionsPageView(View view, Activity context){
        BusinessInfo businessInfo = BusinessHelper.getBusinessInfo(context);

        // Only null is tested, so an empty URL still opens the dialog.
        if (businessInfo.getTermsAndConditionsUrl()!= null) {
            android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(context);
            View mView = context.getLayoutInflater().inflate(R.layout.activity_signup_term_condions_dialog, null);
            dialogBuilder.setView(mView);

            final android.app.AlertDialog dialogBox = dialogBuilder.create();

            WebView webUrlView = (WebView) mView.findViewById(R.id.urlWebView);
            ImageView dialogCloseButton = (ImageView) mView.findViewById(R.id.dialogCloseBtn);

            dialogCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogBox.dismiss();
                }
            });

            webUrlView.loadUrl(businessInfo.getTermsAndConditionsUrl());

            // Sets the same view again with zero spacing around it; this has to happen before
            // show.
            dialogBox.setView(mView, 0, 0, 0, 0);
            dialogBox.show();
        }
    }
}
