/*
 * Looks up geocoding data for a country and postal code by calling the public Google Maps
 * geocoding JSON endpoint in the background, parsing the reply into GeoLocationResponse. Failures
 * are logged and give a null result.
 */
package io.jalrivik.basic.async.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.response.GeoLocationResponse;

import java.net.URLEncoder;

public class GoogleGeoLocationAsyncTask extends AsyncTask<String, Activity, Object> {

	private static final String TAG = "GoogleGeoLocationAsyncTask";
	Activity taskActivity;
	//with component filter country & postal code

	private String country;

	private String postalCode;

	/**
	 * Both values are URL-encoded in doInBackground, so a null country or postal code makes the
	 * request fail there and the result is null.
	 */
	public GoogleGeoLocationAsyncTask(Activity activity, String country, String postalCode) {
		this.taskActivity = activity; //activity sending the async request
		this.country = country;
		this.postalCode = postalCode;
	}

	@Override
	protected Object doInBackground(final String... params) {
		Object responseObject = null;
		try {
			// "%%" escapes a literal percent sign in the format. Country "US" and postal code
			// "94043" give "components=country%3aUS%7Cpostal_code:94043". Both values are
			// URL-encoded.
			String requestUrl = String.format("http://maps.google.com/maps/api/geocode/json?components=country%%3a%s%%7Cpostal_code:%s&sensor=false",
					URLEncoder.encode(this.country, "UTF-8"),
					URLEncoder.encode(this.postalCode, "UTF-8"));
			Log.d(TAG, requestUrl);
			// An outside-URL call is used because this request goes to a full external address,
			// while the other tasks pass paths on the app's own server.
			responseObject = new RestClient(this.taskActivity).getFromOutsideUrl(requestUrl,
					GeoLocationResponse.class);
		} catch (final Exception e) {
			Log.d(TAG, e.getMessage(), e.fillInStackTrace());
		}
		return responseObject;
	}

	@Override
	protected void onPostExecute(final Object response) {
		if(response != null) {
			if(response instanceof GeoLocationResponse) {
				final GeoLocationResponse geoLocationResponse = (GeoLocationResponse) response;
			}
		}
	}

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
