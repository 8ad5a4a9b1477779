package hms.iap.api.internal;

/**
 * Lowest version codes of the store and the simulator apps that the connections accept. An
 * older installed app counts as absent.
 */
final class MinVersions {

	static final int APP_STORE = 1;

	static final int SIMULATOR = 1;
}
