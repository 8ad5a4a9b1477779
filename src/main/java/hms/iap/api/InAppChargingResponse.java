package hms.iap.api;

/**
 * The reply to a charging request. The status code is compared with the codes the caller knows;
 * the status detail is a text for the user.
 */
public interface InAppChargingResponse extends InAppResponse {

	String getStatusCode();

	String getStatusDetail();
}
