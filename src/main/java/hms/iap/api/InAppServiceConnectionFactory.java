package hms.iap.api;

import android.app.Activity;

import hms.iap.api.internal.InAppSimulatorConnection;

/**
 * Builds connections. The activity passed in must implement {@link InAppServiceListener}.
 */
public class InAppServiceConnectionFactory {

	public static InAppServiceConnection createSimulationConnection(Activity activity) {
		return new InAppSimulatorConnection(activity);
	}
}
