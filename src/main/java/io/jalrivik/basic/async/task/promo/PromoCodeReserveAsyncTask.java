/*
 * Reserves a promo code for the current order and updates the checkout screen with the outcome.
 * The request with the user's token is posted on a background thread while the apply button is
 * hidden and a progress area shown. On a typed response, the code input is swapped for the applied
 * code and the discount percentage. The reservation id then goes to the order summary fragment and
 * is saved together with the code. On an error response, the error code picks the message for a
 * one-button dialog. A null result shows the default message. After either failure the apply
 * button comes back so the user can try again.
 */
package io.jalrivik.basic.async.task.promo;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.fragment.checkout.OrderSummaryFragment;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.request.PromoCodeReserveRequest;
import io.jalrivik.basic.rest.response.ErrorResponse;
import io.jalrivik.basic.rest.response.PromoCodeReserveResponse;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.helper.dao.PromoCodeSaveItem;

public class PromoCodeReserveAsyncTask extends AsyncTask<String, Activity, Object> {

    private static String LOGGER = PromoCodeReserveAsyncTask.class.getName();
    /**
     * The apply button, the discount text and the applied-code label are all updated in place by
     * onPostExecute.
     */
    private TextView promoCodeApplyBtn, promoDiscountValue, promoCodeSuccessValue;
    private Activity taskActivity;
    private EditText promoCode;
    private PromoCodeReserveRequest promoCodeReserveRequest;
    /**
     * promoDiscountArea is shown on success; progressCircleArea is the spinner shown only while
     * the request runs.
     */
    private LinearLayout promoDiscountArea, progressCircleArea;
    private OrderSummaryFragment orderSummaryFragment;

    public PromoCodeReserveAsyncTask(PromoCodeReserveRequest promoCodeReserveRequest,
                                     LinearLayout progressCircleArea,
                                     LinearLayout promoDiscountArea, Activity taskActivity,
                                     TextView promoCodeApplyBtn, TextView promoDiscountValue,
                                     TextView promoCodeSuccessValue, EditText promoCode,
                                     OrderSummaryFragment orderSummaryFragment) {
        this.promoCodeReserveRequest = promoCodeReserveRequest;
        this.progressCircleArea = progressCircleArea;
        this.promoDiscountArea = promoDiscountArea;
        this.taskActivity = taskActivity;
        this.promoCodeApplyBtn = promoCodeApplyBtn;
        this.promoDiscountValue = promoDiscountValue;
        this.promoCodeSuccessValue = promoCodeSuccessValue;
        this.promoCode = promoCode;
        this.orderSummaryFragment = orderSummaryFragment;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Hidden for the whole request so the same code cannot be submitted twice while waiting.
        promoCodeApplyBtn.setVisibility(View.GONE);
        progressCircleArea.setVisibility(View.VISIBLE);
    }

    @Override
    protected Object doInBackground(String... params) {
        // Stays null when the call throws, which onPostExecute answers with the default error.
        Object response = null;
        try {
            Log.i(LOGGER, "PromoCode Request " + promoCodeReserveRequest.getPromoCode());
            Log.i(LOGGER, "PromoCode Request " + promoCodeReserveRequest.getAmount());

            String token = ContextHelper.getUserToken(taskActivity);
            // For store "S1" the path is /business/S1/promoCodes/reserve; the code and amount
            // travel in the request body.
            String url = String.format("/business/%s/promoCodes/reserve", ContextHelper.getBusinessPreferredStore(taskActivity));

            response = new RestClient(taskActivity).postObjectWithAuthorization(url, token, promoCodeReserveRequest,
                    PromoCodeReserveResponse.class);

        } catch (Exception e) {
            Log.e(LOGGER, "Error Occurred while saving card on file : " + e.getMessage());
        }
        return response;
    }

    @Override
    protected void onPostExecute(Object response) {
        super.onPostExecute(response);
        // Hidden first, so the spinner goes away on every outcome.
        progressCircleArea.setVisibility(View.GONE);
        if (response != null) {
            if (response instanceof PromoCodeReserveResponse) {

                PromoCodeReserveResponse promoCodeReserveResponse = (PromoCodeReserveResponse) response;
                // The code text comes from the request sent, not from the response.
                String promoCodeValue = promoCodeReserveRequest.getPromoCode();

                // Make Promo Code Layout to Discount Layout
                promoCodeApplyBtn.setVisibility(View.GONE);
                promoDiscountArea.setVisibility(View.VISIBLE);
                // The edit field is hidden and the label shows the applied code in its place, so
                // no further code can be typed in.
                promoCode.setVisibility(View.GONE);
                promoCodeSuccessValue.setVisibility(View.VISIBLE);
                promoCodeSuccessValue.setText(promoCodeValue);

                // Set Discount %
                promoDiscountValue.setText(
                        String.format(taskActivity.getString(R.string.checkout_promo_code_discount_content),
                                promoCodeReserveResponse.getReductionPercentage() + "%"));

                //Calling Update Order Summary Value to Show Discount Value
                orderSummaryFragment.setPromoReservationId(promoCodeReserveResponse.getTransactionId());

                //Save PromoCode reservation ID
                PromoCodeSaveItem promoCodeSaveItem = new PromoCodeSaveItem(promoCodeValue, promoCodeReserveResponse.getTransactionId());
                // The code and reservation id are stored together through ContextHelper; the
                // rollback task clears this stored item after a successful delete.
                ContextHelper.savePromoCodeItem(taskActivity, promoCodeSaveItem);

            } else {
                // Shown again so the user can enter another code after a failure.
                promoCodeApplyBtn.setVisibility(View.VISIBLE);
                String errorMessage;
                // Any non-null result that is not the typed response is handled as an
                // ErrorResponse.
                ErrorResponse errorResponse = (ErrorResponse) response;

                // EAP0103 means invalid, EAP0101 already used and EAP0104 expired; any other code
                // gets the default message.
                if (errorResponse.getCode().equals("EAP0103")) {
                    errorMessage = taskActivity.getString(R.string.checkout_promo_code_invalid_code_error);
                } else if (errorResponse.getCode().equals("EAP0101")) {
                    errorMessage = taskActivity.getString(R.string.checkout_promo_code_already_used_error);
                } else if (errorResponse.getCode().equals("EAP0104")) {
                    errorMessage = taskActivity.getString(R.string.checkout_promo_code_expired_error);
                } else {
                    errorMessage = taskActivity.getString(R.string.checkout_promo_code_default_error);
                }
                showErrorDialog(errorMessage);
            }
        } else {
            promoCodeApplyBtn.setVisibility(View.VISIBLE);
            String errorMessage = taskActivity.getString(R.string.checkout_promo_code_default_error);
            showErrorDialog(errorMessage);
        }
    }

    /**
     * Shows the message in the promo error layout; its single button only closes the dialog.
     */
    public void showErrorDialog(String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(taskActivity);

        LayoutInflater inflater = taskActivity.getLayoutInflater();
        final View errorDialogView = inflater.inflate(R.layout.activity_checkout_promo_code_error_dialog, null);
        dialogBuilder.setView(errorDialogView);

        final AlertDialog retryDialog = dialogBuilder.create();

        Button onButton = errorDialogView.findViewById(R.id.onButton);
        TextView errorMessage = errorDialogView.findViewById(R.id.errorMessage);

        errorMessage.setText(message);

        onButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryDialog.dismiss();
            }
        });
        retryDialog.show();
    }
}
