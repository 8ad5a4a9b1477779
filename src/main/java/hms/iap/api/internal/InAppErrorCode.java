package hms.iap.api.internal;

/**
 * Errors the SDK answers by itself, without the store: the store could not be reached, the
 * request failed the checks in InAppUtils, or something else went wrong while sending.
 */
public enum InAppErrorCode {

	CONNECTION_ERROR("E1801", "In-app service is not available",
			"The app store could not be reached"),
	INVALID_REQUEST("E1802", "Invalid request: ",
			"The request was rejected before it was sent"),
	INTERNAL_ERROR("E1803", "Internal error",
			"The request could not be processed");

	private final String statusCode;
	private final String statusMessage;
	private final String errorDescription;

	InAppErrorCode(String statusCode, String statusMessage, String errorDescription) {
		this.statusCode = statusCode;
		this.statusMessage = statusMessage;
		this.errorDescription = errorDescription;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public String getErrorDescription() {
		return errorDescription;
	}
}
