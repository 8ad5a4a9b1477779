/*
 * Reads the device's last known location once, when the object is built, and offers its latitude
 * and longitude. The constructor asks the location service which providers are on and prefers the
 * network provider over GPS. It registers this object for updates, reads the last known fix and
 * unregisters at once. The listener callbacks are empty, so the stored location never changes
 * after construction.
 */
package io.jalrivik.basic.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class GpsLocationListener implements LocationListener {

    private final Context context;

    private boolean isGpsEnabled = false;

    private boolean isNetworkEnabled = false;

    private Location location;

    /**
     * Smallest move in meters before an update is sent; it is passed to requestLocationUpdates.
     */
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters

    /**
     * Shortest time between updates, in milliseconds: 1000 times 60 equals 60000, one minute.
     */
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute

    protected LocationManager locationManager;

    public GpsLocationListener(Context context) {
        this.context = context;
        getCurrentLocation();
    }

    /**
     * When neither provider is enabled, nothing is requested and location stays null. A
     * SecurityException, thrown when location permission is missing, is caught and ignored, which
     * also leaves location null.
     */
    private Location getCurrentLocation() {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (isGpsEnabled || isNetworkEnabled) {
            try {
                if (isNetworkEnabled) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    if (locationManager != null) {
                        location = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    }
                } else if (isGpsEnabled) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                            MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    if (locationManager != null) {
                        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    }
                }
                // Only the last known location is read, so the updates are not kept.
                locationManager.removeUpdates(this);
            } catch (SecurityException ex) {
            }
        }

        return location;
    }

    /**
     * Returns 0 when no location was found, so a caller cannot tell a missing fix from a real
     * latitude of 0.
     */
    public double getLatitude(){
        double latitude = 0;
        if(location != null){
            latitude = location.getLatitude();
        }

        return latitude;
    }

    /**
     * Function to get longitude
     * */
    public double getLongitude(){
        // Like getLatitude, this falls back to 0 when location is null.
        double longitude = 0;
        if(location != null){
            longitude = location.getLongitude();
        }

        // return longitude
        return longitude;
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    public Location getLocation() {
        return location;
    }
}
