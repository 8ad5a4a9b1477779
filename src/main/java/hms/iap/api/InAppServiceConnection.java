package hms.iap.api;

/**
 * Sends a request to the in-app service. The reply comes later, on the UI thread, through the
 * activity's {@link InAppServiceListener}.
 */
public interface InAppServiceConnection {

	void sendRequest(InAppRequest request);
}
