package hms.iap.api;

/**
 * Implemented by the activity that uses a connection; it receives every reply.
 */
public interface InAppServiceListener {

	void onInAppResponse(InAppResponse response);
}
