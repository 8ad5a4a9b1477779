package hms.iap.api;

/**
 * A reply handed to {@link InAppServiceListener#onInAppResponse(InAppResponse)}.
 */
public interface InAppResponse {
}
