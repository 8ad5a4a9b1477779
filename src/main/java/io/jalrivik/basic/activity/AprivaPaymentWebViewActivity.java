package io.jalrivik.basic.activity;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.async.task.RemovePurchaseTransactionAsyncTask;
import io.jalrivik.basic.async.task.payments.AprivaPaymentCompleteAsyncTask;
import io.jalrivik.basic.async.task.payments.PayCorpPaymentCompleteAsyncTask;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.Property;

/**
 * Shows the Apriva payment page in a WebView. When the page redirects to the Apriva completion
 * URL, the request id is taken from its "reqid" parameter and the payment is handed to
 * AprivaPaymentCompleteAsyncTask instead of loading that page.
 */
public class AprivaPaymentWebViewActivity extends BaseAppCompactActivity {

    private static String LOG_ACTIVITY = AprivaPaymentWebViewActivity.class.getName();
    /**
     * Prefix of the completion URL. For example, store "s1" and transaction "t9" give
     * APITIZER_API_URL + "/business/s1/purchases/t9/payments/apriva/complete".
     */
    private static String COMPLETE_URL_FORMAT = "/business/%s/purchases/%s/payments/apriva/complete";

    private WebView webView;

    private String transactionId;
    private LinearLayout progressBar;
    private TextView progressText;
    private String amount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.world_pay_activity);

        getSupportActionBar().setTitle(getString(R.string.pay_with_credit_card_title));
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(R.color.app_bar_text_color), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Sent by AprivaPaymentIntializeAsyncTask and by the card-on-file partial payment flow,
        // both under the PayCorp key.
        Bundle bundle = getIntent().getExtras();
        String redirectUrl = bundle.getString("PAY_CORP_PAYMENT_WINDOW_URL");

        transactionId = bundle.getString("ORDER_TRX_ID_INTENT");
        amount = bundle.getString("ORDER_AMOUNT_INTENT");

        progressBar = (LinearLayout) findViewById(R.id.progressCircleArea);
        webView = (WebView) findViewById(R.id.webview);
        progressText = (TextView) findViewById(R.id.checkoutProcessingText);

        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The page stays hidden behind the waiting indicator until onPageFinished reveals it.
        progressBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);

        progressText.setText(
                getResources().getString(R.string.checkout_screen_checkout_waiting)
        );

        webView.setWebViewClient(new CustomWebClient());
        webView.loadUrl(redirectUrl);
    }

    /**
     * Back, like the up arrow, asks for confirmation rather than leaving, because confirming
     * removes the purchase transaction.
     */
    @Override
    public void onBackPressed() {
        showVerificationDialogBox();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            showVerificationDialogBox();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Confirming hides the page, shows the cancel message and removes the purchase for
     * transactionId, then the task opens MainActivity. The other button only closes the dialog.
     */
    private void showVerificationDialogBox() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        View layout = getLayoutInflater().inflate(R.layout.activity_checkout_paycorp_cancelation_dialog, null);

        dialogBuilder.setView(layout);

        final AlertDialog verificationDialog = dialogBuilder.create();

        Button confirmButton = (Button) layout.findViewById(R.id.payCorpPaymentCancelVerification);
        Button cancelButton = (Button) layout.findViewById(R.id.cancelPayCorpPaymentCancelFlow);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.setVisibility(View.GONE);
                progressText.setText(
                        getResources().getString(R.string.checkout_screen_cancel_purchase)
                );
                verificationDialog.dismiss();

                RemovePurchaseTransactionAsyncTask removePurchaseTransactionAsyncTask =
                        new RemovePurchaseTransactionAsyncTask(
                                AprivaPaymentWebViewActivity.this,
                                transactionId,
                                progressBar, true, progressText);
                removePurchaseTransactionAsyncTask.execute("");
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verificationDialog.dismiss();
            }
        });

        verificationDialog.show();
    }

    private class CustomWebClient extends WebViewClient {

        /**
         * Returns true only for a URL starting with the completion prefix, so the WebView never
         * loads that page and the async task finishes the payment instead. The prefix match lets
         * the URL carry its query string, e.g. "...?reqid=r2".
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            boolean isMatch = false;

            if (url.startsWith(getCompleteUrl())) {
                isMatch = true;
                progressText.setText(
                        getResources().getString(R.string.checkout_screen_checkout_payment_processing)
                );
                progressBar.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                aprivaCompleteRequest(Uri.parse(url).getQueryParameter("reqid"));
            }

            return isMatch;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }

        /**
         * Every page start hides the page behind the progress area. The completion URL shows the
         * processing message and anything else shows the waiting message. onPageFinished shows
         * the page again.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            webView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            if (url.startsWith(getCompleteUrl())) {
                progressText.setText(
                        getResources().getString(R.string.checkout_screen_checkout_payment_processing)
                );
            } else {
                progressText.setText(
                        getResources().getString(R.string.checkout_screen_checkout_waiting)
                );
            }
        }

        /**
         * Load errors are only logged. There is no retry and no message to the user.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            Log.d(LOG_ACTIVITY, "On ERROR URL " + view.getUrl());
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Log.d(LOG_ACTIVITY, "SSL error on URL " + error.getUrl());
            super.onReceivedSslError(view, handler, error);
        }

        private String getCompleteUrl() {
            return Property.APITIZER_API_URL + String.format(
                    COMPLETE_URL_FORMAT,
                    ContextHelper.getBusinessPreferredStore(AprivaPaymentWebViewActivity.this),
                    transactionId
            );
        }

        /**
         * Starts completion at the INITAIL stage with the amount from the intent. The progress
         * views are passed so the task can keep updating them.
         */
        private void aprivaCompleteRequest(String reqId) {
            Log.d(LOG_ACTIVITY, "Sending Apriva Complete Request ");

            AprivaPaymentCompleteAsyncTask aprivaPaymentCompleteAsyncTask =
                    new AprivaPaymentCompleteAsyncTask(
                            AprivaPaymentWebViewActivity.this, transactionId, amount,
                            progressBar, reqId, progressText,
                            PayCorpPaymentCompleteAsyncTask.PaymentStartStage.INITAIL);

            aprivaPaymentCompleteAsyncTask.execute("");
        }
    }
}
