package hms.iap.api;

/**
 * A request to charge an amount, made by {@link InAppRequestFactory}.
 */
public interface InAppChargingRequest extends InAppRequest {
}
