/*
 * Lets the user see their stored mobile number and edit and save their address. onCreateView fills
 * the fields from values ContextHelper keeps locally. The submit button builds an
 * UpdateProfileRequest and runs UpdateProfileAsyncTask, which posts it while a progress dialog
 * shows. On a SUCCESS status the task stores the submitted address locally and shows a toast.
 * Failures, including exceptions during the request, end in ContextHelper's internal error
 * message.
 */
package io.jalrivik.basic.fragment.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.adapter.ProductListAdapter;
import io.jalrivik.basic.rest.ConnectionRefusedException;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.RestException;
import io.jalrivik.basic.rest.domain.NumberStatus;
import io.jalrivik.basic.rest.domain.ResponseStatus;
import io.jalrivik.basic.rest.request.UpdateProfileRequest;
import io.jalrivik.basic.rest.response.UpdateProfileResponse;
import io.jalrivik.basic.util.ContextHelper;

import java.util.HashMap;
import java.util.Map;

public class ProfileFragment extends Fragment{
    TextView mobileNumberText, addressText;
    Button submitButton;
    ProductListAdapter adapter;
    ListView listView;
    TextView adapterMsg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("ProfileFragment", "OnCreateView ProfileFragment");
        View rootView = inflater.inflate(R.layout.profile_page,
                container, false);
        mobileNumberText=(TextView) rootView.findViewById(R.id.profileMobileNumberText);
        addressText=(EditText) rootView.findViewById(R.id.profileAddressText);
        submitButton=(Button) rootView.findViewById(R.id.profile_submit);

        NumberStatus numberStatus=ContextHelper.retrieveUserNumber(getActivity());
        // With no stored number the text is left as the layout sets it. A status with a null
        // number clears it.
        if(numberStatus!=null) {
            String mobileNumber=numberStatus.getMobileNumber();
            if (mobileNumber!=null){
                mobileNumberText.setText(mobileNumber);
            } else {
                mobileNumberText.setText("");
            }
        }

        String userAddress= ContextHelper.retrieveUserAddress(getActivity());
        // The address is pre-filled only when one was stored, for example by a successful update
        // in onPostExecute.
        if(userAddress!=null){
            addressText.setText(userAddress);
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String address = addressText.getText().toString();
                Log.d("SubmitButton", ">>> " + address);
                Map<String,String> addressMap = new HashMap<>();
                // The request carries one address under the PrimaryAddress key, which
                // onPostExecute reads back.
                addressMap.put("PrimaryAddress",address);
                UpdateProfileRequest updateProfileRequest = new UpdateProfileRequest();
                updateProfileRequest.setAppId(getActivity().getString(R.string.internal_app_id));
                // msisdn is null when no number is stored.
                updateProfileRequest.setMsisdn(ContextHelper.retrieveUserNumber(getActivity()) != null ? ContextHelper.retrieveUserNumber(getActivity()).getMobileNumber() : null);
                updateProfileRequest.setAddresses(addressMap);

                UpdateProfileAsyncTask updateProfileAsyncTask = new UpdateProfileAsyncTask(updateProfileRequest,getActivity());
                updateProfileAsyncTask.execute("");
            }
        });
        return rootView;
    }

    /**
     * An inner, non-static task, so it can call the fragment's getString and getActivity. Each
     * execution runs one profile update.
     */
    public class UpdateProfileAsyncTask extends AsyncTask<String, Activity, Object> {
        UpdateProfileRequest updateProfileReq;
        ProgressDialog dialog;
        Activity currentActivity;
        private static final String TAG = "UpdateProfileAsyncTask";

        public UpdateProfileAsyncTask(UpdateProfileRequest updateProfileRequest, Activity activity){
            updateProfileReq=updateProfileRequest;
            currentActivity=activity;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is bound to the activity passed in, which also backs the REST client.
            dialog = new ProgressDialog(currentActivity);
            dialog.setMessage(getString(R.string.async_task_executing));
            dialog.setIndeterminate(true);
            // The dialog is cancelable, so the user can dismiss it with back while the request
            // keeps running.
            dialog.setCancelable(true);
            dialog.show();
        }

        @Override
        protected Object doInBackground(String... params) {
            Object responseObjcet = null;String url;
            // Every exception is logged and swallowed, which leaves the result null for
            // onPostExecute to report.
            try {
                RestClient restClient=new RestClient(currentActivity);
                url = "/jalrivik/user/profile/update";
                responseObjcet = restClient.postObject(url, updateProfileReq, UpdateProfileResponse.class);
            } catch (RestException e) {
                Log.d(TAG, e.getMessage(), e.fillInStackTrace());
            } catch (ConnectionRefusedException e) {
                Log.d(TAG, e.getMessage(), e.fillInStackTrace());
            } catch(Exception e) {
                Log.d(TAG, e.getMessage(), e.fillInStackTrace());
            }
            Log.d("JSON", "JSON object recieved in Async Task  \n >> " + responseObjcet);
            return responseObjcet;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // The dialog is dismissed first so it closes on every outcome.
            dialog.dismiss();
            if (result != null) {
                if (result instanceof UpdateProfileResponse) {
                    UpdateProfileResponse updateProfileResponse = (UpdateProfileResponse) result;
                    Log.d(TAG, "result >> "+ updateProfileResponse.getStatus());
                    // Success means the status string equals the name of ResponseStatus.SUCCESS.
                    if(ResponseStatus.SUCCESS.name().equals(updateProfileResponse.getStatus())){
                        // The stored address is the one sent in the request, not one read from the
                        // response.
                        String primaryAddress = updateProfileReq.getAddresses().get("PrimaryAddress");
                        ContextHelper.storeUserAddress(getActivity(), primaryAddress);
                        ContextHelper.displayToast("Successfully Updated the Profile.", getActivity());
                    } else {
                        ContextHelper.displayInternalErrorMsg(getActivity());
                    }
                }  else {
                    // A non-null result of another type also gets the generic error.
                    ContextHelper.displayInternalErrorMsg(getActivity());
                }
            } else {
                Log.d(TAG, "Error occurred PreOrder Aync Task");
                ContextHelper.displayInternalErrorMsg(currentActivity);
            }
        }
    }
}
