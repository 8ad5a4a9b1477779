package io.jalrivik.basic.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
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
import io.jalrivik.basic.async.task.payments.NMIPaymentCompleteAsyncTask;
import io.jalrivik.basic.async.task.payments.PayCorpPaymentCompleteAsyncTask;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.Property;

/**
 * Loads the NMI payment window URL. Once the window redirects to the NMI completion URL, that
 * full URL is handed to NMIPaymentCompleteAsyncTask, which completes the payment (and stores
 * the same URL for a later retry). PayCorpPaymentCompleteActivity and CasPaymentCompleteActivity are
 * this screen for their gateways.
 */
public class NMIPaymentCompleteActivity extends BaseAppCompactActivity {

    private static String LOG_ACTIVITY = "NMIPaymentCompleteActivity";
    private String transactionId;
    private String amount;
    private LinearLayout progressBar;
    private WebView webView;
    private TextView progressText;
    /**
     * Always this activity; inner listeners and the async tasks use it as their context.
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
        final String redirectUrl = bundle.getString(windowUrlExtra());
        transactionId = bundle.getString("ORDER_TRX_ID_INTENT");
        amount = bundle.getString("ORDER_AMOUNT_INTENT");

        webView = (WebView) findViewById(R.id.webview);
        progressBar = (LinearLayout) findViewById(R.id.progressCircleArea);
        progressText = (TextView) findViewById(R.id.checkoutProcessingText);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new CustomWebClient());
        webView.loadUrl(redirectUrl);
    }

    /**
     * Back never leaves directly; the user has to confirm the cancellation first.
     */
    @Override
    public void onBackPressed() {
        showVerificationDialogBox();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            showVerificationDialogBox();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Confirming hides the page, shows the cancel message and removes the purchase; the removal
     * task then opens MainActivity. The other button only closes the dialog.
     */
    private void showVerificationDialogBox() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        final View mView = getLayoutInflater().inflate(R.layout.activity_checkout_paycorp_cancelation_dialog, null);
        mBuilder.setView(mView);
        final AlertDialog verificationDialog = mBuilder.create();
        Button confirmButton = (Button) mView.findViewById(R.id.payCorpPaymentCancelVerification);
        Button cancelButton = (Button) mView.findViewById(R.id.cancelPayCorpPaymentCancelFlow);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.setVisibility(View.GONE);
                progressText.setText(getResources().getString(R.string.checkout_screen_cancel_purchase));
                verificationDialog.dismiss();
                RemovePurchaseTransactionAsyncTask removePurchaseTransactionAsyncTask = new RemovePurchaseTransactionAsyncTask(taskActivity, transactionId, progressBar, true, progressText);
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

    /**
     * Starts the removal task and finishes this activity at once, without waiting for the task;
     * the task keeps taskActivity and the progress views it was given.
     */
    private void removeTransaction() {
        RemovePurchaseTransactionAsyncTask removePurchaseTransactionAsyncTask = new RemovePurchaseTransactionAsyncTask(taskActivity, transactionId, progressBar, false, progressText);
        removePurchaseTransactionAsyncTask.execute("");
        taskActivity.finish();
    }

    /**
     * Retry does not reload the page: it removes the transaction and closes this screen. Tapping
     * the details area shows or hides the error text.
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
            }
        });
        errorViewDialog.show();
    }

    /**
     * The handler is cancelled before the dialog appears, so the page never loads after a failed
     * certificate check. The proceed button is hidden, leaving cancel, which removes the
     * transaction, as the only choice.
     */
    private void showErrorSSLDialog(final SslErrorHandler handler) {

        handler.cancel();
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(taskActivity);
        final View mView = taskActivity.getLayoutInflater().inflate(R.layout.activity_checkout_paycorp_ssl_error_dialog, null);
        mBuilder.setView(mView);
        final AlertDialog errorViewDialog = mBuilder.create();
        Button proceedButton = (Button) mView.findViewById(R.id.proceedButton);
        Button cancelButton = (Button) mView.findViewById(R.id.cancelButton);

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
     * The extra that the init task puts the payment window URL in (NMIPaymentInitializeAsyncTask).
     */
    protected String windowUrlExtra() {
        return "NMI_PAYMENT_WINDOW_URL";
    }

    /**
     * The gateway's segment in the completion path.
     */
    protected String gateway() {
        return "nmi";
    }

    protected void completePayment(String url, String transactionId, String amount, LinearLayout progressBar, TextView progressText) {
        NMIPaymentCompleteAsyncTask nmiPaymentCompleteAsyncTask = new NMIPaymentCompleteAsyncTask(this, url, transactionId, amount, progressBar, progressText,
                PayCorpPaymentCompleteAsyncTask.PaymentStartStage.INITAIL);
        nmiPaymentCompleteAsyncTask.execute("");
    }

    private class CustomWebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            boolean redirectingToTransactionCompleteActivity = false;
            // Prefix of the completion URL for this store and transaction. Example: store "s1" and
            // transaction "t9" give APITIZER_API_URL +
            // "/business/s1/purchases/t9/payments/nmi/complete".
            String urlFormat = String.format(Property.APITIZER_API_URL + "/business/%s/purchases/%s/payments/%s/complete",
                    ContextHelper.getBusinessPreferredStore(taskActivity),
                    transactionId, gateway());

            // Every navigation first shows the page; only the completion URL hides it again below.
            progressBar.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);

            // The prefix match lets the URL carry a query string. Returning true stops the WebView
            // from loading it; the full URL goes to the completion task instead.
            if (url.startsWith(urlFormat)) {
                Log.d(LOG_ACTIVITY, "Redirecting to Payment Complete Request");
                redirectingToTransactionCompleteActivity = true;

                progressText.setText(getResources().getString(R.string.checkout_screen_checkout_payment_processing));
                progressBar.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);

                completePayment(url, transactionId, amount, progressBar, progressText);
            }
            return redirectingToTransactionCompleteActivity;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every SSL error ends the payment attempt; no path calls handler.proceed().
            showErrorSSLDialog(handler);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // WebResourceError.getDescription() is only available from API 23
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String errorMessage = error.getDescription().toString();
                showErrorDialog(errorMessage);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Pairs with onPageFinished: the page stays hidden behind the waiting message while it
            // loads.
            webView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            progressText.setText(getResources().getString(R.string.checkout_screen_checkout_waiting));
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
    }
}
