package hms.iap.api.internal;

/**
 * Build facts of this SDK. FLAVOR is the last part of the store's and the simulator's package
 * names; VERSION is only logged.
 */
final class SdkInfo {

	static final String VERSION = "1.0";

	static final String FLAVOR = "main";
}
