// Stand-in for com.facebook.appevents.AppEventsLogger (facebook-core, not served): app events are
// not reported anywhere.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {

    public static void activateApp(Context context) {
    }
}
