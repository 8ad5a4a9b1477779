package hms.iap.api.internal;

import android.app.Activity;
import android.util.Log;

/**
 * Posted on the UI thread by InAppUtils.postToUiThread when no usable store or simulator is
 * installed, just before the CONNECTION_ERROR response. It only logs; the user hears of the
 * failure through that response.
 */
class ActivityRunnable implements Runnable {

	private static final String TAG = ActivityRunnable.class.getCanonicalName();

	private final Activity activity;

	ActivityRunnable(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Log.d(TAG, "In-app service not installed, reported to "
				+ activity.getClass().getSimpleName());
	}
}
