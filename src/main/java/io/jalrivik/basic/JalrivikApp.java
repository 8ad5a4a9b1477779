/*
 * Sets up process-wide services once, when Android creates the application: Fresco for images,
 * Firebase and its analytics instance, and a runtime receiver for connectivity changes. The
 * instance is kept in a static field for getInstance. The two listener setters write static fields
 * on the receiver classes, so only one listener of each kind is held, and a later call replaces
 * the earlier one.
 */
package io.jalrivik.basic;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.multidex.MultiDexApplication;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.jalrivik.basic.util.Property;
import io.jalrivik.basic.util.broadcastReceiver.ConnectivityReceiver;
import io.jalrivik.basic.util.broadcastReceiver.RealmDbUpdateReceiver;

/**
 * Used to initialise FireBaseAnalytics and FireBase.
 *
 */
public class JalrivikApp extends MultiDexApplication {
    private static final String TAG = "Jalrivik";

    /**
     * Set in onCreate, so getInstance returns null until the application has been created.
     */
    private static JalrivikApp mInstance;

    private FirebaseAnalytics firebaseAnalytics;
    private static final String PROPERTY_ID = Property.ANALYTICS_TRACKING_ID;

    public static int GENERAL_TRACKER = 0;

    /**
     * Enum used to identify the tracker that needs to be used for tracking.
     */
    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        Fresco.initialize(this);
        FirebaseApp.initializeApp(this);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // From API 24 a manifest receiver no longer gets CONNECTIVITY_ACTION, so it is
        // registered at runtime.
        registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized JalrivikApp getInstance() {
        return mInstance;
    }

    /**
     * The listener lives in a static field of ConnectivityReceiver, shared with the receiver
     * registered in onCreate.
     */
    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }

    public void setRealmDbListener(RealmDbUpdateReceiver.RealmDbUpdateListener realmDbListener) {
        RealmDbUpdateReceiver.realmDbUpdateListener = realmDbListener;
    }
}
