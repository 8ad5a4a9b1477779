package hms.iap.api;

/**
 * A request sent through an {@link InAppServiceConnection}.
 */
public interface InAppRequest {

	String getExternalTrxId();

	ServiceType getServiceType();
}
