/*
 * Fetches delivery charge quotations for the preferred store and lets the user pick one in a
 * second dialog on top of an existing one. onPreExecute swaps the confirm button for the progress
 * view, and doInBackground POSTs the quotation request with the user's token. onPostExecute
 * restores the button, then either opens the picker or shows a toast. Picking a quotation sends it
 * to the DeliveryQuotationAsyncResponse and closes both the picker and the main dialog; the
 * picker's close icon closes only the picker.
 */
package io.jalrivik.basic.async.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import io.jalrivik.basic.R;
import io.jalrivik.basic.adapter.DeliveryQuotationPickerAdapter;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.domain.DeliveryChargesQuotation;
import io.jalrivik.basic.rest.request.DeliveryQuotationRequest;
import io.jalrivik.basic.rest.response.DeliveryQuotationResponse;
import io.jalrivik.basic.util.ContextHelper;

import java.util.List;

public class DeliveryQuotationAsyncTask extends AsyncTask<String, Activity, Object> {

    private static final String TAG = "DeliveryQuotationAsyncTask";
    private Activity taskActivity;
    private DeliveryQuotationRequest deliveryQuotationRequest;
    private AlertDialog mainDialog;
    /**
     * Receives the chosen quotation through updateResponse; nothing reaches it when the user
     * closes the picker or the request fails.
     */
    private DeliveryQuotationAsyncResponse deliveryQuotationAsyncResponse;
    private Button confirmButton;
    private LinearLayout progressView;

    public DeliveryQuotationAsyncTask(Activity taskActivity, DeliveryQuotationRequest deliveryQuotationRequest, AlertDialog mainDialog,
                                      DeliveryQuotationAsyncResponse deliveryQuotationAsyncResponse, Button confirmButton,
                                      LinearLayout progressView) {
        this.taskActivity = taskActivity;
        this.deliveryQuotationRequest = deliveryQuotationRequest;
        this.mainDialog = mainDialog;
        this.deliveryQuotationAsyncResponse = deliveryQuotationAsyncResponse;
        this.confirmButton = confirmButton;
        this.progressView = progressView;
    }

    @Override
    protected void onPreExecute() {
        // The confirm button is gone while the request runs, so it cannot be tapped again until
        // onPostExecute shows it.
        confirmButton.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    protected Object doInBackground(String... params) {

        // Any exception is logged and leaves null, which onPostExecute reports with the internal
        // error toast.
        Object responseObject = null;
        try {
            String requestUrl = String.format("/business/%s/purchases/delivery/quotations", ContextHelper.getBusinessPreferredStore(taskActivity));
            Log.d(TAG, requestUrl);
            responseObject = new RestClient(taskActivity)
                    .postObjectWithAuthorization(requestUrl, ContextHelper.getUserToken(taskActivity), deliveryQuotationRequest,
                            DeliveryQuotationResponse.class);
        } catch (Exception e) {
            Log.d(TAG, e.getMessage(), e.fillInStackTrace());
        }

        return responseObject;
    }

    @Override
    protected void onPostExecute(Object response) {

        confirmButton.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        // A null result (the request failed) gets the internal error toast. A result of another
        // type gets the same "location not supported" toast as an empty quotation list.
        if (response != null && response instanceof DeliveryQuotationResponse) {
            DeliveryQuotationResponse deliveryQuotationResponse = (DeliveryQuotationResponse) response;

            Log.d(TAG, deliveryQuotationResponse.getDeliveryChargesQuotations().toString());
            // An empty list means no delivery option for this location and shows a toast;
            // otherwise the picker opens under the localized header.
            if (deliveryQuotationResponse.getDeliveryChargesQuotations().size() > 0) {
                showDeliveryQuotationPickerDialog(taskActivity.getString(R.string.select_shipping_options), deliveryQuotationResponse.getDeliveryChargesQuotations());
            } else {
                Toast.makeText(taskActivity, taskActivity.getString(R.string.chekout_delivery_not_supported_location),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (response == null) {
            Toast.makeText(taskActivity, taskActivity.getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(taskActivity, taskActivity.getString(R.string.chekout_delivery_not_supported_location),
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds the picker from its own layout, inflated with no parent because the dialog supplies
     * the container. The dialog is created before the listeners are set, so they can capture it
     * and dismiss it.
     */
    private void showDeliveryQuotationPickerDialog(String headerText, final List<DeliveryChargesQuotation> deliveryChargesQuotations) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(taskActivity);

        View dialogView = taskActivity.getLayoutInflater().inflate(R.layout.activity_checkout_delivery_quotation_picker_dialog, null);

        dialogBuilder.setView(dialogView);

        final AlertDialog deliverySelectDialogBox = dialogBuilder.create();

        ListView deliveryQuotationListView = (ListView) dialogView.findViewById(R.id.deliveryQuotationList);
        ImageView closeButton = (ImageView) dialogView.findViewById(R.id.dialogCloseBtn);
        TextView dialogBoxHeader = (TextView) dialogView.findViewById(R.id.dialogTitle);
        DeliveryQuotationPickerAdapter deliveryQuotationPickerAdapter = new DeliveryQuotationPickerAdapter(taskActivity, deliveryChargesQuotations);

        deliveryQuotationListView.setAdapter(deliveryQuotationPickerAdapter);

        deliveryQuotationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // selected item
                DeliveryChargesQuotation deliveryChargesQuotation = deliveryChargesQuotations.get(position);
                // The adapter shows this same list, so the clicked position indexes the tapped
                // quotation directly; both dialogs are then dismissed, returning to the screen
                // beneath them.
                deliveryQuotationAsyncResponse.updateResponse(deliveryChargesQuotation);
                deliverySelectDialogBox.dismiss();
                mainDialog.dismiss();
            }
        });

        dialogBoxHeader.setText(headerText);

        // This only dismisses the picker: the main dialog stays open and no quotation is reported.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deliverySelectDialogBox.dismiss();
            }
        });

        deliverySelectDialogBox.show();
    }
}
