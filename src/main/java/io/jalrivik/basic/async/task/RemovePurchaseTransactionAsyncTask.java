/*
 * Deletes one purchase transaction on the server with the user's token, then closes the current
 * screen, either back to the previous screen or onto the main screen. The progress layout is
 * optional, and each access to it is guarded by a null check. When no token is stored the request
 * is skipped and the result stays null. A null result, like any failed call, makes onPostExecute
 * only hide the progress layout and leave the screen open.
 */
package io.jalrivik.basic.async.task;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.jalrivik.basic.activity.MainActivity;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.domain.PurchaseHistory;
import io.jalrivik.basic.util.ContextHelper;

public class RemovePurchaseTransactionAsyncTask extends AsyncTask<String, Activity, Object> {

    private static String LOG_ACTIVITY = "RemovePurchaseTransactionAsyncTask";
    private Activity taskActivity;
    private String transactionId;
    /**
     * This may be null, in which case the task shows no progress.
     */
    private LinearLayout progressBar;
    private boolean mainPageRedirect;
    private TextView progressBarText;

    public RemovePurchaseTransactionAsyncTask(Activity taskActivity, String transactionId, LinearLayout progressBar, boolean mainPageRedirect, TextView progressBarText) {
        this.taskActivity = taskActivity;
        this.transactionId = transactionId;
        this.progressBar = progressBar;
        this.mainPageRedirect = mainPageRedirect;
        this.progressBarText = progressBarText;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Object doInBackground(String... params) {
        Object response = null;
        try {
            String token = ContextHelper.getUserToken(taskActivity);
            // Store 2 and transaction 10 give /business/2/purchases/10/, with a trailing slash.
            String url = String.format("/business/%s/purchases/%s/", ContextHelper.getBusinessPreferredStore(taskActivity), this.transactionId);
            if (token != null) {
                response = new RestClient(taskActivity).deleteWithAuthorization(url, token, PurchaseHistory.class);
            }
        } catch (Exception e) {
            Log.e(LOG_ACTIVITY, "Error Occurred while Delete Purchase : " + e.getMessage());
        }

        return response;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.GONE);
        }
        if (o != null) {
            if (o instanceof PurchaseHistory) {
                PurchaseHistory purchaseHistoryResponse = (PurchaseHistory) o;
                if (purchaseHistoryResponse != null) {
                    // When mainPageRedirect is true, MainActivity opens after this screen
                    // finishes. When it is false, this screen just finishes, revealing the screen
                    // below it.
                    if (mainPageRedirect) {
                        startMainActivity();
                    } else {
                        this.taskActivity.finish();
                    }
                }
            } else {
                // A non-null result of any other type shows the generic error and still closes the
                // screen.
                ContextHelper.displayInternalErrorMsg(taskActivity);
                this.taskActivity.finish();
            }
        }
    }

    /**
     * Finishing this screen before starting MainActivity keeps it off the back stack.
     */
    public void startMainActivity() {
        Intent mainIntent = new Intent(this.taskActivity, MainActivity.class);
        this.taskActivity.finish();
        this.taskActivity.startActivity(mainIntent);
    }
}
