/*
 * Checks whether the signed-in user has saved cards for the preferred store before checkout
 * payment starts. doInBackground calls the card-on-file endpoint with the user token.
 * onPostExecute hides the progress bar and, when at least one card comes back, shows a dialog
 * listing them through CardOnFileSelectionAdapter. A failed call, an empty list or another
 * response type falls back to the default flow for the chosen payment method, which calls back
 * into CheckoutActivity.
 */
package io.jalrivik.basic.async.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.activity.CheckoutActivity;
import io.jalrivik.basic.adapter.CardOnFileSelectionAdapter;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.domain.PaymentMethod;
import io.jalrivik.basic.rest.response.CardOnFileItem;
import io.jalrivik.basic.rest.response.CardOnFileResponse;
import io.jalrivik.basic.util.ContextHelper;

import java.util.List;

public class GetCardOnFilesAsyncTask extends AsyncTask<String, Activity, Object> {

    private static String LOG_ACTIVITY = GetCardOnFilesAsyncTask.class.getName();
    private Activity taskActivity;
    private CheckoutActivity checkoutActivity;
    private PaymentMethod paymentMethod;
    private String transactionId;
    private String amount;
    private LinearLayout progressBar;
    private TextView progressText;
    private Button submitButton;

    /**
     * The transaction id, amount, progress views and the dialog itself are passed on to the card
     * adapter that lists the saved cards.
     */
    public GetCardOnFilesAsyncTask(Activity taskActivity,
                                   String transactionId,
                                   String amount,
                                   LinearLayout progressBar,
                                   CheckoutActivity checkoutActivity,
                                   TextView progressText,
                                   PaymentMethod paymentMethod, Button submitButton) {
        this.taskActivity = taskActivity;
        this.transactionId = transactionId;
        this.amount = amount;
        this.progressBar = progressBar;
        this.checkoutActivity = checkoutActivity;
        this.progressText = progressText;
        this.paymentMethod = paymentMethod;
        this.submitButton = submitButton;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected Object doInBackground(final String... params) {
        Object response = null;
        try {
            String token = ContextHelper.getUserToken(this.taskActivity);
            // The path uses the preferred store id saved in ContextHelper, so that id must be set
            // before this task runs.
            String url = String.format("/business/%s/payments/card-on-file", ContextHelper.getBusinessPreferredStore(this.taskActivity));
            response = new RestClient(this.taskActivity).getObjectWithAuthorization(url, token, CardOnFileResponse.class);
        } catch (final Exception e) {
            // The exception is swallowed here; the null result then sends onPostExecute to the
            // default payment flow.
            Log.e(LOG_ACTIVITY, "Error Occurred while getting apriva initialize Response : " + e.getMessage());
        }
        return response;
    }

    @Override
    protected void onPostExecute(final Object response) {
        super.onPostExecute(response);
        this.progressBar.setVisibility(View.GONE);
        if(response != null) {
            if(response instanceof CardOnFileResponse) {
                CardOnFileResponse cardOnFileResponse = (CardOnFileResponse) response;
                List<CardOnFileItem> cardOnFileItems = cardOnFileResponse.getCardOnFileItems();
                Log.d(LOG_ACTIVITY, "Card on file size [" + cardOnFileItems.size() + "]");
                if(cardOnFileItems.size() > 0) {
                    showCardOnFile(cardOnFileItems);
                } else {
                    startDefaultPaymentFlow(this.paymentMethod);
                }
            } else {
                startDefaultPaymentFlow(this.paymentMethod);
            }
        } else {
            startDefaultPaymentFlow(this.paymentMethod);
        }
    }

    /**
     * Only the Apriva and WorldPay methods start a flow; any other value does nothing.
     */
    private void startDefaultPaymentFlow(PaymentMethod paymentMethod) {
        switch (paymentMethod) {
            case PAY_WITH_APRIVA :
                apprivaDefaultPaymentPath();
                break;
            case PAY_WITH_WORLD_PAY :
                worldPayDefaultFlow();
                break;
            default:
                break;
        }
    }

    /**
     * Touching outside cannot dismiss the dialog, so the user must close it, choose a new card or
     * pick a saved one.
     */
    private void showCardOnFile(List<CardOnFileItem> cardOnFiles) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.taskActivity);
        View dialogView = this.taskActivity.getLayoutInflater().inflate(R.layout.card_on_file_selection_dialog, null);
        dialogBuilder.setView(dialogView);
        final AlertDialog dialogBox = dialogBuilder.create();
        dialogBox.setCanceledOnTouchOutside(false);
        ListView myCardsView = (ListView) dialogView.findViewById(R.id.myCards);
        LinearLayout useNewCardView = (LinearLayout) dialogView.findViewById(R.id.useNewCard);
        ImageView dialogCloseBtn = (ImageView) dialogView.findViewById(R.id.add2CartDialogClose);
        // Closing the dialog without choosing makes the submit button visible again so checkout
        // can be retried.
        dialogCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogBox.dismiss();
                submitButton.setVisibility(View.VISIBLE);
            }
        });
        // Choosing a new card takes the same default flow used when no cards exist.
        useNewCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogBox.dismiss();
                startDefaultPaymentFlow(paymentMethod);
            }
        });
        CardOnFileSelectionAdapter cardOnFileSelectionAdapter = new CardOnFileSelectionAdapter(cardOnFiles, this.taskActivity, this.transactionId, this.amount, this.progressBar, this.progressText, dialogBox);
        myCardsView.setAdapter(cardOnFileSelectionAdapter);
        dialogBox.show();
    }

    /**
     * Both default flows hand control back to the CheckoutActivity passed to the constructor.
     */
    private void apprivaDefaultPaymentPath() {
        this.checkoutActivity.onPayWithApriva();
    }

    private void worldPayDefaultFlow() {
        this.checkoutActivity.onPayWithWorldPay();
    }
}
