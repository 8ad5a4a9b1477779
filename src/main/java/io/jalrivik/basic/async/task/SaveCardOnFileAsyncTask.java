/*
 * Stores a payment card on file for one purchase transaction, using the user's token, and reports
 * the result in a dialog's views. The caller passes in the progress bar, content, message and
 * button views. The task shows the progress bar during the call. For any non-null result it then
 * hides the content and normal buttons and shows the message area and success buttons. A
 * CardOnFileItem, or an ErrorResponse with code E6203, puts the card-saved message there; any
 * other ErrorResponse or a null result shows a failure toast instead.
 */
package io.jalrivik.basic.async.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.request.SaveCardOnFIleRequest;
import io.jalrivik.basic.rest.response.CardOnFileItem;
import io.jalrivik.basic.rest.response.ErrorResponse;
import io.jalrivik.basic.util.ContextHelper;

public class SaveCardOnFileAsyncTask extends AsyncTask<String, Activity, Object> {

    /**
     * The log tag is taken from GetCardOnFilesAsyncTask, so entries from this task appear under
     * that class's name.
     */
    private static String LOG = GetCardOnFilesAsyncTask.class.getName();
    private Activity taskActivity;
    private AlertDialog dialogBox;
    private SaveCardOnFIleRequest saveCardOnFIleRequest;
    /**
     * The transaction id places the purchase in the request path.
     */
    private String transactionId;
    private ProgressBar progressBar;
    private LinearLayout errorView;
    private LinearLayout contentView;
    private TextView errorMessage;
    private LinearLayout successBtnView;
    private LinearLayout normalBtnView;

    public SaveCardOnFileAsyncTask(Activity taskActivity, ProgressBar progressBar, AlertDialog dialogBox, SaveCardOnFIleRequest saveCardOnFIleRequest, String transactionId, LinearLayout errorView, LinearLayout contentView, TextView errorMessage, LinearLayout successBtnView, LinearLayout normalBtnView) {
        this.taskActivity = taskActivity;
        this.progressBar = progressBar;
        this.dialogBox = dialogBox;
        this.saveCardOnFIleRequest = saveCardOnFIleRequest;
        this.transactionId = transactionId;
        this.errorView = errorView;
        this.contentView = contentView;
        this.errorMessage = errorMessage;
        this.successBtnView = successBtnView;
        this.normalBtnView = normalBtnView;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected Object doInBackground(String... params) {
        Object response = null;
        try {
            String token = ContextHelper.getUserToken(taskActivity);
            // Store 4 and transaction 12 give
            // /business/4/purchases/12/payments/card-on-file/store. Any exception leaves the
            // response null.
            String url = String.format("/business/%s/purchases/%s/payments/card-on-file/store", ContextHelper.getBusinessPreferredStore(taskActivity), this.transactionId);
            response = new RestClient(taskActivity).postObjectWithAuthorization(url, token, this.saveCardOnFIleRequest, CardOnFileItem.class);
        } catch (Exception e) {
            Log.e(LOG, "Error Occurred while saving card on file : " + e.getMessage());
        }

        return response;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        this.progressBar.setVisibility(View.GONE);
        // The views are swapped before the result type is checked, so the swap applies to success
        // and error responses alike.
        if (o != null) {
            this.errorView.setVisibility(View.VISIBLE);
            this.normalBtnView.setVisibility(View.GONE);
            this.successBtnView.setVisibility(View.VISIBLE);
            this.contentView.setVisibility(View.GONE);

            if (o instanceof CardOnFileItem) {
                this.errorMessage.setText(this.taskActivity.getString(R.string.card_on_file_card_saved_message));
            } else {
                ErrorResponse errorResponse = (ErrorResponse) o;
                // E6203 gets the same saved message as a newly stored card.
                if (errorResponse.getCode().equals("E6203")) {
                    this.errorMessage.setText(this.taskActivity.getString(R.string.card_on_file_card_saved_message));
                } else {
                    // On this path the views are already switched but the message text is not set;
                    // only the toast reports the failure.
                    ContextHelper.displayToast(this.taskActivity.getString(R.string.card_on_file_card_failed_save_card), this.taskActivity);
                }
            }
        } else {
            // A null result leaves the content and the buttons as they were and only shows the
            // toast.
            ContextHelper.displayToast(this.taskActivity.getString(R.string.card_on_file_card_failed_save_card), this.taskActivity);
        }
    }
}
