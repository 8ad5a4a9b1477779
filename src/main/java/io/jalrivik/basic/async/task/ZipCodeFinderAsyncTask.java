/*
 * Looks up the places for a country and postal code from a public postal-code service and fills a
 * city and a state text view from the reply. onPreExecute disables clicks and shows loading text,
 * doInBackground fetches and parses a ZipCodeResponse, and onPostExecute sets default values and
 * wires both views to open a picker dialog. The chosen place is reported through the
 * ZipCodeAsyncResponse callback, first for the default city and again whenever the user picks a
 * city; picking a state only changes the text. Any result other than a ZipCodeResponse shows an
 * invalid-postal-code message in the city view and clears the state.
 */
package io.jalrivik.basic.async.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.adapter.DeliveryLocationAdapter;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.response.ZipCodePlace;
import io.jalrivik.basic.rest.response.ZipCodeResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ZipCodeFinderAsyncTask extends AsyncTask<String, Activity, Object> {

    private static final String TAG = "ZipCodeFinderAsyncTask";
    /**
     * Receives the selected ZipCodePlace on each update; it is public and may be replaced after
     * construction.
     */
    public ZipCodeAsyncResponse zipCodeAsyncResponse = null;
    private Activity taskActivity;
    private TextView wwCityValue;
    private String countryCode;
    private String postalCode;
    private TextView wwStateValue;

    public ZipCodeFinderAsyncTask(Activity activity, String countryCode, String postalCode, TextView wwCityValueFromView, TextView wwStateValueFromView, ZipCodeAsyncResponse zipCodeAsyncResponse) {
        this.taskActivity = activity;
        this.countryCode = countryCode;
        this.postalCode = postalCode;
        this.wwCityValue = wwCityValueFromView;
        this.wwStateValue = wwStateValueFromView;
        this.zipCodeAsyncResponse = zipCodeAsyncResponse;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        wwCityValue.setClickable(false);
        wwCityValue.setText(taskActivity.getResources().getString(R.string.aysnc_task_loading_view));
        wwStateValue.setClickable(false);
        wwStateValue.setText(taskActivity.getResources().getString(R.string.aysnc_task_loading_view));
    }

    @Override
    protected Object doInBackground(String... strings) {
        Object responseObject = null;
        try {
            // Both path parts come straight from the constructor arguments; the varargs passed to
            // execute are not read.
            String requestUrl = String.format("http://api.zippopotam.us/%s/%s",countryCode,postalCode);
            Log.d(TAG, requestUrl);
            responseObject = new RestClient(taskActivity).getFromOutsideUrl(requestUrl,ZipCodeResponse.class);
        }
        catch (Exception e) {
            Log.d(TAG, e.getMessage(),e.fillInStackTrace());
        }
        return responseObject;
    }

    @Override
    protected void onPostExecute(final Object response) {
        // Anything but a ZipCodeResponse, including the null returned after a caught exception,
        // takes the invalid-postal-code branch, where no listener is set and both views stay
        // unclickable.
        if(response != null && response instanceof ZipCodeResponse) {
            final ZipCodeResponse zipCodeResponse = (ZipCodeResponse)response;
            // The first place's name becomes the default city, so this branch needs the reply to
            // contain at least one place.
            String cityDefaultValue = getCityList(zipCodeResponse).get(0);
            wwCityValue.setText(cityDefaultValue);
            wwStateValue.setText(getStateDefaultValue(cityDefaultValue,zipCodeResponse));
            ZipCodePlace selectedZipCodePlace = getSelectedZipCodePlace(zipCodeResponse.getZipCodePlaces(),cityDefaultValue);
            zipCodeAsyncResponse.update(selectedZipCodePlace);
            // Setting a click listener also makes the view clickable again after onPreExecute
            // disabled it; the value lists are rebuilt from the same response on every click.
            wwCityValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cityPickerDialog(v,"Select City",wwCityValue,getCityList(zipCodeResponse),"CITY", zipCodeResponse.getZipCodePlaces());
                }
            });
            wwStateValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // States use the same dialog but with base STATE, so choosing one never calls
                    // update.
                    cityPickerDialog(v,"Select State",wwStateValue,getStateList(zipCodeResponse),"STATE", zipCodeResponse.getZipCodePlaces());
                }
            });
            Log.d(TAG, zipCodeResponse.toString());
        }
        else {
            wwCityValue.setText(taskActivity.getResources().getString(R.string.checkout_add_info_screen_instructions_delivery_location_invalid_zipcode));
            wwStateValue.setText("");
        }
    }

    /**
     * Scans every place and keeps the state of the last one whose name matches; for places X in
     * S1, Y in S2 and X in S3 with city X it returns S3. Returns an empty string when no name
     * matches.
     */
    private String getStateDefaultValue(String cityDefaultValue, ZipCodeResponse zipCodeResponse) {
        String defaultStateValue = "";
        for (ZipCodePlace zipCodePlace: zipCodeResponse.getZipCodePlaces()) {
            if(cityDefaultValue.equals(zipCodePlace.getName())) {
                defaultStateValue = zipCodePlace.getState();
            }
        }
        return defaultStateValue;
    }

    /**
     * Names keep response order and may repeat, since unlike the state list this one is not
     * deduplicated.
     */
    private List<String> getCityList(ZipCodeResponse zipCodeResponse) {
        List<String> cities = new ArrayList<String>();
        for (ZipCodePlace zipCodePlace: zipCodeResponse.getZipCodePlaces()) {
            cities.add(zipCodePlace.getName());
        }
        return cities;
    }

    private List<String> getStateList(ZipCodeResponse zipCodeResponse) {
        List<String> states = new ArrayList<String>();
        for (ZipCodePlace zipCodePlace: zipCodeResponse.getZipCodePlaces()) {
            states.add(zipCodePlace.getState());
        }
        // Round-trips through a HashSet to drop repeats, so states A, B, A become two entries, in
        // HashSet iteration order rather than response order.
        Set<String> hs = new HashSet<>();
        hs.addAll(states);
        states.clear();
        states.addAll(hs);
        return states;
    }

    /**
     * Serves both pickers; base decides whether a pick also reports a place, and zipCodePlaces is
     * used only for that lookup. The view's current text is handed to the adapter together with
     * the values.
     */
    private void cityPickerDialog(final View v, String headerText, final TextView textView, final List<String> pickerValues, final String base, final List<ZipCodePlace> zipCodePlaces){
        // creating a dialog box
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(taskActivity);
        View dialogView = taskActivity.getLayoutInflater().inflate(R.layout.activity_checkout_delivery_location_picker_dialog, null);
        dialogBuilder.setView(dialogView);
        // Created before the listeners below so they can dismiss it; it is shown only once
        // everything is wired.
        final AlertDialog deliverySelectDialogBox = dialogBuilder.create();

        ListView deliveryListView = (ListView)dialogView.findViewById(R.id.deliveryLocationList);
        ImageView closeButton = (ImageView)dialogView.findViewById(R.id.dialogCloseBtn);
        TextView dialogBoxHeader = (TextView)dialogView.findViewById(R.id.dialogTitle);

        DeliveryLocationAdapter deliveryLocationAdapter = new DeliveryLocationAdapter(taskActivity, pickerValues,textView.getText().toString());

        dialogBoxHeader.setText(headerText);
        deliveryListView.setAdapter(deliveryLocationAdapter);

        deliveryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The position indexes pickerValues directly, which lines up because the adapter
                // was built from the same list.
                String selectedCity = pickerValues.get(position);
                textView.setText(selectedCity);
                deliverySelectDialogBox.dismiss();
                if(base.equals("CITY")) {
                    ZipCodePlace selectedZipCodePlace = getSelectedZipCodePlace(zipCodePlaces,selectedCity);
                    zipCodeAsyncResponse.update(selectedZipCodePlace);
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deliverySelectDialogBox.dismiss();
            }
        });

        deliverySelectDialogBox.show();
    }

    /**
     * As in getStateDefaultValue, the last place with a matching name wins, and null is returned
     * when none match, which callers pass to update as is.
     */
    private ZipCodePlace getSelectedZipCodePlace(List<ZipCodePlace> zipCodePlaces, String city) {
        ZipCodePlace zipCodePlace = null;
        for (ZipCodePlace codePlace: zipCodePlaces) {
            if(codePlace.getName().equals(city)) {
                zipCodePlace = codePlace;
            }
        }
        return zipCodePlace;
    }
}
