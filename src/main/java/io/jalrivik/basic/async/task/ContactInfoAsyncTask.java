/*
 * Loads the business contact details for the preferred store on a background thread and fills a
 * contact screen with them. The constructor looks up the views under the given root once.
 * onPreExecute shows the loading view, and doInBackground fetches a BusinessInfoResponse through
 * RestClient. onPostExecute then hides the loading view, fills the phone, address, optional
 * website and email, and delivery areas, and wires the call, directions, website and email
 * buttons. A null or unexpected result swaps the content for the error view instead, and each tap
 * handler starts its intent from the stored Activity.
 */
package io.jalrivik.basic.async.task;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.response.BusinessInfoResponse;
import io.jalrivik.basic.util.ContextHelper;

import java.util.List;

public class ContactInfoAsyncTask extends AsyncTask<String, Activity, Object> {

    private static final String TAG = "ContactInfoAsyncTask";
    Activity currentActivity;

    TextView mobileNumbText, addressText, deliveryAreasText, websiteUrlText, emailText;
    LinearLayout contentView, errorView, deliveryAreasView, mobileNumberView, addressView,
            websiteView, emailView;
    Button getDirections, callNowButton, visitWebsiteBtn, emailButton;
    View rootView;
    LinearLayout progressView;
    List<String> addressCityList;

    /**
     * With a null rootView no views are looked up, and every later step that touches them is
     * skipped, so the request still runs but nothing on screen changes.
     */
    public ContactInfoAsyncTask(Activity currentActivity, View rootView, List<String> addressCityList) {

        this.currentActivity = currentActivity;
        this.rootView = rootView;
        this.addressCityList = addressCityList;
        if (rootView != null) {
            mobileNumbText = rootView.findViewById(R.id.contactUsMobileNumberText);
            addressText = rootView.findViewById(R.id.contactUsAddressText);
            deliveryAreasText = rootView.findViewById(R.id.contactUsDeliverAreaText);
            websiteUrlText = rootView.findViewById(R.id.contactUsWebsiteText);
            emailText = rootView.findViewById(R.id.contactUsEmailText);
            contentView = rootView.findViewById(R.id.contactUsContent);
            errorView = rootView.findViewById(R.id.contentUsError500);
            deliveryAreasView = rootView.findViewById(R.id.contactUsDeliveryAreaContent);
            mobileNumberView = rootView.findViewById(R.id.contactUsMobileNumberLayout);
            addressView = rootView.findViewById(R.id.contactUsAddressLayout);
            websiteView = rootView.findViewById(R.id.contactUsWebsiteView);
            emailView = rootView.findViewById(R.id.contactUsEmailView);
            getDirections = rootView.findViewById(R.id.getDirectionsButton);
            callNowButton = rootView.findViewById(R.id.callContactNumbers);
            visitWebsiteBtn = rootView.findViewById(R.id.contactUsVisit);
            emailButton = rootView.findViewById(R.id.contactUseEmail);
            progressView = rootView.findViewById(R.id.contactUsLoadingView);
        }
    }

