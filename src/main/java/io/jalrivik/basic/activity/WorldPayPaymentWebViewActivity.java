/*
 * Hosts the card payment page in a WebView and watches its navigation for a completion path built
 * from the preferred store and the transaction id. onCreate loads the payment URL with a bearer
 * token header. CustomWebClient covers each page load with a progress panel until the load
 * finishes. When the completion path is requested, the load is intercepted and
 * WorldPayCompleteAsyncTask starts with the transaction id, amount and card-on-file flag from the
 * intent. Back and the up arrow both open a confirmation dialog whose confirm button hides the
 * page and runs RemovePurchaseTransactionAsyncTask instead of closing the screen directly.
 */
package io.jalrivik.basic.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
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
import io.jalrivik.basic.async.task.payments.PayCorpPaymentCompleteAsyncTask;
import io.jalrivik.basic.async.task.payments.WorldPayCompleteAsyncTask;
import io.jalrivik.basic.util.ContextHelper;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class WorldPayPaymentWebViewActivity extends BaseAppCompactActivity {

    private static String LOG_ACTIVITY = WorldPayPaymentWebViewActivity.class.getName();
    /**
     * Only the path of a navigated URL is compared with this, so scheme, host and query string
     * never affect the match. For example, preferred store "shop1" and transaction "T9" give
     * "/business/shop1/purchases/T9/payments/creditcall/validate".
     */
    private static String COMPLETE_URL_FORMAT = "/business/%s/purchases/%s/payments/creditcall/validate";

    private WebView webView;

    /**
     * Read once from the intent in onCreate and used by the completion path and by both async
     * tasks, so it must be set before any page loads.
     */
    private String transactionId;
    private LinearLayout progressBar;
    private TextView progressText;
    /**
     * Holds this activity so the inner client can pass it to ContextHelper when it builds the
     * completion path.
     */
    private Activity taskActivity;
    /**
     * Passed unchanged to WorldPayCompleteAsyncTask and never parsed here.
     */
    private String amount;
    private boolean duplicateCardDisable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.world_pay_activity);

        getSupportActionBar().setTitle(getString(R.string.pay_with_credit_card_title));
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(R.color.app_bar_text_color), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle bundle = getIntent().getExtras();
        String redirectUrl = bundle.getString("WORLD_PAY_PAYMENT_WINDOW_URL");

        transactionId = bundle.getString("ORDER_TRX_ID_INTENT");
        amount = bundle.getString("ORDER_AMOUNT_INTENT");

        progressBar = (LinearLayout) findViewById(R.id.progressCircleArea);
        webView = (WebView) findViewById(R.id.webview);
        progressText = (TextView) findViewById(R.id.checkoutProcessingText);

        // Defaults to true when the intent lacks this extra, and is only forwarded to
        // WorldPayCompleteAsyncTask.
        duplicateCardDisable = getIntent().getBooleanExtra("SAVE_CARD_ON_FILE_DUPLICATE", true);

        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);

        taskActivity = this;

        // Starts with the progress panel showing and the page hidden; onPageFinished swaps them
        // once the first page has loaded.
        progressBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);

        progressText.setText(
                getResources().getString(R.string.checkout_screen_checkout_waiting)
        );

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        else
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // WebView sends headers given to loadUrl with that one request only, so later pages and
        // redirects inside the payment flow go out without this token.
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + ContextHelper.getUserToken(this));
        // LOAD_NO_CACHE makes every page of the payment flow come from the network rather than
        // from a stored copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }
        });

        webView.loadUrl(
                redirectUrl,
                headers
        );

        webView.setWebViewClient(new CustomWebClient());

    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never closes the screen by itself, and leaving goes through
        // the dialog's confirm button.
        showVerificationDialogBox();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            showVerificationDialogBox();
        }

        // super still runs after the dialog opens for the home item, and other items go straight
        // to it.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the dialog from a custom layout, then finds its two buttons and wires one to cancel
     * the purchase and the other to close the dialog only.
     */
    private void showVerificationDialogBox() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        View layout = getLayoutInflater().inflate(R.layout.activity_checkout_paycorp_cancelation_dialog, null);

        dialogBuilder.setView(layout);

        final AlertDialog verificationDialog = dialogBuilder.create();

        verificationDialog.show();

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

                // Asks the task to remove this transaction and hands it the progress views to
                // drive while it runs.
                RemovePurchaseTransactionAsyncTask removePurchaseTransactionAsyncTask =
                        new RemovePurchaseTransactionAsyncTask(
                                WorldPayPaymentWebViewActivity.this,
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

    /**
     * Shares the activity's views and transactionId, and its callbacks run on the UI thread, so it
     * changes the views directly.
     */
    private class CustomWebClient extends WebViewClient {

        /**
         * Returning true stops the WebView from loading the URL, and that happens only for the
         * completion path, where the page is hidden and the completion task takes over. Any other
         * URL, including one that URL cannot parse, returns false and loads as usual. For example,
         * a path naming another transaction id does not match and is loaded.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            boolean isMatch = false;

            // Rebuilt on each navigation, so a change to the preferred store between navigations
            // is picked up.
            String completeUrlPath = String.format(
                    COMPLETE_URL_FORMAT,
                    ContextHelper.getBusinessPreferredStore(taskActivity),
                    transactionId
            );

            try {
                URL pageUrl = new URL(url);

                String urlPath = pageUrl.getPath();

                if(urlPath.equals(completeUrlPath)) {
                    isMatch = true;
                    progressText.setText(
                            getResources().getString(R.string.checkout_screen_checkout_payment_processing)
                    );
                    progressBar.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                    worldPayCompleteRequest();
                }
            } catch (MalformedURLException mEx) {
                isMatch = false;
            }

            return isMatch;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Reveals the page at the end of every load, undoing the hiding done in onPageStarted.
            progressBar.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);

        }

        /**
         * Hides the page while any load is under way; only the progress text depends on whether
         * the URL is the completion path.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            String completeUrlPath = String.format(
                    COMPLETE_URL_FORMAT,
                    ContextHelper.getBusinessPreferredStore(taskActivity),
                    transactionId
            );



            try {
                URL pageUrl = new URL(url);

                String urlPath = pageUrl.getPath();

                if (urlPath.equals(completeUrlPath)) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressText.setText(
                            getResources().getString(R.string.checkout_screen_checkout_payment_processing)
                    );
                    webView.setVisibility(View.GONE);
                } else {
                    webView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);

                    progressText.setText(
                            getResources().getString(R.string.checkout_screen_checkout_waiting)
                    );
                }

            } catch (MalformedURLException mEx) {

            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Logs the WebView's current URL rather than the URL of the failing request, and
            // changes nothing on screen.
            Log.d(LOG_ACTIVITY, "On ERROR URL " + view.getUrl());
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Log.d(LOG_ACTIVITY, "SSL error on URL " + error.getUrl());
            // Nothing is overridden here, so the default handling of the certificate error
            // applies, and that cancels the load.
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
            super.onReceivedClientCertRequest(view, request);
        }

        /**
         * Starts the completion task at its initial stage and hands it the progress views so it
         * can drive them while it runs.
         */
        private void worldPayCompleteRequest() {
            Log.d(LOG_ACTIVITY, "Sending WorldPay Complete Request ");

            WorldPayCompleteAsyncTask worldPayCompleteAsyncTask =
                    new WorldPayCompleteAsyncTask(
                            WorldPayPaymentWebViewActivity.this, transactionId, amount,
                            progressBar, progressText, PayCorpPaymentCompleteAsyncTask.PaymentStartStage.INITAIL,
                            duplicateCardDisable);

            worldPayCompleteAsyncTask.execute("");
        }
    }
}
