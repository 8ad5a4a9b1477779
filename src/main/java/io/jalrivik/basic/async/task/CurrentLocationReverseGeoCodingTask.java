/*
 * Turns one latitude/longitude pair into a postal address with the platform Geocoder and copies
 * its parts into five address fields. The progress bar is shown in onPreExecute, the lookup runs
 * in doInBackground, and onPostExecute hides the bar and then either fills the fields or shows a
 * toast when no address came back.
 */
package io.jalrivik.basic.async.task;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.List;

public class CurrentLocationReverseGeoCodingTask extends AsyncTask<String,Activity,Address>{

    /**
     * Latitude and longitude, passed to the geocoder in that order.
     */
    private double lat;
    private double lan;
    private Context context;
    private EditText lineOne;
    private EditText lineTwo;
    private EditText city;
    private EditText state;
    private EditText zipCode;
    private ProgressBar currentLocationProgress;
    public CurrentLocationReverseGeoCodingTask(double lat, double lan, Context context, ProgressBar currentLocationProgress,EditText lineOne, EditText lineTwo, EditText city, EditText state, EditText zipCode) {
        this.lat = lat;
        this.lan = lan;
        this.context = context;
        this.currentLocationProgress=currentLocationProgress;
        this.lineOne=lineOne;
        this.lineTwo=lineTwo;
        this.city=city;
        this.state=state;
        this.zipCode=zipCode;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        currentLocationProgress.setVisibility(View.VISIBLE);
    }

    @Override
    protected Address doInBackground(String... params) {
        // Asks for at most one result. An IOException is printed and leaves the list null, so a
        // failed lookup and an empty result both end as a null address and the failure toast.
        Geocoder geocoder = new Geocoder(context);
        List<Address> addresses = null;
        Address address = null;
        try {
            addresses = geocoder.getFromLocation(lat,lan,1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(addresses!=null && addresses.size()>0){
         address = addresses.get(0);
        }

        return address;

    }

    @Override
    protected void onPostExecute(Address address) {
        super.onPostExecute(address);
        // INVISIBLE rather than GONE, so the bar keeps its space in the layout.
        currentLocationProgress.setVisibility(View.INVISIBLE);

        // The pretty-printed JSON is only used for the debug log below.
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        String toJson = gson.toJson(address);

        if(address!=null) {
            Log.d("Address :", toJson);
            // Fields are filled when the address has at least one line (index 0); with none
            // (index -1) nothing is filled and no toast is shown.
            if(address.getMaxAddressLineIndex()>=0){
                // Each field takes one part of the address: state from the admin area, line one
                // from the feature name, line two from the thoroughfare, city from the locality
                // and zip from the postal code.
                state.setText(address.getAdminArea());
                lineOne.setText(address.getFeatureName());
                lineTwo.setText(address.getThoroughfare());
                city.setText(address.getLocality());
                zipCode.setText(address.getPostalCode());
            }
        }else {
            Toast.makeText(context,"Failed to Find Address,Try Again or Manually Enter",Toast.LENGTH_LONG).show();
        }


}}
