/*
 * Shows a gateway's hosted payment page in a WebView and detects when it is done. onCreate reads
 * the window URL, transaction id and amount from intent extras and loads the URL. CustomWebClient
 * checks each navigation: a URL starting with the completion path, built from the preferred store,
 * the transaction id and gateway(), hides the page and goes to completePayment. Back and home ask
 * for confirmation before cancelPayment runs. A failed main-frame load shows an error dialog whose
 * only button removes the transaction and closes the screen; an SSL error cancels the load and
 * offers only cancellation. windowUrlExtra, gateway, completePayment and cancelPayment are
 * protected so a subclass can serve another gateway.
 */
package io.jalrivik.basic.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.async.task.RemovePurchaseTransactionAsyncTask;
import io.jalrivik.basic.async.task.payments.JalrivikPgwPaymentCompleteAsyncTask;
import io.jalrivik.basic.async.task.payments.PayCorpPaymentCompleteAsyncTask;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.Property;

/**
 * The Activity is responsible for the loading of the payment window URL. It also starts the completion of the
 * credit card payment once the window redirects to the payment complete URL.
 *
 */
public class JalrivikPgwPaymentCompleteActivity extends BaseAppCompactActivity {

    private static String LOG_ACTIVITY = "JalrivikPgwPaymentCompleteActivity";
    /**
     * Read from the intent and used in the completion URL, the completion task and the removal
     * task.
     */
    protected String transactionId;
    /**
     * Passed only to the completion task.
     */
    protected String amount;
    /**
     * Shared with the async tasks, which receive these views and update them while they run.
     */
    protected LinearLayout progressBar;
    private WebView webView;
    protected TextView progressText;
    /**
     * Set to this in onCreate and used as the context for dialogs, tasks and navigation.
     */
    private Activity taskActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paycorp_payment_complete_screen);

        getSupportActionBar().setTitle(getString(R.string.pay_with_credit_card_title));
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(R.color.app_bar_text_color), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Bundle bundle = getIntent().getExtras();
        taskActivity = this;
        // The key for the window URL comes from windowUrlExtra, so a subclass reads the extra its
        // own init task wrote.
        final String redirectUrl = bundle.getString(windowUrlExtra());
        transactionId = bundle.getString("ORDER_TRX_ID_INTENT");
        amount = bundle.getString("ORDER_AMOUNT_INTENT");

        webView = (WebView) findViewById(R.id.webview);
        progressBar = (LinearLayout) findViewById(R.id.progressCircleArea);
        progressText = (TextView) findViewById(R.id.checkoutProcessingText);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(redirectUrl);
        // This client decides which navigations stay in the WebView and which end the payment.
        webView.setWebViewClient(new CustomWebClient());


    }

    /**
     * super is not called, so Back never leaves directly; only confirming in the dialog does.
     */
    @Override
    public void onBackPressed() {
        showVerificationDialogBox();
    }

    /**
     * Shows the cancellation dialog when the home button is tapped.
     *
     * @param menuItem
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {


        // The home button opens the same confirmation; super is still called and its result
        // returned.
        if (menuItem.getItemId() == android.R.id.home) {
            showVerificationDialogBox();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Confirming hides the page, shows the cancelling text and calls the cancelPayment hook; the
     * other button only closes the dialog and leaves the page usable.
     */
    private void showVerificationDialogBox() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        final View mView = getLayoutInflater().inflate(R.layout.activity_checkout_paycorp_cancelation_dialog, null);
        mBuilder.setView(mView);
        final AlertDialog verificationDialog = mBuilder.create();
        verificationDialog.show();
        Button confirmButton = (Button) mView.findViewById(R.id.payCorpPaymentCancelVerification);
        Button cancelButton = (Button) mView.findViewById(R.id.cancelPayCorpPaymentCancelFlow);


        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hidden so the page cannot be used while the cancellation runs.
                webView.setVisibility(View.GONE);
                progressText.setText(getResources().getString(R.string.checkout_screen_cancel_purchase));
                verificationDialog.dismiss();
                cancelPayment();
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

    /**
     * The removal task runs in the background with its own reference to taskActivity, while this
     * screen finishes at once.
     */
    private void removeTransaction() {
        RemovePurchaseTransactionAsyncTask removePurchaseTransactionAsyncTask = new RemovePurchaseTransactionAsyncTask(taskActivity, transactionId, progressBar, false, progressText);
        removePurchaseTransactionAsyncTask.execute("");
        taskActivity.finish();
    }

    /**
     * The error text sits in a collapsible details area; the dialog's only button removes the
     * transaction and closes the screen, so any main-frame load error ends this payment attempt.
     */
    private void showErrorDialog(String errorMessage) {

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(taskActivity);
        final View mView = taskActivity.getLayoutInflater().inflate(R.layout.activity_checkout_paycorp_error_dialog, null);
        mBuilder.setView(mView);
        final AlertDialog errorViewDialog = mBuilder.create();
        Button retryButton = (Button) mView.findViewById(R.id.retryBtn);
        final TextView viewMoreDetails = (TextView) mView.findViewById(R.id.viewMoreDetails);
        LinearLayout moreDetailsArea = (LinearLayout) mView.findViewById(R.id.moreDetailsArea);
        final ImageView arrow = (ImageView) mView.findViewById(R.id.arrowDown);
        final TextView moreDetailsValue = (TextView) mView.findViewById(R.id.moreDetailsValue);
        moreDetailsValue.setText(errorMessage);

        moreDetailsArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The details text's visibility, the link label and the arrow image change
                // together in the animation's end callback, so a tap toggles the expanded or
                // collapsed state.
                if (moreDetailsValue.getVisibility() == View.GONE) {
                    moreDetailsValue.animate()
                            .translationY(0)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    moreDetailsValue.setVisibility(View.VISIBLE);
                                    viewMoreDetails.setText(getString(R.string.checkout_payment_paycorp_payment_webview_failed_hide_details));
                                    arrow.setImageDrawable(ContextCompat.getDrawable(taskActivity, R.drawable.arrow_up));

                                }

                            });
                } else {
                    moreDetailsValue.animate()
                            .translationY(0)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    moreDetailsValue.setVisibility(View.GONE);
                                    viewMoreDetails.setText(getString(R.string.checkout_payment_paycorp_payment_webview_failed_view_details));
                                    arrow.setImageDrawable(ContextCompat.getDrawable(taskActivity, R.drawable.arrow_down));
                                }

                            });
                }
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                errorViewDialog.dismiss();
                removeTransaction();
                taskActivity.finish();


            }
        });
        errorViewDialog.show();
    }

    /**
     * handler.cancel() runs first, so the WebView refuses the page with the failing certificate
     * before the dialog appears.
     */
    private void showErrorSSLDialog(final SslErrorHandler handler) {

        handler.cancel();
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(taskActivity);
        final View mView = taskActivity.getLayoutInflater().inflate(R.layout.activity_checkout_paycorp_ssl_error_dialog, null);
        mBuilder.setView(mView);
        final AlertDialog errorViewDialog = mBuilder.create();
        Button proceedButton = (Button) mView.findViewById(R.id.proceedButton);
        Button cancelButton = (Button) mView.findViewById(R.id.cancelButton);


        // With the proceed button hidden, cancelling is the only choice, and it removes the
        // transaction.
        proceedButton.setVisibility(View.GONE);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeTransaction();
                errorViewDialog.dismiss();

            }
        });
        errorViewDialog.show();
    }

    /**
     * Used by the default cancelPayment; it finishes this screen so Back from MainActivity does
     * not come back to the payment page.
     */
    public void startMainActivity() {
        Intent mainIntent = new Intent(taskActivity, MainActivity.class);
        taskActivity.finish();
        taskActivity.startActivity(mainIntent);
    }

    /**
     * The extra that the init task puts the payment window URL in, the gateway's segment in the
     * completion path, the completion task and what a confirmed cancel does: the hooks through which
     * NMIPaymentCompleteActivity is this screen for its gateway.
     */
    protected String windowUrlExtra() {
        return "JALRIVIK_PGW_PAYMENT_WINDOW_URL";
    }

    /**
     * Segment placed in the completion URL; it has to match the path the gateway redirects to, or
     * startsWith never matches and completion is never detected.
     */
    protected String gateway() {
        return "jalrivik-pgw";
    }

    /**
     * The full URL the page navigated to is passed, not only the matched prefix, and the task
     * starts at the INITAIL stage.
     */
    protected void completePayment(String url) {
        JalrivikPgwPaymentCompleteAsyncTask jalrivikPgwPaymentCompleteAsyncTask = new JalrivikPgwPaymentCompleteAsyncTask(taskActivity, transactionId, amount, progressBar, progressText,
                PayCorpPaymentCompleteAsyncTask.PaymentStartStage.INITAIL, url);
        jalrivikPgwPaymentCompleteAsyncTask.execute("");
    }

    /**
     * The default returns to the main screen without removing the transaction; a subclass can
     * replace this with its own cancellation.
     */
    protected void cancelPayment() {
        startMainActivity();
    }

    private class CustomWebClient extends WebViewClient {

        @SuppressLint("LongLogTag")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            boolean redirectingToTransactionCompleteActivity = false;
            Log.d(LOG_ACTIVITY, "Redirecting to Payment Complete Request");
            // Prefix of the completion URL for this store and transaction. Example: store "s1" and
            // transaction "t9" give APITIZER_API_URL +
            // "/business/s1/purchases/t9/payments/jalrivik-pgw/complete".
            String completeUrl = String.format(Property.APITIZER_API_URL + "/business/%s/purchases/%s/payments/%s/complete",
                    ContextHelper.getBusinessPreferredStore(taskActivity),
                    transactionId, gateway());

            // Every navigation first shows the page; the completion branch below reverses this.
            progressBar.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);

            // A prefix match: with store "s1" and transaction "t9",
            // ".../business/s1/purchases/t9/payments/jalrivik-pgw/complete?x=1" matches, while the
            // same path for transaction "t8" does not.
            if (url.startsWith(completeUrl)) {
                redirectingToTransactionCompleteActivity = true;

                progressText.setText(getResources().getString(R.string.checkout_screen_checkout_payment_processing));
                progressBar.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);

                completePayment(url);
            } else {
                redirectingToTransactionCompleteActivity = false;
            }
            return redirectingToTransactionCompleteActivity;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

            // The error handler is passed on so the dialog can cancel the load.
            showErrorSSLDialog(handler);

        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

            // WebResourceError.getDescription() is only available from API 23. Only a failure of the
            // page itself ends the payment; a failed image, script or icon leaves the page working.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && request.isForMainFrame()) {
                String errorMessage = error.getDescription().toString();
                showErrorDialog(errorMessage);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            webView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            progressText.setText(getResources().getString(R.string.checkout_screen_checkout_waiting));

        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Reveals the page once loading ends, undoing what onPageStarted hid.
            progressBar.setVisibility(View.GONE);

            webView.setVisibility(View.VISIBLE);


        }

    }
}
