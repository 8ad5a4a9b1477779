/*
 * Turns system connectivity broadcasts into calls on one static listener and offers a static check
 * of the current network state. Both paths use the same test: there must be an active network that
 * is connected or connecting.
 */
package io.jalrivik.basic.util.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import io.jalrivik.basic.JalrivikApp;

public class ConnectivityReceiver extends BroadcastReceiver {

    private static final String TAG = "ConnectivityReceiver";

    /**
     * Static and single, so setting it replaces any earlier listener; while it is null, changes
     * are only logged.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    public ConnectivityReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG,"Network connectivity change");
        ConnectivityManager cm=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork=cm.getActiveNetworkInfo();
        // No active network counts as disconnected, and a network that is still connecting counts
        // as connected.
        boolean isConnected=activeNetwork!=null && activeNetwork.isConnectedOrConnecting();
        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(isConnected);
        }
    }

    /**
     * Uses the application context so it can be called without an Activity, which relies on
     * JalrivikApp.getInstance() already being set.
     */
    public static boolean isConnected(){
        ConnectivityManager cm=(ConnectivityManager) JalrivikApp.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork=cm.getActiveNetworkInfo();
        return activeNetwork!=null && activeNetwork.isConnectedOrConnecting();
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }

}
