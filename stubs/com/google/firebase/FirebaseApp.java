// Stand-in for com.google.firebase.FirebaseApp (firebase-common, not served): a named app registry
// kept per process. No Google services are contacted.
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseApp {

    public static final String DEFAULT_APP_NAME = "[DEFAULT]";

    private static final Map<String, FirebaseApp> apps = new LinkedHashMap<String, FirebaseApp>();

    private final String name;
    private final FirebaseOptions options;

    private FirebaseApp(String name, FirebaseOptions options) {
        this.name = name;
        this.options = options;
    }

    /**
     * Returns the default app, creating it on the first call. The real library reads its options
     * from the google-services resources; the stand-in has none to read.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        FirebaseApp app = apps.get(DEFAULT_APP_NAME);
        if (app == null) {
            app = new FirebaseApp(DEFAULT_APP_NAME, new FirebaseOptions.Builder().build());
            apps.put(DEFAULT_APP_NAME, app);
        }
        return app;
    }

    /**
     * Throws IllegalStateException when an app with this name exists, as the real library does.
     */
    public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options, String name) {
        if (apps.containsKey(name)) {
            throw new IllegalStateException("FirebaseApp name " + name + " already exists!");
        }
        FirebaseApp app = new FirebaseApp(name, options);
        apps.put(name, app);
        return app;
    }

    public static synchronized List<FirebaseApp> getApps(Context context) {
        return new ArrayList<FirebaseApp>(apps.values());
    }

    public static synchronized FirebaseApp getInstance(String name) {
        FirebaseApp app = apps.get(name);
        if (app == null) {
            throw new IllegalStateException("FirebaseApp with name " + name + " doesn't exist.");
        }
        return app;
    }

    public String getName() {
        return name;
    }
}
