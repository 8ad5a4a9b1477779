/*
 * Deletes a promo code reservation on the server, then runs the reserve task it was given, if any.
 * The delete runs on a background thread with the user's token. The stored promo item is cleared
 * only when the delete returns the success type. An error response and a null result are only
 * logged. The reserve task runs after all three outcomes, so a new reservation is always tried
 * after the old one has been released or has failed.
 */
package io.jalrivik.basic.async.task.promo;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.response.ErrorResponse;
import io.jalrivik.basic.rest.response.PromoCodeCallBackSuccessResponse;
import io.jalrivik.basic.util.ContextHelper;

public class PromoCodeRollBackAsyncTask extends AsyncTask<String, Activity, Object> {

    private static String LOG_ACTIVITY = PromoCodeRollBackAsyncTask.class.getName();

    private String promoReservationId;
    private Activity taskActivity;
    /**
     * May be null, in which case the rollback runs on its own.
     */
    private PromoCodeReserveAsyncTask promoCodeReserveAsyncTask;

    public PromoCodeRollBackAsyncTask(String promoReservationId, Activity activity, PromoCodeReserveAsyncTask promoCodeReserveAsyncTask) {
        this.promoReservationId = promoReservationId;
        this.taskActivity = activity;
        this.promoCodeReserveAsyncTask = promoCodeReserveAsyncTask;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(String... params) {

        Object response = null;
        try {
            String token = ContextHelper.getUserToken(taskActivity);
            // For store "S1" and reservation "R7" the path is /business/S1/promoCodes/reserve/R7.
            String url = String.format("/business/%s/promoCodes/reserve/%s", ContextHelper.getBusinessPreferredStore(taskActivity), promoReservationId);
            // Without a token no request is made and the null result follows the connection-issue
            // branch.
            if (token != null) {
                response = new RestClient(taskActivity).deletePromoCodeWithAuthorization(url, token);
            }

        } catch (Exception e) {
            Log.e(LOG_ACTIVITY, "Error Occurred while Delete PromoCode : " + e.getMessage());
        }
        return response;
    }
    @Override
    protected void onPostExecute(Object response) {
        super.onPostExecute(response);
        if(response!=null){
            if(response instanceof PromoCodeCallBackSuccessResponse){
                Log.e(LOG_ACTIVITY,"PromoCode CallBack Success");
                // The stored promo item is cleared only here, after the server confirms the
                // delete.
                ContextHelper.clearPromoCode(taskActivity);
                handlePromoCodeReserveRequest();
            }else{
                ErrorResponse errorResponse = (ErrorResponse)response;
                Log.e(LOG_ACTIVITY,"PromoCode CallBack Failed :" + errorResponse.getCode());
                handlePromoCodeReserveRequest();
            }
        }else{
            Log.e(LOG_ACTIVITY,"NetWork Connection Issue");
            handlePromoCodeReserveRequest();
        }
    }
    /**
     * The reserve task runs only after the rollback finishes, so the old and new reservations
     * never overlap in time.
     */
    private void handlePromoCodeReserveRequest(){
        if(promoCodeReserveAsyncTask!=null){
            promoCodeReserveAsyncTask.execute("");
        }
    }
}
