/*
 * Shows the receipt after a finished checkout. It first empties the cart and promo code, then
 * fills the QR code, a shortened transaction id and the formatted total from the launching
 * intent's extras. One second later it may offer to save the card. The transactionId field set in
 * onCreate is later passed, with the dialog's views, to SaveCardOnFileAsyncTask, which runs the
 * save request. Every way out (the home button, back and the up arrow) goes through
 * startMainActivity, which finishes this screen.
 */
package io.jalrivik.basic.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.async.task.SaveCardOnFileAsyncTask;
import io.jalrivik.basic.rest.request.SaveCardOnFIleRequest;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.helper.BusinessHelper;
import io.jalrivik.basic.util.helper.CartHelper;
import io.jalrivik.basic.util.helper.PurchaseHelper;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;

public class CheckoutSuccessActivity extends BaseAppCompactActivity {

    /**
     * Read from the ORDER_TRX_ID_INTENT extra in onCreate. It feeds the QR code, the receipt text
     * and the save-card task, so it is set before the delayed dialog can fire.
     */
    private String transactionId;

    /**
     * Both flags must be true for the save-card dialog to appear. If its extra is missing, the
     * flow flag defaults to false and the duplicate flag defaults to true, so a missing flow extra
     * alone keeps the dialog away.
     */
    private boolean isCardOnFileEnabled;
    private boolean duplicateCardDisable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_success_screen);

        getSupportActionBar().setTitle(getString(R.string.checkout_success_screen_title));
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(R.color.app_bar_text_color), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The order is done, so the cart and any applied promo code are cleared as soon as the
        // receipt opens, before the extras are read.
        CartHelper.resetCart(CheckoutSuccessActivity.this);
        ContextHelper.clearPromoCode(this);

        transactionId = getIntent().getStringExtra("ORDER_TRX_ID_INTENT");
        String amount = getIntent().getStringExtra("ORDER_AMOUNT_INTENT");

        isCardOnFileEnabled = getIntent().getBooleanExtra("SAVE_CARD_ONFILE_FLOW_ENALED", false);
        duplicateCardDisable = getIntent().getBooleanExtra("SAVE_CARD_ON_FILE_DUPLICATE", true);

        BusinessInfo businessInfo = BusinessHelper.getBusinessInfo(this);
        ImageView qrCode = (ImageView) findViewById(R.id.orderQRCode);
        TextView transactionIdMsg = (TextView) findViewById(R.id.receiptIdText);
        TextView totalAmountText = (TextView) findViewById(R.id.totalAmountText);
        initRewardsCard(businessInfo);

        qrCode.setImageBitmap(PurchaseHelper.getQRCode(transactionId));
        // Only the first transactionDigits characters of the id are shown, with '#' in front. For
        // example, if the resource were 8, an id of abcdef1234567 would appear as #abcdef12.
        int transactionDigits = getApplicationContext().getResources().getInteger(R.integer.payment_transaction_show_digits);
        // The TextView's current layout text is used as the format string, and the shortened id
        // goes into its placeholder.
        transactionIdMsg.setText(String.format(transactionIdMsg.getText().toString(), "#"+transactionId.substring(0, transactionDigits)));
        // The amount extra is formatted twice: first as a price, then with the currency. The
        // result goes into the layout's own template text, which is then parsed as HTML so markup
        // in that template renders.
        totalAmountText.setText(Html.fromHtml(String.format(totalAmountText.getText().toString(), ContextHelper.formatPriceWithCurrency(this,ContextHelper.formatPrice(amount)))));

        // Offer to save the card shortly after the screen is shown
        Handler handler = new Handler();
        // The Runnable runs on the thread that created the Handler, here the UI thread, 1000 ms
        // after onCreate. Both flags must be true, and the screen still open, for the dialog to
        // open.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isCardOnFileEnabled && duplicateCardDisable && !isFinishing() && !isDestroyed()) {
                    saveCreditCardAcceptDialog();
                }
            }
        }, 1000);

    }

    /**
     * Hides the loyalty card block of the receipt layout.
     */
    private void initRewardsCard(BusinessInfo businessInfo) {
        LinearLayout loyaltyCardInfo = (LinearLayout) findViewById(R.id.checkoutLoyaltyCard);
        loyaltyCardInfo.setVisibility(View.GONE);
    }

    public void onGoToHomeClick(View view) {
        startMainActivity();
    }

    /**
     * finish() is called before startActivity, so this receipt leaves the back stack and back from
     * MainActivity does not return to it.
     */
    public void startMainActivity() {
        Intent mainIntent = new Intent(this, MainActivity.class);
        finish();
        startActivity(mainIntent);
    }

    @Override
    public void onBackPressed() {
        // Back is redirected to MainActivity instead of the screen that launched this one.
        startMainActivity();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            startMainActivity();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the save-card dialog from a custom layout. Its views are held in final locals so the
     * click listeners can reach them, and the async task gets them to switch between progress,
     * error, content and success states.
     */
    private void saveCreditCardAcceptDialog() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(
                R.layout.card_on_file_save_accept_dialog, null);
        dialogBuilder.setView(dialogView);

        final AlertDialog dialogBox = dialogBuilder.create();

        Button cancelSave = (Button) dialogView.findViewById(R.id.cancelSaveCard);
        cancelSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBox.dismiss();
            }
        });

        final Button saveCard = (Button) dialogView.findViewById(R.id.saveCard);
        Button okButton = (Button) dialogView.findViewById(R.id.okButton);

        saveCard.setClickable(true);

        final ProgressBar progressBar = (ProgressBar) dialogView.findViewById(R.id.progressBar);
        final LinearLayout errorView = (LinearLayout) dialogView.findViewById(R.id.errorView);
        final LinearLayout contentView = (LinearLayout) dialogView.findViewById(R.id.contentView);
        final TextView errorMessage = (TextView) dialogView.findViewById(R.id.errorMessage);
        final LinearLayout successBtnView = (LinearLayout) dialogView.findViewById(R.id.successBtnView);
        final LinearLayout normalBtnView = (LinearLayout) dialogView.findViewById(R.id.normalBtnView);

        saveCard.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Disabled on the first tap so a second tap cannot start another save request
                // while this one runs.
                saveCard.setClickable(false);
                progressBar.setVisibility(View.VISIBLE);
                // A new, empty request object; the task gets it together with the transactionId
                // field.
                SaveCardOnFIleRequest saveCardOnFIleRequest = new SaveCardOnFIleRequest();
                saveCreditCard(progressBar, dialogBox, saveCardOnFIleRequest, errorView, contentView, errorMessage, successBtnView, normalBtnView);
            }
        });
        okButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialogBox.dismiss();
            }
        });
        dialogBox.show();
    }


    /**
     * Hands the dialog and its state views to SaveCardOnFileAsyncTask along with the transactionId
     * field and starts it. The empty string is the only execute argument.
     */
    private void saveCreditCard(ProgressBar progressBar, AlertDialog dialogBox, SaveCardOnFIleRequest saveCardOnFIleRequest, LinearLayout errorView, LinearLayout contentView, TextView errorMessage, LinearLayout successBtnView, LinearLayout normalBtnView) {
        SaveCardOnFileAsyncTask saveCardOnFileAsyncTask = new SaveCardOnFileAsyncTask(
                this, progressBar, dialogBox, saveCardOnFIleRequest, transactionId, errorView, contentView, errorMessage, successBtnView, normalBtnView);
        saveCardOnFileAsyncTask.execute("");
    }
}