    @Override
    protected void onPreExecute() {
        if (rootView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The params are ignored; the store id comes from the stored activity. Any exception,
     * including a failed request, is logged and leaves a null result, which onPostExecute shows as
     * the error view.
     */
    @Override
    protected Object doInBackground(String... params) {

        Object response = null;
        try {
            String requestUrl = String.format("/business/%s/details", ContextHelper.getBusinessPreferredStore(currentActivity));
            response = new RestClient(currentActivity).getObject(requestUrl, BusinessInfoResponse.class);
            Log.d(TAG, "Received Request [" + response + "]");
        } catch (Exception e) {
            Log.d(TAG, e.getMessage(), e.fillInStackTrace());
        }

        if (response != null) {
            Log.d("JSON", "JSON object recieved in Async Task  \n >> " + response.toString());
        }

        return response;
    }

    protected void onPostExecute(Object _response) {
        super.onPostExecute(_response);

        // This runs before the result is checked, so on failure the content is set visible here
        // and then set gone again by the error branch below, leaving only the error view.
        if (rootView != null) {
            progressView.setVisibility(View.GONE);
            mobileNumberView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.VISIBLE);
        }

        if (_response != null) {
            if (_response instanceof BusinessInfoResponse) {
                final BusinessInfoResponse businessInfoResponse = (BusinessInfoResponse) _response;

                if (rootView != null) {

                    mobileNumbText.setText(getContactInfoList(businessInfoResponse.getContactNumbers()));
                    callNowButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The number is read from the text view at tap time, so it dials
                            // whatever that view shows then, which is the single contact number
                            // set just above.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobileNumbText.getText()));
                            currentActivity.startActivity(intent);
                        }
                    });
                    addressText.setText(businessInfoResponse.getAddress());
                    getDirections.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The address is read from the text view at tap time and appended
                            // unencoded as the query of a maps web URL; if no app can open it, the
                            // tap does nothing.
                            Uri gmmIntentUri = Uri.parse("http://maps.google.co.in/maps?q=" + addressText.getText());
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);

                            try {
                                currentActivity.startActivity(mapIntent);
                            } catch (ActivityNotFoundException activityNotFound) {
                            }
                        }
                    });

                    // The website and email rows are only made visible when present; when absent,
                    // their views keep the visibility they already had and their buttons get no
                    // listener.
                    if (businessInfoResponse.getWebsite() != null) {
                        final String website = businessInfoResponse.getWebsite();
                        websiteUrlText.setText(website);
                        websiteView.setVisibility(View.VISIBLE);
                        visitWebsiteBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showWebsite(website);
                            }
                        });

                    }

                    if (businessInfoResponse.getEmail() != null) {
                        emailView.setVisibility(View.VISIBLE);
                        final String email = businessInfoResponse.getEmail();
                        emailText.setText(email);
                        emailButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sendEmail(email);
                            }
                        });
                    }

                    // Hiding the error view here clears one left visible by an earlier failed load
                    // on the same layout.
                    errorView.setVisibility(View.GONE);
                    contentView.setVisibility(View.VISIBLE);

                    //Delivery Areas Setting
                    List<String> deliveryAddress = businessInfoResponse.getDeliveryAreas();
                    //Check if Delivery Service is available
                    if (deliveryAddress != null && !deliveryAddress.isEmpty()) {

                        // Only the first delivery area is shown, because getContactInfoList keeps
                        // one entry; a null or empty list hides the whole delivery area row
                        // instead.
                        if (deliveryAreasView != null) {
                            deliveryAreasText.setText(getContactInfoList(deliveryAddress));
                        }
                    } else {
                        if (deliveryAreasView != null) {
                            deliveryAreasView.setVisibility(View.GONE);
                        }
                    }

                }
            } else {
                // Reached when the result is non-null but not a BusinessInfoResponse, and handled
                // the same way as a failed request.
                Log.d(TAG, "Error occurred Getting Contact Info");

                if (errorView != null && contentView != null) {
                    contentView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            Log.d(TAG, "Error occurred Getting Contact Info");
            if (errorView != null && contentView != null) {
                contentView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds a mailto URI from the address, so "x" becomes "mailto:x", and opens it with
     * ACTION_SENDTO so only apps handling that scheme respond; with none installed the tap does
     * nothing.
     */
    private void sendEmail(String email) {
        String mailto = "mailto:%s";
        String emailAddress = String.format(mailto, email);
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse(emailAddress));
        try {
            currentActivity.startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {
            // cannot send email for some reason
        }
    }

    /**
     * Returns only the first entry, trimmed: the loop breaks after its first pass, and the isEmpty
     * check inside it always holds there. For [" 12 ", "34"] the result is "12"; an empty list
     * skips the loop and gives "".
     */
    private String getContactInfoList(List<String> contactInfoList) {
        String text = "";
        for (String contactInfo : contactInfoList) {
            if (!contactInfoList.isEmpty()) {
                text += contactInfoList.get(0);
            }
            break;
        }

        return text.trim();
    }

    /**
     * Opens the URL exactly as the server sent it. With no app able to open it, the tap does
     * nothing.
     */
    private void showWebsite(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            currentActivity.startActivity(browserIntent);
        } catch (ActivityNotFoundException activityNotFound) {
        }
    }
}
